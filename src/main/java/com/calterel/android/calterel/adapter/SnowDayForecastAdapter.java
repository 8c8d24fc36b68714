/*
 * Builds the hourly snow forecast list on top of FooterBannerAdapter, which provides context,
 * data, the HOUR_ROW and BANNER_ROW types and createBannerRow. getView inflates or reuses an hour
 * row and fills it from that position's String map. Banner positions are delegated to
 * createBannerRow.
 */
package com.calterel.android.calterel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.utils.MeteoResourceUtil;

import java.util.ArrayList;
import java.util.Map;

public class SnowDayForecastAdapter extends FooterBannerAdapter {


    public SnowDayForecastAdapter(Context context, ArrayList data) {
        super(context, data);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        // 0: forecast row, 2: banner row
        if (getItemViewType(position) == HOUR_ROW) {
            v = convertView;
            
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.snow_forecast_hour_item, null);
            }
            
            // Each hour entry is taken to be a Map of String to String. A different element type
            // fails with ClassCastException at the first get.
            Map<String,String> hourItem = (Map<String, String>) data.get(position);

            
            final TextView hourLabel = (TextView) v.findViewById(R.id.hour_label);
            final ImageView hourWLabel = (ImageView) v.findViewById(R.id.hour_w_icon);
            final ImageView hourFLabel = (ImageView) v.findViewById(R.id.hour_f_icon);
            final TextView hourTempLabel = (TextView) v.findViewById(R.id.hour_temp_label);

            final TextView hourZeroLabel = (TextView) v.findViewById(R.id.hour_zero_label);
            final TextView hourSnowLabel = (TextView) v.findViewById(R.id.hour_snow_label);
            
            final TextView hourPrecLabel = (TextView) v.findViewById(R.id.hour_prec_label);
            final TextView hourCalLabel = (TextView) v.findViewById(R.id.hour_windchill_label);
            
            hourLabel.setText(hourItem.get("ora"));
            // Symbol and flag strings are mapped to drawable ids by MeteoResourceUtil and set
            // directly, without Glide.
            hourWLabel.setImageResource(MeteoResourceUtil.getWeatherIcon(this.context,hourItem.get("simbolo")));
            hourFLabel.setImageResource(MeteoResourceUtil.getFlagIcon(this.context,hourItem.get("flag")));
            // The temperature text comes from getPrefferedTemp, which takes the whole map and the
            // key to read.
            hourTempLabel.setText(MeteoResourceUtil.getPrefferedTemp(this.context, hourItem, "temperatura"));
            hourPrecLabel.setText(hourItem.get("precipitazioni"));

            // Every "m" is removed and the result trimmed, so "1500 m" shows "1500". A missing
            // "quotazero" or "quotaneve" key throws NullPointerException.
            hourZeroLabel.setText(hourItem.get("quotazero").replace("m", "").trim());
            hourSnowLabel.setText(hourItem.get("quotaneve").replace("m", "").trim());


            // indice calore o windchill
            String windChill = MeteoResourceUtil.getPrefferedTemp(this.context, hourItem, "windchill");
            // When the "windchill" temperature is null, the "indicecalore" value is used instead
            // in the same label.
            if (windChill == null){
                windChill = MeteoResourceUtil.getPrefferedTemp(this.context, hourItem, "indicecalore");
            }
            if (windChill == null){
                // INVISIBLE rather than GONE keeps the label's space, so row columns stay aligned
                // when neither value exists.
                hourCalLabel.setVisibility(View.INVISIBLE);
            }else{
                hourCalLabel.setVisibility(View.VISIBLE);
                // The Celsius or Fahrenheit suffix is removed so only the number shows, e.g.
                // "-3°C" becomes "-3".
                hourCalLabel.setText(
                    windChill
                        .replaceAll("\\°C","")
                        .replaceAll("\\°F","")

                );
            }

        } else if (getItemViewType(position) == BANNER_ROW) {
            v = createBannerRow(convertView, position);
        }

        // Stays null for a type that is neither HOUR_ROW nor BANNER_ROW.
        return v;
    }
}
