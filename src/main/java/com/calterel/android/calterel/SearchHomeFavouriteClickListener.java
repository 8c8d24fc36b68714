/*
 * Adapter item-click listener: each tapped favourite's Meteo from SearchHomeFavouritesAdapter is
 * passed on to SearchHomeActivity.onFavouriteClick on the activity held since construction.
 */
package com.calterel.android.calterel;

import com.calterel.android.calterel.adapter.SearchHomeFavouritesAdapter;
import com.calterel.android.calterel.model.Meteo;

public final class SearchHomeFavouriteClickListener implements
		SearchHomeFavouritesAdapter.SearchHomeFavouritesListener {

	public final SearchHomeActivity activity;

	@Override
	public final void onItemClick(Meteo meteo) {
		activity.onFavouriteClick(meteo);
	}

	public SearchHomeFavouriteClickListener(SearchHomeActivity searchHomeActivity) {
		super();
		activity = searchHomeActivity;
	}
}
