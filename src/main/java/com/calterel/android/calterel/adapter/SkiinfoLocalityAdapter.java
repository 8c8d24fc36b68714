/*
 * Shows ski localities with name, snow depths, lift status and latest snowfall date, and supports
 * filtering by name. Two lists are kept: originalList holds the full set and list holds what is
 * displayed. filterLocalityByName always rebuilds list from originalList, so filters do not stack.
 * setLocalityList resets both lists together.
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
import com.calterel.android.calterel.model.skiinfo.Skiinfo;
import com.calterel.android.calterel.utils.MeteoResourceUtil;

import java.util.ArrayList;

public class SkiinfoLocalityAdapter extends RecyclerView.Adapter<SkiinfoLocalityAdapter.SkiinfoLocalityViewHolder> {

    private ArrayList<Skiinfo> list;
    /**
     * The constructor and setLocalityList point both fields at the same ArrayList instance. Only
     * filterLocalityByName gives list a separate instance.
     */
    private ArrayList<Skiinfo> originalList;
    private SkiinfoLocalityAdapterListener listener;

    public SkiinfoLocalityAdapter(ArrayList<Skiinfo> localityList, SkiinfoLocalityAdapterListener listener) {
        this.list = localityList;
        this.originalList = localityList;
        this.listener = listener;
    }

    public class SkiinfoLocalityViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup container;
        public TextView locality;
        public TextView snow;
        public ImageView lifts;
        public TextView opens;
        public TextView lastSnowfall;

        public SkiinfoLocalityViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.container);
            locality = itemView.findViewById(R.id.locality);
            snow = itemView.findViewById(R.id.snow);
            lifts = itemView.findViewById(R.id.liftsImage);
            opens = itemView.findViewById(R.id.opens);
            lastSnowfall = itemView.findViewById(R.id.lastSnowFall);
        }
    }

    public void onLocalityClicked(Skiinfo locality, View view) {
        listener.onLocalityClick(locality);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SkiinfoLocalityViewHolder holder, int position) {
        Skiinfo localityItem = list.get(position);
        if(localityItem == null) {
            return;
        }

        holder.container.setOnClickListener(view -> onLocalityClicked(localityItem, view));

        // With an empty province only the name is shown. Otherwise the province goes in brackets,
        // so name "X" with province "Y" shows "X (Y)".
        if(localityItem.getSkiinfoMap().getProvince().isEmpty()) {
            holder.locality.setText(String.format("%s", localityItem.getSkiinfoMap().getName()));
        } else {
            holder.locality.setText(String.format("%s (%s)", localityItem.getSkiinfoMap().getName(), localityItem.getSkiinfoMap().getProvince()));
        }

        // The cast truncates toward zero, so 45.7 on top and 20.2 at the base show as "45/20".
        int snowOnTop = (int)localityItem.getSkiinfoMap().getSnowOnTop();
        int snowOnBase = (int)localityItem.getSkiinfoMap().getSnowOnBase();

        holder.snow.setText(
                String.format("%s/%s", snowOnTop, snowOnBase)
        );

        Context context = holder.lifts.getContext();

        // Any non-zero open-lift count picks the open icon; zero picks the closed icon.
        boolean openLifts = localityItem.getSkiinfoMap().getOpenLifts() != 0;
        int liftsResourceId = openLifts ? R.drawable.skiinfo_localities_lifts_open: R.drawable.skiinfo_localities_lifts_closed;
        Glide.with(context)
                .load(liftsResourceId)
                .into(holder.lifts);

        // Open and total lift counts are formatted into the SKI_INFO_NUMBER_OF_NUMBER string
        // resource.
        holder.opens.setText(MeteoResourceUtil.getStringFromResource(context, R.string.SKI_INFO_NUMBER_OF_NUMBER, localityItem.getSkiinfoMap().getOpenLifts(), localityItem.getSkiinfoMap().getTotalLifts()));

        holder.lastSnowfall.setText(localityItem.getSkiinfoMap().getLatestSnowDate());
    }

    @NonNull
    @Override
    public SkiinfoLocalityAdapter.SkiinfoLocalityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_skiinfo_locality, parent, false);
        return new SkiinfoLocalityViewHolder(view);
    }

    /**
     * The null check is on list, but the loop reads originalList. Matching is a case-insensitive
     * substring test, so "ALP" matches a name containing "alp". An empty query matches every
     * entry, because any string contains "". A null query throws NullPointerException.
     */
    public void filterLocalityByName(String localityName) {
        if(this.list == null) {
            return;
        }

        ArrayList<Skiinfo> filtered = new ArrayList<>();

        for(Skiinfo locality: this.originalList) {
            if(locality.getSkiinfoMap().getName().toLowerCase().contains(localityName.toLowerCase())) {
                filtered.add(locality);
            }
        }

        this.list = filtered;
        notifyDataSetChanged();
    }

    public void setLocalityList(ArrayList<Skiinfo> localityList) {
        this.originalList = localityList;
        this.list= localityList;
        notifyDataSetChanged();
    }

    public interface SkiinfoLocalityAdapterListener {
        public void onLocalityClick(Skiinfo locality);
    }
}
