/*
 * Exercises MainPage's two ways out. The enter button opens ListMenu on the content folder under
 * the app name, and the options menu starts each of the other screens. It also checks that About,
 * a MainPage subclass, shows its own text. Its Up item must return to MainPage with CLEAR_TOP set.
 */
package com.dalvilin.divinationtreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    @Test
    public void opensTheContentFolder() {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        TextView text = (TextView) page.findViewById(R.id.text);
        // Prints the title, the text and the button label for inspection only; nothing asserts on
        // them.
        System.out.println("MainPage: " + page.getTitle() + " | " + text.getText() + " | ["
                + ((TextView) page.findViewById(R.id.enter)).getText() + "]");
        page.findViewById(R.id.enter).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(ListMenu.class.getName(), intent.getComponent().getClassName());
        assertEquals("www/content", intent.getStringExtra("path name"));
        assertEquals(page.getString(R.string.app_name), intent.getStringExtra("title name"));
    }

    @Test
    public void menuOpensEachScreen() {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        ShadowActivity shadow = shadowOf(page);
        // items and screens are parallel arrays: the item at index i must start the screen at
        // index i.
        int[] items = {R.id.about, R.id.plus, R.id.search, R.id.settings, R.id.fav};
        Class<?>[] screens = {About.class, Plus.class, Search.class, Settings.class, Favorite.class};
        for (int i = 0; i < items.length; i++) {
            // A true result means the item was reported handled rather than passed to the
            // superclass.
            assertTrue(shadow.clickMenuItem(items[i]));
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertEquals(about.getString(R.string.about_text), ((TextView) about.findViewById(R.id.text)).getText().toString());
        // android.R.id.home is the Up button that MainPage.onCreate enables, which About inherits.
        assertTrue(shadowOf(about).clickMenuItem(android.R.id.home));
        Intent home = shadowOf(about).getNextStartedActivity();
        assertEquals(MainPage.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
