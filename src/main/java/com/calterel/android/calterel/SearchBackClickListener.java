/*
 * Click listener that forwards each click, with its View, to SearchHomeActivity.onBackClick.
 */
package com.calterel.android.calterel;

import android.view.View;

public final class SearchBackClickListener implements View.OnClickListener {
    public final SearchHomeActivity activity;

    public SearchBackClickListener(SearchHomeActivity searchHomeActivity) {
        this.activity = searchHomeActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackClick(view);
    }
}
