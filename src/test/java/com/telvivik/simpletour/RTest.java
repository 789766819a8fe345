/*
 * Robolectric tests that check the generated R class against the app's packaged resources. The
 * first test reflects over each nested R class and requires every constant to resolve to the
 * resource name its class and field spell out. The second loads each layout, menu, animation and
 * drawable the way app code would, failing on any exception or null result.
 */
package com.telvivik.simpletour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.PopupMenu;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void everyConstantNamesItsResource() throws Exception {
		Resources resources = context.getResources();
		for (Class<?> type : R.class.getDeclaredClasses()) {
			// R.styleable holds attribute index arrays and offsets rather than resource IDs, so
			// getResourceName would not resolve them.
			if (type == R.styleable.class) {
				continue;
			}
			for (Field field : type.getFields()) {
				// For a field string.app_name, the expected name is
				// "com.telvivik.simpletour:string/app_name".
				assertEquals("com.telvivik.simpletour:" + type.getSimpleName() + "/" + field.getName(),
						resources.getResourceName(field.getInt(null)));
			}
		}
	}

	@Test
	public void everyResourceLoadsAsAppCodeUsesIt() throws Exception {
		for (Field field : R.layout.class.getFields()) {
			int layout = field.getInt(null);
			View root = LayoutInflater.from(context).inflate(layout, null);
			List<Integer> ids = new ArrayList<>();
			// The layout XML is parsed a second time to collect every android:id;
			// getAttributeResourceValue returns the default 0 when a tag has none.
			try (XmlResourceParser parser = context.getResources().getLayout(layout)) {
				for (int event = parser.next(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlResourceParser.START_TAG) {
						int id = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", 0);
						if (id != 0) {
							ids.add(id);
						}
					}
				}
			}
			// Each layout must declare at least one id, and each of those ids must be findable in
			// the inflated tree.
			assertFalse(field.getName(), ids.isEmpty());
			for (int id : ids) {
				assertNotNull(field.getName(), root.findViewById(id));
			}
		}
		for (Field field : R.menu.class.getFields()) {
			int id = field.getInt(null);
			// A fresh PopupMenu supplies an empty Menu for each resource, so items from earlier
			// menus do not accumulate.
			Menu menu = new PopupMenu(context, new View(context)).getMenu();
			new MenuInflater(context).inflate(id, menu);
			if (id == R.menu.main) {
				assertNotNull(menu.findItem(R.id.action_settings));
			}
		}
		for (Field field : R.anim.class.getFields()) {
			assertNotNull(field.getName(), AnimationUtils.loadAnimation(context, field.getInt(null)));
		}
		for (Field field : R.drawable.class.getFields()) {
			assertNotNull(field.getName(), context.getDrawable(field.getInt(null)));
		}
	}
}
