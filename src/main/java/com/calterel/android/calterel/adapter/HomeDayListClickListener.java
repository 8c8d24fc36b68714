package com.calterel.android.calterel.adapter;

import android.view.View;

import java.util.List;

/**
 * Stores the list reference as given. A click passes it and the view to openNewsItem.
 */
public final class HomeDayListClickListener implements View.OnClickListener {
    public final HomeDayAdapter adapter;
    public final List list;

    public HomeDayListClickListener(HomeDayAdapter adapter, List list) {
        this.adapter = adapter;
        this.list = list;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.openNewsItem(this.list, view);
    }
}
