/*
 * Keeps bookmark thumbnails as JPEG files in the app's private files folder, named from each
 * bookmark's link. Fetches URLs either straight into a file or as a decoded Bitmap.
 */
package com.selbefen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.selbefen.Bookmark;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class Utils {
    public static File getBookmarkFile(Context c, Bookmark b) {
        // Uri.encode escapes slashes and colons, so the whole link becomes one file name rather
        // than nested folders.
        return new File(c.getFilesDir(), Uri.encode(b.getUrl()) + ".jpg");
    }

    public static void writeBitmapToFile(File f, Bitmap b) {
        try (OutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void downloadFile(String url, File file) throws IOException {
        // FileOutputStream creates or empties the file before the first byte arrives.
        try (InputStream in = new URL(url).openStream(); OutputStream o = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read gives -1 at end of stream.
            while ((n = in.read(buf)) > 0) {
                o.write(buf, 0, n);
            }
        }
    }

    public static Bitmap downloadBitmap(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            Bitmap b = BitmapFactory.decodeStream(in);
            // decodeStream gives null for data that isn't an image; throwing here lets callers
            // handle it like a network failure.
            if (b == null) {
                throw new IOException("Not a picture: " + url);
            }
            return b;
        }
    }
}
