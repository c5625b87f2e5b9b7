/*
 * Checks BookmarksManager storage and lookup, InstagramUtils link matching and Prefs.getStorageDir
 * without the UI. Robolectric's app provides the files folder and preferences.
 */
package com.selbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import com.selbefen.app.App;
import com.selbefen.utils.InstagramUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {
    private App app = (App) RuntimeEnvironment.getApplication();

    private Bookmark bookmark(String url, String text) {
        Bookmark b = new Bookmark();
        b.setUrl(url);
        b.setText(text);
        return b;
    }

    @Test
    public void bookmarksManagerAddsFindsAndKeepsBookmarks() {
        BookmarksManager m = app.getBookmarksManager();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        m.addBookmark(app, bookmark("http://www.instagram.com/p/a/", "sea sunset "), bitmap);
        m.addBookmark(app, bookmark("http://www.instagram.com/p/b/", "city "), bitmap);
        // A bookmark added with a null bitmap is expected to be left out, and re-adding .../p/a/
        // keeps one entry, so the list holds 2.
        m.addBookmark(app, bookmark("http://www.instagram.com/p/c/", "no thumbnail "), null);
        List<Bookmark> l = m.addBookmark(app, bookmark("http://www.instagram.com/p/a/", "again "), bitmap);
        assertEquals(2, l.size());
        // The newest bookmark comes first. The repeated .../p/a/ keeps its old place and text,
        // "sea sunset ", as read.get(1) shows.
        assertEquals("city ", l.get(0).getText());
        assertTrue(m.contains("http://www.instagram.com/p/a/"));
        assertFalse(m.contains("http://www.instagram.com/p/c/"));
        // The query is trimmed and matched without case; "" matches every bookmark.
        assertEquals("http://www.instagram.com/p/a/", m.find(" SUNSET ").get(0).getUrl());
        assertEquals(1, m.find("sea").size());
        assertEquals(2, m.find("").size());

        // A new manager over the same app reads the bookmarks back from storage, in the same
        // order.
        List<Bookmark> read = new BookmarksManager(app).find(null);
        assertEquals(l.size(), read.size());
        assertEquals("sea sunset ", read.get(1).getText());
    }

    @Test
    public void instagramUrls() {
        assertTrue(InstagramUtils.isInstagramURL("https://www.instagram.com/p/BXyz/"));
        assertTrue(InstagramUtils.isInstagramURL("http://instagram.com/p/BXyz/"));
        assertFalse(InstagramUtils.isInstagramURL(null));
        assertFalse(InstagramUtils.isInstagramURL("look at this"));
        // A host that only starts with instagram.com fails, since the pattern must match the whole
        // string.
        assertFalse(InstagramUtils.isInstagramURL("https://www.instagram.com.evil.org/p/BXyz/"));
        assertFalse(InstagramUtils.isInstagramURL("ftp://instagram.com/p/BXyz/"));
    }

    @Test
    public void storageDirIsPicturesFolderWithAuthorSubfolder() {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        Page p = new Page();
        // With no storage_dir set, the default is Pictures/Instagram, and an author adds one more
        // folder.
        assertEquals(new File(pictures, "Instagram").getPath(), new Prefs(app).getStorageDir(p));
        p.setAuthor("alice");
        assertEquals(new File(pictures, "Instagram/alice").getPath(), new Prefs(app).getStorageDir(p));
    }
}
