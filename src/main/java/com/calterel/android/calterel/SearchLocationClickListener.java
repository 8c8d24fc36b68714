/*
 * Adapts one activity method to the view click interface, so a plain View can trigger it without
 * the activity implementing OnClickListener itself.
 */
package com.calterel.android.calterel;

import android.view.View;

/**
 * Routes the view's click to the activity's onLocationButtonClick handler.
 */
public final class SearchLocationClickListener implements View.OnClickListener {
    /**
     * Set once at construction; every click reaches this same activity instance.
     */
    public final SearchHomeActivity activity;

    public SearchLocationClickListener(SearchHomeActivity searchHomeActivity) {
        this.activity = searchHomeActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onLocationButtonClick(view);
    }
}
