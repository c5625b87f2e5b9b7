/*
 * Callback through which a bookmark row reports the adapter position tapped.
 */
package com.selbefen;

public interface BookmarkListener {
    void onBookmarkSelected(int position);
}
