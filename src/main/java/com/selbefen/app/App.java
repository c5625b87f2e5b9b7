/*
 * Creates one BookmarksManager when the process starts, so every caller of getBookmarksManager
 * shares that instance.
 */
package com.selbefen.app;

import android.app.Application;

import com.selbefen.BookmarksManager;

public class App extends Application {
    private BookmarksManager bm;

    @Override
    public void onCreate() {
        super.onCreate();
        bm = new BookmarksManager(this);
    }

    public BookmarksManager getBookmarksManager() {
        return bm;
    }
}
