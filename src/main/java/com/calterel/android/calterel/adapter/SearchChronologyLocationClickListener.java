/*
 * Click listener that binds one LocationChronology entry to a SearchAndChronolgyHomeAdapter; each
 * click passes that entry and the clicked view to onChronologyClicked, so each history row needs
 * its own instance.
 */
package com.calterel.android.calterel.adapter;

import android.view.View;

import com.calterel.android.calterel.model.LocationChronology;

public final class SearchChronologyLocationClickListener implements View.OnClickListener {
    public final SearchAndChronolgyHomeAdapter adapter;
    public final LocationChronology chronology;

    public SearchChronologyLocationClickListener(SearchAndChronolgyHomeAdapter adapter, LocationChronology locationChronology) {
        this.adapter = adapter;
        this.chronology = locationChronology;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.onChronologyClicked(this.chronology, view);
    }
}
