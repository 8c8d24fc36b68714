/*
 * Shows a list of Meteo favourites as rows with a weather icon and a place name, and passes the
 * tapped Meteo to a listener. A one-way flag set by hideLastItemDivider makes onBindViewHolder
 * hide the divider under the final row only. The divider is shown on every other row.
 */
package com.calterel.android.calterel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.model.Meteo;
import com.calterel.android.calterel.utils.MeteoResourceUtil;

import java.util.List;

public class SearchHomeFavouritesAdapter extends RecyclerView.Adapter<SearchHomeFavouritesAdapter.SearchHomeFavouritesViewHolder> {

    private List<Meteo> favourites;
    private SearchHomeFavouritesListener listener;
    /**
     * Starts false, and only hideLastItemDivider sets it. Nothing in this class turns it back to
     * false, so it still applies after setFavourites swaps the list.
     */
    private boolean isHideDivider = false;

    public SearchHomeFavouritesAdapter(List<Meteo> favourites, SearchHomeFavouritesListener listener) {
        this.favourites = favourites;
        this.listener = listener;
    }

    public class SearchHomeFavouritesViewHolder extends RecyclerView.ViewHolder {

        public ImageView weatherIcon;
        public TextView place;
        public View container;
        public View divider;

        public SearchHomeFavouritesViewHolder(View itemView) {
            super(itemView);

            weatherIcon = itemView.findViewById(R.id.weatherIcon);
            place = itemView.findViewById(R.id.place);
            container = itemView.findViewById(R.id.container);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    public void onFavouriteClicked(Meteo meteo, View view) {
        listener.onItemClick(meteo);
    }

    @Override
    public int getItemCount() {
        return favourites != null ? favourites.size() : 0;
    }

    /**
     * Repeat calls return early. The first call sets the flag and rebinds only the final position,
     * so with 4 favourites only position 3 is redrawn, with its divider gone. This relies on the
     * list being non-null at call time.
     */
    public void hideLastItemDivider() {
        if(isHideDivider) {
            return;
        }
        isHideDivider = true;
        notifyItemChanged(favourites.size() - 1);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchHomeFavouritesAdapter.SearchHomeFavouritesViewHolder holder, int position) {
        Meteo meteo = favourites.get(position);
        if(meteo == null) {
            return;
        }

        // The icon is loaded only when situazione is present. Its "simbolo" value is mapped to a
        // drawable id by MeteoResourceUtil, and Glide loads that resource.
        if(meteo.getSituazione() != null) {
            Context context = holder.weatherIcon.getContext();

            int weatherIconId = MeteoResourceUtil.getWeatherIcon(context, meteo.getSituazione().get("simbolo"));

            Glide.with(context)
                    .load(weatherIconId)
                    .into(holder.weatherIcon);

        }

        // Assumes getLocalita() is non-null and its "nome" value is a CharSequence.
        holder.place.setText((CharSequence)meteo.getLocalita().get("nome"));

        holder.container.setOnClickListener(view -> onFavouriteClicked(meteo, view));

        // Both branches set visibility because recycled holders keep whatever an earlier bind
        // left.
        if(position == (favourites.size() - 1) && isHideDivider) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public SearchHomeFavouritesAdapter.SearchHomeFavouritesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_home__favourites_item, parent, false);
        return  new SearchHomeFavouritesViewHolder(v);
    }

    /**
     * Replaces the backing list without any notify call, so the caller must trigger a refresh for
     * the RecyclerView to show the new rows.
     */
    public void setFavourites(List<Meteo> favourites) {
        this.favourites = favourites;
    }

    public interface SearchHomeFavouritesListener {
        public void onItemClick(Meteo meteo);
    }
}
