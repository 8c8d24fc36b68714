/*
 * Turns a mixed list of row objects into the home-screen list views: getView picks a layout from
 * getItemViewType and fills it from the item at that position, casting it to the type that row
 * kind expects. Day-forecast rows read a map of String values and are rebound on every call. Most
 * widget rows are built by create* helpers that inflate and bind only when no recycled view is
 * passed, so a recycled widget view comes back unchanged. Clicks go through listener objects built
 * with this adapter and through public open* and on* methods that start activities or call the
 * HomeDayAdapterListener, HomeWidgetsListener and HomeDayUpdateLayoutListener set by callers. The
 * radar widget needs setChildFragmentManager before its row is built, and configureRadarMap then
 * works on the map fragment that row created.
 */
package com.calterel.android.calterel.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calterel.android.calterel.CustomizeHomeWidgetActivity;
import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.NewsDetailActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.fragment.InteractiveRadarMapFragment;
import com.calterel.android.calterel.fragment.OverlayTileRadarMapFragment;
import com.calterel.android.calterel.manager.AdvCustomBackgroundManager;
import com.calterel.android.calterel.manager.AirQualityManager;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.manager.SkiinfoManager;
import com.calterel.android.calterel.manager.TaboolaManager;
import com.calterel.android.calterel.model.AirQuality;
import com.calterel.android.calterel.model.HighlightedLifts;
import com.calterel.android.calterel.model.InteractiveRadarMapWidget;
import com.calterel.android.calterel.model.MarineWidgetForecast;
import com.calterel.android.calterel.model.MeteoNews;
import com.calterel.android.calterel.model.TaboolaNews;
import com.calterel.android.calterel.model.skiinfo.SkiinfoReport;
import com.calterel.android.calterel.utils.AnalyticsUtils;
import com.calterel.android.calterel.utils.Dips;
import com.calterel.android.calterel.utils.MeteoResourceUtil;
import com.calterel.android.calterel.views.HomeChartsWidget;
import com.calterel.android.calterel.views.HomeMarineWidget;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the home screen rows: day forecasts, news, banners and widgets.
 */
public class HomeDayAdapter extends FooterBannerNewsAdapter {

    /**
     * Written by the short-screen news branch of getView: the TaboolaManager item that was
     * displayed, or null when the first MeteoNews entry was displayed. openNewsItem reads it
     * through getShowedTaboolaNews, so it always reflects the most recently bound compact news
     * row.
     */
    private TaboolaNews taboolaNewsShowed = null;
    
    private HomeDayAdapterListener listener;
    /**
     * Has to be set through setChildFragmentManager before an interactive radar row is built.
     * While it is null, initInterativeMap returns at once and no map fragment is attached to the
     * row.
     */
    FragmentManager childFragmentManager;
    /**
     * Replaced by a new instance each time initInterativeMap runs. configureRadarMap uses it
     * directly, so call that method only after a radar row has created a fragment.
     */
    OverlayTileRadarMapFragment overlayTileRadarMapFragment;
    private FrameLayout frameLayoutTaboola;

    /**
     * Read only when the next-days and less-days buttons are inflated. Those buttons are not
     * rewired when their views are recycled, so a button inflated while this is null keeps no
     * click listener even if the field is set later.
     */
    private HomeDayUpdateLayoutListener updateLayoutListener;

    public void setUpdateLayoutListener(HomeDayUpdateLayoutListener updateLayoutListener) {
        this.updateLayoutListener = updateLayoutListener;
    }

    public interface HomeDayAdapterListener {
        void onImageNativeBgClick();
    }

    private double screenInches=0;
    /**
     * The row list goes to FooterBannerNewsAdapter and is read back here as homeArray. Every row
     * kind below casts its entry to a specific type, so each entry must match the view type
     * reported for its position.
     */
    public HomeDayAdapter(Context context,ArrayList<?> customHomeList, double screenInches) {
        super(context, customHomeList);
        this.screenInches=screenInches;
    }

    @Override
    public int getCount() {
        // A null homeArray gives zero rows, so the list draws nothing instead of failing.
        // Otherwise the count comes from the superclass.
        return homeArray == null ? 0 :  super.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw entry without checking its type. The create* helpers cast it to the
        // model their row kind needs.
        return homeArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each known view type returns from its own case. A type not handled here falls through to
        // the final return of null.
        switch(getItemViewType(position)){
            case DAY_ROW: // single day forecast
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated without a parent, so the layout is not measured against the list at
                    // this point. A recycled view skips inflation but is still fully rebound
                    // below, because day rows keep no per-view state.
                    convertView = inflater.inflate(R.layout.home_day_item, null);
                }
                Map<String, String> singleMeteoData;
                // If a day-type position holds something other than a String map, the view is
                // returned as it is, either unbound or still showing an earlier day.
                try {
                    singleMeteoData = (Map<String, String>) homeArray.get(position);
                } catch (ClassCastException e) {
                    return convertView;
                }

                // The preference is read on every bind, so switching the reliability index on or
                // off shows up the next time the rows are redrawn.
                boolean showReliabilityIndex = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_reliability_index", false);
                RelativeLayout layoutReliability = ((RelativeLayout) convertView.findViewById(R.id.reliability_index_container));
                if(showReliabilityIndex) {
                    layoutReliability.setVisibility(View.VISIBLE);
                    ProgressBar progressBarReliability = ((ProgressBar) convertView.findViewById(R.id.reliability_index_pb));
                    int attendibilita_prob = 0;
                    String attendibilita_prob_string = singleMeteoData.get("attendibilita_prob");
                    String attendibilita_colore_string = singleMeteoData.get("attendibilita_colore");
                    try {
                        // A missing or non-numeric value is logged and replaced by 0 with a blank
                        // label. For example "abc" gives an empty bar and no text, and "75" gives
                        // progress 75 and the label "75".
                        attendibilita_prob = Integer.valueOf(attendibilita_prob_string);
                    } catch (Exception e) {
                        attendibilita_prob_string = "";
                        attendibilita_prob = 0;
                        e.printStackTrace();
                    }
                    progressBarReliability.setProgress(attendibilita_prob);
                    // The colour string goes through Color.parseColor and is then used to fill the
                    // bar's progress shape.
                    int attendibilita_colore = Color.parseColor(attendibilita_colore_string);

                    // The bar is tinted only when its progress drawable is a RotateDrawable. In
                    // that case the wrapped drawable is treated as a GradientDrawable and filled
                    // with the row colour. Any other drawable keeps the colour from its XML.
                    if(progressBarReliability.getProgressDrawable() instanceof RotateDrawable) {
                        RotateDrawable rotateProgress = ((RotateDrawable) progressBarReliability.getProgressDrawable());
                        Drawable completeIndicator = rotateProgress.getDrawable();
                        if(completeIndicator!=null) {
                            GradientDrawable mGradientDrawable = (GradientDrawable) completeIndicator;
                            mGradientDrawable.setColor(attendibilita_colore);
                        }
                    }

                    ((TextView) convertView.findViewById(R.id.reliability_index_tv)).setText(attendibilita_prob_string);
                }else layoutReliability.setVisibility(View.GONE);

                // The weather icon comes from the "simbolo" key and the flag icon from the "flag"
                // key, both resolved to resource ids by MeteoResourceUtil. The day label shows the
                // "numero" value.
                int resourceName = MeteoResourceUtil.getWeatherIcon(context, singleMeteoData.get("simbolo"));
                ((ImageView) convertView.findViewById(R.id.day_w_icon)).setImageResource(resourceName);
                resourceName = MeteoResourceUtil.getFlagIcon(context, singleMeteoData.get("flag"));
                ((ImageView) convertView.findViewById(R.id.day_f_icon)).setImageResource(resourceName);
                ((TextView) convertView.findViewById(R.id.day_label)).setText(singleMeteoData.get("numero"));

                RelativeLayout testTubeContainer = ((RelativeLayout) convertView.findViewById(R.id.test_tube_container));
                ImageView windGif = ((ImageView) convertView.findViewById(R.id.wind_gif));
                ImageView airQualityImage = ((ImageView) convertView.findViewById(R.id.air_quality_img));

                // All three indicator views are reset to INVISIBLE on each bind, because a
                // recycled view may still show the indicator of a previous day. INVISIBLE keeps
                // their space, so the row width stays the same.
                testTubeContainer.setVisibility(View.INVISIBLE);
                windGif.setVisibility(View.INVISIBLE);
                airQualityImage.setVisibility(View.INVISIBLE);
                // Indicators appear only when the true-mode check reports a normal screen. If the
                // false-mode check then reports small-or-zoomed, they appear only while the
                // reliability index is off. If both checks report normal, the reliability setting
                // does not matter.
                if(!Dips.isScreenSmallOrZoomed(context,true) && (!Dips.isScreenSmallOrZoomed(context,false) || !showReliabilityIndex)) {
                    // A non-empty "flag3" takes priority over the precipitation tube. "V" shows
                    // the wind animation, "A" shows the air-quality dot, and any other non-empty
                    // value leaves all three indicators hidden.
                    if (singleMeteoData.get("flag3") != null && !singleMeteoData.get("flag3").isEmpty()) {
                        if (singleMeteoData.get("flag3").equals("V")) {
                            windGif.setVisibility(View.VISIBLE);

                            // Glide loads the animated raw resource asynchronously, and the target
                            // sets it on windGif only once it is ready, so the image appears after
                            // getView has returned.
                            Glide.with(context)
                                    .load(R.raw.wind_flag_animated)
                                    .into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                            windGif.setImageDrawable(resource);
                                        }
                                    });

                        } else if (singleMeteoData.get("flag3").equals("A")) {
                            // The dot is shown only when "aria_iqa_flag" is non-empty. mutate()
                            // gives this view its own drawable state, so setColor does not
                            // recolour other views that share the same drawable.
                            if (singleMeteoData.get("aria_iqa_flag") != null && !singleMeteoData.get("aria_iqa_flag").isEmpty()) {
                                airQualityImage.setVisibility(View.VISIBLE);
                                int aria_iqa_flag = Color.parseColor(singleMeteoData.get("aria_iqa_flag"));
                                if (airQualityImage.getDrawable() instanceof GradientDrawable) {
                                    GradientDrawable gradientDrawable = (GradientDrawable) airQualityImage.getDrawable().mutate();
                                    if (gradientDrawable != null) {
                                        gradientDrawable.setColor(aria_iqa_flag);
                                    }
                                }
                            }
                        }
                    } else {
                        windGif.setVisibility(View.INVISIBLE);
                        airQualityImage.setVisibility(View.INVISIBLE);
                        String test_tube_p = singleMeteoData.get("precipitazioni_ico");
                        // A missing, empty or "0" value leaves the tube container INVISIBLE from
                        // the reset above. Any other value must parse as an integer.
                        if (test_tube_p != null && !test_tube_p.equalsIgnoreCase("") && !test_tube_p.equalsIgnoreCase("0")) {
                            testTubeContainer.setVisibility(View.VISIBLE);
                            ImageView testTubeBackground = (ImageView) convertView.findViewById(R.id.test_tube_view);
                            int prob = Integer.valueOf(test_tube_p);
                            int test_tube_c = Color.parseColor(singleMeteoData.get("precipitazioni_colore"));
                            int testTubeHeight = context.getResources().getDimensionPixelSize(R.dimen.test_tube_height);
                            int testTubePadding = context.getResources().getDimensionPixelSize(R.dimen.test_tube_padding);
                            // Fill height = (tube height − padding) × prob / 100 pixels, using
                            // integer division. For example, a 60px tube with 10px padding and
                            // prob 40 gives 50 × 40 / 100 = 20px.
                            testTubeHeight -= testTubePadding;
                            testTubeHeight = testTubeHeight * prob / 100;
                            // The cast assumes test_tube_view sits in a LinearLayout inside
                            // home_day_item. The new height takes effect through setLayoutParams.
                            LinearLayout.LayoutParams testTubeLayoutParams = (LinearLayout.LayoutParams) testTubeBackground.getLayoutParams();
                            testTubeLayoutParams.height = testTubeHeight;
                            testTubeBackground.setLayoutParams(testTubeLayoutParams);

                            if (testTubeBackground.getDrawable() instanceof GradientDrawable) {
                                // mutate() keeps this fill colour local to this view, as with the
                                // air-quality dot.
                                GradientDrawable gradientDrawable = (GradientDrawable) testTubeBackground.getDrawable().mutate();
                                if (gradientDrawable != null) {
                                    gradientDrawable.setColor(test_tube_c);
                                }
                            }
                        }
                    }
                }

                ((TextView) convertView.findViewById(R.id.day_min_temp_label)).setText(MeteoResourceUtil.getPrefferedTemp(context, singleMeteoData, "min"));
                ((TextView) convertView.findViewById(R.id.day_max_temp_label)).setText(MeteoResourceUtil.getPrefferedTemp(context, singleMeteoData, "max"));
                return convertView;
            case BANNER_ROW: // banner
                // Banner rows ignore convertView, and the inherited createBannerRow builds them
                // each time.
                return createBannerRow(position);
            case NEWS_ROW: // news
                // A news row holds a List<MeteoNews>. Its layout depends on screen height: a pager
                // on taller screens, a single item on short ones.
                List<MeteoNews> newsList = (List<MeteoNews>) homeArray.get(position);
                if(!Dips.isScreenHeightSmall(context)) {
                    if (convertView == null) {
                        LayoutInflater inflater2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // The pager adapter and the customize listener are created only when the
                        // view is inflated. A recycled pager view therefore keeps the news list it
                        // was first built with. Any exception here, such as a context that is not
                        // a MainActivity, leaves the pager without an adapter.
                        convertView = inflater2.inflate(R.layout.home_pager_news, parent,false);
                        convertView.findViewById(R.id.customize_widget_button).setOnClickListener(new HomeDayNewsCustomizeClickListener(this));
                        try {
                            ViewPager viewPager = (ViewPager) convertView.findViewById(R.id.pager);
                            HomeNewsPagerAdapter adapter = new HomeNewsPagerAdapter(context,((MainActivity) context).getSupportFragmentManager(), newsList);
                            viewPager.setAdapter(adapter);
                        } catch (Exception e) {
                        }


                    }
                }else{
                    // The compact single-item layout is rebound on every call, unlike the pager
                    // branch.
                    if (convertView == null) {
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        convertView = inflater.inflate(R.layout.view_list_item_meteo_news, parent,false);

                    }

                    ImageView logoView = (ImageView) convertView.findViewById(R.id.news_thumb);
                    TextView textView = (TextView) convertView.findViewById(R.id.news_text);
                    TextView sponsorByView = (TextView) convertView.findViewById(R.id.news_sponsored_by);
                    TextView taboolaView = (TextView) convertView.findViewById(R.id.news_taboola);
                    // With no TaboolaManager news available, the first MeteoNews entry is shown,
                    // so the list must not be empty. Otherwise the current TaboolaManager item is
                    // shown with a sponsor line made of the taboola_sponsor string, a space and
                    // its branding. Either way taboolaNewsShowed records which one was displayed.
                    if(!TaboolaManager.getInstance(context).isTaboolaNewsAvailable()) {
                        taboolaNewsShowed = null;
                        ImageLoader.getInstance().displayImage(newsList.get(0).getImg(), logoView);
                        textView.setText(newsList.get(0).getText());
                        sponsorByView.setVisibility(View.GONE);
                        taboolaView.setVisibility(View.GONE);
                    }else{
                        TaboolaNews chosenNews = TaboolaManager.getInstance(context).getCurrentTaboolaNews();
                        taboolaNewsShowed = chosenNews;
                        ImageLoader.getInstance().displayImage(chosenNews.getThumb(),logoView);
                        textView.setText(chosenNews.getName());
                        sponsorByView.setVisibility(View.VISIBLE);
                        sponsorByView.setText(context.getResources().getString(R.string.taboola_sponsor)+" "+ chosenNews.getBranding());
                        taboolaView.setVisibility(View.VISIBLE);
                    }


                    // The listener is replaced on each bind, so a click always carries the news
                    // list of the current position.
                    convertView .setOnClickListener(new HomeDayNewsClickListener(this, newsList));
                }
                return convertView;
            case CUSTOM_ADV_NATIVE_IMAGE: // custom native advertising image
                // Native image rows ignore convertView and are inflated fresh each time.
                return createCustomADVNativeImage(position,parent);
            case SNOW_ROW: // ski info
                return createSnowRow(position,convertView,parent);

            case NEXT_DAYS_BUTTON: // next days button
                return createButtonNextDays(convertView,parent);
            case LESS_DAYS_BUTTON: // less days button
                return createLessDaysButton(convertView,parent);
            case CUSTOMIZE_HOME_BUTTON: // customize home button
                return createButtonCustomizeHome(convertView,parent);
            case AIR_QUALITY_ROW: // air quality widget
                return createAirQualityWidgetRow(position,convertView,parent);
            case CHARTS_WIDGET_ROW: // charts widget
                return createChartsWidgetRow(position,convertView,parent);
            case MARINE_WIDGET_ROW: // marine widget
                return createMarineWidgetRow(position,convertView,parent);
            case INTERACTIVE_RADAR_WIDGET_ROW: // interactive radar map widget
                return createInteractiveRadarWidgetRow(position,convertView,parent);
        }

        return null;
    }

    /**
     * Builds the row for an AdvCustomBackgroundManager entry. When it has no primary image, the
     * ImageView stays empty but still takes the click.
     */
    private View createCustomADVNativeImage(int position, ViewGroup parent) {
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.row_primary_image_custom_bg, parent, false);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.image);
        AdvCustomBackgroundManager advCustomBackgroundManager = (AdvCustomBackgroundManager) getItem(position);
        if(advCustomBackgroundManager.getPrimaryImage()!=null)
            Glide.with(context)
                    .load(advCustomBackgroundManager.getPrimaryImage().getUri())
                    .into(imageView);

        imageView.setOnClickListener(new HomeDayNativeBgClickListener(this));
        return rootView;
    }

    /**
     * A recycled view is returned unchanged, so each snow view shows the SkiinfoReport it was
     * first bound with.
     */
    private View createSnowRow(int position, View convertView, ViewGroup parent) {
        if(convertView != null) return  convertView;

        convertView = LayoutInflater.from(context).inflate(R.layout.home_widget_snow_row, parent, false);
        // Declared final because the anonymous title click listener captures it.
        final SkiinfoReport skiinfoReport = (SkiinfoReport) getItem(position);
        TextView kmPistesTextView = (TextView) convertView.findViewById(R.id.kmPistes);
        TextView latestSnowTextView = (TextView) convertView.findViewById(R.id.latestSnow);
        TextView liftsOpenTextView = (TextView) convertView.findViewById(R.id.liftsOpen);
        TextView runsTextView = (TextView) convertView.findViewById(R.id.runsOpenTitle);

        TextView titleTextView = (TextView) convertView.findViewById(R.id.skiinfoSource);
        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSkiinfoProfile(skiinfoReport, view);
            }
        });
        convertView.findViewById(R.id.customize_widget_button).setOnClickListener(new HomeDaySnowCustomizeClickListener(this));
        
        View emptyLeftView = convertView.findViewById(R.id.emptyLeftThicknes);
        View emptyRightView = convertView.findViewById(R.id.emptyRightThickness);

        // green
        ViewGroup beginnerRunsProgressBarContainer = (ViewGroup) convertView.findViewById(R.id.beginnerRunsProgressBarContainer);
        ProgressBar beginnerRunsProgressBar = (ProgressBar) convertView.findViewById(R.id.beginnerRunsCircularProgressBar);

        // blue
        ProgressBar intermediateRunsProgressBar = (ProgressBar) convertView.findViewById(R.id.intermediateRunsCircularProgressBar);
        // red
        ProgressBar advancedRunsProgressBar = (ProgressBar) convertView.findViewById(R.id.advancedRunsCircularProgressBar);
        // black
        ProgressBar expertRunsProgressBar = (ProgressBar) convertView.findViewById(R.id.expertRunsCircularProgressBar);

        // green
        TextView beginnerRunsTextView = (TextView) convertView.findViewById(R.id.beginnerRunsCircularTextView);
        // blue
        TextView intermediateRunsTextView = (TextView) convertView.findViewById(R.id.intermediateRunsCircularTextView);
        // red
        TextView advancedRunsTextView = (TextView) convertView.findViewById(R.id.advancedRunsCircularTextView);
        // black
        TextView expertRunsTextView = (TextView) convertView.findViewById(R.id.expertRunsCircularTextView);

        // snow
        TextView snowTypeTopTextView = (TextView) convertView.findViewById(R.id.snowSurfaceTop);
        TextView snowDepthTopTextView = (TextView) convertView.findViewById(R.id.snowUpperDepth);
        TextView snowTypeBottomTextView = (TextView) convertView.findViewById(R.id.snowSurfaceBottom);
        TextView snowDepthBottomTextView = (TextView) convertView.findViewById(R.id.snowLowerDepth);

        // lifts
        TextView liftsTextViewGondola = (TextView) convertView.findViewById(R.id.gondolaTrans);
        TextView liftsTextViewEightChairs = (TextView) convertView.findViewById(R.id.eightLifts);
        TextView liftsTextViewSixHighSpeedChairs = (TextView) convertView.findViewById(R.id.sixChairLifts);
        TextView liftsTextViewFourHighSpeedChairs = (TextView) convertView.findViewById(R.id.fourChairHighSpeedLifts);
        TextView liftsTextViewFourChairs = (TextView) convertView.findViewById(R.id.fourChairsLifts);
        TextView liftsTextViewTripleChairs = (TextView) convertView.findViewById(R.id.tripleCharisLifts);
        TextView liftsTextViewDoubleChairs = (TextView) convertView.findViewById(R.id.doubleChairLifts);
        TextView liftsTextViewSurface = (TextView) convertView.findViewById(R.id.surfaceLifts);

        // height
        TextView elevationOnTopTextView = (TextView) convertView.findViewById(R.id.elevationOnTop);
        TextView verticalHeightTextView = (TextView) convertView.findViewById(R.id.verticalHeight);
        TextView elevationBaseTextView = (TextView) convertView.findViewById(R.id.elevationBase);

        //more information
        ViewGroup moreInformationContainer = (ViewGroup) convertView.findViewById(R.id.moreInformationContainer);
        TextView moreInformationTextView = (TextView) convertView.findViewById(R.id.moreInformationTxt);

        // Kilometres are truncated to an int before formatting, for example 42.7 becomes "42 Km".
        kmPistesTextView.setText(String.format("%s Km", (int)skiinfoReport.getKmPistes()));
        latestSnowTextView.setText(String.valueOf(skiinfoReport.getLatestSnow()));

        // Open and total counts are passed as format arguments, for example 12 and 20, into the
        // string resource. getStringFromResource then parses the result as HTML.
        liftsOpenTextView.setText( getStringFromResource(R.string.SKI_INFO_NUMBER_OF_NUMBER, skiinfoReport.getOpenLifts(), skiinfoReport.getTotalLifts()));

        runsTextView.setText(getStringFromResource(R.string.SKI_INFO_OPEN_LIFTS_TITLE, (int)skiinfoReport.getOpenRuns(), (int)skiinfoReport.getTotalRuns()));

        // The green bar is shown only when the report has green runs. Otherwise it is hidden and
        // the two spacer views are shown instead. The spacers are hidden again whenever the green
        // bar is shown.
        if(skiinfoReport.getTotalGreenRuns() != 0) {
            beginnerRunsProgressBarContainer.setVisibility(View.VISIBLE);
            beginnerRunsProgressBar.setMax((int) skiinfoReport.getTotalGreenRuns());
            beginnerRunsProgressBar.setProgress((int) skiinfoReport.getGreenOpenRuns());

            beginnerRunsTextView.setText(getStringFromResource(R.string.SKI_INFO_NUMBER_OF_NUMBER, (int) skiinfoReport.getGreenOpenRuns(), (int) skiinfoReport.getTotalGreenRuns()));

            emptyLeftView.setVisibility(View.GONE);
            emptyRightView.setVisibility(View.GONE);
        } else {
            beginnerRunsProgressBarContainer.setVisibility(View.GONE);
            emptyLeftView.setVisibility(View.VISIBLE);
            emptyRightView.setVisibility(View.VISIBLE);
        }
        // The blue, red and black bars are always shown. The max is set before the progress
        // because ProgressBar clamps progress to [0, max]. A total of 0 gives an empty bar.
        intermediateRunsProgressBar.setMax((int) skiinfoReport.getTotalBlueRuns());
        intermediateRunsProgressBar.setProgress((int) skiinfoReport.getBlueOpenRuns());
        intermediateRunsTextView.setText(getStringFromResource(R.string.SKI_INFO_NUMBER_OF_NUMBER, (int) skiinfoReport.getBlueOpenRuns(), (int) skiinfoReport.getTotalBlueRuns()));

        advancedRunsProgressBar.setMax((int) skiinfoReport.getTotalRedRuns());
        advancedRunsProgressBar.setProgress((int) skiinfoReport.getRedOpenRuns());
        advancedRunsTextView.setText(getStringFromResource(R.string.SKI_INFO_NUMBER_OF_NUMBER, (int) skiinfoReport.getRedOpenRuns(), (int) skiinfoReport.getTotalRedRuns()));

        expertRunsProgressBar.setMax((int) skiinfoReport.getTotalBlackRuns());
        expertRunsProgressBar.setProgress((int) skiinfoReport.getBlackOpenRuns());
        expertRunsTextView.setText(getStringFromResource(R.string.SKI_INFO_NUMBER_OF_NUMBER, (int) skiinfoReport.getBlackOpenRuns(), (int) skiinfoReport.getTotalBlackRuns()));

        // Depths are formatted with %s, so the getter's value appears in its string form followed
        // by " cm".
        snowDepthTopTextView.setText(String.format("%s cm", skiinfoReport.getSnowUpperDepth()));
        snowTypeTopTextView.setText(skiinfoReport.getSnowSurfaceTop());
        snowTypeBottomTextView.setText(skiinfoReport.getSnowSurfaceBottom());
        snowDepthBottomTextView.setText(String.format("%s cm", skiinfoReport.getSnowLowerDepth()));

        liftsTextViewGondola.setText(getStringFromResource(R.string.SKI_INFO_GONDOLANS_TRANS, skiinfoReport.getNumGondolasTrans()));
        liftsTextViewEightChairs.setText(getStringFromResource(R.string.SKI_INFO_EIGHT_LIFTS, skiinfoReport.getNumEightLifts()));
        liftsTextViewSixHighSpeedChairs.setText(getStringFromResource(R.string.SKI_INFO_HIGH_SPEED_SIX, skiinfoReport.getNumHighSpeedSix()));
        liftsTextViewFourHighSpeedChairs.setText(getStringFromResource(R.string.SKI_INFO_HIGH_SPEED_QUADS, skiinfoReport.getNumHighSpeedQuads()));
        liftsTextViewFourChairs.setText(getStringFromResource(R.string.SKI_INFO_QUAD_CHAIRS, skiinfoReport.getNumQuadChairs()));
        liftsTextViewTripleChairs.setText(getStringFromResource(R.string.SKI_INFO_TRIPLE_CHAIRS, skiinfoReport.getNumTripleChairs()));
        liftsTextViewDoubleChairs.setText(getStringFromResource(R.string.SKI_INFO_DOUBLE_CHAIRS, skiinfoReport.getNumDoubleChairs()));
        liftsTextViewSurface.setText(getStringFromResource(R.string.SKI_INFO_SURFACE_LIFTS, skiinfoReport.getNumSurfaceLifts()));

        elevationOnTopTextView.setText(getStringFromResource(R.string.SKI_INFO_ELEVATION_TOP, (int) skiinfoReport.getElevationTop()));
        verticalHeightTextView.setText(getStringFromResource(R.string.SKI_INFO_VERTICAL_HEIGHT, (int) skiinfoReport.getVerticalHeight()));
        elevationBaseTextView.setText(getStringFromResource(R.string.SKI_INFO_ELEVATION_BASE, (int) skiinfoReport.getElevationBase()));

        // The highlighted lift is looked up by the report's lid. If one is found, the "more
        // information" row names it and opens its link on click. If none is found, the row is
        // hidden.
        HighlightedLifts highlightedLift = SkiinfoManager.getHighlightedliftsByLid(skiinfoReport.getLid());
        if(highlightedLift!=null){
            moreInformationContainer.setVisibility(View.VISIBLE);
            moreInformationTextView.setText(MeteoResourceUtil.getStringFromResource(context,R.string.skiinfo_home_row_more_information_locality, highlightedLift.getName()));
            moreInformationContainer.setOnClickListener(new HomeDayLiftsReportClickListener(this, highlightedLift, skiinfoReport));
        }else {
            moreInformationContainer.setVisibility(View.GONE);
        }

        return convertView;
    }

    private View createLessDaysButton(View convertView, ViewGroup parent) {
        if(convertView != null) return  convertView;

        // Inflated once per view. A recycled view keeps whatever click wiring it got at inflation.
        convertView = LayoutInflater.from(context).inflate(R.layout.home_snow_less_days_button, parent, false);
        ViewGroup lessDaysButton = (ViewGroup) convertView.findViewById(R.id.container);
        // The click is wired only if updateLayoutListener is already set when the view is
        // inflated. onLessDaysClick and onNextDaysClick call it without a null check.
        if(updateLayoutListener!=null) lessDaysButton.setOnClickListener(new HomeDayLessDaysClickListener(this));
        return convertView;
    }

    private View createButtonNextDays(View convertView, ViewGroup parent) {
        if(convertView != null) return  convertView;

        convertView = LayoutInflater.from(context).inflate(R.layout.home_snow_next_days_button, parent, false);
        ViewGroup nextDaysButton = (ViewGroup) convertView.findViewById(R.id.container);
        // Same rule as the less-days button: the click is wired only if updateLayoutListener is
        // set at inflation time.
        if(updateLayoutListener!=null)nextDaysButton.setOnClickListener(new HomeDayNextDaysClickListener(this));
        return convertView;
    }

    private View createButtonCustomizeHome(View convertView, ViewGroup parent) {
        if(convertView != null) return  convertView;
        // A shared rounded-button layout, relabelled with the customize-home string.
        convertView = LayoutInflater.from(context).inflate(R.layout.row_item_rounded_button, parent, false);
        ((TextView)convertView.findViewById(R.id.rounded_button_label)).setText(R.string.customize_home_button);
        convertView.setOnClickListener(new HomeDayCustomizeHomeClickListener(this));
        return convertView;
    }

    private View createAirQualityWidgetRow(int position, View convertView, ViewGroup parent) {
        // As with the other widgets, a recycled air-quality view is not rebound, so it keeps the
        // AirQuality values it was first filled with.
        if(convertView != null) return  convertView;

        convertView = LayoutInflater.from(context).inflate(R.layout.home_widget_air_quality_row, parent, false);

        AirQuality airQuality = (AirQuality) getItem(position);
        //###########
        //##  TITLE
        //###########

        ((TextView)convertView.findViewById(R.id.airQualitySource)).setOnClickListener(new HomeDayAirQualitySourceClickListener(this));
        convertView.findViewById(R.id.customize_widget_button).setOnClickListener(new HomeDayAirQualityCustomizeClickListener(this));
        convertView.findViewById(R.id.real_time_container).setOnClickListener(new HomeDayAirQualityRealTimeClickListener(this));

        //###############
        //##  REAL TIME
        //###############
        TextView textIndex = ((TextView)convertView.findViewById(R.id.real_time_value_index));
        // The number is derived from the real-time label by AirQualityManager. Appending "" turns
        // the int into text for setText.
        textIndex.setText(AirQualityManager.getAirIndexFromLabel(airQuality.getRealTimeIndexLabel())+"");

        TextView textDescription = ((TextView)convertView.findViewById(R.id.real_time_value_label));
        textDescription.setText(airQuality.getRealTimeIndexLabel());

        ProgressBar progressBar = ((ProgressBar)convertView.findViewById(R.id.real_time_progress_bar));
        // The same derived index drives both the bar and the number, so they always agree.
        progressBar.setProgress(AirQualityManager.getAirIndexFromLabel(airQuality.getRealTimeIndexLabel()));
        String airColor = airQuality.getRealTimeValueColor();
        // One colour string tints both the bar's progress layer and the background image.
        setAirProgressColor(progressBar, airColor);
        ((ImageView) convertView.findViewById(R.id.real_time_background)).setColorFilter(Color.parseColor(airColor));


        //##################
        //##   DAYS FORECAST
        //##################

        fillAirQualityDay(convertView.findViewById(R.id.day1_container),1, airQuality.getDay1IndexLabel(), airQuality.getDay1ValueColor());
        fillAirQualityDay(convertView.findViewById(R.id.day2_container),2, airQuality.getDay2IndexLabel(), airQuality.getDay2ValueColor());
        // On screens that are small for widgets, only two forecast days are shown.
        boolean isScreenSmall = Dips.isScreenSmallForWidgets(context);
        View day3Container = convertView.findViewById(R.id.day3_container);
        if(isScreenSmall) {
            day3Container.setVisibility(View.GONE);

        }else {
            fillAirQualityDay(day3Container,3, airQuality.getDay3IndexLabel(), airQuality.getDay3ValueColor());
        }

        //##########################
        //##   MORE INFORMATION ROW
        //##########################

        ViewGroup moreInformationContainer = (ViewGroup) convertView.findViewById(R.id.moreInformationContainer);
        // The more-information row is always visible for this widget.
        moreInformationContainer.setVisibility(View.VISIBLE);
        moreInformationContainer.setOnClickListener(new HomeDayAirQualityMoreClickListener(this));



        return convertView;
    }

    private void fillAirQualityDay(View convertView, int dayNumber, String airQualityLabel, String progressBarColor) {
        // A negative index derived from the label hides that day's container completely.
        if(AirQualityManager.getAirIndexFromLabel((airQualityLabel))<0){
            convertView.setVisibility(View.GONE);
        }else {
            // The title is today plus dayNumber days, formatted as a full weekday name in the
            // default locale. For example, if today is Monday and dayNumber is 2, the title is
            // "Wednesday".
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, dayNumber);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE");
            String dayTitle = simpleDateFormat.format(calendar.getTime());
            ((TextView) convertView.findViewById(R.id.day_date_label)).setText(dayTitle);

            TextView textIndex = ((TextView) convertView.findViewById(R.id.day_value_index));
            textIndex.setText(AirQualityManager.getAirIndexFromLabel(airQualityLabel) + "");

            TextView textDescription = ((TextView) convertView.findViewById(R.id.day_value_label));
            textDescription.setText(airQualityLabel);
            // A label containing a space may wrap onto two lines. Single-word labels keep the
            // layout's line limit.
            if(airQualityLabel.contains(" ")) textDescription.setMaxLines(2);

            ProgressBar progressBar = ((ProgressBar) convertView.findViewById(R.id.day_progress_bar));
            progressBar.setProgress(AirQualityManager.getAirIndexFromLabel(airQualityLabel));
            String airColor = progressBarColor;

            setAirProgressColor(progressBar, airColor);
            ((ImageView) convertView.findViewById(R.id.day_background)).setColorFilter(Color.parseColor(airColor));

            // The listener carries the day number for this container, so each day opens its own
            // detail.
            convertView.setOnClickListener(new HomeDayAirQualityDayClickListener(this, dayNumber));
        }
    }
    /**
     * Assumes the progress drawable is a LayerDrawable whose layer 1 is a RotateDrawable. Only
     * that layer is recoloured, using SRC_ATOP so the layer's shape keeps its alpha but takes the
     * given colour. Layer 0 keeps its XML colour.
     */
    private void setAirProgressColor(ProgressBar progressBar, String color){
        int iColor = Color.parseColor(color);
        LayerDrawable layerDrawable = (LayerDrawable) progressBar.getProgressDrawable();
        RotateDrawable target = (RotateDrawable) layerDrawable.getDrawable(1);
        target.setColorFilter(iColor, PorterDuff.Mode.SRC_ATOP);
    }

    private View createChartsWidgetRow(int position, View convertView, ViewGroup parent) {
        if(convertView != null) return  convertView;
        // HomeChartsWidget inflates and fills the view from the entry's meteo info and lid, and
        // only when no recycled view is passed.
        HomeChartsWidget.HomeChartsData homeChartsData = (HomeChartsWidget.HomeChartsData) getItem(position);
        convertView = HomeChartsWidget.inflateAndLoad(context, parent, homeChartsData.getMeteoInfo(),homeChartsData.getLid());
        return convertView;
    }

    private View createMarineWidgetRow(int position, View convertView, ViewGroup parent) {
        if(convertView != null) return  convertView;
        // HomeMarineWidget inflates and fills the view from the forecast entry, and only when no
        // recycled view is passed.
        MarineWidgetForecast marineWidgetForecast = (MarineWidgetForecast) getItem(position);
        convertView = HomeMarineWidget.inflateAndLoad(context, parent,  marineWidgetForecast);
        return convertView;
    }

    private View createInteractiveRadarWidgetRow(int position, View convertView, ViewGroup parent) {
        if(convertView != null) return  convertView;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent. The click wiring and the map setup are guarded separately, so
        // a failure in one does not stop the other or the return.
        convertView = inflater.inflate(R.layout.home_widget_interactive_radar, null);
        convertView.findViewById(R.id.customize_widget_button).setOnClickListener(new HomeDayRadarCustomizeClickListener(this));

        final InteractiveRadarMapWidget interactiveRadarMapWidget = (InteractiveRadarMapWidget) getItem(position);
        try{
            // A NumberFormatException while creating the map click listener leaves the map area
            // without that listener.
            convertView.findViewById(R.id.mapClick).setOnClickListener(new HomeDayRadarMapClickListener(interactiveRadarMapWidget));
        }catch (NumberFormatException e){}
        try {
            initInterativeMap(interactiveRadarMapWidget,convertView);
        }catch (Exception e){
        }
        return convertView;
    }

    // Opens the full interactive radar map centred on the widget's position
    static void openInteractiveRadarMap(InteractiveRadarMapWidget interactiveRadarMapWidget, View view) {
        // Swaps the main content for a full radar map built from the widget's latitude and
        // longitude. The view argument is not used.
        FragmentsManager.getInstance().setContentFragment(InteractiveRadarMapFragment.newInstance(interactiveRadarMapWidget.getLatitude(), interactiveRadarMapWidget.getLongitude()));
    }

    private void initInterativeMap(InteractiveRadarMapWidget interactiveRadarMapWidget, View convertView) {
        // Without a child FragmentManager nothing is attached, and the container keeps the
        // visibility it has in the layout.
        if(childFragmentManager==null) return;
        overlayTileRadarMapFragment = new OverlayTileRadarMapFragment();
        // Each call replaces whatever fragment occupies the container with a new one. commit()
        // schedules the transaction, so the fragment is not attached yet when setOnMapListener
        // runs below.
        childFragmentManager.beginTransaction().replace(R.id.interactiveRadarMapFragmentContainer, overlayTileRadarMapFragment).commit();


        final OverlayTileRadarMapFragment.MapListener onMapListener = new HomeDayMapReadyListener(this, interactiveRadarMapWidget);
        overlayTileRadarMapFragment.setOnMapListener(onMapListener);
        // The container is made visible only after the map fragment and its listener have been set
        // up.
        convertView.findViewById(R.id.container).setVisibility(View.VISIBLE);
    }

    public void setChildFragmentManager(FragmentManager childFragmentManager) {
        // Call this before the list binds an interactive radar row. Radar rows bound earlier stay
        // without a map.
        this.childFragmentManager = childFragmentManager;
    }

    /**
     * Works on the map fragment from the most recent radar row. A non-null widget centres the map
     * on its latitude, longitude and zoom. A NumberFormatException skips the centring but not the
     * rest.
     */
    public void configureRadarMap(InteractiveRadarMapWidget interactiveRadarMapWidget, ArrayList<String> timestamps) {

        if(interactiveRadarMapWidget != null) {
            try {
                overlayTileRadarMapFragment.setCenterMap(interactiveRadarMapWidget.getLatitude(), interactiveRadarMapWidget.getLongitude(), interactiveRadarMapWidget.getZoom());
            } catch (NumberFormatException e){}
        }
        overlayTileRadarMapFragment.setEyeMenuSettings();
        overlayTileRadarMapFragment.setOnAnimationListener(new OverlayTileRadarMapFragment.AnimationListener() {
            @Override
            public void onPrefetchFinished() {
                // Once the frames have been prefetched, the animation starts on its own. The play,
                // pause and position callbacks do nothing.
                overlayTileRadarMapFragment.startAnimation();
            }

            @Override
            public void onPlay(int framesAmount) {

            }

            @Override
            public void onPause(int framesAmount) {

            }

            @Override
            public void onPositionChange(long timeOnMillis, int position) {
            }
        });
    }

    private TaboolaNews getShowedTaboolaNews(){
        // Null means the compact news row last showed a MeteoNews entry, or no compact row has
        // been bound yet.
        return taboolaNewsShowed;
    }

    public void setListener(HomeDayAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Handles the click on the custom native advertising background image.
     */
    public void onNativeBgImageClick(View view){
        // The field is copied to a local before the null check. With no listener set, the click
        // does nothing.
        HomeDayAdapter.HomeDayAdapterListener mainActivityListener = listener;
        if(mainActivityListener!=null) mainActivityListener.onImageNativeBgClick();
    }

    public void onLessDaysClick(View view){
        // Both buttons fire the same callback, so the listener cannot tell from the call which
        // button was pressed.
        updateLayoutListener.onNextLessDayClick();
    }
    public void onNextDaysClick(View view){
        updateLayoutListener.onNextLessDayClick();
    }

    private Spanned getStringFromResource(int stringResource, Object... strings) {
        try{
            // Formats the resource with the given arguments and then parses it as legacy-mode
            // HTML. Any failure, such as arguments that do not match the format, is logged and
            // gives empty text instead of an exception.
            return HtmlCompat.fromHtml((strings != null ? context.getString(stringResource, strings) : context.getString(stringResource)), HtmlCompat.FROM_HTML_MODE_LEGACY);
        }catch (Exception e){
            e.printStackTrace();
            return new SpannableString("");
        }
    }

    public void openSkiinfoProfile(SkiinfoReport skiinfoReport, View view) {
        // The profile URL comes from the report's nested links. A null URL opens nothing.
        String url = skiinfoReport.getLinks().getLinks().getProfile().getUrl();
        if(url != null) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(i);
        }
    }

    public void openCustomizeHomeEditor(View view) {
        // The flag is set on MainActivity before leaving it for the customize screen. Any other
        // context starts the activity without it. The next four methods follow the same steps.
        if(context instanceof MainActivity) ((MainActivity)context).setSkipLoadInterstitial(true);
        context.startActivity(new Intent(context, CustomizeHomeWidgetActivity.class));
    }

    public void openCustomizeHomeActivity(View view) {
        if(context instanceof MainActivity) ((MainActivity)context).setSkipLoadInterstitial(true);
        context.startActivity(new Intent(context, CustomizeHomeWidgetActivity.class));
    }

    public void openLiftsLink(HighlightedLifts highlightedliftsByLid, SkiinfoReport skiinfoReport,View view) {
        // Click URLs starting with "calterel" are not opened directly; the ski report profile URL
        // is used instead. A null click URL falls back the same way.
        if(highlightedliftsByLid.getClickUrl() != null && !highlightedliftsByLid.getClickUrl().startsWith("calterel")) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(highlightedliftsByLid.getClickUrl()));
            context.startActivity(i);
        } else {
            // Same fallback as openSkiinfoProfile: the report's profile URL, or nothing when it is
            // null.
            String url = skiinfoReport.getLinks().getLinks().getProfile().getUrl();
            if(url != null) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(i);
            }
        }
    }

    public void openAirQualityDay(int dayNumber, View view) {
        // The analytics event includes the day number, for example "apertura-dettaglio-2" for day
        // 2. With no widgets listener, only the event is sent.
        AnalyticsUtils.getInstance().sendEvent("widget-aria","apertura-dettaglio-"+dayNumber);
        HomeWidgetsListener listener = widgetsListener;
        if(listener!=null) listener.onAirQualityWidgetDayClick(dayNumber);
    }

    public void openAirQualityWidget(View view) {
        // Sends the same event as openAirQualityWidgetDetail and then calls the same listener
        // method.
        AnalyticsUtils.getInstance().sendEvent("widget-aria", "apertura-dettaglio");
        HomeWidgetsListener listener = widgetsListener;
        if(listener!=null) listener.onAirQualityWidgetClick();

    }

    public void openCustomizeHomeWidgets(View view) {
        if(context instanceof MainActivity) ((MainActivity)context).setSkipLoadInterstitial(true);
        context.startActivity(new Intent(context, CustomizeHomeWidgetActivity.class));

    }

    public void openCustomizeHomeScreen(View view) {
        if(context instanceof MainActivity) ((MainActivity)context).setSkipLoadInterstitial(true);
        context.startActivity(new Intent(context, CustomizeHomeWidgetActivity.class));
    }

    public void openCustomizeHomeSection(View view) {
        if(context instanceof MainActivity) ((MainActivity)context).setSkipLoadInterstitial(true);
        context.startActivity(new Intent(context, CustomizeHomeWidgetActivity.class));
    }

    public void openAirQualityWidgetDetail(View view) {
        AnalyticsUtils.getInstance().sendEvent("widget-aria", "apertura-dettaglio");
        HomeWidgetsListener listener = widgetsListener;
        if(listener != null) listener.onAirQualityWidgetClick();
    }

    public void openNewsItem(List<MeteoNews> newsList, View view) {
        if(context instanceof MainActivity) ((MainActivity)context).setSkipLoadInterstitial(true);
        // The intent depends on what the compact news row last displayed: the first MeteoNews
        // entry goes to NewsDetailActivity, and a TaboolaManager item goes to a view intent for
        // its URL.
        Intent intent=null;
        TaboolaNews taboolaNews = getShowedTaboolaNews();
        if (taboolaNews == null) {
            intent = new Intent(context, NewsDetailActivity.class);
            // The entry is cast to Serializable under the "newsList" key, so MeteoNews must
            // implement Serializable or this cast throws.
            intent.putExtra("newsList", (Serializable) newsList.get(0));
        } else {
                    /* *
                     * Create an intent with the action view and the taboola url,
                     * targeted at the activity that resolves it.
                     * **/
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(taboolaNews.getUrl()));
            // Resolves the best match for the view intent and pins it to that activity by class
            // name. If nothing resolves, the intent stays implicit and is started as it is.
            ActivityInfo activityInfo = intent.resolveActivityInfo(context.getPackageManager(), 0);
            if (activityInfo != null) {
                intent.setClassName(activityInfo.packageName, activityInfo.name);
            }

        }

        context.startActivity(intent);
    }

    public void openClimateCopernicus(View view) {
        // Opens a fixed external site with a view intent, with no analytics event and no
        // interstitial flag.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://climate.copernicus.eu"));
        context.startActivity(intent);
    }


    /**
     * Set through setWidgetsListener. The air-quality click methods call it only when it is
     * non-null.
     */
    public interface HomeWidgetsListener {
        void onAirQualityWidgetClick();
        void onAirQualityWidgetDayClick(int dayNumber);
    }

    /**
     * While this is null, air-quality clicks only send their analytics events.
     */
    private HomeWidgetsListener widgetsListener;

    public void setWidgetsListener(HomeWidgetsListener widgetsListener) {
        this.widgetsListener = widgetsListener;
    }

    /**
     * Called by onLessDaysClick and onNextDaysClick. Set it before the day buttons are first
     * inflated, or they get no click listener.
     */
    public interface HomeDayUpdateLayoutListener {
        void onNextLessDayClick();
    }
}
