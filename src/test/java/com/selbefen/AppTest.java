/*
 * Drives BookmarksActivity and ClipboardMonitorService under Robolectric against a local
 * InstagramServer that serves post pages at /p/<id>/. Loading and downloading finish
 * asynchronously, so tests poll with await, which idles the main looper between sleeps.
 * awaitDialog waits for the add dialog to settle. The App's single BookmarksManager holds what a
 * test stores, and bookmarks() reads it back.
 */
package com.selbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.bookmarksforinstagram.R;
import com.selbefen.app.App;
import com.selbefen.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import instagram.InstagramServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Port of the one server all tests share, started lazily by post; 0 means not yet started.
     */
    private static int port;
    /**
     * Robolectric's application for the current test, cast so tests reach its BookmarksManager.
     */
    private App app = (App) RuntimeEnvironment.getApplication();

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times with 50 ms sleeps, about 10 seconds, then returns even if done
        // is still false. The caller's asserts then report the failure.
        for (int n = 0; n < 200 && !done.getAsBoolean(); n++) {
            Thread.sleep(50);
            // Runs the main-thread tasks queued since the last check, so results posted back to
            // the UI apply before done is tested again.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until the add dialog has loaded its page or closed itself, and returns it. */
    static Dialog awaitDialog() throws InterruptedException {
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Done when there is no dialog, when it has closed (as it does for pages that
                // fail), or when its loading view is gone.
                Dialog d = ShadowDialog.getLatestDialog();
                return d == null || !d.isShowing() || d.findViewById(R.id.loading).getVisibility() == View.GONE;
            }
        });
        // May be null when no dialog was shown, or a dialog that is no longer showing.
        return ShadowDialog.getLatestDialog();
    }

    private static String post(String id) throws Exception {
        // Port 0 asks the OS for a free port; the bound one is read back and kept, so later calls
        // reuse the same server.
        if (port == 0) {
            port = InstagramServer.start(0).getAddress().getPort();
        }
        return "http://127.0.0.1:" + port + "/p/" + id + "/";
    }

    private BookmarksActivity launch(String link) {
        Intent i = new Intent(app, BookmarksActivity.class).putExtra("link", link);
        // setup creates, starts, resumes and shows the activity, so the link extra is read as on a
        // real launch.
        return Robolectric.buildActivity(BookmarksActivity.class, i).setup().get();
    }

    private List<Bookmark> bookmarks() {
        // find(null) serves here as the unfiltered list of stored bookmarks.
        return app.getBookmarksManager().find(null);
    }

    /** Saves the bookmarks "sea sunset " (.../p/a/), then "city " (.../p/b/), and starts the screen. */
    private BookmarksActivity launchWithTwoBookmarks() throws Exception {
        for (String[] saved : new String[][] {{"a", "sea sunset "}, {"b", "city "}}) {
            Bookmark b = new Bookmark();
            b.setUrl("http://www.instagram.com/p/" + saved[0] + "/");
            b.setText(saved[1]);
            // Each bookmark gets a blank 8x8 bitmap as its thumbnail.
            app.getBookmarksManager().addBookmark(app, b, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        }
        // No link extra, so no post is loaded; awaitDialog still lets start-up work finish.
        BookmarksActivity a = launch(null);
        awaitDialog();
        return a;
    }

    private GridView grid(BookmarksActivity a) {
        // Idling first lets pending adapter updates reach the GridView before its count or cells
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        return a.findViewById(R.id.recycler_view);
    }

    @Test
    public void startShowsEmptyGridAndStartsClipboardMonitor() throws Exception {
        ActivityController<BookmarksActivity> c = Robolectric.buildActivity(BookmarksActivity.class).setup();
        BookmarksActivity a = c.get();
        awaitDialog();
        // The title carries the number of bookmarks shown: 0 on a fresh start.
        assertEquals("Bookmarks for Instagram (0)", a.getTitle().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.emptyView).getVisibility());
        // Opening the screen is expected to start the clipboard monitor.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ClipboardMonitorService.class.getName(), service.getComponent().getClassName());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A rotation restores the search view's text before the new layout exists.
        c.recreate();
        assertEquals("Bookmarks for Instagram (0)", c.get().getTitle().toString());
    }

    @Test
    public void addsLinkedPostOnceWithItsPictureAndHashtags() throws Exception {
        // The server's picture post is expected to give a 64-pixel-wide image and the keywords
        // "sunset beach ".
        BookmarksActivity a = launch(post("picture"));
        Dialog d = awaitDialog();
        assertTrue(d.isShowing());
        ImageView image = d.findViewById(R.id.image);
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals("sunset beach ", ((EditText) d.findViewById(R.id.keywords)).getText().toString());
        // OK is expected to store the bookmark, close the dialog and refresh the title, grid and
        // empty view, all checked below.
        d.findViewById(R.id.okButton).performClick();
        assertFalse(d.isShowing());
        assertEquals("Bookmarks for Instagram (1)", a.getTitle().toString());
        assertEquals(1, grid(a).getCount());
        assertEquals(View.GONE, a.findViewById(R.id.emptyView).getVisibility());
        Bookmark b = bookmarks().get(0);
        assertEquals(post("picture"), b.getUrl());
        assertEquals("sunset beach ", b.getText());
        // The thumbnail is saved under the name getBookmarkFile derives from the link.
        assertTrue(Utils.getBookmarkFile(app, b).exists());

        // A second launch with the same link gives a toast and no new dialog, so the latest dialog
        // is still d.
        launch(post("picture"));
        assertEquals("Already added", ShadowToast.getTextOfLatestToast());
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void clipboardLinkWinsOverExtra() throws Exception {
        // Called only so the server runs and port is set.
        post("picture");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        try {
            ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("link", "http://www.instagram.com/p/video/"));
            // The extra names the picture post, yet the expected keywords are the video post's
            // "waves ", so the clipboard link is the one loaded.
            launch(post("picture"));
            Dialog d = awaitDialog();
            assertEquals("waves ", ((EditText) d.findViewById(R.id.keywords)).getText().toString());
        }
        finally {
            // Cleared in finally so later tests in the same JVM don't send requests through the
            // proxy.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void cancelAddsNothingAndFailedPagesCloseTheDialog() throws Exception {
        launch(post("picture"));
        Dialog d = awaitDialog();
        // Cancel closes the dialog and stores nothing.
        d.findViewById(R.id.cancelButton).performClick();
        assertFalse(d.isShowing());
        // Both pages fail to load; each launch must build a fresh dialog that ends up closed.
        for (String id : new String[] {"noimage", "missing"}) {
            launch(post(id));
            Dialog failed = awaitDialog();
            // assertNotSame shows a new dialog was built, rather than the cancelled one being read
            // again.
            assertNotSame(d, failed);
            assertFalse(failed.isShowing());
        }
        assertTrue(bookmarks().isEmpty());
    }

    @Test
    public void downloadSavesVideoIntoSettingsFolderAndReposts() throws Exception {
        // Storage is marked mounted so the download can proceed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(app.getCacheDir(), "downloads");
        // Uses a custom storage_dir under the cache folder; getStorageDir adds the author's
        // subfolder, so the file is expected in downloads/bob.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("storage_dir", dir.getPath()).commit();
        final BookmarksActivity a = launch(post("video"));
        awaitDialog();
        // With true, a share chooser is expected after saving, so await waits for a started
        // activity.
        a.download(true);
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
        // One file is expected: the server's 32-byte video, with the .mp4 extension
        // Page.getFileExt gives videos.
        File[] files = new File(dir, "bob").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".mp4"));
        assertEquals(32, files[0].length());
        assertEquals("Saved to " + files[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // Both a notification and a toast report the finished download.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Download completed", n.extras.getString(Notification.EXTRA_TITLE));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, whose stream is the saved file's file: URI.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(files[0]), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void downloadWithoutStorageShowsMemoryCardMessage() throws Exception {
        // Removed storage is not MEDIA_MOUNTED, so the download is expected to stop with the
        // memory-card message.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        BookmarksActivity a = launch(post("picture"));
        awaitDialog();
        a.download(false);
        assertEquals(app.getString(R.string.sorry_you_have_no_memory_card_please_use_phone_with_memory_card),
                ShadowToast.getTextOfLatestToast());
        // Nothing was written: the default folder, Pictures/Instagram with no author, was never
        // created.
        assertFalse(new File(new Prefs(app).getStorageDir(null)).exists());
    }

    @Test
    public void gridOpensAndRemovesBookmarks() throws Exception {
        BookmarksActivity a = launchWithTwoBookmarks();
        assertEquals("Bookmarks for Instagram (2)", a.getTitle().toString());
        GridView g = grid(a);
        assertEquals(2, g.getCount());
        // The grid lists the newest bookmark first, so cell 1 is the first one added, .../p/a/.
        g.getChildAt(1).performClick();
        // The tap is expected to open the post link through onBookmarkSelected's ACTION_VIEW
        // intent.
        assertEquals(Uri.parse("http://www.instagram.com/p/a/"), shadowOf(app).getNextStartedActivity().getData());

        Bookmark first = bookmarks().get(0);
        // The long press records position 0, and the first context-menu item is expected to remove
        // that bookmark, .../p/b/.
        g.getChildAt(0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Removed", ShadowToast.getTextOfLatestToast());
        assertEquals("Bookmarks for Instagram (1)", a.getTitle().toString());
        assertEquals("http://www.instagram.com/p/a/", bookmarks().get(0).getUrl());
        // Removing a bookmark also deletes its thumbnail file.
        assertFalse(Utils.getBookmarkFile(app, first).exists());
    }

    @Test
    public void searchFiltersGridAndBackClosesSearchFirst() throws Exception {
        BookmarksActivity a = launchWithTwoBookmarks();
        SearchView s = (SearchView) shadowOf(a).getOptionsMenu().findItem(R.id.search).getActionView();
        // Expands the search view and sets the query without submitting it; the filter is expected
        // to ignore case.
        s.setIconified(false);
        s.setQuery("Sunset", false);
        GridView g = grid(a);
        assertEquals(1, g.getCount());
        assertEquals("Bookmarks for Instagram (1)", a.getTitle().toString());
        // Positions now index the filtered list, so cell 0 is .../p/a/.
        g.getChildAt(0).performClick();
        assertEquals(Uri.parse("http://www.instagram.com/p/a/"), shadowOf(app).getNextStartedActivity().getData());

        // The first back clears the filter, the second collapses the search view, and only the
        // third finishes the activity.
        a.onBackPressed();
        assertEquals(2, grid(a).getCount());
        a.onBackPressed();
        assertTrue(s.isIconified());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void instructionOpensInstagramOrInstallHint() throws Exception {
        // Without the Instagram app installed, a tap on the instructions shows the install hint.
        BookmarksActivity a = launch(null);
        awaitDialog();
        a.findViewById(R.id.instructionText).performClick();
        assertEquals(app.getString(R.string.install_insta), ShadowToast.getTextOfLatestToast());

        // Registers a launcher activity for the Instagram package, so the launch intent now
        // resolves.
        ComponentName insta = new ComponentName("com.instagram.android", "com.instagram.Main");
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(insta);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(insta, f);
        a.findViewById(R.id.instructionImage).performClick();
        assertEquals(insta, shadowOf(a).getNextStartedActivity().getComponent());
    }

    @Test
    public void menuOpensSettingsAndStore() throws Exception {
        BookmarksActivity a = launch(null);
        awaitDialog();
        shadowOf(a).clickMenuItem(R.id.settings);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Built from the intent the menu started, so the screen opens as it would from the app.
        PreferenceActivity s = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        ((EditTextPreference) s.findPreference("storage_dir")).setText("/sdcard/Saved");
        // setText saves to the default preferences Prefs reads, so the folder comes back as typed,
        // with no author added.
        assertEquals("/sdcard/Saved", new Prefs(app).getStorageDir(null));

        // Robolectric starts any intent until checkActivities(true). After that only the web store
        // link, given a ResolveInfo, resolves, so the web link is expected in place of the market
        // one.
        shadowOf(a).clickMenuItem(R.id.feedback);
        assertEquals(Uri.parse("market://details?id=com.bookmarksforinstagram"), shadowOf(a).getNextStartedActivity().getData());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.bookmarksforinstagram"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(app).checkActivities(true);
        shadowOf(a).clickMenuItem(R.id.feedback);
        assertEquals(web.getData(), shadowOf(a).getNextStartedActivity().getData());
    }

    @Test
    public void feedbackPromptAfterTenHoursUntilOkPressed() throws Exception {
        // Ages the APK file by 11 hours, past the ten hours after which the prompt is expected.
        File apk = new File(app.getPackageManager().getApplicationInfo(app.getPackageName(), 0).sourceDir);
        long built = apk.lastModified();
        apk.setLastModified(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(11));
        try {
            launch(null);
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            // The negative button leaves the flag unset, so the next launch prompts again with a
            // new dialog.
            prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(new Prefs(app).feedbackPressed());
            BookmarksActivity a = launch(null);
            AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
            assertNotSame(prompt, again);
            // The positive button saves feedbackPressed and opens the store; later launches show
            // no prompt, so the latest alert stays the same.
            again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(new Prefs(app).feedbackPressed());
            assertEquals(Uri.parse("market://details?id=com.bookmarksforinstagram"), shadowOf(a).getNextStartedActivity().getData());
            launch(null);
            assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
        }
        finally {
            // Restores the timestamp so later tests see a recent APK.
            apk.setLastModified(built);
        }
    }

    @Test
    public void clipboardMonitorOpensCopiedInstagramLinksOnly() throws Exception {
        // create alone registers the clipboard listener.
        ServiceController<ClipboardMonitorService> c = Robolectric.buildService(ClipboardMonitorService.class).create();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Plain text starts nothing.
        cm.setPrimaryClip(ClipData.newPlainText("text", "just some text"));
        assertNull(shadowOf(app).getNextStartedActivity());
        cm.setPrimaryClip(ClipData.newPlainText("link", "https://www.instagram.com/p/abc/"));
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(BookmarksActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("https://www.instagram.com/p/abc/", i.getStringExtra("link"));
        // destroy unregisters the listener so it doesn't outlive the test.
        c.destroy();
    }
}
