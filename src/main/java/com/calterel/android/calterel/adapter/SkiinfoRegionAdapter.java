/*
 * Lists SkiinfoRegion entries, each with an image and a region name, and passes a tapped region to
 * an optional SkiinfoRegionListener. The image is found by resolving the region's image string to
 * a Drawable through MeteoResourceUtil and loading it with Glide.
 */
package com.calterel.android.calterel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.model.skiinfo.SkiinfoRegion;
import com.calterel.android.calterel.utils.MeteoResourceUtil;

import java.util.ArrayList;

public class SkiinfoRegionAdapter extends RecyclerView.Adapter<SkiinfoRegionAdapter.SkiinfoRegionViewHolder> {

    /**
     * Public and mutable, so outside code can swap or edit the list. Any such change needs a
     * notify call on the adapter before the RecyclerView shows it.
     */
    public ArrayList<SkiinfoRegion> regions;
    public SkiinfoRegionListener listener;

    public SkiinfoRegionAdapter(ArrayList<SkiinfoRegion> regions, SkiinfoRegionListener listener) {
        this.regions = regions;
        this.listener = listener;
    }

    public interface SkiinfoRegionListener {

        public void regionClick(SkiinfoRegion skiinfoRegion);
    }

    public class SkiinfoRegionViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup container;
        public ImageView regionImage;
        public TextView regionName;

        public SkiinfoRegionViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.container);
            regionImage = itemView.findViewById(R.id.regionImage);
            regionName = itemView.findViewById(R.id.regionName);
        }
    }

    public void onRegionClicked(SkiinfoRegion region, View view) {
        this.listener.regionClick(region);
    }

    @Override
    public int getItemCount() {
        return regions != null ? regions.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull SkiinfoRegionViewHolder holder, int position) {
        SkiinfoRegion region = regions.get(position);

        if(region == null) {
            return;
        }

        Context context = holder.container.getContext();

        // A lookup failure is caught and printed, so a bad image name still lets the region name
        // and click handler be set below. If the lookup returns null, no load is started and the
        // holder keeps its earlier image.
        try {
            Drawable d = MeteoResourceUtil.getDrawableIdFromStringName(context, region.getImage());
            if (d != null) {
                // DiskCacheStrategy.ALL asks Glide to cache both the source and the transformed
                // image on disk.
                Glide.with(context)
                        .load(d)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.regionImage);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        holder.regionName.setText(region.getRegionName());

        // With no listener, rows are not made clickable. A recycled holder keeps any click
        // listener set on it during an earlier bind.
        if(listener != null) {
            holder.container.setOnClickListener(view -> onRegionClicked(region, view));
        }
    }

    @NonNull
    @Override
    public SkiinfoRegionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.skiinfo_region_cell, parent, false);
        SkiinfoRegionViewHolder viewHolder = new SkiinfoRegionViewHolder(view);
        return viewHolder;
    }
}
