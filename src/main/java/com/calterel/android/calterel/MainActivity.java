/*
 * Builds the main screen in onCreate: it finds and wires the views, ties the left drawer to the
 * toolbar and locks the right one closed. Only on a first creation does it count the day's launch,
 * put the menu in the left drawer and choose the first content. That content is a push or widget
 * target if openFromIntent finds one, else the splash's place, else the home screen, all placed
 * through FragmentsManager. The two search overlays are toggled by boolean flags paired with
 * tagged fragments, and onBackPressed closes them in a fixed order. The background video keeps the
 * last still image and symbol, so onBgVideoError can put the still back. The daily launch count
 * lives in the default SharedPreferences, keyed by today's date.
 */
package com.calterel.android.calterel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calterel.android.calterel.config.AppIndexing;
import com.calterel.android.calterel.fragment.HighwayForecastFragment;
import com.calterel.android.calterel.fragment.HomeFragment;
import com.calterel.android.calterel.fragment.MenuFragment;
import com.calterel.android.calterel.fragment.SeaSnowFragment;
import com.calterel.android.calterel.fragment.SettingsFragment;
import com.calterel.android.calterel.fragment.StandardNotificationFragment;
import com.calterel.android.calterel.fragment.search.SearchViewSnowWidgetFragment;
import com.calterel.android.calterel.fragment.search.SearchViewWidgetFragment;
import com.calterel.android.calterel.gcm.GcmManager;
import com.calterel.android.calterel.manager.AppRaterManager;
import com.calterel.android.calterel.manager.FirebaseRemoteConfigManager;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.manager.LocationManager;
import com.calterel.android.calterel.manager.TaboolaManager;
import com.calterel.android.calterel.manager.WSManager;
import com.calterel.android.calterel.model.DBUtils;
import com.calterel.android.calterel.model.HomeWidget;
import com.calterel.android.calterel.model.Meteo;
import com.calterel.android.calterel.utils.AnalyticsUtils;
import com.calterel.android.calterel.utils.KeyboardUtility;
import com.calterel.android.calterel.utils.ScreenUtils;
import com.calterel.android.calterel.utils.ThemeUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * The app's main screen after the splash: toolbar over a fake action-bar background, the content
 * screens (FragmentsManager), the menu in the left drawer, the place detail in the right drawer,
 * the search overlays, the weather background video and the connection-error view.
 * <p>
 * It opens on the place the splash resolved (extras current_location_id / current_location_type,
 * forecast meteo_info), on the place of a home-screen widget (widget_place_id / widget_place_type)
 * or on a push message (action gcm_notification with not_type / not_id).
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Fragment tags that the toggles use to find the overlay they added earlier so they can remove
     * it.
     */
    private static final String SEARCH_WIDGET = "SEARCH_WIDGET";
    private static final String SEARCH_SNOW_WIDGET = "SEARCH_SNOW_WIDGET";

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private View fakeAbBG;
    private View searchButton;
    private View backButton;
    private View connectionErrorView;
    private FrameLayout searchViewContainer;
    private FrameLayout searchSnowViewContainer;
    private View floorBanner;
    private VideoView videoBackground;
    private FrameLayout fullscreenVideoContainer;

    /**
     * True from the moment a toggle shows its overlay until it hides it. These flags are not
     * saved, so after a recreation both read false again.
     */
    private boolean isSearchWidgetDisplayed = false;
    private boolean isSearchSnowWidgetDisplayed = false;

    /**
     * The image the background video stands over, and its symbol: shown again if the video fails.
     */
    private ImageView videoStillView;
    /**
     * Set by showVideo and read by onBgVideoError; null until a video has been shown.
     */
    private String videoStillSymbol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so the inflated layout takes the chosen
        // theme.
        ThemeUtils.setCurrentTheme(this);
        super.onCreate(savedInstanceState);
        ThemeUtils.adjustFontScale(this, getResources().getConfiguration());
        setContentView(R.layout.activity_main);
        ScreenUtils.setOrientationByDevice(this);
        // The earthquake list, the radar and the Italy map ask for the position whatever the
        // automatic-location setting.
        LocationManager.createInstance(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // An empty title keeps the app name off the toolbar.
        getSupportActionBar().setTitle("");

        drawerLayout = findViewById(R.id.drawer_layout);
        fakeAbBG = findViewById(R.id.fake_action_bar_background);
        searchButton = findViewById(R.id.search_button);
        backButton = findViewById(R.id.back_button);
        connectionErrorView = findViewById(R.id.connection_error_view);
        searchViewContainer = findViewById(R.id.search_view_container);
        searchSnowViewContainer = findViewById(R.id.search_snow_view_container);
        floorBanner = findViewById(R.id.floor_banner);
        videoBackground = findViewById(R.id.video_background);
        fullscreenVideoContainer = findViewById(R.id.fullscreen_video_container);

        // The toggle links the left drawer to the toolbar's navigation icon and animates that icon
        // as the drawer slides.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.main_drawer_open, R.string.main_drawer_close);
        // With the indicator off the toolbar shows the back arrow, which goes back.
        drawerToggle.setToolbarNavigationClickListener(new MainBackClickListener(this));
        drawerLayout.addDrawerListener(drawerToggle);
        // Matches the icon to the drawer's current open or closed state.
        drawerToggle.syncState();
        // The right drawer cannot be swiped open; openRightDrawer still opens it from code, which
        // the lock allows.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);

        searchButton.setOnClickListener(new MainSearchClickListener(this));
        backButton.setOnClickListener(new MainBackClickListener(this));
        connectionErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideConnectionError();
            }
        });
        videoBackground.setOnErrorListener(new MainMediaErrorListener(this));
        // Called with the activity here, before the argument-free getInstance() calls further
        // down; onDestroy releases it with the same activity.
        FragmentsManager.getInstance(this);
        ThemeUtils.setHeaderBackgroundColor(this);
        HomeWidget.initDefaultWidgets(this);

        // Only on a first creation. A recreated activity gets its fragments back from the fragment
        // manager, so the menu is not added twice and the launch is not counted again.
        if (savedInstanceState == null) {
            countTodayLaunch(this);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.left_drawer, new MenuFragment())
                    .commit();

            Intent intent = getIntent();
            Meteo meteo = (Meteo) intent.getSerializableExtra("meteo_info");
            // Stored even when the extra is missing, so the manager then holds null.
            FragmentsManager.getInstance().setCurrentMeteoInfo(meteo);
            // A push or widget request wins over the place the splash resolved.
            if (!openFromIntent(intent)) {
                String id = intent.getStringExtra("current_location_id");
                String type = intent.getStringExtra("current_location_type");
                if (id != null && type != null) {
                    // Both extras must hold decimal integers, or parseInt throws.
                    openPlace(Integer.parseInt(id), Integer.parseInt(type));
                } else {
                    FragmentsManager.getInstance().setContentFragment(new HomeFragment(), true);
                }
            }

            // The rater is fed only when the splash passed a forecast.
            if (meteo != null) {
                AppRaterManager.appLaunched(this, meteo);
            }
            AnalyticsUtils.getInstance().setUserPropertyAppTheme();
            if (FirebaseRemoteConfigManager.getInstance().getUserWillAStartSessionMoreThan4()) {
                AnalyticsUtils.getInstance().sendPredictionStartMoreThanFourDailyEvent();
            }
            if (FirebaseRemoteConfigManager.getInstance().getUserWillAStartSessionMoreThan2Weekly()) {
                AnalyticsUtils.getInstance().sendPredictionStartMoreThanTwoWeeklyEvent();
            }
            new GcmManager(this).registerDeviceForGCM();
            TaboolaManager.getInstance(this).loadTaboolaNews();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one.
        setIntent(intent);
        // The result is ignored here: an intent that asks for neither leaves the current content
        // in place.
        openFromIntent(intent);
    }

    /**
     * Opens what a push message or a home-screen widget asks for; false when the intent asks for
     * neither.
     */
    private boolean openFromIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        // Needs both the action and a not_id; a push without an id falls through to the widget
        // check.
        if ("gcm_notification".equals(intent.getAction()) && intent.getStringExtra("not_id") != null) {
            StandardNotificationFragment fragment = new StandardNotificationFragment();
            Bundle bundle = new Bundle();
            bundle.putString("page_id", intent.getStringExtra("not_id"));
            bundle.putBoolean("special", false);
            fragment.setArguments(bundle);
            FragmentsManager.getInstance().setContentFragment(fragment, true);
            // handled once: a later recreation must not open it again
            intent.setAction(null);
            return true;
        }
        // 0 is the default for a missing extra, so a widget place with id 0 cannot be opened this
        // way.
        int widgetPlaceId = intent.getIntExtra("widget_place_id", 0);
        if (widgetPlaceId != 0) {
            openPlace(widgetPlaceId, intent.getIntExtra("widget_place_type", 0));
            // Removing the extra means the same intent, read again, no longer reopens the place.
            intent.removeExtra("widget_place_id");
            return true;
        }
        return false;
    }

    /**
     * Opens the forecast screen of a place by its type: sea, surf and snow places (1-4) have their
     * own screen, motorways (5) theirs, every other type the home screen.
     */
    private void openPlace(int lid, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("lid", lid);
        bundle.putInt("type", type);
        Fragment fragment;
        // Example: lid 120, type 3 gives SeaSnowFragment with arguments lid=120, type=3.
        if (type >= 1 && type <= 4) {
            fragment = new SeaSnowFragment();
        } else if (type == 5) {
            fragment = null;
            // Searches the highway rows in order for one whose id equals lid. On a match the
            // arguments become only that row under "highway", dropping lid and type. With no match
            // the home screen opens with null arguments.
            for (Map<String, String> highway : DBUtils.getHighways(this)) {
                if (Integer.parseInt(highway.get("id")) == lid) {
                    fragment = new HighwayForecastFragment();
                    bundle = new Bundle();
                    bundle.putSerializable("highway", (Serializable) highway);
                    break;
                }
            }
            if (fragment == null) {
                fragment = new HomeFragment();
                bundle = null;
            }
        } else {
            fragment = new HomeFragment();
        }
        fragment.setArguments(bundle);
        FragmentsManager.getInstance().setContentFragment(fragment, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppIndexing.getInstance(this).startAppIndexService();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Called after the fragments have resumed, so anything FragmentsManager runs here meets
        // resumed fragments.
        FragmentsManager.getInstance(this).runPending();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppIndexing.getInstance(this).stopAppIndexService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the getInstance(this) in onCreate.
        FragmentsManager.release(this);
    }

    @Override
    public void onBackPressed() {
        // Each back press undoes one layer, in this order: fullscreen video, place search, ski
        // search, then any open drawer. Only when none of these is showing does the default back
        // run.
        if (fullscreenVideoContainer.getVisibility() == View.VISIBLE) {
            hideFullscreenVideo();
        } else if (isSearchWidgetDisplayed) {
            toggleSearchViewWidget();
        } else if (isSearchSnowWidgetDisplayed) {
            toggleSearchSnowViewWidget();
        } else if (drawerLayout.isDrawerOpen(GravityCompat.START) || drawerLayout.isDrawerOpen(GravityCompat.END)) {
            closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The answer to the settings' position button (SettingsFragment asks with request code 7): once
     * granted, its row reads as granted and no longer asks, as when the screen opens with it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment content = FragmentsManager.getInstance().getActualContentFragment();
        // Acts only for request code 7, while settings is the content and the first result is a
        // grant; a refusal leaves the row as it was.
        if (requestCode == 7 && content instanceof SettingsFragment
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Preference position = ((SettingsFragment) content).findPreference("calterel_position");
            position.setTitle(R.string.settings_position_enabled);
            position.setEnabled(false);
        }
    }

    // Header and toolbar

    public Toolbar getToolbar() {
        return toolbar;
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public View getFakeAbBG() {
        return fakeAbBG;
    }

    public static void setToolbarVisibility(Toolbar toolbar, boolean visible) {
        // GONE rather than INVISIBLE, so the hidden view also gives up its layout space.
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void updateSearchButtonVisibility(boolean visible) {
        searchButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void openSearchActivity(View view) {
        // Flagged before the search activity starts, so the call comes before leaving.
        setSkipLoadInterstitial(true);
        startActivity(new Intent(this, SearchHomeActivity.class));
    }

    public void showBackButton() {
        backButton.setVisibility(View.VISIBLE);
    }

    public void hideBackButton() {
        backButton.setVisibility(View.GONE);
    }

    public void onBackButtonClick(View view) {
        onBackPressed();
    }

    // Drawers

    public void closeMenu() {
        drawerLayout.closeDrawers();
    }

    public void openRightDrawer() {
        drawerLayout.openDrawer(GravityCompat.END);
    }

    // Search overlays

    public void toggleSearchViewWidget() {
        toggleSearchViewWidget(null);
    }

    /**
     * Shows or hides the place search over the content. The target, if any, gets the place picked
     * (a weather alert being set up).
     */
    public void toggleSearchViewWidget(Fragment target) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The flag decides the direction, so a second call undoes the first.
        if (isSearchWidgetDisplayed) {
            isSearchWidgetDisplayed = false;
            searchViewContainer.setVisibility(View.GONE);
            Fragment old = getSupportFragmentManager().findFragmentByTag(SEARCH_WIDGET);
            if (old != null) {
                // Removes only a fragment that is still attached under the tag.
                transaction.remove(old);
            }
            hideSoftKeyboard();
        } else {
            isSearchWidgetDisplayed = true;
            searchViewContainer.setVisibility(View.VISIBLE);
            Fragment fragment = new SearchViewWidgetFragment();
            // opened from a search started to add a favourite, the place found is added too
            Fragment current = FragmentsManager.getInstance().getActualContentFragment();
            Bundle args = new Bundle();
            // True only when the current content was opened with add_to_fav set; a content with no
            // arguments counts as false.
            args.putBoolean("add_to_fav", current != null && current.getArguments() != null
                    && current.getArguments().getBoolean("add_to_fav", false));
            fragment.setArguments(args);
            if (target != null) {
                fragment.setTargetFragment(target, 0);
            }
            transaction.replace(R.id.search_view_container, fragment, SEARCH_WIDGET);
        }
        // commitAllowingStateLoss does not throw after the state has been saved, but a change made
        // then may be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows or hides the ski-resort search over the content.
     */
    public void toggleSearchSnowViewWidget() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isSearchSnowWidgetDisplayed) {
            isSearchSnowWidgetDisplayed = false;
            searchSnowViewContainer.setVisibility(View.GONE);
            Fragment old = getSupportFragmentManager().findFragmentByTag(SEARCH_SNOW_WIDGET);
            if (old != null) {
                transaction.remove(old);
            }
            hideSoftKeyboard();
        } else {
            isSearchSnowWidgetDisplayed = true;
            searchSnowViewContainer.setVisibility(View.VISIBLE);
            transaction.replace(R.id.search_snow_view_container, new SearchViewSnowWidgetFragment(), SEARCH_SNOW_WIDGET);
        }
        transaction.commitAllowingStateLoss();
    }

    public void hideSoftKeyboard() {
        View focused = getCurrentFocus();
        // With nothing focused, the decor view is used so there is still a window to hide the
        // keyboard from.
        KeyboardUtility.HideKeyboard(this, focused != null ? focused : getWindow().getDecorView());
    }

    // Connection error, banner, interstitial flags

    public void showConnectionError() {
        connectionErrorView.setVisibility(View.VISIBLE);
    }

    public void hideConnectionError() {
        connectionErrorView.setVisibility(View.GONE);
    }

    public void setFloorBannerBackgroundTransparent(boolean transparent) {
        if (transparent) {
            // Alpha 0, so whatever is behind the banner shows through.
            floorBanner.setBackgroundColor(0x00000000);
        } else {
            floorBanner.setBackgroundColor(ThemeUtils.getHeaderColor(this));
        }
    }

    /**
     * Called before leaving for a screen the user comes back from (another activity, a page). It
     * would keep an interstitial from loading on the return; this build shows none, so nothing is
     * kept.
     */
    public void setSkipLoadInterstitial(boolean skip) {
    }

    /**
     * Called when the home search opens a place; nothing in this build reads it.
     */
    public void setGoFromHomeSearch(boolean fromHomeSearch) {
    }

    public void saveFavourites() {
        // The second constructor argument is null for this call.
        new WSManager(this, null).saveFavourites();
    }

    // Videos

    public void showFullscreenVideo(View view) {
        // The video view fills the container, which covers the screen while it is visible.
        fullscreenVideoContainer.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreenVideoContainer.setVisibility(View.VISIBLE);
        // The toolbar change is posted, so it runs on a later pass of the main loop, after the
        // current layout work.
        toolbar.post(new ToolbarRunnable(toolbar, false));
    }

    public void hideFullscreenVideo() {
        fullscreenVideoContainer.removeAllViews();
        fullscreenVideoContainer.setVisibility(View.GONE);
        // Posted like the change in showFullscreenVideo, so both run in the order they were
        // queued.
        toolbar.post(new ToolbarRunnable(toolbar, true));
    }

    /**
     * Plays the downloaded weather video behind the screen, looping; the screen's background image
     * is cleared once the video starts and comes back if it fails.
     */
    public void showVideo(String path, final ImageView imageView, String symbol) {
        // Kept so that a later playback error can restore this still.
        videoStillView = imageView;
        videoStillSymbol = symbol;
        videoBackground.setVisibility(View.VISIBLE);
        // The still is cleared only once the video is prepared, so the screen never goes blank
        // while the video loads.
        videoBackground.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
                if (imageView != null) {
                    imageView.setImageDrawable(null);
                }
            }
        });
        videoBackground.setVideoPath(path);
        // VideoView accepts start before preparation and begins playback once it is ready.
        videoBackground.start();
    }

    /**
     * Shows the still background of the weather symbol (night symbols share some images, see
     * DBUtils.getBackgroundSimbolo) and stops any video.
     */
    public void showImageBackground(ImageView imageView, String symbol) {
        // The video is stopped first, so a still never sits under a running video; with a null
        // view or symbol it only stops.
        stopVideoBgPlayback();
        if (imageView == null || symbol == null) {
            return;
        }
        // The drawable name is "sfondow" plus the value DBUtils maps the symbol to, looked up in
        // this package's drawables.
        int id = getResources().getIdentifier("sfondow" + DBUtils.getBackgroundSimbolo(symbol), "drawable", getPackageName());
        imageView.setImageResource(id);
    }

    public void stopVideoBgPlayback() {
        videoBackground.stopPlayback();
        videoBackground.setVisibility(View.GONE);
    }

    public boolean onBgVideoError(MediaPlayer mediaPlayer, int what, int extra) {
        showImageBackground(videoStillView, videoStillSymbol);
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own.
        return true;
    }

    // Launch count

    private static SharedPreferences launchPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static String today() {
        // Eight digits, year then month then day, in the device's time zone; Locale.ITALY fixes
        // the digits used.
        return new SimpleDateFormat("yyyyMMdd", Locale.ITALY).format(new Date());
    }

    /**
     * How many times the app was opened today.
     */
    public static int getTodayLaunchCount(Context context) {
        SharedPreferences prefs = launchPreferences(context);
        // A date other than today, or none stored yet, reads as 0, so the count starts again on
        // the first launch of each day.
        if (!today().equals(prefs.getString("today_launch_date", ""))) {
            return 0;
        }
        return prefs.getInt("today_launch_count", 0);
    }

    private static void countTodayLaunch(Context context) {
        // Example: 4 stored for today gives 5, which is saved and sends the event; the sixth
        // launch saves 6 and sends nothing.
        int count = getTodayLaunchCount(context) + 1;
        launchPreferences(context).edit()
                .putString("today_launch_date", today())
                .putInt("today_launch_count", count)
                .apply();
        // Fires only on exactly the fifth launch of a day, so the event goes out once per day at
        // most.
        if (count == 5) {
            AnalyticsUtils.getInstance().sendSessionStartMoreThanFourDailyEvent();
        }
    }
}
