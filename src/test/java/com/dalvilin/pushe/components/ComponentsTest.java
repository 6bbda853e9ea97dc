/*
 * Drives PopUpDialog and DownloadImage inside a running MainPage under Robolectric. The dialog
 * must show the given title and the very same banner bitmap, send taps on both to one listener,
 * and hide or use its close button. The loader must decode an image from a file URL and hand the
 * bitmap to its callback.
 */
package com.dalvilin.pushe.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvilin.divinationtreasure.MainPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own MainPage.
     */
    private final Activity activity = Robolectric.buildActivity(MainPage.class).setup().get();

    @Test
    public void showsTitleAndBannerAndReactsToTaps() {
        PopUpDialog dialog = new PopUpDialog(activity);
        Bitmap banner = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        AtomicInteger clicks = new AtomicInteger();
        dialog.setTitle("عنوان");
        dialog.setBanner(banner);
        dialog.setOnPopClickListener(clicks::incrementAndGet);
        dialog.show();

        TextView title = (TextView) dialog.findViewById(R.id.title);
        ImageView bannerView = (ImageView) dialog.findViewById(R.id.banner);
        View close = dialog.findViewById(R.id.close);
        assertEquals("عنوان", title.getText().toString());
        // assertSame requires the view to hold the same Bitmap object that was passed in, not an
        // equal copy.
        assertSame(banner, ((BitmapDrawable) bannerView.getDrawable()).getBitmap());
        title.performClick();
        bannerView.performClick();
        // One tap on the title plus one on the banner gives 2, so both views reach the same
        // listener.
        assertEquals(2, clicks.get());
        dialog.setCloseButtonVisibility(false);
        // Passing false must give GONE, not INVISIBLE.
        assertEquals(View.GONE, close.getVisibility());
        dialog.setCloseButtonVisibility(true);
        // Visibility is restored first; tapping close must dismiss the dialog.
        close.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void downloadImageDeliversTheBitmap() throws Exception {
        File image = new File(activity.getCacheDir(), "banner.png");
        try (OutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(30, 15, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AtomicReference<Bitmap> loaded = new AtomicReference<>();
        new DownloadImage(activity).setOnDownloadImageListener("file://" + image.getAbsolutePath(), loaded::set);
        // This loop polls up to 200 times at 25 ms, about 5 seconds. Each round idles the main
        // looper so a result posted to the main thread can arrive. If the result never arrives,
        // loaded stays null and the next line fails with a NullPointerException.
        for (int i = 0; i < 200 && loaded.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The 30 by 15 size matches the PNG written above, showing that this file was decoded.
        assertEquals(30, loaded.get().getWidth());
        assertEquals(15, loaded.get().getHeight());
    }
}
