package com.calterel.android.calterel;

import androidx.core.widget.NestedScrollView;

/**
 * Passes every scroll change, with all four offsets, straight to the activity's onScrollChanged.
 */
public final class SearchScrollChangeListener implements NestedScrollView.OnScrollChangeListener {
    public final SearchHomeActivity activity;

    public SearchScrollChangeListener(SearchHomeActivity searchHomeActivity) {
        this.activity = searchHomeActivity;
    }

    @Override
    public final void onScrollChange(NestedScrollView nestedScrollView, int i, int i2, int i3, int i4) {
        this.activity.onScrollChanged(nestedScrollView, i, i2, i3, i4);
    }
}
