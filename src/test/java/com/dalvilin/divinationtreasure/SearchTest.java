/*
 * Runs queries through Search's text field and button, then checks the result list and the toasts.
 * find() types the query, clicks search and returns the list so a test can check its visibility
 * and rows.
 */
package com.dalvilin.divinationtreasure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own Search
     * activity.
     */
    private final Search search = Robolectric.buildActivity(Search.class).setup().get();

    private ListView find(String query) {
        ((EditText) search.findViewById(R.id.txt_search)).setText(query);
        search.findViewById(R.id.button_search).performClick();
        return (ListView) search.findViewById(R.id.listView1);
    }

    @Test
    public void titleHitsComeBeforeContentHitsAndOpenPage() {
        ListView list = find("عدد");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // The title match is listed first, ahead of a page that matches only in its body. The
        // second row opens page 1001 of folder 1001.
        assertEquals("فال تاس: عدد شش", list.getAdapter().getItem(0));
        assertEquals("فال انگشت شست", list.getAdapter().getItem(1));
        shadowOf(list).performItemClick(1);
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(Page.class.getName(), intent.getComponent().getClassName());
        assertEquals("1001", intent.getStringExtra("file name"));
        assertEquals("www/content/1001", intent.getStringExtra("path name"));
    }

    @Test
    public void emptyShortAndMissingQueriesGiveTheirToasts() {
        // A blank query, a too-short query and a query with no hits each keep the list hidden, and
        // each shows its own toast.
        assertEquals(View.GONE, find(" ").getVisibility());
        assertEquals("هنوز متنی وارد نشده است !", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, find("شش").getVisibility());
        assertEquals("عبارت جستجو شده بسیار کوتاه است.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, find("ناموجود").getVisibility());
        assertEquals("متن مورد نظر یافت نشد!", ShadowToast.getTextOfLatestToast());
    }
}
