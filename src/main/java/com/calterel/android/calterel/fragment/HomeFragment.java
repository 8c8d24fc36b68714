/*
 * Shows the weather forecast home screen for one location: a header, an optional news row, a list
 * of daily forecasts, optional widgets and a customize button, all fed to HomeDayAdapter through
 * one mixed list. The location id and type come from the fragment arguments, else the first
 * favourite, else the app default, and onStart requests a forecast through WSManager unless a
 * Meteo is already cached. The response arrives in onWSResponse, which picks the news and rebuilds
 * the widget data from the saved widget settings. When a snow report must be fetched, it waits for
 * that report before calling updateLayout. updateLayout draws the header, background and list, and
 * installs the right-drawer detail fragment. Swipe refresh, widget-setting changes and the
 * seven-day toggle all reuse this same fetch-and-redraw path.
 */
package com.calterel.android.calterel.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.SearchHomeActivity;
import com.calterel.android.calterel.adapter.HomeDayAdapter;
import com.calterel.android.calterel.config.AppConfiguration;
import com.calterel.android.calterel.config.AppIndexing;
import com.calterel.android.calterel.manager.AirQualityManager;
import com.calterel.android.calterel.manager.AppSDKNielsenManager;
import com.calterel.android.calterel.manager.FirebaseRemoteConfigManager;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.manager.SkiinfoManager;
import com.calterel.android.calterel.manager.VideoBackgroundManager;
import com.calterel.android.calterel.manager.WSManager;
import com.calterel.android.calterel.manager.retrofit.ApiCallback;
import com.calterel.android.calterel.manager.retrofit.RetrofitManager;
import com.calterel.android.calterel.model.AirQuality;
import com.calterel.android.calterel.model.CustomizeHomeButton;
import com.calterel.android.calterel.model.DBUtils;
import com.calterel.android.calterel.model.Descrizioni;
import com.calterel.android.calterel.model.HomeWidget;
import com.calterel.android.calterel.model.InteractiveRadarMapWidget;
import com.calterel.android.calterel.model.MarineWidgetForecast;
import com.calterel.android.calterel.model.Meteo;
import com.calterel.android.calterel.model.MeteoNews;
import com.calterel.android.calterel.model.MeteoNewsCategory;
import com.calterel.android.calterel.model.skiinfo.SkiinfoReport;
import com.calterel.android.calterel.utils.ActionButton;
import com.calterel.android.calterel.utils.AnalyticsUtils;
import com.calterel.android.calterel.utils.MeteoResourceUtil;
import com.calterel.android.calterel.utils.ThemeUtils;
import com.calterel.android.calterel.views.HomeChartsWidget;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener, WSManager.WSManagerListener, AdapterView.OnItemLongClickListener, ViewPager.OnPageChangeListener, HomeDayAdapter.HomeWidgetsListener {

    private static final String TAG = "HomeFragment";

    /**
     * Last forecast received. Null means none is loaded yet, which makes onStart fetch one and
     * guards the menu and click handlers.
     */
    private Meteo meteoInfo = null;
    /**
     * Snow report filled by the asynchronous ski request in onWSResponse. Like the other widget
     * fields below, it is reset to null on each forecast response and is added to the list only
     * when non-null.
     */
    private SkiinfoReport skiinfoReport = null;
    private AirQuality airQualityInfo = null;
    private HomeChartsWidget.HomeChartsData chartsDataInfo;
    private MarineWidgetForecast marineForecastInfo;
    private InteractiveRadarMapWidget radarMapWidget;
    /**
     * True when at least one enabled widget produced data. It turns on the seven-day truncation,
     * the next/less days button row and the adapter listeners in updateLayout.
     */
    private boolean hasWidgets = false;
    @Nullable
    private List<MeteoNews> meteoNews = null;
    @Nullable
    private ViewPager newsPager = null;
    @Nullable
    private ArrayList homeArray = null;
    /**
     * Widget order and enabled flags, read as JSON from the "widget_customization_settings"
     * preference. The widget rows follow this list's order.
     */
    private ArrayList<HomeWidget> widgets;

    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progressView;
    private View contentContainer;
    private ImageView weatherBG;
    /**
     * Location id and type of the forecast shown. Type 0 becomes 10 in onCreateView when the
     * "detail_hour_three" preference is off, and only types 0 and 10 get the graphs, drawer and
     * search actions.
     */
    private int currentLid;
    private int currentType;
    // header views
    private ImageView headerWeatherIcon;
    private TextView headerLocation;
    private TextView headerTime;
    private TextView headerTemp;
    private TextView headerSituation;
    private ListView daysList;
    private HomeDayAdapter daysAdapter;

    /**
     * Ties the right drawer's opening and closing to the detail fragment's radar animation. It is
     * replaced on each updateLayout and removed in onStop.
     */
    private @Nullable DrawerLayout.DrawerListener drawerListener;
    /**
     * Deep link registered with app indexing on the first layout. It stays null until then and is
     * passed back in onPause to stop the view.
     */
    private String appIndexUrl;

    /**
     * Screen diagonal in inches, rounded to one decimal and passed to the adapter. It stays 0 if
     * measuring throws.
     */
    private double screenInches = 0;
    /**
     * When true and widgets are shown, only the first seven days are listed. The adapter's days
     * button toggles it, and every new fetch resets it to true.
     */
    private boolean isFirstSevenDays = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String screenName = "meteo.home";
        AnalyticsUtils.getInstance().sendScreenView(getActivity(), screenName);

        // The diagonal comes from pixel size divided by dpi on each axis. Example: 1080 x 1920
        // pixels at 420 dpi gives 2.571 and 4.571 inches; the squares 6.61 + 20.90 = 27.51 give a
        // root of 5.245.
        try {
            DisplayMetrics dm = new DisplayMetrics();
            // getRealMetrics counts the system bar areas too. Older versions use getMetrics, which
            // leaves them out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            } else {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            }
            double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
            double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
            screenInches = Math.sqrt(x + y);

            // Rounds to one decimal: 5.245 * 10 = 52.45, which rounds to 52, giving 5.2.
            screenInches = Math.round(screenInches * 10) / 10.0;

            Log.d(getString(R.string.app_name).toUpperCase(), "Screen inches: "+ screenInches);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);

        // RESET ACTION BAR
        FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.GONE);
        // The home screen hides the activity's fake action bar background. onDestroyView makes it
        // visible again and restores the themed header color.
        FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setBackgroundColor(Color.parseColor("#78757d"));

        final Toolbar toolbar = FragmentsManager.getInstance().getMainActivity().getToolbar();
        // Posted to the toolbar's queue, so these settings are applied after view creation rather
        // than during it.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                toolbar.setNavigationIcon(R.drawable.header_menu_icon);
                toolbar.setNavigationContentDescription("Menu");
                FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(true);
            }
        });

        final View v = inflater.inflate(R.layout.fragment_home, container, false);
        Bundle bundle = getArguments();

        if (bundle == null) { // No location in the arguments: use the first favourite or the default location
            List<Map<String, String>> localitaList = DBUtils.getFavourites(getActivity(), true);
            if (localitaList != null && localitaList.size() > 0) {
                // Ids and types are stored as strings in the favourite and default maps. parseInt
                // throws if either is missing or not numeric.
                currentLid = Integer.parseInt(localitaList.get(0).get("id"));
                currentType = Integer.parseInt(localitaList.get(0).get("type"));
            } else {
                Map<String, String> localitaMap = AppConfiguration.getDefaultLocation(getActivity());
                currentLid = Integer.parseInt(localitaMap.get("id"));
                currentType = Integer.parseInt(localitaMap.get("type"));
            }
        } else {
            // Missing keys fall back to the default location id and type 0.
            currentLid = bundle.getInt("lid", AppConfiguration.DEFAULT_LOCATION_ID);
            currentType = bundle.getInt("type", 0);

            // Shown only when the caller asks for it; onPause hides the back button again.
            if (bundle.getBoolean("backButtonShow", false)) {
                FragmentsManager.getInstance().getMainActivity().showBackButton();
            }
        }

        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        // Swipe-to-refresh calls reloadForecast, which refetches the same location and type.
        refreshLayout.setOnRefreshListener(this::reloadForecast);

        progressView = (ProgressBar) v.findViewById(R.id.home_progress);
        contentContainer = v.findViewById(R.id.home_content_container);
        weatherBG = (ImageView) v.findViewById(R.id.background_weather);
        headerWeatherIcon = (ImageView) v.findViewById(R.id.home_header_weather_icon);
        headerLocation = (TextView) v.findViewById(R.id.home_header_location_label);
        headerTime = (TextView) v.findViewById(R.id.home_header_time_label);
        headerTemp = (TextView) v.findViewById(R.id.home_header_temp_label);
        headerSituation = (TextView) v.findViewById(R.id.home_header_weather_label);
        daysList = (ListView) v.findViewById(R.id.home_days_list);

        // Store only three hours data type
        // Check preferences only for meteo's location
        if (currentType == 0 && !PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("detail_hour_three", true)) {
            // The switch happens before onStart, so the first request, the menus and
            // getCurrentType already use type 10. The preference defaults to true, so type 0 stays
            // unless the user turned it off.
            currentType = 10;
        }

        // All three header views lead to the same handler, which opens SearchHomeActivity.
        headerWeatherIcon.setOnClickListener(this::onHeaderIconClick);
        headerLocation.setOnClickListener(this::onHeaderLocationClick);
        headerSituation.setOnClickListener(this::onHeaderSituationClick);

        return v;
    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Undoes the action bar changes made in onCreateView, so the next screen gets the visible,
        // themed header and the grey menu icon.
        FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.VISIBLE);
        ThemeUtils.setHeaderBackgroundColor(getActivity());
        FragmentsManager.getInstance().getMainActivity().getToolbar().setNavigationIcon(R.drawable.header_menu_icon_grey);
        FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setAlpha(1f);
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        // Empties the bundle, so this fragment writes no state of its own. On recreation,
        // onCreateView picks the location again from the arguments, favourites or the default.
        outState.clear();
    }

    @Override
    public void onStart() {
        super.onStart();

        // With no cached forecast, a request goes out and the answer comes back to onWSResponse or
        // to one of the error callbacks. With a cached one, for example on returning from another
        // screen, the list is redrawn with no network call.
        if (meteoInfo == null) {
            WSManager ws = new WSManager(getActivity(), this);
            ws.getForecast(currentLid, currentType);

            // Only type 0 locations are stored as "last_locality_visited", so a location switched
            // to type 10 is not recorded here.
            if (currentType == 0) {
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("last_locality_visited", currentLid).apply();
            }
        } else {
            // Otherwise use cached data
            updateLayout();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Show the transparent floorbar
        ((MainActivity) getActivity()).setFloorBannerBackgroundTransparent(true);
        // The search button appears only for the two types that also get the full action menu.
        if (currentType == 0 || currentType == 10) {
            ((MainActivity) getActivity()).updateSearchButtonVisibility(true);
        }

        Bundle bundle = getArguments();
        // The action argument is a one-shot command: "rightMenu" opens the right menu and "radar"
        // replaces the content with the radar map. Removing the key stops it from firing again on
        // the next resume.
        if (bundle != null && bundle.getString("action") != null) {
            switch (bundle.getString("action")) {
                case "rightMenu":
                    FragmentsManager.getInstance().openRightMenu();
                    break;

                case "radar":
                    FragmentsManager.getInstance().setContentFragment(new InteractiveRadarMapFragment());
                    break;
            }

            bundle.remove("action");
        }

        // Check if the widget customization is changed and request again the meteo info
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The flag is cleared before refetching, so the new request happens once. The refresh
        // spinner and the hidden list make updateLayout, or an error callback, take its refreshing
        // branch and show the list again.
        if (prefs.getBoolean("customize_widget_has_changes", false)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("customize_widget_has_changes", false);
            editor.apply();

            refreshLayout.setRefreshing(true);
            daysList.setVisibility(View.GONE);

            // Starts again from the short seven-day list for the new widget set.
            isFirstSevenDays = true;
            WSManager ws = new WSManager(getActivity(), this);
            ws.getForecast(currentLid, currentType);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Remove app indexing view
        AppIndexing.getInstance(getActivity()).stopAppView(getActivity(), appIndexUrl);

        // Hide the back button if could be visible
        if (FragmentsManager.getInstance().getMainActivity() != null) {
            FragmentsManager.getInstance().getMainActivity().hideBackButton();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregisters the listener added in updateLayout, so the right drawer stops driving this
        // fragment's detail fragment once it is stopped.
        FragmentsManager.getInstance().removeRightDrawerFragment(drawerListener);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Types 0 and 10 get the full home menu; every other type gets the alternative one.
        if (currentType == 0 || currentType == 10) {
            inflater.inflate(R.menu.home_actions, menu);
        } else {
            inflater.inflate(R.menu.home_alternative_actions, menu);
        }
        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle("");
        // If the custom action views are absent from the inflated menu, the NullPointerException
        // is caught and those items keep their defaults.
        try {
            ((ActionButton)menu.findItem(R.id.action_graphs).getActionView()).setMenuData(menu, R.id.action_graphs);
            ((ActionButton)menu.findItem(R.id.action_drawer).getActionView()).setMenuData(menu, R.id.action_drawer);

            ActionButton favouriteButton = (ActionButton)menu.findItem(R.id.action_favourite).getActionView();
            favouriteButton.setMenuData(menu, R.id.action_favourite);

            // The favourite icon shows whether this id and type pair is already stored in the
            // favourites database.
            if (DBUtils.isFavourites(getActivity(), currentLid, currentType)) {
                favouriteButton.setIcon(R.drawable.header_fav_icon_new_menu);
            } else {
                favouriteButton.setIcon(R.drawable.header_fav_icon_new);
            }
        } catch (NullPointerException e) {

        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        switch (item.getItemId()) {
            // Graphs and drawer need a loaded forecast and type 0 or 10. For other types, tapping
            // simply hides the item.
            case R.id.action_graphs:
                if (currentType == 0 || currentType == 10) {
                    if (meteoInfo != null) {
                        Bundle bundle = new Bundle();
                        // The whole Meteo is passed serialized, so the target screen needs no new
                        // request.
                        bundle.putSerializable("meteo_info", meteoInfo);
                        fragment = new ChartsFragment();
                        fragment.setArguments(bundle);
                        FragmentsManager.getInstance().setContentFragment(fragment);
                    }
                } else {
                    item.setVisible(false);
                }
                break;

            case R.id.action_drawer:
                if (currentType == 0 || currentType == 10) {
                    if (meteoInfo != null) {
                        // ANALYTICS
                        AnalyticsUtils.getInstance().sendEvent("occhiello", "apertura occhiello", "città-" + meteoInfo.getLocalita().get("lid"));

                        ((MainActivity)getActivity()).openRightDrawer();
                    }
                } else {
                    item.setVisible(false);
                }
                break;

            case R.id.action_favourite:
                // Tapping the favourite on a stored location opens the favourites list in the menu
                // fragment instead of removing it. Otherwise the location is added and saved
                // through the activity, and the icon switches to the filled one.
                if (DBUtils.isFavourites(getActivity(), currentLid, currentType)) {
                    MenuFragment menuFragment = FragmentsManager.getInstance().getActualMenuFragment();
                    if (menuFragment != null) {
                        menuFragment.showFavouritesList();
                    }
                } else {
                    // The icon changes only when the database insert reports success.
                    if (DBUtils.putFavourites(currentLid, getActivity(), false, currentType)) {
                        ((MainActivity) getActivity()).saveFavourites();
                        // home_alternative_actions (types other than 0 and 10) has a plain star,
                        // as HighwayForecastFragment, its other user, needs
                        if (item.getActionView() != null) ((ActionButton) item.getActionView()).setIcon(R.drawable.header_fav_icon_new_menu);
                        else item.setIcon(R.drawable.header_fav_icon_new_menu);
                    }
                }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        Fragment fragment;
        // Days follow the news row directly, so once the offset is removed the position equals the
        // index in getDaily(). Example: with news, row 3 is day index 2, and row 0 becomes -1 and
        // returns.
        if (meteoNews != null) position--;

        // With news, row 0 is the news row, not a day.
        if (position < 0) return;

        // Opens the day pager on the tapped day, carrying the cached forecast.
        if (meteoInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("meteo_info", meteoInfo);
            fragment = new DayDetailPagerFragment();
            bundle.putInt("selected_day_index", position);
            fragment.setArguments(bundle);
            FragmentsManager.getInstance().setContentFragment(fragment);
        }
	}

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id)
    {
        // Same offset as onItemClick, so the news row gives index -1.
        int index = (meteoNews != null) ? position - 1 : position;

        HomeDayDialogFragment dialog = new HomeDayDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("meteo_info", meteoInfo);
        bundle.putInt("selected_day_index", index);
        dialog.setArguments(bundle);

        // The dialog appears only for rows that map to a daily forecast, meaning the index is
        // below the number of days.
        if (meteoInfo != null && meteoInfo.getDaily() != null && index < meteoInfo.getDaily().size()) {
            // The first row holds the news when present
            if (meteoNews != null && position == 0) return false;

            dialog.show(getFragmentManager(), "homeDayDialogFragment");
        }
        // Every row except the news row returns true and so consumes the long press. The news row
        // returns false, leaving the press unconsumed.
        return true;
    }

    @Override
    public void onWSResponse(Object result) {
        // The response can arrive after the fragment has left its activity; in that case nothing
        // is touched.
        if (getActivity() == null) return;
        if (result instanceof Meteo) {
            meteoInfo = (Meteo) result;
            // Stored in FragmentsManager so other screens can read the current forecast.
            FragmentsManager.getInstance().setCurrentMeteoInfo(meteoInfo);
            AppSDKNielsenManager.getInstance().sendStaticType(String.valueOf(currentLid));

            SharedPreferences configPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            ArrayList<MeteoNewsCategory> categories = meteoInfo.getMeteoNewsCategories();
            MeteoNewsCategory homeNewsCategory = null;
            if (categories != null) {
                // The category with id "0" holds the home news. If there are several, the last one
                // found wins.
                for (int i = 0; i < categories.size(); i++) {
                    MeteoNewsCategory tempCategory = categories.get(i);
                    if (tempCategory.getId().equals("0")) {
                        homeNewsCategory = tempCategory;
                    }
                }
            }
            if (homeNewsCategory != null && homeNewsCategory.getNewsList() != null) {
                try {
                    // With news turned off in preferences, the list is cleared. With news on, they
                    // show only while today's launch count is at most the "home" value of the
                    // config map. Example: "home" is "3" and this is the second launch today; 2 <=
                    // 3, so news show. A missing or non-numeric value leaves the limit at 0.
                    if (configPrefs.getBoolean("news_enabled", true)) {
                        int maxLaunches = 0;
                        try {
                            maxLaunches = Integer.parseInt(meteoInfo.getConfigMap().get("home"));
                        } catch (Exception e) {
                        }

                        if (MainActivity.getTodayLaunchCount(getActivity()) <= maxLaunches) {
                            meteoNews = homeNewsCategory.getNewsList();
                        }
                    } else {
                        meteoNews = null;
                    }
                } catch (Exception e) {
                    meteoNews = null;
                }
            }

            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<HomeWidget>>() {}.getType();
            widgets = gson.fromJson(configPrefs.getString("widget_customization_settings", ""), listType);

            // All widget data is reset before rebuilding, so a widget turned off since the last
            // response leaves nothing stale behind.
            hasWidgets = false;
            airQualityInfo = null;
            chartsDataInfo = null;
            marineForecastInfo = null;
            radarMapWidget = null;
            skiinfoReport = null;
            if (HomeWidget.isWidgetEnabled(widgets, HomeWidget.AIR_QUALITY)) {
                // Air quality and marine count as shown only when their builders return data.
                // Charts always count once enabled, since they draw from meteoInfo itself.
                airQualityInfo = AirQualityManager.getAirQualityWidgetInfo(meteoInfo, currentLid);
                if (airQualityInfo != null) hasWidgets = true;
            }
            if (HomeWidget.isWidgetEnabled(widgets, HomeWidget.CHARTS)) {
                chartsDataInfo = new HomeChartsWidget.HomeChartsData();
                chartsDataInfo.setMeteoInfo(meteoInfo);
                chartsDataInfo.setLid(currentLid);
                hasWidgets = true;
            }
            if (HomeWidget.isWidgetEnabled(widgets, HomeWidget.MARINE)) {
                marineForecastInfo = MarineWidgetForecast.buildFromMeteoInfo(getContext(), meteoInfo);
                if (marineForecastInfo != null) hasWidgets = true;
            }

            // The radar widget needs its own setting plus both remote-config flags to be on.
            if (HomeWidget.isWidgetEnabled(widgets, HomeWidget.RADAR)
                && FirebaseRemoteConfigManager.getInstance().isEnabledInteractiveRadarMap()
                && FirebaseRemoteConfigManager.getInstance().isEnabledInteractiveRadarWidgetMap()) {
                try {
                    if (meteoInfo.getLocalita() != null && meteoInfo.getLocalita().get("lat") != null &&
                            meteoInfo.getLocalita().get("lon") != null)
                    {
                        // Commas become dots, so a coordinate such as "45,46" parses as 45.46. A
                        // value that still fails to parse leaves radarMapWidget null.
                        float _lat = Float.parseFloat(meteoInfo.getLocalita().get("lat").replaceAll(",", "."));
                        float _lon = Float.parseFloat(meteoInfo.getLocalita().get("lon").replaceAll(",", "."));

                        radarMapWidget = new InteractiveRadarMapWidget(_lat, _lon);
                    }
                } catch (NumberFormatException ignored) {
                }
            }

            // Each branch reaches updateLayout, either directly or through the ski request's
            // onComplete. When the snow widget applies, the layout waits for that callback so the
            // report can be added as a row.
            if (FirebaseRemoteConfigManager.getInstance().isSkiinfoEnabled()) {
                // A result of -1 skips the ski request, and the layout is drawn at once.
                int skiinfoLid = SkiinfoManager.getSkiinfoLid(currentLid);
                if (skiinfoLid != -1 && HomeWidget.isWidgetEnabled(widgets, HomeWidget.SNOW)) {
                    RetrofitManager rm = new RetrofitManager();
                    rm.getCombinedReportSkiinfo(skiinfoLid, new ApiCallback<SkiinfoReport>() {
                        @Override
                        public void success(SkiinfoReport result) {
                            skiinfoReport = result;
                            // hasWidgets is set only when the report arrives, so a failed request
                            // alone does not add the days toggle.
                            hasWidgets = true;
                        }

                        @Override
                        public void failure(String error) {

                            skiinfoReport = null;
                            Log.e(TAG, "SkiinfoManager.getSkiinfoLid: " + error);
                        }

                        @Override
                        public void onComplete() {
                            updateLayout();
                        }
                    });
                } else {
                    updateLayout();
                }
            } else {
                updateLayout();
            }

            // Save Favourites locations
            try {
                // Favourites are saved while the "saved" flag in the "meteo_alert" preferences is
                // still false. Any exception is swallowed, so it cannot stop the forecast display.
                SharedPreferences prefs =  getActivity().getSharedPreferences("meteo_alert", Context.MODE_PRIVATE);
                if (!prefs.getBoolean("saved", false)) {
                    ((MainActivity)getActivity()).saveFavourites();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Update all the UI with the cached Meteo information
     */
    private void updateLayout() {
        // Also reached through the ski callback and the toggle, which may run after the fragment
        // has detached.
        if (getActivity() == null) {
            return;
        }

        // App indexing starts only on the first layout. The title is the location name, and the
        // deep and web URLs are built from "city/" with the name and lid. Later redraws reuse
        // appIndexUrl.
        if (appIndexUrl == null) {
            String cleanTitle = meteoInfo.getLocalita().get("nome");
            if (meteoInfo.getLocalita().get("nid") != null && !meteoInfo.getLocalita().get("nid").equalsIgnoreCase("IT")) {
            }

            AppIndexing.Builder builder = new AppIndexing.Builder("city/")
                    .addParam("nome", cleanTitle)
                    .addParam("lid", currentLid + "");

            // Save the url to stop the app view later
            appIndexUrl = builder.buildDeepUrl();
            String webUrl = builder.buildWebUrl();

            AppIndexing.getInstance(getActivity()).startAppView(getActivity(), cleanTitle, appIndexUrl, webUrl);
        }

        // For types 0 and 10, each layout puts a new detail fragment carrying the current forecast
        // into the right drawer. The previous listener is removed first, so only one listener
        // drives the radar animation.
        if (currentType == 0 || currentType == 10) {
            if (drawerListener != null) {
                FragmentsManager.getInstance().removeRightDrawerFragment(drawerListener);
            }
            LocationDetailFragment locDetailFrag = new LocationDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("meteo_info", meteoInfo);
            locDetailFrag.setArguments(bundle);

            drawerListener = new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(@NonNull View view, float v) {

                }

                @Override
                public void onDrawerOpened(@NonNull View view) {
                    // The radar animation runs only while the right drawer is open, and stops when
                    // it closes.
                    switch (view.getId()) {
                        case R.id.right_drawer:
                            locDetailFrag.startAnimationMapRadar();
                            break;
                    }
                }

                @Override
                public void onDrawerClosed(@NonNull View view) {
                    switch (view.getId()) {
                        case R.id.right_drawer:
                            locDetailFrag.stopAnimationMapRadar();
                            break;
                    }
                }

                @Override
                public void onDrawerStateChanged(int i) {

                }
            };
            FragmentsManager.getInstance().setRightDrawerFragment(locDetailFrag, drawerListener);
        }

        // Not refreshing means this is the first load, so the progress bar gives way to the
        // content. After a swipe or settings refresh, the spinner stops and the days list hidden
        // earlier is shown again.
        if (!refreshLayout.isRefreshing()) {
            progressView.setVisibility(View.GONE);
            contentContainer.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setRefreshing(false);
            daysList.setVisibility(View.VISIBLE);
        }

        createBackground();

        // Type 7 shows a fixed sign image and the "sigla" value in an extra header label. Other
        // types show the icon for the current "simbolo".
        if (currentType == 7) {
            headerWeatherIcon.setImageResource(R.drawable.cartelloautostrada);
            TextView headerCode = (TextView) getView().findViewById(R.id.highway_header_code);
            headerCode.setText(meteoInfo.getLocalita().get("sigla"));
            headerCode.setVisibility(View.VISIBLE);
        } else {
            if (meteoInfo.getSituazione() != null) {
                headerWeatherIcon.setImageResource(MeteoResourceUtil.getWeatherIcon(getActivity(), meteoInfo.getSituazione().get("simbolo")));
            }
        }

        headerLocation.setText(meteoInfo.getLocalita().get("nome"));
        headerSituation.setText(meteoInfo.getDescrizione());
        headerTime.setText(meteoInfo.getLastUpdate());
        headerTemp.setText(MeteoResourceUtil.getPrefferedTemp(getActivity(), meteoInfo.getSituazione(), "temperatura"));

        // The order of additions below sets the row positions that the click handlers rely on.
        homeArray = new ArrayList();
        if (meteoNews != null) {
            homeArray.add(meteoNews);
        }
        // Home Days
        if (meteoInfo != null && meteoInfo.getDaily() != null && !meteoInfo.getDaily().isEmpty()) {
            int maxDays = meteoInfo.getDaily().size();
            // Example: with 15 days and widgets shown, 7 day rows are added plus
            // "next_days_button"; after the toggle, all 15 rows plus "less_days_button". Without
            // widgets, every day is listed and no button is added.
            if (hasWidgets && isFirstSevenDays && maxDays >= 7) maxDays = 7;

            for (int i = 0; i < maxDays; i++) {
                homeArray.add(meteoInfo.getDaily().get(i));
            }

            // Add the button to switch between next days and less days
            if (hasWidgets) {
                if (isFirstSevenDays) {
                    homeArray.add("next_days_button");
                } else {
                    homeArray.add("less_days_button");
                }
            }
        }

        // Home widgets
        if (hasWidgets) {
            // Widgets appear in the user's configured order, and only those that are enabled and
            // have data.
            for (HomeWidget widget : widgets) {
                if (widget.isEnabled()) {
                    if (widget.getType() == HomeWidget.AIR_QUALITY && airQualityInfo != null) {
                        homeArray.add(airQualityInfo);
                    }
                    if (widget.getType() == HomeWidget.CHARTS && chartsDataInfo != null) {
                        homeArray.add(chartsDataInfo);
                    }
                    if (widget.getType() == HomeWidget.MARINE && marineForecastInfo != null) {
                        homeArray.add(marineForecastInfo);
                    }
                    if (widget.getType() == HomeWidget.RADAR && radarMapWidget != null) {
                        homeArray.add(radarMapWidget);
                    }
                    if (widget.getType() == HomeWidget.SNOW && skiinfoReport != null) {
                        // The current lid is stored on the report before it is added as a row.
                        skiinfoReport.setLid(currentLid);
                        homeArray.add(skiinfoReport);
                    }
                }
            }
        }

        // The customize button is always the last row, even when there is no forecast data.
        homeArray.add(new CustomizeHomeButton());

        // The adapter is created once and reused. Later layouts swap its list and notify it, so
        // the ListView keeps the same adapter.
        if (daysAdapter == null) {
            daysAdapter = new HomeDayAdapter(getActivity(), homeArray, screenInches);
        } else {
            daysAdapter.setHomeArray(homeArray);
            daysAdapter.notifyDataSetChanged();
        }

        // The days button and widget click callbacks are wired only when widget rows exist.
        if (hasWidgets) {
            daysAdapter.setUpdateLayoutListener(this::toggleSevenDaysView);
            daysAdapter.setWidgetsListener(this);
        }

        if (radarMapWidget != null) {
            // The adapter receives the child fragment manager only when a radar row is present.
            daysAdapter.setChildFragmentManager(getChildFragmentManager());
        }

        if (daysList.getAdapter() == null) {
            daysList.setAdapter(daysAdapter);
        }
        daysList.setOnItemClickListener(this);
        daysList.setLongClickable(true);
        daysList.setOnItemLongClickListener(this);

        // Attach to the news pager after a short delay, once its views exist
        final Handler handler = new Handler();
        // The pager is inside the news row, which the list builds later, so it is looked up in the
        // activity after 500 ms. If it is not found, no page listener is set.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;

                newsPager = (ViewPager) getActivity().findViewById(R.id.pager);
                if (newsPager != null) {
                    newsPager.addOnPageChangeListener(HomeFragment.this);
                }
            }
        }, 500);
	}

    @Override
    public void onWSError(Exception e) {
        if (getActivity() == null) return;
        // Same spinner handling as updateLayout, so a failed refresh does not leave the list
        // hidden. The parse error toast shows on every such error.
        if (!refreshLayout.isRefreshing()) {
            progressView.setVisibility(View.GONE);
        } else {
            refreshLayout.setRefreshing(false);
            daysList.setVisibility(View.VISIBLE);
        }

        // ANALYTICS
        AnalyticsUtils.getInstance().sendConnectionErrorAlertScreen(getActivity());
        // Show alert message
		Toast.makeText(getActivity(), getString(R.string.xmldataparse_error), Toast.LENGTH_LONG).show();
	}

    @Override
    public void onWSConnectionError() {
        if (getActivity() == null) return;
        if (!refreshLayout.isRefreshing()) {
            progressView.setVisibility(View.GONE);
        } else {
            refreshLayout.setRefreshing(false);
            daysList.setVisibility(View.VISIBLE);
        }

        // The connection error screen appears only when nothing is cached; with an earlier
        // forecast, the old data stays on screen.
        if (meteoInfo == null) {
            ((MainActivity)getActivity()).showConnectionError();
        }
    }

    public void refreshMainContent() {
        // refreshLayout is set in onCreateView, so null means no view exists yet and there is no
        // background to redraw.
        if (refreshLayout != null) {
            createBackground();
        }
    }

    /**
     * Reimpostappa l'immagine di sfondo attuale in base alle impostazioni relative alla visibilità delle immagini / video di background e su base delle condizioni meteo attuali
     */
	private void createBackground() {
        // Nothing to draw before the first forecast or once detached.
        if (meteoInfo == null || getContext() == null) {
            return;
        }

		// Background mgmt
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		int orientation = getResources().getConfiguration().orientation;
        final MainActivity mainActivity = (MainActivity) getActivity();
        // Backgrounds are on by default. Video is used only in portrait with the video preference
        // on; otherwise a still image for the current symbol is shown.
        if (prefs.getBoolean("show_weather_bg", true)) {
            if(prefs.getBoolean("show_weather_video_bg", true) && orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Weather Video background mgmt
                try {
                    final int symbol = Integer.parseInt(meteoInfo.getSituazione().get("simbolo"));
                    Descrizioni symbolInfo = null;
                    for (Descrizioni desc : meteoInfo.getDescrizioniSimboli()) {
                        int sn = Integer.parseInt(desc.getId());
                        // Symbols above 100 match the description with id symbol - 100, so 105 and
                        // 5 both match id 5. Symbol 100 matches nothing, which leaves the
                        // background unchanged.
                        if ((symbol < 100 && symbol == sn) || (symbol > 100 && symbol - 100 == sn)) {
                            symbolInfo = desc;
                            break;
                        }
                    }

                    if (symbolInfo != null) {
                        VideoBackgroundManager vbm = VideoBackgroundManager.getInstance(getActivity());
                        final Descrizioni info = symbolInfo;
                        // getVideo returns a path when the video is already available. Otherwise
                        // the listener fires later, and its symbol check ignores results for a
                        // symbol that is no longer the one requested here.
                        String videoPath = vbm.getVideo(symbol, info, new VideoBackgroundManager.VideoBackgroundManagerLister() {
                            @Override
                            public void videoDownloadFinished(int localSymbol, String localPath) {
                                if (localSymbol == symbol) {
                                    mainActivity.showVideo(localPath, weatherBG, meteoInfo.getSituazione().get("simbolo"));
                                }
                            }

                            @Override
                            public void videoDownloadError(int localSymbol) {
                                if (localSymbol == symbol) {
                                    mainActivity.showImageBackground(weatherBG, meteoInfo.getSituazione().get("simbolo"));
                                }
                            }
                        });
                        if (videoPath != null) {
                            mainActivity.showVideo(videoPath, weatherBG, meteoInfo.getSituazione().get("simbolo"));
                            return;
                        }

                        // While the video is unavailable, playback stops and a still drawable
                        // named after the video file is shown instead: the last path segment with
                        // ".mp4" removed.
                        mainActivity.stopVideoBgPlayback();

                        String assetsPath = vbm.getVideoPath(symbol, info);
                        String[] pathSplitted = assetsPath.split("/");
                        String videoName = pathSplitted[pathSplitted.length - 1].replaceAll(".mp4", "");
                        int id = getResources().getIdentifier(videoName, "drawable", getActivity().getPackageName());
                        weatherBG.setImageResource(id);
                    }
                } catch (Exception e) {
                    // Any exception, such as a non-numeric symbol or id, falls back to the still
                    // image background.
                    mainActivity.showImageBackground(weatherBG, meteoInfo.getSituazione().get("simbolo"));
                }
            } else {
                mainActivity.showImageBackground(weatherBG, meteoInfo.getSituazione().get("simbolo"));
            }
        } else {
            // With backgrounds off, both the image and any playing video are cleared.
            weatherBG.setImageDrawable(null);
            mainActivity.stopVideoBgPlayback();
        }
    }

    private void onWeatherIconLocationNameClick() {
        startActivity(new Intent(getContext(), SearchHomeActivity.class));
    }

    public void onHeaderIconClick(View view) {
        onWeatherIconLocationNameClick();
    }

    public void onHeaderLocationClick(View view) {
        onWeatherIconLocationNameClick();
    }

    public void onHeaderSituationClick(View view) {
        onWeatherIconLocationNameClick();
    }

    public void toggleSevenDaysView() {
        // Flips between seven and all days, then redraws from the cached forecast without a new
        // request.
        isFirstSevenDays = !isFirstSevenDays;
        updateLayout();
    }

    public int getCurrentType() {
        // Returns the type after the onCreateView adjustment, so a type 0 location may report 10.
        return currentType;
    }

    @Override
    public void onAirQualityWidgetClick() {
        AirQualityFragment fragment = new AirQualityFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("meteo_info", meteoInfo);
        fragment.setArguments(bundle);
        // Opens the air quality screen with the cached forecast, which may be null if no response
        // has arrived yet.
        FragmentsManager.getInstance().setContentFragment(fragment, false);
    }

    @Override
    public void onAirQualityWidgetDayClick(int dayIdx) {
        // A day inside the air quality widget opens the same day pager as tapping a list row.
        if (meteoInfo != null) {
            DayDetailPagerFragment fragment = new DayDetailPagerFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("meteo_info", meteoInfo);
            bundle.putInt("selected_day_index", dayIdx);
            fragment.setArguments(bundle);
            FragmentsManager.getInstance().setContentFragment(fragment);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // While the news pager is dragged, swipe refresh is off, so a horizontal drag is not taken
        // as a pull-to-refresh. Any other state turns it back on.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            refreshLayout.setEnabled(false);
        } else {
            refreshLayout.setEnabled(true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    public void reloadForecast() {
        // The list stays hidden until updateLayout or an error callback shows it again. The
        // seven-day view is restored for the new data.
        daysList.setVisibility(View.GONE);
        isFirstSevenDays = true;
        WSManager ws = new WSManager(getActivity(), this);
        ws.getForecast(currentLid, currentType);
    }

    public void updateMeteoInfo(Meteo newMeteoInfo) {
        // Only replaces the cached forecast and redraws nothing. The next onStart then calls
        // updateLayout with it instead of fetching.
        meteoInfo = newMeteoInfo;
    }
}
