/*
 * Adapter listener over a SearchHomeActivity that passes each clicked row's index unchanged to
 * openHome, so the activity receives a list position, not a place id.
 */
package com.calterel.android.calterel;

import com.calterel.android.calterel.adapter.SearchAndChronolgyHomeAdapter;

/**
 * Forwards the clicked position to openHome rather than openHomeFromId.
 */
public final class SearchChronologyItemListener implements SearchAndChronolgyHomeAdapter.Listener {
    public final SearchHomeActivity activity;

    public SearchChronologyItemListener(SearchHomeActivity searchHomeActivity) {
        this.activity = searchHomeActivity;
    }

    @Override
    public final void onItemClick(int i) {
        this.activity.openHome(i);
    }
}
