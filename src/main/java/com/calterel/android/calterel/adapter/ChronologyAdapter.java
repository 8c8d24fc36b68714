/*
 * ListView adapter that shows each LocationChronology in items as a chronology_item row with its
 * name and an icon chosen by its type string. A true isSearchChronology, fixed in the constructor,
 * turns the row's text and icon tint black and switches to the _dark icon set; the two-argument
 * constructor passes false.
 */
package com.calterel.android.calterel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.model.LocationChronology;

import java.util.ArrayList;

public class ChronologyAdapter extends BaseAdapter {
    /**
     * getViewTypeCount returns 1, so this is the only type ListView keeps recycled rows for.
     */
    private final int VIEW_TYPE_LOCATION = 0;

    private Context context = null;
    /**
     * Held by reference, not copied; getCount treats null as empty, while getItemViewType and
     * getView index it directly.
     */
    private ArrayList items = null;
    private boolean isSearchChronology = false;

    public ChronologyAdapter(final Context context, final ArrayList items) {
        this(context,items,false);
    }

    public ChronologyAdapter(final Context context, final ArrayList items, final boolean isSearchChronology) {
        this.context = context;
        this.items = (items);
        this.isSearchChronology = isSearchChronology;
    }
    @Override
    public int getCount() {
        // A null list gives zero rows, so the ListView never asks for a view.
        if (items == null)
            return 0;
        int size = items.size();
        return size;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof LocationChronology){
            return VIEW_TYPE_LOCATION;
        }else
            return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (getItemViewType(position) == VIEW_TYPE_LOCATION) {
            // Inflates only when ListView offers no recycled row; a recycled row is rebound by the
            // steps below.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.chronology_item, parent, false);
            }

            ImageView type_img = (ImageView) convertView.findViewById(R.id.type_img);
            TextView loc_tv = convertView.findViewById(R.id.location_tv);

            // Black text and tint are applied only when the flag is true; the flag never changes
            // for this adapter, so recycled rows need no reset.
            if (isSearchChronology){
               loc_tv.setTextColor(Color.BLACK);
                type_img.setColorFilter(Color.BLACK);
            }

            if (items.get(position) instanceof LocationChronology){
                final LocationChronology loc = (LocationChronology) items.get(position);
                int cityID = R.drawable.citta,
                    umbrellaID = R.drawable.ombrellone,
                    seaID = R.drawable.mare,
                    surferID = R.drawable.surfer,
                    snowID = R.drawable.snow,
                    highwayID = R.drawable.autostrada;

                // Example: type "2" picks mare normally and mare_dark in a search chronology.
                if (isSearchChronology) {
                    cityID = R.drawable.citta_dark;
                    umbrellaID = R.drawable.ombrellone_dark;
                    seaID = R.drawable.mare_dark;
                    surferID = R.drawable.surfer_dark;
                    snowID = R.drawable.snow_dark;
                    highwayID = R.drawable.autostrada_dark;
                }
                
                // Types are compared as the strings "0" to "5"; any other value sets no image on
                // the row.
                if (loc.getType().equals("0"))
                    type_img.setImageResource(cityID);
                else if (loc.getType().equals("1"))
                    type_img.setImageResource(umbrellaID);
                else if (loc.getType().equals("2"))
                    type_img.setImageResource(seaID);
                else if (loc.getType().equals("3"))
                    type_img.setImageResource(surferID);
                else if (loc.getType().equals("4"))
                    type_img.setImageResource(snowID);
                else if (loc.getType().equals("5"))
                    type_img.setImageResource(highwayID);

                loc_tv.setText(loc.getName());
            }
        } else
            convertView = null;

        return convertView;
    }
}
