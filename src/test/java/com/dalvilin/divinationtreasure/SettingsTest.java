/*
 * Checks with Robolectric that the three toggles on the Settings screen change its own window as
 * soon as they are clicked. It also checks that they are written to the "settings" preferences
 * when the screen is left, either by back or by a menu item, and that a newly started MainPage
 * applies them again.
 */
package com.dalvilin.divinationtreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import android.view.WindowManager.LayoutParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void choicesActAtOnceAndAreAppliedAfterBack() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.day_night).performClick();
        settings.findViewById(R.id.off_on_light).performClick();
        settings.findViewById(R.id.full).performClick();
        LayoutParams attributes = settings.getWindow().getAttributes();
        // The day_night choice shows as a screen brightness of exactly 0.01; the zero tolerance
        // demands an exact float match.
        assertEquals(0.01f, attributes.screenBrightness, 0f);
        assertTrue((attributes.flags & LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((attributes.flags & LayoutParams.FLAG_FULLSCREEN) != 0);
        // Leaving by back saves the choices and raises a confirmation toast, which the next line
        // reads as the latest one shown.
        settings.onBackPressed();
        assertEquals("تغییرات با موفقیت ذخیره شد", ShadowToast.getTextOfLatestToast());

        // A fresh MainPage has none of the Settings window's state, so matching attributes here
        // show the choices were stored and reread.
        MainPage home = Robolectric.buildActivity(MainPage.class).setup().get();
        attributes = home.getWindow().getAttributes();
        assertEquals(0.01f, attributes.screenBrightness, 0f);
        assertTrue((attributes.flags & LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((attributes.flags & LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void choicesSurvivePauseAndAreSavedOnLeavingByMenu() {
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
        Settings settings = controller.get();
        settings.findViewById(R.id.day_night).performClick();
        // A pause and resume between the click and the save must not reset the toggle, so nightDay
        // is still stored as true.
        controller.pause().resume();
        settings.onBackPressed();
        SharedPreferences saved = settings.getSharedPreferences("settings", Context.MODE_PRIVATE);
        assertTrue(saved.getBoolean("nightDay", false));

        settings = Robolectric.buildActivity(Settings.class).setup().get();
        // Picking the settings item while already on Settings keeps the activity open.
        shadowOf(settings).clickMenuItem(R.id.settings);
        assertFalse(settings.isFinishing());
        settings.findViewById(R.id.full).performClick();
        // The search item is handled (clickMenuItem returns true) and leaves the screen, and
        // leaving this way also stores fullScreen in the same preference file read above.
        assertTrue(shadowOf(settings).clickMenuItem(R.id.search));
        assertTrue(settings.isFinishing());
        assertTrue(saved.getBoolean("fullScreen", false));
    }
}
