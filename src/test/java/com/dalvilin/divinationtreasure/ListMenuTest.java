/*
 * Walks ListMenu over the bundled content assets. The top folder lists its subfolders by title,
 * and tapping one opens a nested ListMenu on that folder. In a folder of pages, tapping an entry
 * opens Page. Each ListMenu is built only from the path and title extras, the same ones MainPage
 * sends.
 */
package com.dalvilin.divinationtreasure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListMenuTest {

    private ListMenu open(String path, String title) {
        Intent intent = new Intent().putExtra("path name", path).putExtra("title name", title);
        return Robolectric.buildActivity(ListMenu.class, intent).setup().get();
    }

    @Test
    public void browsesFoldersThenPages() {
        ListMenu top = open("www/content", "title");
        ListView folders = (ListView) top.findViewById(R.id.listView1);
        // The top folder holds two subfolders, shown by their titles rather than by their numeric
        // folder names.
        assertEquals(2, folders.getAdapter().getCount());
        assertEquals("فال انگشت", folders.getAdapter().getItem(0));
        assertEquals("فال با تاس", folders.getAdapter().getItem(1));
        shadowOf(folders).performItemClick(1);
        Intent nested = shadowOf(top).getNextStartedActivity();
        assertEquals(ListMenu.class.getName(), nested.getComponent().getClassName());
        // The second row is folder 1002, so the child path is the parent path plus "/1002", and
        // the row's title becomes the next screen's title.
        assertEquals("www/content/1002", nested.getStringExtra("path name"));
        assertEquals("فال با تاس", nested.getStringExtra("title name"));

        ListMenu folder = open("www/content/1001", "فال انگشت");
        ListView pages = (ListView) folder.findViewById(R.id.listView1);
        assertEquals("فال انگشت شست", pages.getAdapter().getItem(0));
        assertEquals("فال انگشت اشاره", pages.getAdapter().getItem(1));
        // In a folder of pages the second row is page 1002. Page receives the bare file name and
        // the folder path as separate extras.
        shadowOf(pages).performItemClick(1);
        Intent page = shadowOf(folder).getNextStartedActivity();
        assertEquals(Page.class.getName(), page.getComponent().getClassName());
        assertEquals("1002", page.getStringExtra("file name"));
        assertEquals("www/content/1001", page.getStringExtra("path name"));
    }
}
