package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for the support library's SearchView: the framework SearchView, with the constructor
 * that the menu inflater calls for an action view class.
 */
public class SearchView extends android.widget.SearchView {
    /**
     * Only constructor here, and the class extends the framework SearchView, unlike the support
     * SearchView, which extends LinearLayoutCompat and also takes an AttributeSet.
     */
    public SearchView(Context context) {
        super(context);
    }
}
