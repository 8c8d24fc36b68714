/*
 * Shows a list of label strings. Each row holds the label and an icon chosen by comparing the
 * label with localized alert-type and precipitation-level string resources. Rows reuse inflated
 * views through a ViewHolder kept in the view's tag. Types 0 to 4 use weather icons with the color
 * filter cleared, and types 5 to 7 use fixed drawables tinted with the theme's base text color.
 * The three precipitation level labels get flag drawables.
 */
package com.calterel.android.calterel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.utils.MeteoResourceUtil;
import com.calterel.android.calterel.utils.ThemeUtils;

import java.util.ArrayList;

public class MeteoAlertTypesListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> typesList;

    static class ViewHolder {
        public ImageView icon;
        public TextView typeTV;
    }

    public MeteoAlertTypesListAdapter(Context context, ArrayList<String> typesList) {
        this.context = context;
        this.typesList = typesList;
    }

    @Override
    public int getCount() {
        return typesList.size();
    }

    @Override
    public String getItem(int position) {
        return typesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an item's id shifts when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        View v = view;

        // Inflates and looks up children only when no recycled view is passed in. Otherwise the
        // holder comes back from the tag.
        if (v == null) {
            holder = new ViewHolder();
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.view_list_item_meteo_alert_type, null);
            holder.icon = (ImageView) v.findViewById(R.id.icon);
            holder.typeTV = (TextView) v.findViewById(R.id.type_tv);
            v.setTag(holder);
        } else {
            holder = (ViewHolder)v.getTag();
        }

        holder.typeTV.setText(getItem(position));

        // Matching here uses equals, so it is exact and case-sensitive. Each branch calls
        // getItem(position) again on the same list element.
        if (getItem(position).equals(context.getString(R.string.meteo_alert_type_0))) {
            holder.icon.setImageResource(MeteoResourceUtil.getWeatherIcon(context, "11"));
            // The filter is cleared because a recycled row may still carry the tint set for types
            // 5 to 7.
            holder.icon.setColorFilter(null);
        } else if (getItem(position).equals(context.getString(R.string.meteo_alert_type_1))) {
            holder.icon.setImageResource(MeteoResourceUtil.getWeatherIcon(context, "10"));
            holder.icon.setColorFilter(null);
        } else if (getItem(position).equals(context.getString(R.string.meteo_alert_type_2))) {
            holder.icon.setImageResource(MeteoResourceUtil.getWeatherIcon(context, "13"));
            holder.icon.setColorFilter(null);
        } else if (getItem(position).equals(context.getString(R.string.meteo_alert_type_3))) {
            holder.icon.setImageResource(MeteoResourceUtil.getWeatherIcon(context, "17"));
            holder.icon.setColorFilter(null);
        } else if (getItem(position).equals(context.getString(R.string.meteo_alert_type_4))) {
            holder.icon.setImageResource(MeteoResourceUtil.getWeatherIcon(context, "14"));
            holder.icon.setColorFilter(null);
        } else if (getItem(position).equals(context.getString(R.string.meteo_alert_type_5))) {
            holder.icon.setImageResource(R.drawable.meteo_alert_thermometer);
            // The thermometer, wind and sea drawables take the theme's base text color as their
            // tint.
            holder.icon.setColorFilter(ThemeUtils.getTextBaseColor(context));
        } else if (getItem(position).equals(context.getString(R.string.meteo_alert_type_6))) {
            holder.icon.setImageResource(R.drawable.meteo_alert_wind);
            holder.icon.setColorFilter(ThemeUtils.getTextBaseColor(context));
        } else if (getItem(position).equals(context.getString(R.string.meteo_alert_type_7))) {
            holder.icon.setImageResource(R.drawable.mare);
            holder.icon.setColorFilter(ThemeUtils.getTextBaseColor(context));
        } else if (getItem(position).equals(context.getString(R.string.meteo_alert_type_settings_0_param_0))) {
            // Precipitation levels map in order: param_0 to the yellow flag, param_1 to orange and
            // param_2 to red.
            holder.icon.setImageResource(R.drawable.meteo_alert_precipitations_yellow_flag);
        } else if (getItem(position).equals(context.getString(R.string.meteo_alert_type_settings_0_param_1))) {
            holder.icon.setImageResource(R.drawable.meteo_alert_precipitations_orange_flag);
        } else if (getItem(position).equals(context.getString(R.string.meteo_alert_type_settings_0_param_2))) {
            holder.icon.setImageResource(R.drawable.meteo_alert_precipitations_red_flag);
        }

        return v;
    }
}
