/*
 * Shows the air quality screen for one location, using a Meteo object passed in the arguments
 * under meteo_info. onCreateView reads the first entry of the first forecast list as the current
 * values and shows the overall index as a number, a tinted circular bar and a tinted background.
 * It then fills six pollutant rows, each with a value and, when its flag parses as a colour, a
 * coloured triangle. It also adds a ten-step colour legend split over two columns built by
 * getLegendItem, loads a map image and links the source label to an external site. The toolbar is
 * switched to a back arrow on creation, and onDestroyView turns the drawer indicator back on.
 */
package com.calterel.android.calterel.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.manager.AirQualityManager;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.model.DBUtils;
import com.calterel.android.calterel.model.LegendObject;
import com.calterel.android.calterel.model.Meteo;
import com.calterel.android.calterel.utils.ThemeUtils;
import com.calterel.android.calterel.utils.TriangleAirAlertView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

public class AirQualityFragment extends Fragment {

    private LinearLayout getLegendItem(LegendObject legendObject) {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.legend_item_margin);
        linearLayout.setLayoutParams(params);

        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(R.drawable.circle_quality_air);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(getActivity().getResources().getDimensionPixelSize(R.dimen.circle_quality_air_size), getActivity().getResources().getDimensionPixelSize(R.dimen.circle_quality_air_size)));
        // The tint only applies when the circle resource inflates to a GradientDrawable; otherwise
        // the circle keeps its own colour.
        if (imageView.getDrawable() instanceof GradientDrawable) {
            // mutate gives this row its own drawable state, so tinting one circle does not
            // recolour the other rows that load the same resource.
            GradientDrawable shapeDrawable = (GradientDrawable)imageView.getDrawable().mutate();
            if (shapeDrawable != null) {
                shapeDrawable.setColor(legendObject.getColor());
            }
        }

        TextView textView = new TextView(getActivity());
        textView.setText(legendObject.getText());
        textView.setTextColor(ThemeUtils.getTextBaseColor(getContext()));
        textView.setSingleLine();
        textView.setTextSize(12);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.legend_item_margin);
        textView.setLayoutParams(tvParams);

        linearLayout.addView(imageView);
        linearLayout.addView(textView);

        return linearLayout;
    }

    /**
     * Takes a View so it fits View.OnClickListener and can be attached below as a method
     * reference.
     */
    public void openCopernicusLink(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://climate.copernicus.eu"));
        getContext().startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // These toolbar changes act on the shared main activity and outlive this fragment unless
        // reset; onDestroyView restores only the drawer indicator.
        FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.VISIBLE);
        FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(false);
        FragmentsManager.getInstance().getMainActivity().getToolbar().setNavigationIcon(R.drawable.back_icon);
        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(getResources().getString(R.string.home_air_quality_row_title));

        View v = inflater.inflate(R.layout.fragment_air_quality, container, false);

        // Requires a Meteo under meteo_info whose forecast has at least one list holding at least
        // one entry; the map at index 0 of index 0 supplies every current value read below.
        Meteo meteo = (Meteo) getArguments().getSerializable("meteo_info");
        Map forecastNow = meteo.getForecast().get(0).get(0);

        // The whole index block depends on the flag being present and non-empty, because the flag
        // colours both the bar and the background; without it the layout's defaults stay.
        if (forecastNow.get("aria_iqa_flag") != null && !((String)forecastNow.get("aria_iqa_flag")).isEmpty()) {
            ((TextView)v.findViewById(R.id.real_time_value_index)).setText(AirQualityManager.getAirIndexFromLabel((String)forecastNow.get("aria_iqa")) + "");
            // The int that AirQualityManager derives from the label is shown as text above and
            // reused here as the bar's progress, so both always agree.
            ProgressBar progressBar = ((ProgressBar)v.findViewById(R.id.real_time_progress_bar));
            progressBar.setProgress(AirQualityManager.getAirIndexFromLabel((String)forecastNow.get("aria_iqa")));

            LayerDrawable layerDrawable = (LayerDrawable)progressBar.getProgressDrawable();
            // Layer 1 of the progress drawable must be a RotateDrawable. It is tinted with
            // SRC_ATOP, so only its painted pixels take the flag colour.
            RotateDrawable rotateDrawable = (RotateDrawable) layerDrawable.getDrawable(1);

            rotateDrawable.setColorFilter(Color.parseColor((String)forecastNow.get("aria_iqa_flag")), PorterDuff.Mode.SRC_ATOP);

            ((ImageView)v.findViewById(R.id.real_time_background)).setColorFilter(Color.parseColor((String)forecastNow.get("aria_iqa_flag")));
        }

        View sbLinkLayout = v.findViewById(R.id.air_quality_source_label);
        // Tapping the source label opens the external climate site through an ACTION_VIEW intent.
        sbLinkLayout.setOnClickListener(this::openCopernicusLink);

        TextView airQualityTv = (TextView)v.findViewById(R.id.air_quality_tv);
        TextView locationTv = (TextView)v.findViewById(R.id.location_tv);
        TextView timeLabel = (TextView)v.findViewById(R.id.time_label);

        TextView airRegioneTv = (TextView)v.findViewById(R.id.air_regione_tv);

        TextView o3Tv = (TextView)v.findViewById(R.id.o3_tv);
        TextView no2Tv = (TextView)v.findViewById(R.id.no2_tv);
        TextView so2Tv = (TextView)v.findViewById(R.id.so2_tv);
        TextView coTv = (TextView)v.findViewById(R.id.co_tv);
        TextView pm10Tv = (TextView)v.findViewById(R.id.pm10_tv);
        TextView pm25Tv = (TextView)v.findViewById(R.id.pm25_tv);

        TextView o3ValueTv = (TextView)v.findViewById(R.id.value_o3);
        TextView no2ValueTv = (TextView)v.findViewById(R.id.value_no2);
        TextView so2ValueTv = (TextView)v.findViewById(R.id.value_so2);
        TextView coValueTv = (TextView)v.findViewById(R.id.value_co);
        TextView pm10ValueTv = (TextView)v.findViewById(R.id.value_pm10);
        TextView pm25ValueTv = (TextView)v.findViewById(R.id.value_pm25);

        RelativeLayout o3Layout = (RelativeLayout)v.findViewById(R.id.triangle_alert_container_o3);
        TriangleAirAlertView o3Triangle = (TriangleAirAlertView)v.findViewById(R.id.triangle_alert_view_o3);

        RelativeLayout no2Layout = (RelativeLayout)v.findViewById(R.id.triangle_alert_container_o2);
        TriangleAirAlertView no2Triangle = (TriangleAirAlertView)v.findViewById(R.id.triangle_alert_view_o2);

        RelativeLayout so2Layout = (RelativeLayout)v.findViewById(R.id.triangle_alert_container_so2);
        TriangleAirAlertView so2Triangle = (TriangleAirAlertView)v.findViewById(R.id.triangle_alert_view_so2);

        RelativeLayout coLayout = (RelativeLayout)v.findViewById(R.id.triangle_alert_container_co);
        TriangleAirAlertView coTriangle = (TriangleAirAlertView)v.findViewById(R.id.triangle_alert_view_co);

        RelativeLayout pm10Layout = (RelativeLayout)v.findViewById(R.id.triangle_alert_container_pm10);
        TriangleAirAlertView pm10Triangle = (TriangleAirAlertView)v.findViewById(R.id.triangle_alert_view_pm10);

        RelativeLayout pm25Layout = (RelativeLayout)v.findViewById(R.id.triangle_alert_container_pm25);
        TriangleAirAlertView pm25Triangle = (TriangleAirAlertView)v.findViewById(R.id.triangle_alert_view_pm25);

        LinearLayout legendLeftContainer = (LinearLayout)v.findViewById(R.id.legend_left_container);
        LinearLayout legendRightContainer = (LinearLayout)v.findViewById(R.id.legend_right_container);

        // Legend colours run in ten steps from blue through green and yellow to red and magenta;
        // the first five fill the left column and the rest the right.
        ArrayList<LegendObject> legendsFirstColumn = new ArrayList<>();
        ArrayList<LegendObject> legendsSecondColumn = new ArrayList<>();

        legendsFirstColumn.add(new LegendObject(Color.parseColor("#0099FF"), getString(R.string.legend_quality_1)));
        legendsFirstColumn.add(new LegendObject(Color.parseColor("#00CCCB"), getString(R.string.legend_quality_2)));
        legendsFirstColumn.add(new LegendObject(Color.parseColor("#00DA8D"), getString(R.string.legend_quality_3)));
        legendsFirstColumn.add(new LegendObject(Color.parseColor("#00E700"), getString(R.string.legend_quality_4)));
        legendsFirstColumn.add(new LegendObject(Color.parseColor("#7CEF1E"), getString(R.string.legend_quality_5)));

        legendsSecondColumn.add(new LegendObject(Color.parseColor("#E4E200"), getString(R.string.legend_quality_6)));
        legendsSecondColumn.add(new LegendObject(Color.parseColor("#EFB100"), getString(R.string.legend_quality_7)));
        legendsSecondColumn.add(new LegendObject(Color.parseColor("#FF7E00"), getString(R.string.legend_quality_8)));
        legendsSecondColumn.add(new LegendObject(Color.parseColor("#FF131C"), getString(R.string.legend_quality_9)));
        legendsSecondColumn.add(new LegendObject(Color.parseColor("#FF007C"), getString(R.string.legend_quality_10)));

        // The location name comes from the Meteo locality map, and the overall label from the
        // current forecast entry.
        locationTv.setText((CharSequence)meteo.getLocalita().get("nome"));
        airQualityTv.setText((CharSequence)forecastNow.get("aria_iqa"));
        // The header reads the forecast-hour string, a space, then the Meteo last-update text.
        timeLabel.setText(getString(R.string.hour_prevision) + " " + meteo.getLastUpdate());

        // The region is looked up in the local database by the locality lid and is shown
        // upper-cased only when non-empty; otherwise the view keeps its layout text.
        Map<String, String> geoInfo = DBUtils.getLocationGeoInfo(getActivity(), meteo.getLocalita().get("lid"));
        if (geoInfo.get("regione") != null && !geoInfo.get("regione").isEmpty()) {
            airRegioneTv.setText(geoInfo.get("regione").toUpperCase());
        }

        // Add O3 Value
        o3Tv.setText(Html.fromHtml("O<sub><small>3</small></sub>"));
        // Html.fromHtml above renders the digit as a small subscript. The value text is set only
        // when present and non-empty; otherwise the view keeps its layout text.
        if (forecastNow.get("aria_o3") != null && !((String)forecastNow.get("aria_o3")).isEmpty()) {
            o3ValueTv.setText((CharSequence)forecastNow.get("aria_o3"));
        }
        // The triangle container turns visible only after the flag parses as a colour. A malformed
        // flag prints a stack trace and leaves the container at its layout visibility, while the
        // value text set above still shows.
        if (forecastNow.get("aria_o3_flag") != null && !((String)forecastNow.get("aria_o3_flag")).isEmpty()) {
            try {
                int color = Color.parseColor((String)forecastNow.get("aria_o3_flag"));
                o3Layout.setVisibility(View.VISIBLE);
                o3Triangle.setColor(color);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Add NO2 Value
        no2Tv.setText(Html.fromHtml("NO<sub><small>2</small></sub>"));
        // NO2, SO2, CO, pm10 and pm25 follow the same value-then-flag pattern as O3; only the map
        // keys and target views differ.
        if (forecastNow.get("aria_no2") != null && !((String)forecastNow.get("aria_no2")).isEmpty()) {
            no2ValueTv.setText((CharSequence)forecastNow.get("aria_no2"));
        }
        if (forecastNow.get("aria_no2_flag") != null && !((String)forecastNow.get("aria_no2_flag")).isEmpty()) {
            try {
                int color = Color.parseColor((String)forecastNow.get("aria_no2_flag"));
                no2Layout.setVisibility(View.VISIBLE);
                no2Triangle.setColor(color);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Add SO2 Value
        so2Tv.setText(Html.fromHtml("SO<sub><small>2</small></sub>"));
        if (forecastNow.get("aria_so2") != null && !((String)forecastNow.get("aria_so2")).isEmpty()) {
            so2ValueTv.setText((CharSequence)forecastNow.get("aria_so2"));
        }
        if (forecastNow.get("aria_so2_flag") != null && !((String)forecastNow.get("aria_so2_flag")).isEmpty()) {
            try {
                int color = Color.parseColor((String)forecastNow.get("aria_so2_flag"));
                so2Layout.setVisibility(View.VISIBLE);
                so2Triangle.setColor(color);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Add CO Value
        if (forecastNow.get("aria_co") != null && !((String)forecastNow.get("aria_co")).isEmpty()) {
            // The CO, pm10 and pm25 name labels are not rewritten in code, so they keep the text
            // from the layout.
            coValueTv.setText((CharSequence)forecastNow.get("aria_co"));
        }
        if (forecastNow.get("aria_co_flag") != null && !((String)forecastNow.get("aria_co_flag")).isEmpty()) {
            try {
                int color = Color.parseColor((String)forecastNow.get("aria_co_flag"));
                coLayout.setVisibility(View.VISIBLE);
                coTriangle.setColor(color);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Add PM10 Value
        if (forecastNow.get("aria_pm10") != null && !((String)forecastNow.get("aria_pm10")).isEmpty()) {
            pm10ValueTv.setText((CharSequence)forecastNow.get("aria_pm10"));
        }
        // A pm10 value can appear with no triangle when its flag is absent or fails to parse.
        if (forecastNow.get("aria_pm10_flag") != null && !((String)forecastNow.get("aria_pm10_flag")).isEmpty()) {
            try {
                int color = Color.parseColor((String)forecastNow.get("aria_pm10_flag"));
                pm10Layout.setVisibility(View.VISIBLE);
                pm10Triangle.setColor(color);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Add PM25 Value
        if (forecastNow.get("aria_pm25") != null && !((String)forecastNow.get("aria_pm25")).isEmpty()) {
            pm25ValueTv.setText((CharSequence)forecastNow.get("aria_pm25"));
        }
        // This is the last pollutant row; any pollutant whose flag is missing keeps its triangle
        // container at the layout's visibility.
        if (forecastNow.get("aria_pm25_flag") != null && !((String)forecastNow.get("aria_pm25_flag")).isEmpty()) {
            try {
                int color = Color.parseColor((String)forecastNow.get("aria_pm25_flag"));
                pm25Layout.setVisibility(View.VISIBLE);
                pm25Triangle.setColor(color);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        ImageView aircartinaImage = (ImageView)v.findViewById(R.id.air_cartina_img);
        // ImageLoader fetches the map image from the Meteo URL in the background and sets it on
        // the view once loaded.
        ImageLoader.getInstance().displayImage(meteo.getAriaCartinaUrl(), aircartinaImage);

        // Rows are added in list order, so the left column reads top-down from blue to light green
        // and the right from yellow to magenta.
        for (int i = 0; i < legendsFirstColumn.size(); i++) {
            LegendObject l = legendsFirstColumn.get(i);
            LinearLayout item = getLegendItem(l);
            legendLeftContainer.addView(item);
        }
        for (int i = 0; i < legendsSecondColumn.size(); i++) {
            LegendObject l = legendsSecondColumn.get(i);
            LinearLayout item = getLegendItem(l);
            legendRightContainer.addView(item);
        }

        ViewGroup adViewContainer = (ViewGroup)v.findViewById(R.id.adViewContainer);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Re-enables the drawer indicator disabled in onCreateView; the back icon and title set
        // there are not reset here.
        FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(true);
    }
}
