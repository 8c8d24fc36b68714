/*
 * Builds the side navigation menu: it inflates a layout, fills a ListView with the highlighted and
 * regular menu items from AppConfiguration, and wires the header image and social buttons to
 * ACTION_VIEW intents. A row tap goes through onItemClick, which checks the current Meteo info
 * from FragmentsManager for some items, counts presses of remote-config highlight tags in the
 * default SharedPreferences, swaps in the matching content fragment and marks the row selected 500
 * ms later. A selection requested before any adapter exists is parked in nextSelectedItem and
 * applied once onCreateView or reloadMenu attaches an adapter. showHome picks the forecast screen
 * from the current location's numeric type.
 */
package com.calterel.android.calterel.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.adapter.MenuAdapter;
import com.calterel.android.calterel.config.AppConfiguration;
import com.calterel.android.calterel.fragment.search.SearchFragment;
import com.calterel.android.calterel.manager.FirebaseRemoteConfigManager;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.model.DBUtils;
import com.calterel.android.calterel.model.HighlightMenuTag;
import com.calterel.android.calterel.model.MenuItem;
import com.calterel.android.calterel.model.Meteo;
import com.calterel.android.calterel.utils.AnalyticsUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * Implements OnItemClickListener itself, so the ListView hands every row tap straight to
 * onItemClick.
 */
public class MenuFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Pending row to select, with -1 meaning none; setMenuItemSelected fills it only while
     * menuListAdapter is still null.
     */
    private int nextSelectedItem = -1;
    /**
     * Null until onCreateView runs, and setMenuItemSelected uses that to decide whether to apply a
     * selection now or defer it; reloadMenu replaces it with a fresh instance.
     */
    private MenuAdapter menuListAdapter;
    private ListView menuList;

    @Override
    public void onStart() {
        super.onStart();
        checkMeteoAlerts();
    }

    public void checkMeteoAlerts() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_menu, container, false);

        // The adapter gets two lists, the highlighted items and the regular items, both read from
        // AppConfiguration with the activity as context.
        menuListAdapter = new MenuAdapter(getActivity(),
                AppConfiguration.getHighlightedMenuItems(getActivity()),
                AppConfiguration.getMenuItems(getActivity()));
        menuList = (ListView) view.findViewById(R.id.menu_list);
        menuList.setAdapter(menuListAdapter);

        menuList.setOnItemClickListener(this);

        // Applies a selection requested before the view existed: if setMenuItemSelected(3) ran
        // earlier, nextSelectedItem is 3, so row 3 is selected here and the field is reset to -1
        // so it is not applied again.
        if (nextSelectedItem != -1) {
            setMenuItemSelected(nextSelectedItem);
            nextSelectedItem = -1;
        }

        ImageView headerImg = (ImageView) view.findViewById(R.id.header_img);
        // The method reference fits View.OnClickListener because openWebsite takes a single View.
        headerImg.setOnClickListener(this::openWebsite);

        view.findViewById(R.id.menu_item_fb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.getInstance().sendEvent("social", "pagina facebook");

                Intent facebookIntent = null;
                try {
                    getContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000"));
                } catch (Exception e) {
                    facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/weatherpage"));
                }

                // Starting the chosen intent is guarded separately, so if no activity can handle
                // it the user gets a short toast instead of a crash.
                try {
                    getContext().startActivity(facebookIntent);
                } catch (Exception e) {
                    Toast.makeText(getContext(), "Non è possibile aprire la pagina facebook", Toast.LENGTH_SHORT).show();
                }
            }
        });


        view.findViewById(R.id.menu_item_tw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.getInstance().sendEvent("social", "pagina twitter");

                // Tries the Twitter app's own URI scheme first; if that start throws, the same
                // profile opens through its https address.
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=weatherpage")));
                } catch (Exception e) {
                    // no Twitter app, revert to browser
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/weatherpage")));
                }
            }
        });

        view.findViewById(R.id.menu_item_ig).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.getInstance().sendEvent("social", "pagina instagram");
                // Instagram and LinkedIn skip the app check and open the https address with
                // whatever handles ACTION_VIEW.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/weatherpage")));
            }
        });

        view.findViewById(R.id.menu_item_ln).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.getInstance().sendEvent("social", "pagina linkedin");
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.linkedin.com/company/weatherpage")));
            }
        });

        return view;
    }

    /**
     * Counts taps on a menu entry that currently carries a remote-config highlight tag, and does
     * nothing when no tag exists for the id. The key holds both the tag's menu id and its body's
     * creation-date value, so a new tag on the same entry starts a fresh count: for menu id 5 the
     * first tap stores 1 and the second stores 2.
     */
    private void makeHighlightMenuTagPressed(int menuItemType) {
        HighlightMenuTag menuTag = FirebaseRemoteConfigManager
                .getInstance()
                .getHighlightMenuTagByMenuId(menuItemType);

        if (menuTag == null) {
            return;
        }

        String prefKey = String.format("highlight_menu_tag_is_shown_v2_%s_%s",
                menuTag.getMenuId(),
                menuTag.getBody().getCreatinDate());

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The contains/else split stores the same value as getInt(key, 0) + 1, so a first tap
        // always writes 1; apply() writes in the background without blocking the click.
        if (preferences.contains(prefKey)) {
            // already pressed before, increment the counter
            int value = preferences.getInt(prefKey, 0);
            value += 1;
            preferences.edit().putInt(prefKey, value).apply();
        } else {
            preferences.edit().putInt(prefKey, 1).apply();
        }
    }

    public void openWebsite(View view) {
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.weather-site.example"));
        getContext().startActivity(webIntent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

        // Row 0 opens the settings screen and records a highlight-tag tap under menu id 0; the
        // method then carries on with that row's item below.
        if (position == 0) {
            FragmentsManager.getInstance().setContentFragment(new SettingsFragment(), true);
            makeHighlightMenuTagPressed(0);
        }

        MenuItem item = (MenuItem) menuListAdapter.getItem(position);
        // EFFEMERIDI opens as a dialog only when the current location's type string is "0";
        // otherwise a toast is shown. Both branches return early, so this item never gets the
        // delayed selection highlight or the tap count.
        if (item != null && item.getType() == MenuItem.Type.EFFEMERIDI) {
            Meteo meteoInfo = FragmentsManager.getInstance().getCurrentMeteoInfo();
            if (meteoInfo == null
                    || !meteoInfo.getLocalita().get("type").equalsIgnoreCase("0")) {
                Toast.makeText(getActivity(), R.string.effemeridi_error, Toast.LENGTH_LONG).show();
            } else {
                EffemeridiFragment effemeridiFragment = new EffemeridiFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("meteo_info", meteoInfo);
                effemeridiFragment.setArguments(bundle);
                effemeridiFragment.show(getChildFragmentManager(), null);
            }
            return;
        } else if (item != null && item.getType() == MenuItem.Type.NOTIFY) {
            Meteo meteoInfo = FragmentsManager.getInstance().getCurrentMeteoInfo();
            // NOTIFY is allowed only for location types "0", "1", "2", "4" and "10"; other types,
            // or no current Meteo info, show a toast and return. Allowed taps fall through to the
            // common path, which opens showReportsList.
            if (meteoInfo == null
                    || (!meteoInfo.getLocalita().get("type").equalsIgnoreCase("0")
                    && !meteoInfo.getLocalita().get("type").equalsIgnoreCase("1")
                    && !meteoInfo.getLocalita().get("type").equalsIgnoreCase("2")
                    && !meteoInfo.getLocalita().get("type").equalsIgnoreCase("4")
                    && !meteoInfo.getLocalita().get("type").equalsIgnoreCase("10"))) {
                Toast.makeText(getActivity(), R.string.report_list_unavailble, Toast.LENGTH_LONG).show();
                return;
            }
        }

        // The Handler is bound to the looper of the calling UI thread, and the highlight is posted
        // before the content fragment is swapped below, so it lands 500 ms later on the main
        // thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setMenuItemSelected(position);
            }
        }, 500);

        if (item != null) {
            // The item type doubles as the highlight-tag menu id, so each menu type shares its
            // numeric value with the remote-config tag lookup.
            makeHighlightMenuTagPressed(item.getType());
            switch (item.getType()) {
                case MenuItem.Type.RADAR:

                    // A remote-config flag picks the interactive radar map over the radar list;
                    // the map uses the one-argument setContentFragment overload, while the list
                    // passes true like most other items.
                    if (FirebaseRemoteConfigManager.getInstance().isEnabledInteractiveRadarMap()) {
                        InteractiveRadarMapFragment fragment = new InteractiveRadarMapFragment();
                        FragmentsManager.getInstance().setContentFragment(fragment);
                    } else {
                        RadarListFragment radarListFragment = new RadarListFragment();
                        FragmentsManager.getInstance().setContentFragment(radarListFragment, true);
                    }
                    break;
                case MenuItem.Type.NOTIFY:
                    showReportsList();
                    break;
                case MenuItem.Type.CHRONOLOGY:
                    ChronologyFragment chronologyFragment = new ChronologyFragment();
                    FragmentsManager.getInstance().setContentFragment(chronologyFragment, true);
                    break;
                case MenuItem.Type.POSITION:
                    LocationsListFragment searchFragment = new LocationsListFragment();
                    FragmentsManager.getInstance().setContentFragment(searchFragment, true);
                    break;
                case MenuItem.Type.FAVOURITE:
                    FavouritesFragment favouritesFragment = new FavouritesFragment();
                    FragmentsManager.getInstance().setContentFragment(favouritesFragment, true);
                    break;
                case MenuItem.Type.TRAFFICO:
                    TrafficListFragment trafficListFragment = new TrafficListFragment();
                    FragmentsManager.getInstance().setContentFragment(trafficListFragment, true);
                    break;
                case MenuItem.Type.WEBCAM:
                    // WEBCAM opens nothing when there is no current Meteo info, though the row is
                    // still highlighted by the delayed post above.
                    Meteo meteoInfo = FragmentsManager.getInstance().getCurrentMeteoInfo();

                    if (meteoInfo != null) {
                        WebcamsListFragment webcamsListFragment = new WebcamsListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("meteo_info", meteoInfo);
                        webcamsListFragment.setArguments(bundle);
                        FragmentsManager.getInstance().setContentFragment(webcamsListFragment, true);
                    }

                    break;
                case MenuItem.Type.HOME:
                    showHome();
                    break;
                case MenuItem.Type.NEWS:
                    HomeNewsFragment newsFragment = new HomeNewsFragment();
                    FragmentsManager.getInstance().setContentFragment(newsFragment, true);
                    break;
                case MenuItem.Type.SATELLITE:
                    SatelliteListFragment satelliteListFragment = new SatelliteListFragment();
                    FragmentsManager.getInstance().setContentFragment(satelliteListFragment, true);
                    break;
                case MenuItem.Type.SEARCH:
                    SearchFragment locationSearchFragment = new SearchFragment();
                    // The from_menu flag tells SearchFragment it was opened from this menu, unlike
                    // showSearch, which passes add_to_fav instead.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("from_menu", true);
                    locationSearchFragment.setArguments(bundle);
                    FragmentsManager.getInstance().setContentFragment(locationSearchFragment, true);
                    break;
                case MenuItem.Type.ALERT:
                    MeteoAlertFragment alertFragment = new MeteoAlertFragment();
                    FragmentsManager.getInstance().setContentFragment(alertFragment, true);
                    break;
                case MenuItem.Type.EARTHQUAKE:
                    EarthquakeFragment earthquakeFragment = new EarthquakeFragment();
                    FragmentsManager.getInstance().setContentFragment(earthquakeFragment, true);
                    break;
                case MenuItem.Type.ITALY_FORECAST:
                    ForecastItalyFragment forecastItalyFragment = new ForecastItalyFragment();
                    // ITALY_FORECAST also uses the one-argument setContentFragment overload, like
                    // the interactive radar map.
                    FragmentsManager.getInstance().setContentFragment(forecastItalyFragment);
                    break;
                case MenuItem.Type.SNOW:
                    SnowFragment snowFragment = new SnowFragment();
                    FragmentsManager.getInstance().setContentFragment(snowFragment, true);
                    break;
                case MenuItem.Type.POLLINI:
                    PolliniFragment polliniFragment = new PolliniFragment();
                    FragmentsManager.getInstance().setContentFragment(polliniFragment, true);
                    break;
                case MenuItem.Type.VIDEO:
                    // A remote-config flag chooses a webview player loaded from a remote-config
                    // URL over the plain video list.
                    if (FirebaseRemoteConfigManager.getInstance().isVideoWebviewPlayerEnabled()) {
                        VideoSkyFragment skyFragment = VideoSkyFragment.newInstance(FirebaseRemoteConfigManager.getInstance().getVideoWebviewPlayerUrl());
                        FragmentsManager.getInstance().setContentFragment(skyFragment, true);
                    } else {
                        VideoListFragment videoListFragment = new VideoListFragment();
                        FragmentsManager.getInstance().setContentFragment(videoListFragment, true);
                    }
                    break;
                case MenuItem.Type.INFO:
                    InfoFragment infoFragment = new InfoFragment();
                    FragmentsManager.getInstance().setContentFragment(infoFragment, true);
                    break;
            }
        }
    }

    /**
     * Rebuilds the adapter from the current configuration, for example after the menu items
     * change. It returns when the fragment has no activity, and it does not copy the selected row
     * from the old adapter; only a pending nextSelectedItem is applied.
     */
    public void reloadMenu() {

        if (getActivity() == null) {
            return;
        }

        menuListAdapter = new MenuAdapter(getActivity(),
                AppConfiguration.getHighlightedMenuItems(getActivity()),
                AppConfiguration.getMenuItems(getActivity()));
        menuList.setAdapter(menuListAdapter);

        if (nextSelectedItem != -1) {
            setMenuItemSelected(nextSelectedItem);
            nextSelectedItem = -1;
        }
    }

    /**
     * Applies a selection straight away when an adapter exists and refreshes the list so the
     * highlight redraws; otherwise it stores the position for onCreateView or reloadMenu to apply
     * later.
     */
    public void setMenuItemSelected(int position) {
        if (menuListAdapter != null) {
            menuListAdapter.setSelectedItemPosition(position);
            menuListAdapter.notifyDataSetChanged();
        } else {
            nextSelectedItem = position;
        }
    }

    /**
     * Reads the selection from the adapter, so it needs onCreateView to have run first.
     */
    public int getMenuItemSelected() {
        return menuListAdapter.getSelectedItemPosition();
    }

    public void showFavouritesList() {
        // Highlights list position 1 immediately, without the 500 ms delay that onItemClick uses,
        // then opens the favourites screen.
        setMenuItemSelected(1);
        FavouritesFragment fragment = new FavouritesFragment();
        FragmentsManager.getInstance().setContentFragment(fragment, true);
    }

    /**
     * With no current Meteo info a plain HomeFragment opens. Otherwise lid and type are parsed
     * from the location map as integers and choose the screen: types 0 and 7 open HomeFragment, 1
     * to 4 open SeaSnowFragment, both with lid and type as arguments, 5 looks up a highway, and
     * any other type opens nothing.
     */
    public void showHome() {
        Meteo meteoInfo = FragmentsManager.getInstance().getCurrentMeteoInfo();

        if (meteoInfo == null) {
            HomeFragment homeFragment = new HomeFragment();
            FragmentsManager.getInstance().setContentFragment(homeFragment, true);
        } else {
            int lid = Integer.parseInt(meteoInfo.getLocalita().get("lid"));
            int type = Integer.parseInt(meteoInfo.getLocalita().get("type"));
            // the location type decides which forecast screen is opened
            if (type == 0 || type == 7) {
                Fragment f = new HomeFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("lid", lid);
                bundle.putInt("type", type);
                f.setArguments(bundle);
                FragmentsManager.getInstance().setContentFragment(f, true);
            } else if (type == 1 || type == 2 || type == 3
                    || type == 4) {
                Fragment f = new SeaSnowFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("lid", lid);
                bundle.putInt("type", type);
                f.setArguments(bundle);
                FragmentsManager.getInstance().setContentFragment(f, true);
            } else if (type == 5) {

                // Scans the highways from DBUtils for the first one whose id equals lid and passes
                // its map as the argument; for lid 12, only a highway with id "12" opens, and if
                // none matches no screen changes.
                for (Map<String, String> highway : DBUtils.getHighways(getActivity())) {
                    if (Integer.valueOf(highway.get("id")) == lid) {
                        HighwayForecastFragment f = new HighwayForecastFragment();
                        Bundle args = new Bundle();
                        args.putSerializable("highway", (Serializable) highway);
                        f.setArguments(args);
                        FragmentsManager.getInstance().setContentFragment(f, true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Passes the current Meteo info as meteo_info even when it is null; only the NOTIFY path in
     * onItemClick checks it before calling this.
     */
    public void showReportsList() {
        Meteo meteoInfo = FragmentsManager.getInstance().getCurrentMeteoInfo();

        ReportsListFragment reportsFragment = new ReportsListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("meteo_info", meteoInfo);
        reportsFragment.setArguments(bundle);
        FragmentsManager.getInstance().setContentFragment(reportsFragment, true);
    }

    public void showSearch() {
        // Opens search with add_to_fav set, the variant used for adding a favourite rather than
        // the plain menu search.
        SearchFragment searchFragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("add_to_fav", true);
        searchFragment.setArguments(bundle);
        FragmentsManager.getInstance().setContentFragment(searchFragment, true);
    }
}
