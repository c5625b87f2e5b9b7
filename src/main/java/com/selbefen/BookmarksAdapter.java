/*
 * Supplies the grid with one cell per bookmark in the list given to setList. Each cell shows the
 * JPEG thumbnail that Utils.getBookmarkFile names for that bookmark's link. Each holder gets this
 * adapter as its BookmarkListener, and onBookmarkSelected opens the link at a position with
 * ACTION_VIEW. A long press only records the cell's position, which getPosition and getBookmark
 * then expose.
 */
package com.selbefen;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bookmarksforinstagram.R;
import com.selbefen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid's cells: one thumbnail a bookmark. A tap opens the bookmark's post; the position of the
 * cell last long-pressed is kept for the context menu.
 */
public class BookmarksAdapter extends RecyclerView.Adapter<BookmarkViewHolder> implements BookmarkListener {
    private Context c;
    /**
     * Starts empty, so getItemCount is 0 before setList. setList keeps the caller's list itself,
     * so later edits to it show after notifyDataSetChanged.
     */
    private List<Bookmark> list = new ArrayList<>();
    /**
     * Position of the last long-pressed cell, NO_POSITION until a cell is long-pressed; nothing
     * here resets it afterwards.
     */
    private int position = RecyclerView.NO_POSITION;

    public BookmarksAdapter(Context c) {
        this.c = c;
    }

    public void setList(List<Bookmark> list) {
        this.list = list;
    }

    public Bookmark getBookmark(int position) {
        return list.get(position);
    }

    public int getPosition() {
        return position;
    }

    @Override
    public BookmarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(c).inflate(R.layout.bookmark_cell, parent, false);
        final BookmarkViewHolder h = new BookmarkViewHolder(v, this);
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                position = h.getAdapterPosition();
                // Returning false leaves the long click unconsumed, so the view's other long-click
                // handling, such as a context menu, still runs.
                return false;
            }
        });
        return h;
    }

    @Override
    public void onBindViewHolder(BookmarkViewHolder holder, int position) {
        // Decodes the saved thumbnail file on every bind; a missing or unreadable file makes
        // decodeFile give null, and the cell shows no image.
        holder.image.setImageBitmap(BitmapFactory.decodeFile(Utils.getBookmarkFile(c, getBookmark(position)).getPath()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBookmarkSelected(int position) {
        // A holder not bound to a position reports NO_POSITION (-1); such taps are ignored rather
        // than indexing the list with -1.
        if (position != RecyclerView.NO_POSITION) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getBookmark(position).getUrl()));
            // Needed when c is not an Activity, since starting an activity from another context
            // without a new task fails.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(i);
        }
    }
}
