/*
 * Feeds a RecyclerView from one untyped list that can mix LocationChronology entries and Map
 * search results, all using the same row layout. onBindViewHolder checks each item's runtime type,
 * fills the views for that kind and sets a click handler. The handler parses the item's id string
 * to an int and passes it to the Listener given at construction.
 */
package com.calterel.android.calterel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.model.LocationChronology;

import java.util.List;
import java.util.Map;

public class SearchAndChronolgyHomeAdapter extends RecyclerView.Adapter<SearchAndChronolgyHomeAdapter.SearchAndChronolgyHomeViewHolder> {

    private Listener listener;

    /**
     * Raw list whose elements are expected to be LocationChronology objects or Maps with String
     * values under "id", "name", "country" and "province". A null list reports zero items.
     */
    private List lists;

    public SearchAndChronolgyHomeAdapter(List list, Listener listener) {
        this.lists = list;
        this.listener = listener;
    }

    public class SearchAndChronolgyHomeViewHolder extends RecyclerView.ViewHolder {

        public TextView place;
        public TextView country;
        public TextView province;
        public View mainContainer;
        public View countryProvinceContainer;

        public SearchAndChronolgyHomeViewHolder(View itemView) {
            super(itemView);

            mainContainer = itemView.findViewById(R.id.mainContainer);
            countryProvinceContainer = itemView.findViewById(R.id.countryProvinceContainer);
            place = itemView.findViewById(R.id.place);
            country = itemView.findViewById(R.id.country);
            province = itemView.findViewById(R.id.province);
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException unless getLid() holds a decimal integer, so
     * chronology ids must be numeric strings. The view argument is not used.
     */
    public void onChronologyClicked(LocationChronology locationChronology, View view) {
        listener.onItemClick(Integer.parseInt(locationChronology.getLid()));
    }

    /**
     * The "id" value must be a String holding an integer, or the cast or the parse throws before
     * the listener is reached.
     */
    public void onSearchResultClicked(Map searchResult, View view) {
        listener.onItemClick(Integer.parseInt((String)searchResult.get("id")));
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SearchAndChronolgyHomeAdapter.SearchAndChronolgyHomeViewHolder holder, int position) {
        Object item = lists.get(position);

        // Null items, and items of any type other than the two checked below, get no text or click
        // handler in this pass.
        if(item == null) {
            return;
        }

        if(item instanceof LocationChronology) {
            LocationChronology locationChronology = (LocationChronology)item;

            // Chronology rows carry only a name, so the country/province block is hidden. Search
            // rows set it back to VISIBLE because holders are recycled between both kinds of row.
            holder.countryProvinceContainer.setVisibility(View.GONE);
            holder.place.setText(locationChronology.getName());

            holder.mainContainer.setOnClickListener(view -> onChronologyClicked(locationChronology, view));

        } else if(item instanceof Map) {
            Map searchResult = (Map)item;

            holder.countryProvinceContainer.setVisibility(View.VISIBLE);
            holder.place.setText((CharSequence)searchResult.get("name"));
            holder.country.setText((CharSequence)searchResult.get("country"));

            // A present, non-empty province follows the country with a " - " separator, so "AB"
            // shows " - AB". Otherwise the text is cleared so a recycled row does not keep an
            // older province.
            if (searchResult.get("province") != null && !((String)searchResult.get("province")).isEmpty()) {
                holder.province.setText(" - " + (String)searchResult.get("province"));
            } else {
                holder.province.setText("");
            }

            holder.mainContainer.setOnClickListener(view -> onSearchResultClicked(searchResult, view));
        }
    }

    @NonNull
    @Override
    public SearchAndChronolgyHomeAdapter.SearchAndChronolgyHomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_home__chronology_search_item, parent, false);
        return  new SearchAndChronolgyHomeViewHolder(v);
    }

    public interface Listener {
        public void onItemClick(int id);
    }
}
