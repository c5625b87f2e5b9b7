package com.selbefen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bookmarksforinstagram.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int n = 0; n < 200 && !done.getAsBoolean(); n++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until the add dialog has loaded its page or closed itself, and returns it. */
    static Dialog awaitDialog() throws InterruptedException {
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d == null || !d.isShowing() || d.findViewById(R.id.loading).getVisibility() == View.GONE;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startShowsEmptyGridAndStartsClipboardMonitor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BookmarksActivity a = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        awaitDialog();
        assertEquals("Bookmarks for Instagram (0)", a.getTitle().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.emptyView).getVisibility());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ClipboardMonitorService.class.getName(), service.getComponent().getClassName());
    }
}
