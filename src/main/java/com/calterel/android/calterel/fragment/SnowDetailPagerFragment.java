/*
 * Pages through a location's daily snow forecast built from the Meteo object, day index and type
 * passed in the arguments. onCreateView sets up the pager with DayDetailPagerAdapter and the
 * background ImageSwitcher, then calls changeTitle once. Each later page selection stores the new
 * index and calls changeTitle again, which sets the toolbar title to the day's weekday and date
 * and swaps the background for that day's weather symbol. When the forecast carries a custom ad,
 * the background is loaded once from the ad URL and changeTitle leaves it alone. onDestroyView
 * restores the drawer indicator and clears the subtitle.
 */
package com.calterel.android.calterel.fragment;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.adapter.DayDetailPagerAdapter;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.model.Meteo;
import com.calterel.android.calterel.utils.AnalyticsUtils;
import com.calterel.android.calterel.utils.MeteoResourceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SnowDetailPagerFragment extends Fragment {

    private Meteo meteoInfo;
    private ViewPager daysPager;
    private ImageSwitcher backgroundSwitcher;
    /**
     * Index into meteoInfo.getForecast(); it is kept equal to the pager's current page.
     */
    private int selectedDayIndex;
    private int type;

    @SuppressLint("SimpleDateFormat")
    private void changeTitle() {
        AnalyticsUtils.getInstance().sendScreenView(getActivity(), "neve.giorno-" + selectedDayIndex);
        List<Map<String,String>> forecastList = meteoInfo.getForecast().get(selectedDayIndex);
        // Uses the middle entry of the day's list as representative; for example 8 entries give
        // index 4 and 1 entry gives index 0. The list must not be empty.
        Map<String,String> theDay = forecastList.get(forecastList.size()/2);

        String dayTitle = "";
        try{
            String oldFormat = "dd/MM/yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(oldFormat);
            // "giorno" must be in dd/MM/yyyy form. A parse failure is swallowed and leaves the
            // title as the empty string.
            Date day = sdf.parse(theDay.get("giorno"));

            // "EEEE" is the weekday name; the stand-alone "cccc" is known only to Android's own
            // formatter, not to the Java one the app also runs on.
            String format = "EEEE dd";

            // Reuses the same formatter with the output pattern, giving the weekday name in the
            // default locale followed by the two-digit day of the month.
            sdf.applyPattern(format);
            dayTitle = sdf.format(day);
        } catch (ParseException e) {
        }
        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(dayTitle);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // The symbol background is swapped only when there is no custom ad, because in that case
        // the ad image fills the switcher.
        if (!MeteoResourceUtil.hasCustomAdv(meteoInfo)) {
            if (prefs.getBoolean("show_weather_bg", true)) {
                // The drawable name is "sfondow" followed by the day's "simbolo" value.
                // getIdentifier returns 0 if no drawable has that name.
                int resID = getResources().getIdentifier("sfondow" + theDay.get("simbolo"), "drawable", getActivity().getPackageName());
                backgroundSwitcher.setImageResource(resID);
            } else {
                backgroundSwitcher.setImageDrawable(null);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The drawer indicator is hidden while this screen is shown and turned back on in
        // onDestroyView.
        FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(false);
        FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.VISIBLE);
        View view = inflater.inflate(R.layout.fragment_snow_detail, container, false);

        // The arguments must hold "meteo_info", "selected_day_index" and "type"; getArguments() is
        // dereferenced without a check.
        meteoInfo = (Meteo)getArguments().getSerializable("meteo_info");
        selectedDayIndex = getArguments().getInt("selected_day_index");
        type = getArguments().getInt("type");

        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setSubtitle(meteoInfo.getLocalita().get("nome"));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        TextView tempSubtitle = (TextView)view.findViewById(R.id.day_subtitle_temp);
        if (prefs.getString("temp_unit","c").equalsIgnoreCase("f")) {
            tempSubtitle.setText(getString(R.string.day_subtitle_temp_f));
        } else {
            tempSubtitle.setText(getString(R.string.day_subtitle_temp));
        }

        backgroundSwitcher = (ImageSwitcher) view.findViewById(R.id.background_weather);
        // The factory must be set before the switcher shows any image. It builds the full-size,
        // center-cropped ImageViews the switcher alternates between.
        backgroundSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView myView = new ImageView(getActivity());
                myView.setBackgroundResource(android.R.color.transparent);
                myView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                myView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                return myView;
            }
        });

        daysPager = (ViewPager) view.findViewById(R.id.day_pager);
        daysPager.setAdapter(new DayDetailPagerAdapter(getChildFragmentManager(),meteoInfo,type));
        // The current item is set before the page listener is attached below, so no onPageSelected
        // fires for it. That is why changeTitle is called directly afterwards.
        daysPager.setCurrentItem(selectedDayIndex);

        if (MeteoResourceUtil.hasCustomAdv(meteoInfo)) {
            String customAdvUrl = MeteoResourceUtil.getCustomAdvUrl(getActivity(), meteoInfo);
            // The ad image is cached on disk, the view is cleared before loading starts, and the
            // bitmap is decoded as RGB_565 to use fewer bytes per pixel.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .resetViewBeforeLoading(true)
                    .delayBeforeLoading(0)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            // Loads into the view the switcher currently shows; changeTitle never replaces it
            // while a custom ad is present.
            ImageLoader.getInstance().displayImage(customAdvUrl, (ImageView)backgroundSwitcher.getCurrentView(), options);
        }

        changeTitle();

        daysPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectedDayIndex = position;
                changeTitle();
            }

        });

        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(true);
        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setSubtitle("");
    }
}
