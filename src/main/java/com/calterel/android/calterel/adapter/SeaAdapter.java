/*
 * Feeds a sea-conditions list built from one Meteo object. A block of detail rows (wind, sea and
 * water temperature, plus surf when locationType is 3) is followed by one day row per forecast
 * entry. getItemViewType, getCount and the day-index arithmetic in getView must stay in step:
 * three detail rows normally, four for location type 3. Only day rows are enabled. Wind and sea
 * icons are found by drawable names built from the data's icon values, and rotations use a
 * zero-length RotateAnimation that keeps its end state.
 */
package com.calterel.android.calterel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.model.Meteo;
import com.calterel.android.calterel.utils.MeteoResourceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeaAdapter extends BaseAdapter {

    private static final int ROW_DETAIL = 0;
    private static final int ROW_DAY = 1;

    private Context context;

    private Meteo meteoInfo = null;
    private int locationType;

    public SeaAdapter(Context context, Meteo meteoInfo, int locationType) {
        this.context = context;
        this.meteoInfo = meteoInfo;
        this.locationType = locationType;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Example: with locationType 3, positions 0 to 3 are detail rows and 4 onward are days.
     * Otherwise positions 0 to 2 are detail rows.
     */
    @Override
    public int getItemViewType(int position) {
        if (locationType == 3) {
            if (position < 4)
                return ROW_DETAIL;
            else
                return ROW_DAY;
        }

        if (position < 3)
            return ROW_DETAIL;
        else
            return ROW_DAY;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only day rows respond to clicks. Detail rows are disabled.
        return getItemViewType(position) == ROW_DAY;
    }

    @Override
    public int getCount() {
        // Example: 5 forecast days give 8 rows, or 9 for location type 3.
        int n = meteoInfo.getForecast().size()+3;
        if (locationType == 3) {
            n++;
        }
        return n;
    }

    @Override
    public Object getItem(int p) {
        return null;
    }

    @Override
    public long getItemId(int p) {
        return 0;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int p, View view, ViewGroup parent) {
        int row = getItemViewType(p);
        View v = view;

        if (row == ROW_DETAIL) {
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.home_detail_row,null);
            }

            ImageView icon = (ImageView) v.findViewById(R.id.row_icon);
            TextView title = (TextView) v.findViewById(R.id.row_title);
            TextView subtitle = (TextView) v.findViewById(R.id.row_subtitle);
            TextView detail = (TextView) v.findViewById(R.id.row_detail);

            // Wind row: icona with "vento" removed becomes the suffix of a drawable named
            // wind<suffix>_n, looked up by name at runtime. A null wind map returns the row as it
            // was.
            if (p == 0) {
                HashMap<String, String> wind = meteoInfo.getVento();
                if (wind == null)
                    return v;

                if (wind.get("icona") != null) {
                    String iconName = wind.get("icona").replaceAll("vento", "");
                    Resources resources = context.getResources();
                    icon.setImageResource(resources.getIdentifier("wind" + iconName + "_n", "drawable", context.getPackageName()));
                    icon.setBackgroundResource(R.drawable.circle_blu);
                } else {
                    Drawable empty = null;
                    icon.setImageDrawable(empty);
                }

                // rotazione must be an integer string, because Integer.parseInt throws
                // NumberFormatException on anything else.
                this.applyRotation(icon, Integer.parseInt(wind.get("rotazione")));
                title.setText(context.getString(R.string.sea_wind));
                subtitle.setText(wind.get("descrizione"));

                // The detail text is the direzione value followed by the wind speed that
                // MeteoResourceUtil formats from the velocita entry.
                String value = wind.get("direzione") + " " + MeteoResourceUtil.getPrefferedSeaWind(context, wind, "velocita");
                detail.setText(value);
            } else if (p == 1) {
                HashMap<String, String> sea = meteoInfo.getMare();
                if (sea == null)
                    return v;

                // icona with "mare" removed names a wave<suffix> drawable. Background and rotation
                // are reset so the row loses the circle and angle a wind row sets.
                String seaBase = sea.get("icona").replaceAll("mare", "");
                Resources resources = context.getResources();
                icon.setImageResource(resources.getIdentifier("wave" + seaBase, "drawable", context.getPackageName()));
                icon.setBackgroundResource(0);
                this.applyRotation(icon, 0);
                title.setText(context.getString(R.string.sea_sea));
                subtitle.setText("");
                detail.setText(sea.get("altezzaOnda"));
            } else if (p == 2) {
                // Water temperature is formatted by MeteoResourceUtil.getPrefferedTemp from the
                // temperatura entry of the acqua map.
                HashMap<String, String> acqua = meteoInfo.getAcqua();
                icon.setImageResource(R.drawable.seas_temp);
                icon.setBackgroundResource(0);
                this.applyRotation(icon, 0);
                title.setText(context.getString(R.string.sea_temp_water));
                subtitle.setText("");
                detail.setText(MeteoResourceUtil.getPrefferedTemp(context, acqua, "temperatura"));
            } else if (p == 3) {
                // Position 3 is a detail row only for location type 3. It shows periodo_onda from
                // the same mare map used by the sea row.
                HashMap<String, String> surf = meteoInfo.getMare();
                if (surf == null)
                    return v;

                icon.setImageResource(R.drawable.surfer);
                icon.setBackgroundResource(0);
                this.applyRotation(icon, 0);
                title.setText(context.getString(R.string.sea_surf));
                subtitle.setText("");
                detail.setText(surf.get("periodo_onda"));
            }
        } else {
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.home_day_row,null);
            }

            // Day rows start after the detail rows, so 3 is subtracted, or 4 for location type 3.
            // For example, position 5 with type 3 reads forecast entry 1.
            int cleanPosition = p-3;
            if (locationType == 3) {
                cleanPosition = p-4;
            }
            List<Map<String, String>> daily = meteoInfo.getForecast().get(cleanPosition);
            TextView title = (TextView)v.findViewById(R.id.row_title);

            SimpleDateFormat formatter;
            String dateString = "";

            // The giorno value of the day's first map is parsed as dd/MM/yyyy and reformatted with
            // the month name spelled out in the default locale. A ParseException leaves the title
            // empty.
            try {
                formatter = new SimpleDateFormat("dd/MM/yyyy");
                Date date =  formatter.parse(daily.get(0).get("giorno"));
                formatter.applyPattern("dd MMMM yyyy");
                dateString = formatter.format(date);
            } catch (ParseException e) {
            }

            title.setText(dateString);
        }

        return v;
    }

    /**
     * Rotates the image about its centre by the given degrees with a zero-duration animation.
     * setFillAfter keeps the end state, so the image stays turned instead of snapping back.
     */
    private void applyRotation(ImageView image, float degrees) {
        RotateAnimation animation;
        animation = new RotateAnimation(0, degrees, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(0);
        animation.setRepeatCount(0);
        animation.setFillAfter(true);
        image.startAnimation(animation);
    }
}
