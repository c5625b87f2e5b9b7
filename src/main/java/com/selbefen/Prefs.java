/*
 * Wraps the app's default SharedPreferences, the same store the Settings screen writes, for a
 * feedback flag and the download folder. hasWriteableSdcard tells whether external storage is
 * mounted.
 */
package com.selbefen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.selbefen.prefs.StringUtils;

import java.io.File;

public class Prefs {
    private SharedPreferences sp;

    public Prefs(Context c) {
        sp = PreferenceManager.getDefaultSharedPreferences(c);
    }

    public boolean feedbackPressed() {
        return sp.getBoolean("feedbackPressed", false);
    }

    public void setFeedbackPressed(boolean b) {
        // commit writes synchronously, so a new Prefs read right after sees the value.
        sp.edit().putBoolean("feedbackPressed", b).commit();
    }

    /**
     * The folder set on the Settings screen (key storage_dir), else Pictures/Instagram; with a
     * subfolder for the page's author when it is known.
     */
    public String getStorageDir(Page p) {
        String dir = sp.getString("storage_dir", null);
        if (StringUtils.isEmpty(dir)) {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Instagram").getPath();
        }
        // Example: with no storage_dir and author "alice", the result is Pictures/Instagram/alice.
        // A null page or an empty author adds no subfolder.
        if (p != null && !StringUtils.isEmpty(p.getAuthor())) {
            dir = new File(dir, p.getAuthor()).getPath();
        }
        return dir;
    }

    public static boolean hasWriteableSdcard() {
        // Only MEDIA_MOUNTED counts; read-only or removed storage gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
