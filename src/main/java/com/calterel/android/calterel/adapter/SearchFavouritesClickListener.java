/*
 * Click listener that binds one Meteo favourite to a SearchHomeFavouritesAdapter; each click
 * passes that Meteo and the clicked view to onFavouriteClicked.
 */
package com.calterel.android.calterel.adapter;

import android.view.View;

import com.calterel.android.calterel.model.Meteo;

public final class SearchFavouritesClickListener implements View.OnClickListener {
    public final SearchHomeFavouritesAdapter adapter;
    public final Meteo meteo;

    public SearchFavouritesClickListener(SearchHomeFavouritesAdapter adapter, Meteo meteo) {
        this.adapter = adapter;
        this.meteo = meteo;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.onFavouriteClicked(this.meteo, view);
    }
}
