/*
 * Click listener that binds one raw Map, a search result row, to a SearchAndChronolgyHomeAdapter
 * and passes it with the view to onSearchResultClicked.
 */
package com.calterel.android.calterel.adapter;

import android.view.View;

import java.util.Map;

public final class SearchChronologyClickListener implements View.OnClickListener {
    public final SearchAndChronolgyHomeAdapter adapter;
    public final Map map;

    public SearchChronologyClickListener(SearchAndChronolgyHomeAdapter adapter, Map map) {
        this.adapter = adapter;
        this.map = map;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.onSearchResultClicked(this.map, view);
    }
}
