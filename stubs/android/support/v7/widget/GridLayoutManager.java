package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for the support library's GridLayoutManager: the number of columns of a RecyclerView.
 */
public class GridLayoutManager extends RecyclerView.LayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        // spanCount is not checked here; the support library's GridLayoutManager throws for a
        // count below 1.
        columns = spanCount;
    }
}
