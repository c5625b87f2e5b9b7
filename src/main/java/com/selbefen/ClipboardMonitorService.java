/*
 * Watches the system clipboard for as long as the service exists: onCreate registers the listener
 * and onDestroy removes it. Each change whose text is an Instagram link starts BookmarksActivity
 * with that text in the "link" extra. onBind returns null, so the service can be started but not
 * bound.
 */
package com.selbefen;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.IBinder;

import com.selbefen.utils.InstagramUtils;

/**
 * Opens BookmarksActivity with each Instagram link that is copied while the service runs.
 */
public class ClipboardMonitorService extends Service {
    private ClipboardManager cm;
    private ClipboardManager.OnPrimaryClipChangedListener l = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            ClipData cd = cm.getPrimaryClip();
            // Only the first clip item is read; a null clip or an item without text is skipped.
            CharSequence t = cd == null ? null : cd.getItemAt(0).getText();
            if (t != null && InstagramUtils.isInstagramURL(t.toString())) {
                Intent i = new Intent(ClipboardMonitorService.this, BookmarksActivity.class);
                i.putExtra("link", t.toString());
                // A service has no task of its own, so the activity has to start in a new one.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cm.addPrimaryClipChangedListener(l);
    }

    @Override
    public void onDestroy() {
        // Unregistering here stops copied links from opening activities after the service is gone.
        cm.removePrimaryClipChangedListener(l);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
