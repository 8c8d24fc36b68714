package com.calterel.android.calterel;

import android.view.View;

/**
 * Routes the view's click to the activity's onLocationButtonClick handler.
 */
public final class SearchSecondClickListener implements View.OnClickListener {
    public final SearchHomeActivity activity;

    public SearchSecondClickListener(SearchHomeActivity searchHomeActivity) {
        this.activity = searchHomeActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onLocationButtonClick(view);
    }
}
