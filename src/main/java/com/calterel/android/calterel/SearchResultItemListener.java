/*
 * Adapter listener that turns a row click into SearchHomeActivity.openHomeFromId, passing on the
 * integer the adapter reports for the clicked item unchanged.
 */
package com.calterel.android.calterel;

import com.calterel.android.calterel.adapter.SearchAndChronolgyHomeAdapter;

public final class SearchResultItemListener implements SearchAndChronolgyHomeAdapter.Listener {
    public final SearchHomeActivity activity;

    public SearchResultItemListener(SearchHomeActivity searchHomeActivity) {
        this.activity = searchHomeActivity;
    }

    @Override
    public final void onItemClick(int i) {
        this.activity.openHomeFromId(i);
    }
}
