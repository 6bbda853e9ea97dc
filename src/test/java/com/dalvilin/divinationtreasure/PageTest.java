/*
 * Tests Page on the two pages of folder 1001, covering rendering, zoom, star, share and swipe.
 * Each page is opened with the same file and folder extras that ListMenu sends. Values written to
 * Page.PREFS_NAME are read back after pause and stop, or from a newly opened page, to show that
 * they persist.
 */
package com.dalvilin.divinationtreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PageTest {

    /**
     * setup() runs create, start and resume, so the page is fully shown. The controller is
     * returned so a test can pause and stop it later.
     */
    private ActivityController<Page> open(String file) {
        Intent intent = new Intent().putExtra("file name", file).putExtra("path name", "www/content/1001");
        return Robolectric.buildActivity(Page.class, intent).setup();
    }

    @Test
    public void showsThePageWithItsStyleAndTitle() {
        Page page = open("1001").get();
        assertEquals("فال انگشت شست", page.getTitle().toString());
        String html = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        // The loaded HTML wraps the page title in an h4 heading and carries an inline style block
        // for the body.
        assertTrue(html.contains("<h4>فال انگشت شست</h4>"));
        assertTrue(html.contains("<style>body {"));
    }

    @Test
    public void zoomStepsWithinBoundsAndIsSaved() {
        ActivityController<Page> controller = open("1001");
        Page page = controller.get();
        WebView webView = (WebView) page.findViewById(R.id.webView);
        // Forty presses in each direction go past both limits, so the zoom must stop at 200 and at
        // 80.
        for (int i = 0; i < 40; i++)
            page.findViewById(R.id.plus).performClick();
        assertEquals(200, webView.getSettings().getTextZoom());
        for (int i = 0; i < 40; i++)
            page.findViewById(R.id.minus).performClick();
        assertEquals(80, webView.getSettings().getTextZoom());
        // One step up from 80 gives 84, so each press changes the zoom by 4.
        page.findViewById(R.id.plus).performClick();
        controller.pause().stop();
        // Pausing and stopping saves the zoom under font_size, and a different page then opens at
        // that same zoom.
        assertEquals(84, page.getSharedPreferences(Page.PREFS_NAME, Context.MODE_PRIVATE).getInt("font_size", 0));
        assertEquals(84, ((WebView) open("1002").get().findViewById(R.id.webView)).getSettings().getTextZoom());
    }

    @Test
    public void starTogglesTheFavourite() {
        ActivityController<Page> controller = open("1002");
        Page page = controller.get();
        // The favourite key is the page's full asset path with ".html", stored as a boolean.
        String key = "www/content/1001/1002.html";
        page.findViewById(R.id.star).performClick();
        // The toast joins preSentence, the page title and the "added" notice.
        assertEquals(page.getString(R.string.preSentence) + " فال انگشت اشاره به لیست علاقه مندی ها اضافه شد",
                ShadowToast.getTextOfLatestToast());
        controller.pause().stop();
        assertTrue(page.getSharedPreferences(Page.PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, false));

        // A fresh Page on the same file sees the stored star, and a second click removes it, so
        // false is stored afterwards.
        controller = open("1002");
        controller.get().findViewById(R.id.star).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("از لیست علاقه مندی ها حذف شد"));
        controller.pause().stop();
        assertFalse(page.getSharedPreferences(Page.PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, true));
    }

    @Test
    public void sharesTitleAndText() {
        Page page = open("1001").get();
        page.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("فال انگشت شست", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is a title line, then a blank line, then the body text.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("عنوان: فال انگشت شست\n\nاگر انگشت شست"));
    }

    /**
     * Sends only a down and an up event, both at the same instant and at y=100, so the horizontal
     * move from fromX to toX alone decides the gesture.
     */
    private void swipe(Page page, float fromX, float toX) {
        WebView webView = (WebView) page.findViewById(R.id.webView);
        long now = SystemClock.uptimeMillis();
        webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void swipeOpensOnlyExistingNeighbours() {
        Page first = open("1001").get();
        // On the first page a left-to-right swipe starts nothing, since there is no earlier page,
        // while right-to-left opens page 1002.
        swipe(first, 100, 400);
        assertNull(shadowOf(first).getNextStartedActivity());
        swipe(first, 400, 100);
        assertEquals("1002", shadowOf(first).getNextStartedActivity().getStringExtra("file name"));

        Page last = open("1002").get();
        // On the last page the directions are reversed: right-to-left starts nothing, and
        // left-to-right opens 1001.
        swipe(last, 400, 100);
        assertNull(shadowOf(last).getNextStartedActivity());
        swipe(last, 100, 400);
        assertEquals("1001", shadowOf(last).getNextStartedActivity().getStringExtra("file name"));
    }
}
