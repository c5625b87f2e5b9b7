/*
 * Shows the saved bookmarks in a two-column grid. On each resume it offers to bookmark a post link
 * taken from the clipboard or from the launching intent's "link" extra. A background thread
 * fetches that page, reads its meta tags into a Page and downloads the preview bitmap. The results
 * go into currentPage and currentBitmap, which the UI thread shares and which feed both the add
 * dialog and the download path. Adding, removing and searching all go through the application's
 * BookmarksManager, then refill the adapter, the title count and the empty view. Creation also
 * starts the clipboard monitor service and may ask for store feedback.
 */
package com.selbefen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bookmarksforinstagram.R;
import com.selbefen.app.App;
import com.selbefen.prefs.StringUtils;
import com.selbefen.utils.InstagramUtils;
import com.selbefen.utils.Utils;
import com.yandex.metrica.YandexMetrica;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class BookmarksActivity extends AppCompatActivity {
    /**
     * Rebuilt by createLayout on every resume. It is null before the first resume, which is why
     * the search listener, updateTitle and the add button check it.
     */
    private BookmarksAdapter adapter;
    private Dialog addDialog;
    private SearchView searchView;
    /**
     * Written by the add dialog's loader thread from parsePage and read by download and filename.
     * It is null until a page loads, and null again when parsing fails.
     */
    private Page currentPage;
    /**
     * Preview bitmap from the loader thread. It stays null if loading fails, and addBookmark then
     * stores nothing.
     */
    private Bitmap currentBitmap;
    private Button downloadButton;
    private Button repostButton;
    /**
     * The show and hide helpers below do nothing while these views are null.
     */
    private View errorView;
    private View loadingView;
    private ImageView imagePreview;

    private void toast(String s) {
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
    }

    private void toastShort(String s) {
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
    }

    /**
     * If the package is absent or launching fails, the exception is caught and a hint to install
     * the app is shown instead.
     */
    private void openInsta() {
        try {
            Intent iIntent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
            startActivity(iIntent);
        } catch (Exception e) {
            e.printStackTrace();
            toast(getString(R.string.install_insta));
        }
    }

    private String getLinkFromPrevActivity() {
        String s = null;
        try {
            // Any failure, such as an intent with no extras, leaves s null.
            s = getIntent().getExtras().getString("link");
        } catch (Exception e) {
        }
        return s;
    }

    private String getLink() {
        // The clipboard takes priority over the intent extra, so a freshly copied post link is
        // offered instead of the one the previous screen passed.
        String l = getInstaLinkFromClip();
        if (l == null) {
            l = getLinkFromPrevActivity();
        }
        return l;
    }

    private String getInstaLinkFromClip() {
        String t = getTextFromClipboard();
        // Clipboard text that is not an Instagram URL is dropped, so the intent extra gets a
        // chance.
        if (!InstagramUtils.isInstagramURL(t)) {
            t = null;
        }
        return t;
    }

    /**
     * Fetches the page with Jsoup and fills a Page from its meta tags: image URL, hashtags, author
     * and video URL.
     */
    private Page parsePage(String link) {
        Page p;
        try {
            p = new Page();
            Document doc = Jsoup.connect(link).get();
            List<String> hashTags = new ArrayList<>();
            // Every meta tag is scanned. For repeated og:image tags the last one wins, while each
            // instapp:hashtags value is kept in document order.
            for (Element meta : doc.select("meta")) {
                if (meta.attr("property").equals("og:image")) {
                    p.setImageUrl(meta.attr("content"));
                }
                if (meta.attr("property").equals("instapp:hashtags")) {
                    hashTags.add(meta.attr("content"));
                }
                if (meta.attr("property").equals("og:title")) {
                    try {
                        String content = meta.attr("content");
                        // The author is the title up to its first space. With no space, indexOf
                        // gives -1, substring throws, and the author is simply left unset.
                        int index = content.indexOf(" ");
                        String author = content.substring(0, index);
                        p.setAuthor(author);
                    } catch (Exception e) {
                    }
                }
                if (meta.attr("property").equals("og:video")) {
                    String vu = meta.attr("content");
                    // An empty og:video value is ignored, so no video URL is recorded for that
                    // page.
                    if (!StringUtils.isEmpty(vu)) {
                        p.setVideoUrl(meta.attr("content"));
                    }
                }
            }
            p.setHashTags(hashTags);
            // A page without an image URL counts as a failed parse, since the preview, the
            // notification id and the file name all depend on it.
            if (p.getImageUrl() == null) {
                p = null;
            }
        } catch (Exception e) {
            p = null;
            e.printStackTrace();
        }
        return p;
    }

    private String getTextFromClipboard() {
        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip()) {
            ClipData cd = clipboard.getPrimaryClip();
            // Only plain-text clips are read, and only their first item.
            if (cd.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                return cd.getItemAt(0).getText().toString();
            }
        }
        return null;
    }

    /**
     * Returns at once when no page has been loaded. Otherwise it downloads on a new thread, using
     * the video URL when isVideo is true and the image URL when it is not. It then posts a
     * notification that opens the file, asks the media scanner to index it, and opens a share
     * chooser if repost is set.
     */
    public void download(final boolean repost) {
        // Without writable external storage, only a toast is shown and nothing is downloaded.
        if (!Prefs.hasWriteableSdcard()) {
            toast(getString(R.string.sorry_you_have_no_memory_card_please_use_phone_with_memory_card));
        }
        else {
            if (currentPage == null) {
                return;
            }

            hideError();
            showLoading();

            final Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Prefs prefs = new Prefs(getApplicationContext());
                        // The folder must exist before createNewFile, which fails when a parent
                        // directory is missing.
                        File dir = new File(prefs.getStorageDir(currentPage));
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        final File instaFile = new File(prefs.getStorageDir(currentPage),
                                filename());
                        // createNewFile keeps any existing file with this name, so downloading the
                        // same post again reuses the same path.
                        instaFile.createNewFile();



                        if (currentPage.isVideo()) {
                            Utils.downloadFile(currentPage.getVideoUrl(), instaFile);
                            YandexMetrica.reportEvent("video downloaded");
                        } else {
                            Utils.downloadFile(currentPage.getImageUrl(), instaFile);
                            YandexMetrica.reportEvent("Image downloaded");
                        }

                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        String type = "image/*";
                        if (currentPage.isVideo()) {
                            type = "video/*";
                        }

                        intent.setDataAndType(Uri.fromFile(instaFile), type);
                        PendingIntent pIntent = PendingIntent.getActivity(BookmarksActivity.this, 0, intent, 0);
                        NotificationCompat.Builder b = new NotificationCompat.Builder(BookmarksActivity.this);
                        Notification noti = b.setContentTitle(getString(R.string.download_completed))
                                .setContentText(instaFile.getAbsolutePath())
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentIntent(pIntent).build();
                        // FLAG_AUTO_CANCEL removes the notification once the user taps it.
                        noti.flags |= Notification.FLAG_AUTO_CANCEL;

                        NotificationManager notificationManager =
                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                        // The notification id is the image URL's hash, so downloading the same
                        // post again replaces its earlier notification instead of adding a new
                        // one.
                        notificationManager.notify(currentPage.getImageUrl().hashCode(), noti);

                        // Toasts have to be shown from the UI thread, so the message is posted
                        // there from this worker.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toast(getString(R.string.saved_to) + " " + instaFile.getAbsolutePath());
                            }
                        });
                        // These helpers post to the UI thread themselves, so they can be called
                        // from this worker thread.
                        hideError();
                        hideLoading();
                        updateGallery(instaFile);
                        // The share chooser opens only when the downloaded file is present.
                        if (repost) {
                            if (instaFile.exists()) {
                                shareOnInsta(instaFile, type);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while downloading, notifying or sharing shows the error
                        // view, and showError re-enables the buttons.
                        showError();
                    }
                }

                private void shareOnInsta(final File media, String type) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType(type);
                    Uri uri = Uri.fromFile(media);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(share, "Share to"));
                }

                // Each broadcast and each scan sits in its own try block, so one failure does not
                // stop the others. The media scan is what makes the new file appear in gallery
                // apps.
                private void updateGallery(final File instaFile) {
                    try {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    } catch (Exception e1) {
                    }
                    try {
                        sendStickyBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    } catch (Exception e2) {
                    }

                    if (currentPage.isVideo()) {
                        try {
                            MediaScannerConnection.scanFile(BookmarksActivity.this,
                                    new String[]{instaFile.getPath()}, new String[]{"video/mp4"}, null);
                        } catch (Exception e3) {
                        }
                    } else {
                        try {
                            MediaScannerConnection.scanFile(BookmarksActivity.this,
                                    new String[]{instaFile.getPath()}, new String[]{"image/jpeg"}, null);
                        } catch (Exception e4) {
                        }
                    }
                }
            });
            t.start();
        }
    }
    /**
     * Names the file after the image URL's hash, made non-negative, followed by the page's
     * extension. A hash of -123 gives "123" plus getFileExt(). The same post therefore always maps
     * to the same file.
     */
    private String filename() {
        int c = currentPage.getImageUrl().hashCode();
        if (c < 0) {
            c = -c;
        }
        return c + currentPage.getFileExt();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService();

        // ask for feedback once the app has been installed for more than ten hours
        if (System.currentTimeMillis() - installTime() > TimeUnit.HOURS.toMillis(10)) {
            // openFeedback skips the dialog once OK has been pressed. If installTime fails it
            // returns 0, the difference becomes the full epoch time, and this check passes.
            openFeedback();
        }
    }

    public App getApp() {
        return (App) getApplication();
    }

    private BookmarksManager getBookmarksManager() {
        return getApp().getBookmarksManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume rereads the clipboard, so a link copied in another app is
        // offered as soon as the user comes back.
        createLayout();
    }

    private void showLoading() {
        // Called from the download thread, so the view changes are posted to the main thread.
        if (loadingView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadButton.setEnabled(false);
                    repostButton.setEnabled(false);
                    loadingView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    repostButton.setEnabled(true);
                    downloadButton.setEnabled(true);
                    loadingView.setVisibility(View.GONE);
                }
            });
        }
    }

    private void showError() {
        // Loading is hidden first, so the buttons are re-enabled even when errorView is null.
        hideLoading();
        if (errorView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    errorView.setVisibility(View.VISIBLE);
                    downloadButton.setEnabled(true);
                    repostButton.setEnabled(true);
                }
            });
        }
    }

    private void hideError() {
        if (errorView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    errorView.setVisibility(View.GONE);
                }
            });
        }
    }

    private void createLayout() {
        // Read before the layout is replaced. It may be null when neither the clipboard nor the
        // intent holds a link.
        final String link = getLink();

        setContentView(R.layout.bookmarks);
        TextView t = findViewById(R.id.instructionText);
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInsta();
            }
        });
        View image = findViewById(R.id.instructionImage);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInsta();
            }
        });

        // A new adapter is filled with the full list each time, so a search typed before leaving
        // is not reapplied to the grid.
        adapter = new BookmarksAdapter(getApplicationContext());
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(manager);

        adapter.setList(getBookmarksManager().find(null));

        YandexMetrica.reportEvent("bookmarks.size: " + adapter.getItemCount());
        updateEmptyView();
        // A null link matches no bookmark, so the dialog still opens. parsePage then returns null,
        // and the loader thread dismisses the dialog.
        if (!getBookmarksManager().contains(link)) {
            showAddDialog(link);
        }
        else {
            // Shown on every resume for as long as the clipboard still holds an already bookmarked
            // link.
            toastShort("Already added");
        }

        updateTitle();
    }

    /**
     * The title shows how many items the adapter holds right now, which after a search is the
     * number of matches.
     */
    public void updateTitle() {
        int size = 0;
        if (adapter != null) {
            size = adapter.getItemCount();
        }
        setTitle(getString(R.string.application_name) + " (" + size + ")");
    }

    private void updateEmptyView() {
        View emptyView = findViewById(R.id.emptyView);
        // This follows the full list, not the search result. A search with no matches therefore
        // still hides the empty view whenever any bookmarks exist.
        if (getBookmarksManager().find(null) == null || getBookmarksManager().find(null).isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
        else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Posted to the UI thread because the add dialog's loader thread calls these helpers.
     */
    private void hideView(final View v) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    v.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showView(final View v) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    v.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void closePrevDialog() {
        try {
            // Any error from dismiss is only logged, so onDestroy and showAddDialog carry on.
            if (addDialog != null) {
                addDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only one add dialog exists at a time; any earlier one is dismissed first. The dialog is not
     * cancelable, so it closes only through its buttons, a load failure or the activity's destroy.
     */
    private void showAddDialog(final String currentLink) {
        closePrevDialog();
        addDialog = new Dialog(this);
        addDialog.setCancelable(false);
        addDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addDialog.setContentView(R.layout.add_dialog);
        addDialog.setTitle("Add to bookmarks");
        final View content = addDialog.findViewById(R.id.content);
        final View loading = addDialog.findViewById(R.id.loading);
        final ImageView image = addDialog.findViewById(R.id.image);
        final EditText keywords = addDialog.findViewById(R.id.keywords);
        // The content stays hidden until the loader thread finishes.
        hideView(content);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Cleared first so a failed load never leaves the previous post's bitmap to be
                // stored with this link.
                currentBitmap = null;
                try {
                    // A null page makes getImageUrl throw, which lands in the catch and closes the
                    // dialog.
                    currentPage = parsePage(currentLink);
                    currentBitmap = Utils.downloadBitmap(currentPage.getImageUrl());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The user may have cancelled while the page was loading, and a closed
                            // dialog is not filled.
                            if (addDialog.isShowing()) {
                                image.setImageBitmap(currentBitmap);
                                keywords.setText(createKeywordsText(currentPage));
                            }
                        }
                    });
                    // These are posted after the fill, so the content appears with its image and
                    // keywords already set.
                    hideView(loading);
                    showView(content);
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog closes on any failure, so no bookmark can be added from a
                            // page that did not load.
                            addDialog.dismiss();
                        }
                    });
                    hideView(loading);
                    showView(content);
                }
            }
        });
        t.start();
        Button cancelButton = addDialog.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YandexMetrica.reportEvent("addDialog.cancel");
                addDialog.dismiss();
            }
        });
        Button addButton = addDialog.findViewById(R.id.okButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YandexMetrica.reportEvent("addDialog.add");
                // A second event carries the link itself.
                YandexMetrica.reportEvent("addDialog.add: " + currentLink);
                Bookmark bookmark = new Bookmark();
                bookmark.setUrl(currentLink);
                // Keywords are stored lower-case so that find, which lower-cases the query, can
                // match them.
                bookmark.setText(keywords.getText().toString().toLowerCase());
                // Returns the unchanged list when currentBitmap is still null, for example if Add
                // is pressed before loading ends, or when the bookmark is already present.
                List<Bookmark> updatedBookmarks = getBookmarksManager().addBookmark(BookmarksActivity.this, bookmark, currentBitmap);
                addDialog.dismiss();

                // adapter is null only before createLayout has run.
                if (adapter != null) {
                    adapter.setList(updatedBookmarks);
                    adapter.notifyDataSetChanged();
                    updateEmptyView();

                    updateTitle();
                }
            }
        });
        addDialog.show();
    }

    /**
     * Joins the hashtags, each followed by a space, and lower-cases the result. The tags "Cat" and
     * "Dog" give "cat dog ".
     */
    private String createKeywordsText(Page p) {
        StringBuilder s = new StringBuilder();
        if (p != null && p.getHashTags() != null) {
            for (String t : p.getHashTags()) {
                s.append(t);
                s.append(" ");
            }
        }
        return s.toString().toLowerCase();
    }

    private void startService() {
        final Intent serviceIntent = new Intent(this, ClipboardMonitorService.class);
        startService(serviceIntent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        closePrevDialog();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startEditNoteActivity() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every path returns true, unknown ids included, which marks the item as handled.
        if (item.getItemId() == R.id.settings) {
            openSettings();
        }
        else if (item.getItemId() == R.id.feedback) {
            openMarket();
        }
        return true;
    }

    private void openSettings() {
        Intent i = new Intent(this, SettingsActivity.class);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // An expanded search field is collapsed first. Only a second Back press leaves the
        // activity.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        MenuItem menuItem = menu.findItem(R.id.search);
        // Kept in a field so onBackPressed can collapse it.
        searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String word) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String t) {
                // Restoring the search text after a rotation calls this before onResume has built
                // the layout and the adapter.
                if (adapter == null) {
                    return true;
                }
                // Reads the query from the view itself; t holds the same text.
                List<Bookmark> found = getBookmarksManager().find(searchView.getQuery().toString());
                adapter.setList(found);
                adapter.notifyDataSetChanged();
                updateTitle();
                updateEmptyView();
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    public void openFeedback() {
        final Prefs p = new Prefs(getApplicationContext());
        // The dialog comes back on each creation that passes the time check until OK has been
        // pressed once. Cancel records nothing.
        if (!p.feedbackPressed()) {
            new AlertDialog.Builder(this)
                    .setTitle("Feedback")
                    .setMessage("Please leave feedback on Google Play!")
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Saved before leaving the app so the prompt is not shown again.
                            p.setFeedbackPressed(true);
                            openMarket();
                            YandexMetrica.reportEvent("feedback.ok.pressed");
                        }
                    }).create().show();
        }
    }

    protected void openMarket() {
        // Tries the store app's market: URI first and falls back to the web page when no app
        // handles it.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_DOCUMENT together with MULTIPLE_TASK opens the store in its own task. NO_HISTORY
        // drops it from the back stack once the user leaves it.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Uses the installed package file's modification time as the install time, and returns 0 if it
     * cannot be read.
     */
    public long installTime() {
        PackageManager pm = getPackageManager();
        long l = 0;
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), 0);
            String appFile = appInfo.sourceDir;
            l = new File(appFile).lastModified();
        } catch (Exception e) {
        }
        return l;
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Removes the bookmark at the position the adapter reports, whichever menu item was
        // chosen.
        Bookmark b = adapter.getBookmark(adapter.getPosition());
        adapter.setList(getBookmarksManager().removeBookmark(getApplicationContext(), b));
        adapter.notifyDataSetChanged();
        toast("Removed");
        YandexMetrica.reportEvent("remove");
        updateTitle();
        updateEmptyView();
        return super.onContextItemSelected(item);
    }
}
