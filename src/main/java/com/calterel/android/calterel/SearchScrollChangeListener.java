/*
 * Scroll listener that forwards each NestedScrollView scroll change to
 * SearchHomeActivity.onScrollChanged, passing the view and the new and old X and Y offsets in the
 * same order.
 */
package com.calterel.android.calterel;

import androidx.core.widget.NestedScrollView;

public final class SearchScrollChangeListener implements NestedScrollView.OnScrollChangeListener {
    public final SearchHomeActivity activity;

    public SearchScrollChangeListener(SearchHomeActivity searchHomeActivity) {
        this.activity = searchHomeActivity;
    }

    @Override
    public final void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        this.activity.onScrollChanged(nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY);
    }
}
