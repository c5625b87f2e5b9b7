/*
 * Asserts nothing, so it passes whenever the launch doesn't throw, and its printed output is the
 * result. It reuses AppTest.awaitDialog to wait until the link's page loads or fails. It then
 * prints each stored bookmark next to the grid's cell count, so a gap between stored and shown
 * cells is visible.
 */
package com.selbefen;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.bookmarksforinstagram.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import instagram.InstagramServer;

/**
 * Starts the app as the README says: BookmarksActivity with the -Dlink=... link (by default the
 * stand-in's picture post) in its "link" extra, then prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        String link = System.getProperty("link");
        if (link == null) {
            // Port 0 lets the OS pick a free port, read back from the bound address.
            link = "http://127.0.0.1:" + InstagramServer.start(0).getAddress().getPort() + "/p/picture/";
        }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BookmarksActivity.class).putExtra("link", link);
        BookmarksActivity a = Robolectric.buildActivity(BookmarksActivity.class, i).setup().get();
        Dialog d = AppTest.awaitDialog();
        System.out.println("Title: " + a.getTitle());
        GridView grid = a.findViewById(R.id.recycler_view);
        for (Bookmark b : a.getApp().getBookmarksManager().find(null)) {
            System.out.println("Cell: " + b.getUrl() + " [" + b.getText() + "]");
        }
        System.out.println("Cells shown: " + grid.getCount());
        // A dialog that closed itself, as for a page that fails to load, prints as closed.
        System.out.println("Add dialog: " + (d != null && d.isShowing()
                ? "showing " + link + ", keywords: " + ((EditText) d.findViewById(R.id.keywords)).getText()
                : "closed"));
    }
}
