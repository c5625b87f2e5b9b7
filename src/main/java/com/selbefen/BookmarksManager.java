/*
 * Keeps the bookmark list in memory. It loads the list lazily from private shared preferences as a
 * Gson JSON array and writes the whole list back after each change. find with an empty query,
 * addBookmark and removeBookmark all return the cached list itself, so callers hold the same
 * object the manager changes. Each bookmark's preview bitmap lives in a file found through
 * Utils.getBookmarkFile; it is written on add and deleted on remove.
 */
package com.selbefen;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.selbefen.prefs.StringUtils;
import com.selbefen.utils.Utils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BookmarksManager {
    /**
     * Null until first use. getBookmarks fills it once, and storeBookmarks replaces it afterwards.
     */
    private List<Bookmark> bookmarks;
    private Gson g;
    private Context c;

    public BookmarksManager(Context c) {
        this.g = new GsonBuilder().create();
        this.c = c;
    }

    private List<Bookmark> getBookmarks() {
        if (bookmarks == null) {
            bookmarks = loadBookmarks();
        }
        return bookmarks;
    }

    public List<Bookmark> find(String q) {
        List<Bookmark> results;
        if (StringUtils.isEmpty(q)) {
            results = getBookmarks();
        }
        else {
            results = new ArrayList<>();
            // Matching is a plain substring test on the stored text. The query "Cat " becomes
            // "cat" and matches "my cat pics".
            String s = q.toLowerCase().trim();
            for (Bookmark b : getBookmarks()) {
                if (b.getText() != null) {
                    if (b.getText().contains(s)) {
                        results.add(b);
                    }
                }
            }
        }
        return results;
    }

    private List<Bookmark> loadBookmarks() {
        SharedPreferences sp = c.getSharedPreferences("wefwef", Context.MODE_PRIVATE);
        String json = sp.getString("bookmarks", null);
        List<Bookmark> l;
        // A missing or empty value starts a fresh empty list.
        if (json == null || json.equals("")) {
            l = new ArrayList<>(2);
        }
        else {
            Type type = new TypeToken<List<Bookmark>>(){}.getType();
            l = g.fromJson(json, type);
        }
        return l;
    }

    private void storeBookmarks(List<Bookmark> l) {
        SharedPreferences p = c.getSharedPreferences("wefwef", Context.MODE_PRIVATE);
        p.edit().putString("bookmarks", g.toJson(l)).commit();
        if (l != null) {
            bookmarks = l;
        }
    }

    public List<Bookmark> addBookmark(Context context, Bookmark bookmark, Bitmap bitmap) {
        List<Bookmark> l = getBookmarks();
        // Nothing is stored without a bitmap. New bookmarks go to the front, so the newest one is
        // listed first.
        if (bitmap != null && bookmark != null && !l.contains(bookmark)) {
            l.add(0, bookmark);
            storeBookmarks(l);
            File bitmapFile = Utils.getBookmarkFile(context, bookmark);
            Utils.writeBitmapToFile(bitmapFile, bitmap);
        }
        return l;
    }

    public List<Bookmark> removeBookmark(Context context, Bookmark bookmark) {
        List<Bookmark> l = getBookmarks();
        l.remove(bookmark);
        storeBookmarks(l);
        File bitmapFile = Utils.getBookmarkFile(context, bookmark);
        bitmapFile.delete();
        return l;
    }

    /**
     * Compares URLs exactly, so a null link matches nothing.
     */
    public boolean contains(String link) {
        for (Bookmark b : getBookmarks()) {
            if (b.getUrl().equals(link)) {
                return true;
            }
        }
        return false;
    }
}
