/*
 * Renders hourly sea forecast rows from a list of string maps held by the parent
 * FooterBannerAdapter, and delegates banner rows to the parent's createBannerRow. Row kinds come
 * from the inherited getItemViewType and are compared with HOUR_ROW and BANNER_ROW. For each hour
 * row, getView fills the hour label, the wave icon and height, and the temperature and wind text
 * via MeteoResourceUtil. It also sets a rotated wind icon and a weather symbol icon.
 */
package com.calterel.android.calterel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.utils.MeteoResourceUtil;

import java.util.ArrayList;
import java.util.Map;

public class SeaDayForecastAdapter extends FooterBannerAdapter {

    public SeaDayForecastAdapter(Context context, ArrayList data) {
        super(context, data);
    }

    @Override
    public Object getItem(int p) {
        return null;
    }

    @Override
    public long getItemId(int p) {
        return 0;
    }

    @Override
    public View getView(int rowPos, View view, ViewGroup parent) {
        // Stays null when the row type is neither HOUR_ROW nor BANNER_ROW.
        View v = null;
        int row = getItemViewType(rowPos);

        // 0: hour cell, 2: banner row
        if (row == HOUR_ROW) {
            View form = view;

            if (form == null) {
                LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                form = layoutInflater.inflate(R.layout.sea_forecast_hour_item, null);
            }

            // Casts the raw list element. Each hour entry must be a map of strings holding the
            // keys read below, such as ora, sea_ico, altezza_onda, wind_ico, wind_rotation and
            // simbolo.
            Map<String, String> hourData = (Map<String, String>) this.data.get(rowPos);

            TextView hourLabel = (TextView) form.findViewById(R.id.hour_label);
            hourLabel.setText(hourData.get("ora"));

            // sea_ico with "mareDet" removed names a wave<suffix> drawable, resolved by name at
            // runtime.
            String day_ico = hourData.get("sea_ico").replaceAll("mareDet", "");
            int r_icon = context.getResources().getIdentifier("wave"+day_ico, "drawable", context.getPackageName());
            ImageView seaIconIMG = (ImageView) form.findViewById(R.id.hour_sea_icon);
            seaIconIMG.setImageResource(r_icon);

            TextView seaDataTV = (TextView) form.findViewById(R.id.hour_wave_label);
            // The "cm" unit is removed and surrounding spaces trimmed, so "120 cm" shows as "120".
            String seaData = hourData.get("altezza_onda").replace("cm", "").trim();
            seaDataTV.setText(seaData);

            TextView tempDataTV = (TextView) form.findViewById(R.id.hour_temp_label);
            String tempData = MeteoResourceUtil.getPrefferedTemp(context, hourData, "temperatura");
            tempDataTV.setText(tempData);

            TextView windDataTV = (TextView) form.findViewById(R.id.hour_wind_label);
            String windData = MeteoResourceUtil.getPrefferedSeaWind(context, hourData, "wind");
            windDataTV.setText(windData);

            ImageView windIMG = (ImageView) form.findViewById(R.id.hour_wind_ico);
            // An empty wind_ico clears the icon, background and animation, since a recycled row
            // may still show a previous hour's wind.
            if (!hourData.get("wind_ico").equals("")) {
                String wind_ico = hourData.get("wind_ico").replaceAll("ventoDet", "");
                r_icon = context.getResources().getIdentifier("wind"+wind_ico+"_n", "drawable", context.getPackageName());
                windIMG.setImageResource(r_icon);
                windIMG.setBackgroundResource(R.drawable.circle_blu);

                int windDir = 0;
                // An empty wind_rotation keeps 0 degrees. Any other value must parse as an
                // integer.
                if (!hourData.get("wind_rotation").equals("")) {
                    windDir = Integer.parseInt(hourData.get("wind_rotation"));
                }

                // A zero-duration rotation about the icon's centre, with fill-after, leaves the
                // wind icon turned by windDir degrees.
                RotateAnimation animation = new RotateAnimation(0, windDir, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(0);
                animation.setRepeatCount(0);
                animation.setFillAfter(true);
                windIMG.startAnimation(animation);
            } else {
                Drawable empty = null;
                windIMG.setImageDrawable(empty);
                windIMG.setBackgroundResource(0);
                windIMG.clearAnimation();
            }

            ImageView weatherIMG = (ImageView) form.findViewById(R.id.hour_w_icon);
            r_icon = MeteoResourceUtil.getWeatherIcon(context, hourData.get("simbolo"));
            weatherIMG.setImageResource(r_icon);

            v = form;
        } else if (getItemViewType(rowPos) == BANNER_ROW) {
            // Banner rows are built by the parent from the recycled view and the row position.
            v = this.createBannerRow(view, rowPos);
        }

        return v;
    }
}
