package com.dalvilin.divinationtreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager.LayoutParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        assertEquals(0.01f, attributes.screenBrightness, 0f);
        assertTrue((attributes.flags & LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((attributes.flags & LayoutParams.FLAG_FULLSCREEN) != 0);
        settings.onBackPressed();
        assertEquals("تغییرات با موفقیت ذخیره شد", ShadowToast.getTextOfLatestToast());

        MainPage home = Robolectric.buildActivity(MainPage.class).setup().get();
        attributes = home.getWindow().getAttributes();
        assertEquals(0.01f, attributes.screenBrightness, 0f);
        assertTrue((attributes.flags & LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((attributes.flags & LayoutParams.FLAG_FULLSCREEN) != 0);
    }
}
