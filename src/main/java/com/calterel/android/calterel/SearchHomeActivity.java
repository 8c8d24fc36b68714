/*
 * Runs the location search screen: text typed in the field drives a local SQLite lookup on a
 * background thread, and the results fill a list. Saved favourites appear in a horizontal list,
 * and their forecasts are fetched one after another through WSManager. Recent places are read from
 * JSON in shared preferences. A location button polls LocationManager and then asks WSManager for
 * the nearest place, with the activity as listener. Every choice ends in goToHome, which hands a
 * HomeFragment to FragmentsManager and finishes. latestSearchQuery links the UI thread and the
 * search threads so that stale results are dropped.
 */
package com.calterel.android.calterel;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calterel.android.calterel.adapter.SearchAndChronolgyHomeAdapter;
import com.calterel.android.calterel.adapter.SearchHomeFavouritesAdapter;
import com.calterel.android.calterel.config.AppConfiguration;
import com.calterel.android.calterel.fragment.ForecastItalyFragment;
import com.calterel.android.calterel.fragment.HomeFragment;
import com.calterel.android.calterel.manager.FirebaseRemoteConfigManager;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.manager.LocationManager;
import com.calterel.android.calterel.manager.WSManager;
import com.calterel.android.calterel.model.DBUtils;
import com.calterel.android.calterel.model.LocationChronology;
import com.calterel.android.calterel.model.Meteo;
import com.calterel.android.calterel.model.MeteoLocation;
import com.calterel.android.calterel.utils.KeyboardUtility;
import com.calterel.android.calterel.utils.ThemeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is itself the WSManager listener only for the reverse lookup started by the
 * location button; the favourites requests use their own anonymous listeners.
 */
public class SearchHomeActivity extends AppCompatActivity implements WSManager.WSManagerListener


{
    /**
     * Counts timer polls that found no location fix. It is reset to 0 on each button press and
     * incremented from the Timer's background thread.
     */
    int                     locationRetryCount = 0;
    private EditText                searchPlaceEditText;
    private NestedScrollView        nestedScrollView;
    private ImageView               backArrowImageView, moreArrowImageView;
    private RecyclerView            favouritesRecyclerView, chronologyRecyclerView, searchListRecyclerView;
    private ViewGroup               searchListContainer, deleteTextContainer;
    /**
     * SQL text of the most recent search. It is written in search and compared on the UI thread
     * once a worker finishes, so only the newest query's rows are shown.
     */
    private String                  latestSearchQuery;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the status bar itself, and
        // clearing FLAG_TRANSLUCENT_STATUS stops it from being drawn translucent. Both belong to
        // API 21 and above, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Called before super.onCreate and setContentView, so anything it applies is in place
        // before the layout is inflated.
        ThemeUtils.setCurrentTheme(this);

        super.onCreate(savedInstanceState);

        ThemeUtils.adjustFontScale(this, getResources().getConfiguration());

        setContentView(R.layout.activity_search_home);

        searchPlaceEditText = findViewById(R.id.searchPlaceEditText);
        backArrowImageView = findViewById(R.id.arrowBackImageView);
        moreArrowImageView = findViewById(R.id.moreFavouritesArrow);
        favouritesRecyclerView = findViewById(R.id.favouritesRecyclerView);
        chronologyRecyclerView = findViewById(R.id.chronologyRecyclerView);
        searchListRecyclerView = findViewById(R.id.searchListRecyclerView);
        searchListContainer = findViewById(R.id.searchListContainer);
        deleteTextContainer = findViewById(R.id.deleteTextContainer);
        nestedScrollView = findViewById(R.id.nestedScrollView);

        // The field gets focus and the keyboard opens at once, so the user can type immediately.
        searchPlaceEditText.requestFocus();

        KeyboardUtility.ShowKeyboard(this);

        searchPlaceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed length decides visibility and whether to search, but the untrimmed
                // text is what gets searched. For example, "  ro " has trimmed length 2, so search
                // receives "  ro " with its spaces.
                String textCleared = s.toString().trim();

                if(textCleared.length() == 0) {
                    // INVISIBLE, not GONE, keeps the clear button's space in the layout so the
                    // field does not change width as text comes and goes.
                    deleteTextContainer.setVisibility(View.INVISIBLE);
                }
                else {
                    deleteTextContainer.setVisibility(View.VISIBLE);
                }

                // Every keystroke that leaves at least two non-blank characters starts a new
                // search, each on its own thread with its own database handle.
                if(textCleared.length() >= 2) {
                    SearchHomeActivity.this.search(s.toString());
                    searchListContainer.setVisibility(View.VISIBLE);
                }
                else {
                    searchListContainer.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchPlaceEditText.setOnEditorActionListener(this::onEditorAction);
        backArrowImageView.setOnClickListener(this::onBackClick);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Favourites scroll sideways; the other two lists use vertical managers.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        favouritesRecyclerView.setLayoutManager(linearLayoutManager);
        favouritesRecyclerView.setHasFixedSize(true);

        // Shows the "more" arrow while the last favourite is not fully on screen. It only updates
        // on scroll events, so the state before the first scroll is whatever the layout sets.
        favouritesRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if(isLastVisible()) {
                    moreArrowImageView.setVisibility(View.GONE);
                }
                else {
                    moreArrowImageView.setVisibility(View.VISIBLE);

                    SearchHomeFavouritesAdapter adapter = (SearchHomeFavouritesAdapter)favouritesRecyclerView.getAdapter();

                    if(adapter != null)
                        adapter.hideLastItemDivider();
                }
            }
        });



        chronologyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, the history list scrolls together with the NestedScrollView
        // instead of on its own.
        chronologyRecyclerView.setNestedScrollingEnabled(false);

        // Any vertical scroll of the page hides the keyboard (see onScrollChanged).
        nestedScrollView.setOnScrollChangeListener(this::onScrollChanged);

        searchListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        deleteTextContainer.setOnClickListener(this::onClearTextClick);


        View forecastItalyButton = findViewById(R.id.forecastItalyButton);

        // A remote config flag controls the Italy forecast button: it is raised and clickable when
        // enabled, and removed from the layout otherwise.
        if(FirebaseRemoteConfigManager.getInstance().isWeatherItalyEnabled()) {
            ViewCompat.setElevation(forecastItalyButton, 15.0f);
            forecastItalyButton.setOnClickListener(this::onForecastItalyClick);
        }
        else
            forecastItalyButton.setVisibility(View.GONE);

        findViewById(R.id.locationButton).setOnClickListener(this::onLocationButtonClick);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hides the keyboard when the screen leaves the foreground.
        if(searchPlaceEditText != null)
            KeyboardUtility.HideKeyboard(this, searchPlaceEditText);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both lists are rebuilt on every resume, so favourites and history changed elsewhere show
        // up. Each resume also starts a new round of favourite forecast requests.
        setFavourites();
        setChronology();
    }

    private void search(String text)
    {
        // The database opens here and is handed to the worker thread, which closes it. The SQL
        // unions several branches, each tagged with a rank (country_type). Rank 0 is an exact name
        // match in any country. Rank 1 is a prefix match in the country given by languageid_sql.
        // Rank 2 is a substring match there. Rank 3 is a prefix match in any country, or in other
        // countries, plus seas. Ranks 4, 5 and 6 are surf spots, snow areas and roads (by name or
        // sigla). Place branches skip rid 'SEA'. The outer query drops types '4' and '1', orders
        // by rank, then population descending, then name, and returns at most 1000 rows.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.OPEN_READONLY);

        // Single quotes in the search text are doubled so they stay inside the SQL string literals
        final String query = "SELECT DISTINCT _id, citta, provincia, nazione, TYPE, SIGLA, popolazione FROM (" +
                "SELECT z._id as _id, z." + DBUtils.getLocationNameField(SearchHomeActivity.this) +  " as citta, p.nome as provincia, n." + DBUtils.getLocationNameField(SearchHomeActivity.this) +  " as nazione, '0' as type, \"\" as sigla, z.popolazione as popolazione, 1 as country_type " +
                "FROM localita as z, nazioni as n " +
                "LEFT JOIN " +
                "province as p ON z.pid = p.pid " +
                "WHERE z." + DBUtils.getLocationNameField(SearchHomeActivity.this) + " LIKE '" + text.replaceAll("\\'", "\\'\\'") + "%' AND (z.rid IS null OR z.rid <> 'SEA') AND z.nid = '" + getString(R.string.languageid_sql) + "' AND z.nid = n._id " +
                "UNION " +
                "SELECT z._id, z." + DBUtils.getLocationNameField(SearchHomeActivity.this) + ", p.nome, n." + DBUtils.getLocationNameField(SearchHomeActivity.this) + ", '0', \"\", z.popolazione, 2 as country_type " +
                "FROM localita as z, nazioni as n " +
                "LEFT JOIN " +
                "province as p ON z.pid = p.pid " +
                "WHERE z." + DBUtils.getLocationNameField(SearchHomeActivity.this) + " LIKE '%" + text.replaceAll("\\'", "\\'\\'") + "%' AND (z.rid IS null OR z.rid <> 'SEA') AND z.nid = '" + getString(R.string.languageid_sql) + "' AND z.nid = n._id " +
                "UNION " +
                "SELECT  z._id, z." + DBUtils.getLocationNameField(SearchHomeActivity.this) + ", p.nome, n." + DBUtils.getLocationNameField(SearchHomeActivity.this) + ", '0', \"\", z.popolazione, 0 as country_type FROM localita as z, nazioni as n LEFT JOIN province as p ON z.pid = p.pid WHERE z." + DBUtils.getLocationNameField(SearchHomeActivity.this) + " LIKE '" + text.replaceAll("\\'", "\\'\\'") + "' AND (z.rid IS null OR z.rid <> 'SEA')  AND z.nid = n._id " +
                "UNION SELECT  z._id, z." + DBUtils.getLocationNameField(SearchHomeActivity.this) + ", p.nome, n." + DBUtils.getLocationNameField(SearchHomeActivity.this) + ", '0', \"\", z.popolazione, 3 as country_type FROM localita as z, nazioni as n LEFT JOIN province as p ON z.pid = p.pid WHERE z." + DBUtils.getLocationNameField(SearchHomeActivity.this) + " LIKE '" + text.replaceAll("\\'", "\\'\\'") + "%' AND (z.rid IS null OR z.rid <> 'SEA')  AND z.nid = n._id " +
                "UNION " +
                "SELECT z._id, z." + DBUtils.getLocationNameField(SearchHomeActivity.this) + ", p.nome, n." + DBUtils.getLocationNameField(SearchHomeActivity.this) + ", '0', \"\", z.popolazione, 3 as country_type FROM localita as z, nazioni as n LEFT JOIN province as p ON z.pid = p.pid WHERE z." + DBUtils.getLocationNameField(SearchHomeActivity.this) + " LIKE '" + text.replaceAll("\\'", "\\'\\'") + "%' AND (z.rid IS null OR z.rid <> 'SEA') AND z.nid != '" + getString(R.string.languageid_sql) + "' AND z.nid = n._id " +
                "UNION " +
                "SELECT z._id, z." + DBUtils.getLocationNameField(SearchHomeActivity.this) + ", p.nome, n." + DBUtils.getLocationNameField(SearchHomeActivity.this) + ", '1', \"\", z.popolazione, 2 as country_type FROM localita as z, nazioni as n LEFT JOIN province as p ON z.pid = p.pid WHERE z." + DBUtils.getLocationNameField(SearchHomeActivity.this) + " LIKE '" + text.replaceAll("\\'", "\\'\\'") + "' AND z.nid = n._id AND mare=1 " +
                (
                        "UNION SELECT _id, nome, \"\", \"\", '2', \"\", 0, 3 as country_type" +
                                " FROM mari " +
                                "WHERE nome LIKE '" + text.replaceAll("\\'", "\\'\\'") + "%' " +
                                "UNION SELECT _id, nome, \"\", \"\", '3', \"\", 0, 4 as country_type" +
                                " FROM surf_spot " +
                                "WHERE nome LIKE '" + text.replaceAll("\\'", "\\'\\'") + "%' " +
                                "UNION SELECT lid, nome, \"\", \"\", '4', \"\", 0, 5 as country_type" +
                                " FROM neve " +
                                "WHERE nome LIKE '" + text.replaceAll("\\'", "\\'\\'") + "%' " +
                                "UNION SELECT _id, nome, \"\", \"\", '5', sigla, 0, 6 as country_type" +
                                " FROM strade " +
                                "WHERE nome LIKE '" + text.replaceAll("\\'", "\\'\\'") + "%' OR sigla LIKE '" + text.replaceAll("\\'", "\\'\\'") + "%' ") +
                ") WHERE type <> '4' AND type <> '1' ORDER BY country_type ASC,  popolazione DESC, citta ASC LIMIT 0, 1000";

        // Recorded before the thread starts, so a query started later replaces this one and this
        // one's results are discarded on return.
        latestSearchQuery = query;
        // A fresh thread per keystroke. Several can run at once, and the latestSearchQuery check
        // sorts out their order.
        new Thread(() -> runSearchQuery(db, query)).start();
    }

    /**
     * Runs on the worker thread. Only columns 0 to 3 are read, so type, sigla and population only
     * shape the filtering and order. Province can be null from the LEFT JOIN, or an empty string
     * for seas, surf spots and roads.
     */
    public void runSearchQuery(SQLiteDatabase db, String query) {
        Cursor c = db.rawQuery(query, null);
        List<Map<String, String>> result = new ArrayList<>();

        while(c.moveToNext())
        {
            int rowIdNumber = c.getInt(0);
            String cityName = c.getString(1);
            String provinceName = c.getString(2);
            String countryName = c.getString(3);

            Map<String, String> map = new HashMap<>();
            // The id is stored as text, for example 1234 becomes "1234", because every map value
            // is a String.
            map.put("id", "" + rowIdNumber);
            map.put("name", cityName);
            map.put("province", provinceName);
            map.put("country", countryName);
            result.add(map);
        }
        c.close();
        db.close();

        // Views may only be touched on the UI thread, so the list is handed back there. Results
        // of a query that is no longer the latest one are dropped.
        runOnUiThread(() -> {
            // For example, if "Rom" finishes after "Roma" was typed, its query no longer equals
            // latestSearchQuery and its rows are ignored.
            if(query.equals(latestSearchQuery))
                showSearchResults(result);
        });
    }

    public void showSearchResults(List<Map<String, String>> result) {
        // A new adapter for each result set. Tapping a row goes to openHomeFromId.
        SearchAndChronolgyHomeAdapter adapter = new SearchAndChronolgyHomeAdapter(result, this::openHomeFromId);
        searchListRecyclerView.setAdapter(adapter);
    }

    private void setFavourites() {
        // Only favourites of type 0 become entries: placeholder Meteo objects carrying just lid
        // and name, with an empty situation map. A missing or non-numeric type makes parseInt
        // throw, which ends the loop but keeps the entries collected so far.
        List<Map<String, String>> favourites = DBUtils.getFavourites(SearchHomeActivity.this, false);

        ArrayList<Meteo> favouritesList = new ArrayList<>();

        try {
            for (Map<String, String> link : favourites) {
                int type = Integer.parseInt(link.get("type"));

                if(type == 0) {
                    Meteo meteo = new Meteo();
                    HashMap<String, String> localita = new HashMap<>();
                    localita.put("lid", link.get("id"));
                    localita.put("nome", link.get("citta"));
                    meteo.setLocalita(localita);
                    meteo.setSituazione(new HashMap<String, String>());
                    favouritesList.add(meteo);

                }
            }
        }
        catch(Exception ignored){}

        // The adapter gets the same list object that loadFavoriteSituation later fills in place.
        SearchHomeFavouritesAdapter adapter = new SearchHomeFavouritesAdapter(favouritesList, this::onFavouriteClick);
        favouritesRecyclerView.setAdapter(adapter);

        // Starts the forecast chain at index 0.
        loadFavoriteSituation(favouritesList, 0);
    }

    /**
     * Fetches one favourite's forecast at a time, in list order. Each callback, whether success,
     * error or no connection, moves on to position + 1, so a failed item keeps its placeholder and
     * does not stop the rest. With three favourites the requests go to indexes 0, 1 and 2, and the
     * call with 3 returns.
     */
    private void loadFavoriteSituation(final ArrayList<Meteo> favouritesList, final int position)
    {
        // Ends the chain once every index has been tried, or at once for an empty list.
        if(favouritesList == null || position >= favouritesList.size())
            return;

        (new WSManager(SearchHomeActivity.this, new WSManager.WSManagerListener() {
            @Override
            public void onWSConnectionError() {
                loadFavoriteSituation(favouritesList, position + 1);
            }

            @Override
            public void onWSError(Exception exception) {
                loadFavoriteSituation(favouritesList, position + 1);
            }

            @Override
            public void onWSResponse(Object response) {
                Meteo meteo = (Meteo)response;
                // Removing and reinserting at the same index swaps the placeholder for the fetched
                // Meteo without moving the others.
                favouritesList.remove(position);
                favouritesList.add(position, meteo);

                SearchHomeFavouritesAdapter adapter = (SearchHomeFavouritesAdapter)favouritesRecyclerView.getAdapter();
                // The whole list is passed again and redrawn after each response, so forecasts
                // appear as they arrive.
                adapter.setFavourites(favouritesList);
                adapter.notifyDataSetChanged();

                loadFavoriteSituation(favouritesList, position + 1);
            }
        })).getForecast(Integer.parseInt(favouritesList.get(position).getLocalita().get("lid")), 0, false);
    }

    /**
     * Used by the history list; openHomeFromId is used by the search results. Both lead to
     * goToHome.
     */
    public void openHome(int locationId) {
        goToHome(locationId);
    }

    public void openHomeFromId(int locationId) {
        goToHome(locationId);
    }

    /**
     * Reached only from the location lookup started in sendLocationQuery.
     */
    @Override
    public void onWSConnectionError() {
        Toast.makeText(this, R.string.noconnection_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onWSError(Exception exception) {
        Toast.makeText(this, R.string.noconnection_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only MeteoLocation responses are handled, and only the first location is used. An empty
     * list, or an id that parseInt cannot read, shows the no-location message instead of
     * navigating.
     */
    @Override
    public void onWSResponse(Object response) {
        if(response instanceof MeteoLocation) {
            MeteoLocation meteoLocation = (MeteoLocation) response;

            if(meteoLocation.getLocations().size() > 0) {
                Map<String, String> loc = meteoLocation.getLocations().get(0);

                try {
                    int lid = Integer.parseInt(loc.get("id"));
                    goToHome(lid);
                }
                catch(Exception ignored) {
                    showLocationError();
                }
            }
            else {
                showLocationError();
            }
        }
    }

    /**
     * Marks the main activity so it skips the interstitial load, sets the Italy forecast as its
     * content, then closes this screen to reveal it.
     */
    private void goToForecastItaly() {
        FragmentsManager.getInstance().getMainActivity().setSkipLoadInterstitial(true);

        ForecastItalyFragment forecastItalyFragment = new ForecastItalyFragment();
        FragmentsManager.getInstance().setContentFragment(forecastItalyFragment);

        finish();
    }

    /**
     * The main activity is marked as coming from the home search and told to skip the
     * interstitial. The new HomeFragment gets the place id as "lid" and type 0, the same type that
     * favourites and history are filtered to.
     */
    private void goToHome(int lid) {
        FragmentsManager.getInstance().getMainActivity().setSkipLoadInterstitial(true);
        FragmentsManager.getInstance().getMainActivity().setGoFromHomeSearch(true);

        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("lid", lid);
        args.putInt("type", 0);
        fragment.setArguments(args);

        FragmentsManager.getInstance().setContentFragment(fragment, true);

        // Finishing returns the user to the main activity, which now shows the new fragment.
        finish();
    }

    final void showLocationError() {
        Toast.makeText(this, R.string.no_location_found, Toast.LENGTH_LONG).show();
    }

    /**
     * History is stored as a JSON array of LocationChronology under the key "Chronology"; only
     * entries of type "0" are listed.
     */
    private void setChronology() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        // An empty default is used when nothing has been saved; see the null check below.
        String json = sharedPreferences.getString("Chronology", "");
        Type type = new TypeToken<ArrayList<LocationChronology>>(){}.getType();
        ArrayList<LocationChronology> chronologyArrayList = gson.fromJson(json, type);
        ArrayList<LocationChronology> finalList = new ArrayList<>();

        // No chronology saved yet parses to null
        if(chronologyArrayList != null) {
            for(LocationChronology chronology : chronologyArrayList) {
                if(chronology.getType().equalsIgnoreCase("0"))
                    finalList.add(chronology);
            }
        }

        // Tapping a history row goes to openHome.
        SearchAndChronolgyHomeAdapter adapter = new SearchAndChronolgyHomeAdapter(finalList, this::openHome);
        chronologyRecyclerView.setAdapter(adapter);
    }

    public void onFavouriteClick(Meteo meteo) {
        // The lid set in setFavourites, or the one in the fetched Meteo after loading, decides
        // which place opens.
        goToHome(Integer.parseInt(meteo.getLocalita().get("lid")));
    }

    /**
     * The search key only hides the keyboard and consumes the action, since the text watcher
     * already runs the search. Other actions return false and keep their default handling.
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtility.HideKeyboard(this, v);
            return true;
        }

        return false;
    }

    public void onBackClick(View view) {
        finish();
    }

    public void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Only a change in vertical offset hides the keyboard; horizontal changes are ignored.
        if(oldScrollY != scrollY)
            KeyboardUtility.HideKeyboard(SearchHomeActivity.this, v);
    }

    /**
     * Setting empty text fires onTextChanged, which hides the clear button and the results list.
     */
    public void onClearTextClick(View view) {
        searchPlaceEditText.setText("");
    }

    public void onForecastItalyClick(View view) {
        goToForecastItaly();
    }

    public void onLocationButtonClick(View view) {
        // Without a LocationManager instance or fine location permission, the no-location message
        // is shown and no polling starts.
        if(LocationManager.getInstance() == null || ContextCompat.checkSelfPermission(SearchHomeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showLocationError();
            return;
        }

        // Each press creates its own Timer, and its thread runs the checks below.
        Timer locationRetryTimer = new Timer();

        // Poll for a location fix every 500 ms and give up after 10 attempts
        locationRetryCount = 0;
        // Delay 0 and period 500 mean the first check is immediate. Ten empty checks run at 0,
        // 500, and so on up to 4500 ms, so the timeout fires about 4.5 seconds after the press.
        locationRetryTimer.schedule(new LocationTimeoutTask() {
            @Override
            public void run() {
                Location location = LocationManager.getInstance().getCurrentLocation();
                if (location != null) {
                    locationRetryTimer.cancel();
                    // The timer thread cannot touch views or show toasts, so the lookup and the
                    // error are posted to the UI thread.
                    runOnUiThread(() -> sendLocationQuery(location));
                } else {
                    locationRetryCount++;

                    if (locationRetryCount >= 10) {
                        locationRetryTimer.cancel();

                        runOnUiThread(() -> onLocationTimeout());
                    }
                }
            }

            // Asks the service for places near the fix, with this activity as listener, so the
            // answer arrives in onWSResponse.
            public void sendLocationQuery(Location loc) {
                WSManager manager = new WSManager(SearchHomeActivity.this, SearchHomeActivity.this);
                manager.getLocations(loc.getLatitude(), loc.getLongitude(), true);
            }

            public void onLocationTimeout() {
                showLocationError();
            }
        }, 0, 500);
    }

    /**
     * The location poll of onLocationButtonClick, which LocationRunnable and LocationTimeoutRunnable
     * call back.
     */
    abstract static class LocationTimeoutTask extends TimerTask {
        /**
         * Called from run on the UI thread once a fix is found.
         */
        public abstract void sendLocationQuery(Location loc);

        /**
         * Called from run on the UI thread after the tenth check without a fix.
         */
        public abstract void onLocationTimeout();
    }

    /**
     * Reports whether the last favourite is fully visible. With 5 items and the last fully visible
     * index at 4, 4 >= 4 gives true; at index 3 it gives false. With 0 items, numItems - 1 is -1
     * and the position is -1 (none), so the result is true and the arrow hides.
     */
    boolean isLastVisible() {
        LinearLayoutManager layoutManager = ((LinearLayoutManager)favouritesRecyclerView.getLayoutManager());
        if(layoutManager != null) {
            int pos = layoutManager.findLastCompletelyVisibleItemPosition();
            int numItems = favouritesRecyclerView.getAdapter() == null ? 0 : favouritesRecyclerView.getAdapter().getItemCount();
            return favouritesRecyclerView.getAdapter() != null && (pos >= numItems - 1);
        }
        // Without a layout manager the last item counts as not visible, so the arrow stays shown.
        return false;
    }
}
