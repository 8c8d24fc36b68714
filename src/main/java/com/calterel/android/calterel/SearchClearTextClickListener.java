/*
 * Holds its SearchHomeActivity for the listener's lifetime; each click on the view it is attached
 * to calls onClearTextClick with that view.
 */
package com.calterel.android.calterel;

import android.view.View;

/**
 * Routes the view's click to the activity's onClearTextClick handler.
 */
public final class SearchClearTextClickListener implements View.OnClickListener {
    public final SearchHomeActivity activity;

    public SearchClearTextClickListener(SearchHomeActivity searchHomeActivity) {
        this.activity = searchHomeActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onClearTextClick(view);
    }
}
