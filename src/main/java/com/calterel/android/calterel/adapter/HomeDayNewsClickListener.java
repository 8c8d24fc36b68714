/*
 * Click listener that keeps a reference to a news list and, on click, passes that whole list with
 * the view to the HomeDayAdapter's openNewsItem.
 */
package com.calterel.android.calterel.adapter;

import android.view.View;

import java.util.List;

public final class HomeDayNewsClickListener implements View.OnClickListener {
    public final HomeDayAdapter adapter;
    /**
     * Stored as given, so changes to the caller's list are visible when the click happens.
     */
    public final List newsList;

    public HomeDayNewsClickListener(HomeDayAdapter adapter, List newsList) {
        this.adapter = adapter;
        this.newsList = newsList;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.openNewsItem(this.newsList, view);
    }
}
