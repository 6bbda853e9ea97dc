/*
 * Checks the favourites screen before and after a page is starred. At first it is empty and shows
 * its notice; afterwards it lists one row that reopens the page. The star is set through Page's
 * own star button, and the second Favorite is built only after that, so it reads the stored star.
 */
package com.dalvilin.divinationtreasure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    @Test
    public void listsStarredPagesOrSaysEmpty() {
        Favorite empty = Robolectric.buildActivity(Favorite.class).setup().get();
        TextView notFound = (TextView) empty.findViewById(R.id.notfound);
        assertEquals(View.VISIBLE, notFound.getVisibility());
        assertEquals("لیست علاقه مندی ها خالی می باشد.", notFound.getText().toString());

        Intent open = new Intent().putExtra("file name", "1002").putExtra("path name", "www/content/1001");
        Page page = Robolectric.buildActivity(Page.class, open).setup().get();
        page.findViewById(R.id.star).performClick();
        page.onBackPressed();

        Favorite favorite = Robolectric.buildActivity(Favorite.class).setup().get();
        assertEquals(View.GONE, favorite.findViewById(R.id.notfound).getVisibility());
        ListView list = (ListView) favorite.findViewById(R.id.listView1);
        // Only page 1002 of folder 1001 was starred, so exactly one row is expected, labelled with
        // that page's title.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("فال انگشت اشاره", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        // Tapping the row reopens Page with the same file and folder extras it was first opened
        // with.
        Intent intent = shadowOf(favorite).getNextStartedActivity();
        assertEquals(Page.class.getName(), intent.getComponent().getClassName());
        assertEquals("1002", intent.getStringExtra("file name"));
        assertEquals("www/content/1001", intent.getStringExtra("path name"));
    }
}
