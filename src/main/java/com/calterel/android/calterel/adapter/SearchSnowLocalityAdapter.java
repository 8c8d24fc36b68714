/*
 * Lists Skiinfo localities by name for a search screen and reports the tapped one to a
 * SearchSnowLocalityListener. setList swaps the whole list and redraws it with
 * notifyDataSetChanged.
 */
package com.calterel.android.calterel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.model.skiinfo.Skiinfo;

import java.util.ArrayList;

public class SearchSnowLocalityAdapter extends RecyclerView.Adapter<SearchSnowLocalityAdapter.SearchSnowLocalityViewHolder> {

    /**
     * A null list is allowed and yields zero rows.
     */
    private ArrayList<Skiinfo> localityList;
    private SearchSnowLocalityListener listener;

    public SearchSnowLocalityAdapter(ArrayList<Skiinfo> localityList, SearchSnowLocalityListener listener) {
        this.localityList = localityList;
        this.listener = listener;
    }

    public class SearchSnowLocalityViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup container;
        public TextView localityName;


        public SearchSnowLocalityViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.container);
            localityName = itemView.findViewById(R.id.localityName);
        }
    }

    @Override
    public int getItemCount() {
        return localityList == null ? 0 : localityList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SearchSnowLocalityAdapter.SearchSnowLocalityViewHolder holder, int position) {
        Skiinfo skiinfo = localityList.get(position);
        if(skiinfo == null) {
            return;
        }

        // Assumes getSkiinfoMap() is non-null for every non-null entry.
        holder.localityName.setText(skiinfo.getSkiinfoMap().getName());

        holder.container.setOnClickListener(view -> onLocalityClicked(skiinfo, view));
    }

    /**
     * The view argument is unused; the Skiinfo object itself is handed to the listener.
     */
    public void onLocalityClicked(Skiinfo skiinfo, View view) {
        listener.onLocalityClick(skiinfo);
    }

    @NonNull
    @Override
    public SearchSnowLocalityAdapter.SearchSnowLocalityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_locality_snow, parent, false);

        return new SearchSnowLocalityViewHolder(view);
    }

    /**
     * Replaces the list and rebinds every visible row. Passing null empties the view, because
     * getItemCount treats null as zero items.
     */
    public void setList(ArrayList<Skiinfo> skiinfoList) {
        localityList = skiinfoList;
        notifyDataSetChanged();
    }


    public interface SearchSnowLocalityListener {
        public void onLocalityClick(Skiinfo skiinfo);
    }
}
