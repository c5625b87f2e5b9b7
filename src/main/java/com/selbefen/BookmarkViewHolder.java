/*
 * Holds one bookmark grid cell and the views inside it. A tap on the row sends the row's current
 * adapter position to the given BookmarkListener. A long press builds a context menu with a single
 * Remove item. The image view is public so the adapter can fill it.
 */
package com.selbefen;

import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.bookmarksforinstagram.R;

class BookmarkViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener  {
    private View rootView;
    public ImageView image;

    public BookmarkViewHolder(View itemView, final BookmarkListener l) {
        super(itemView);
        itemView.setOnCreateContextMenuListener(this);
        rootView = this.itemView.findViewById(R.id.root_discover_row);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read when the click happens, so the position is still
                // correct after items above this row are added or removed.
                l.onBookmarkSelected(getAdapterPosition());
            }
        });
        image = itemView.findViewById(R.id.video_image);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        // No group, id or order is given; the activity's onContextItemSelected handles the
        // selection without checking the item id.
        menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "Remove").setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        System.out.println("onMenuItemClick: " + getLayoutPosition());
        // Returning false lets the menu pass the selection on to the activity's
        // onContextItemSelected, which does the actual removal.
        return false;
    }
}
