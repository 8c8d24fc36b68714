/*
 * Runs the location search panel. Typing two or more characters starts a background SQL lookup
 * over the localita, mari, surf_spot, neve and strade tables, while shorter text shows the stored
 * history of visited locations instead. The fragment opens one read-only database in onCreate,
 * passes it to each DataLoaderTask, and in onDestroy cancels the pending lookup before closing it.
 * A tapped result goes one of three ways: to a target fragment waiting for a location, back to
 * SearchActivity in the widget configuration flow, or into MainActivity's content as a home,
 * sea/snow or highway forecast screen. Voice input writes into the same field, so it takes the
 * same search path.
 */
package com.calterel.android.calterel.fragment.search;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.SimpleCursorAdapter.ViewBinder;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.adapter.ChronologyAdapter;
import com.calterel.android.calterel.config.AppConfiguration;
import com.calterel.android.calterel.fragment.HighwayForecastFragment;
import com.calterel.android.calterel.fragment.HomeFragment;
import com.calterel.android.calterel.fragment.SeaSnowFragment;
import com.calterel.android.calterel.manager.AdvCustomBackgroundManager;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.model.DBUtils;
import com.calterel.android.calterel.model.LocationChronology;
import com.calterel.android.calterel.widget.SearchActivity;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The host activity is either MainActivity or SearchActivity, and several handlers cast
 * getActivity() to one or the other. So the fragment must only be attached to one of those two.
 */
public class SearchViewWidgetFragment extends Fragment {

    /**
     * Identifies the speech recognizer request, so onActivityResult can tell its result apart from
     * other results delivered to this fragment.
     */
    public static final int VOICE_RECOGNITION_REQUEST_CODE = 1002;
    private EditText searchField;
    private ListView listView;
    private SimpleCursorAdapter cityAdapter;
    private ImageView searchWidgetBack;
    private ImageView searchWidgetVoice;
    /**
     * Owned by this fragment: opened in onCreate, shared with every DataLoaderTask, and closed in
     * onDestroy.
     */
    private SQLiteDatabase db = null;
    /**
     * Both flags come from the fragment arguments and stay false when no arguments are given.
     */
    private boolean addToFav = false;
    private boolean fromWidgetConfig = false;
    /**
     * Location history read from shared preferences. It can be null when nothing has been stored,
     * which is why CronologyItemClickListener checks it before indexing.
     */
    private ArrayList<LocationChronology> locations = null;
    /**
     * Only the most recent lookup is kept here, so a new one can cancel it and onDestroy can stop
     * whatever is still running.
     */
    private AsyncTask<String, Void, Cursor> searchTask = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened in onCreate, before onCreateView, so the database is ready when the first
        // keystroke starts a lookup.
        db = SQLiteDatabase.openDatabase(AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null, SQLiteDatabase.CREATE_IF_NECESSARY
                | SQLiteDatabase.OPEN_READONLY);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_search_view, container, false);
        // Consume touches so they don't reach the views underneath
        layout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;

            }
        });

        // from_widget_config marks the widget configuration flow, where a pick is returned instead
        // of opened; add_to_fav a search started to add a favourite.
        final Bundle args = getArguments();
        if (args != null) {
            fromWidgetConfig = args.getBoolean("from_widget_config");
            addToFav = args.getBoolean("add_to_fav");
        }

        listView = (ListView) layout.findViewById(R.id.results_list);

        // Tries the MainActivity cast first. When the host is SearchActivity, the failed cast
        // throws and the catch closes the panel through SearchActivity instead.
        searchWidgetBack = (ImageView) layout.findViewById(R.id.search_widget_back);
        searchWidgetBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    MainActivity listener = (MainActivity) getActivity();
                    listener.toggleSearchViewWidget();
                } catch (Exception e) {
                    SearchActivity listener = (SearchActivity) getActivity();
                    listener.toggleSearchViewWidget();
                }
            }
        });

        // Gestione del comando vocale
        searchWidgetVoice = (ImageView) layout.findViewById(R.id.search_widget_voice);
        searchWidgetVoice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
                // The shared results come back in onActivityResult under
                // VOICE_RECOGNITION_REQUEST_CODE. Devices without a speech recognizer throw
                // ActivityNotFoundException, which is shown as a toast.
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.vocal_search_title));
                try {
                    startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
                } catch (ActivityNotFoundException a) {
                    Toast.makeText(getActivity(), R.string.vocal_search_error, Toast.LENGTH_LONG).show();
                }
            }
        });

        searchField = (EditText) layout.findViewById(R.id.search_field);
        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Two characters is the threshold. For example, "R" shows the history list, and
                // "Ro" swaps in the cursor adapter and queries with "Ro". Deleting back to one
                // character returns to the history.
                if (searchField.getText().length() >= 2) {
                    // The adapter and click listener are set again on every qualifying change
                    // because setCronologyList may have replaced them with the history adapter and
                    // its listener.
                    listView.setAdapter(cityAdapter);
                    listView.setOnItemClickListener(new SearchItemClickListener());
                    fillList(searchField.getText().toString());

                } else {
                    setCronologyList();

                }

            }

        });
        // The search key only hides the keyboard. Results already refresh on each text change, so
        // nothing else needs to happen here.
        searchField.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });

        // Column names must match the aliases in DataLoaderTask's query. The "type" column is
        // bound to the icon view and is resolved by the ViewBinder below.
        String[] from = {"type", "citta", "provincia"};
        int[] to = {R.id.menu_item_icon,R.id.menu_item_title,R.id.menu_item_subtitle};

        cityAdapter = new SimpleCursorAdapter(getActivity(), R.layout.menu_search_widget_filter_row, null, from, to);
        // Reads by position in the query's column order: 0 _id, 1 citta, 2 provincia, 3 nazione, 4
        // TYPE. Returning true tells the adapter the view is handled. Returning false, as for the
        // title or after a caught exception, lets the adapter bind the column text itself.
        cityAdapter.setViewBinder(new ViewBinder() {

            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                try {
                    if (cursor.getString(4).equals("4")) {
                        Log.d("SearchViewWidget", "type 4 " + cursor.getString(cursor.getColumnIndex("citta")));
                    }

                    // The TYPE value picks the icon: "0" place, "1" seaside, "2" sea, "3" surf,
                    // "4" snow, "5" highway. Any other value leaves the previous image in a
                    // recycled row.
                    if (view.getId() == R.id.menu_item_icon) {
                        ImageView imageView = (ImageView) view;
                        if (cursor.getString(4).equals("0")) {
                            imageView.setImageResource(R.drawable.citta_dark);
                        } else if (cursor.getString(4).equals("1")) {
                            imageView.setImageResource(R.drawable.ombrellone_dark);
                        } else if (cursor.getString(4).equals("2")) {
                            imageView.setImageResource(R.drawable.mare_dark);
                        } else if (cursor.getString(4).equals("3")) {
                            imageView.setImageResource(R.drawable.surfer_dark);
                        } else if (cursor.getString(4).equals("4")) {
                            imageView.setImageResource(R.drawable.snow_dark);
                        } else if (cursor.getString(4).equals("5")) {
                            imageView.setImageResource(R.drawable.autostrada_dark);
                        }

                        return true;
                    } else if (view.getId() == R.id.menu_item_subtitle) {

                        TextView textView = (TextView) view;
                        String province = cursor.getString(2);
                        String nation = cursor.getString(3);

                        // The subtitle is built from two columns rather than the mapped provincia
                        // alone. For example, province "X" with nation "Y" shows "Y - X". With an
                        // empty province it shows just "Y", and with both empty it shows nothing.
                        if (province != null && !province.isEmpty()) {
                            textView.setText(nation + " - " + province);
                        } else if (nation != null && !nation.isEmpty()) {
                            textView.setText(nation);
                        } else {
                            textView.setText("");
                        }

                        return true;
                    }
                } catch (Exception e) {
                }

                return false;
            }
        });

        // The panel always opens on the history list, since the field starts empty.
        setCronologyList();

        return layout;
    }

    /**
     * Handles taps on search results from the cursor. The adapter's cursor is positioned at the
     * tapped row, and its _id, citta and TYPE columns decide where the selection goes.
     */
    private class SearchItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (AdvCustomBackgroundManager.getInstance() != null) {
                AdvCustomBackgroundManager.getInstance().resetValues();
            }

            Cursor cursor = cityAdapter.getCursor();
            if (cursor != null && cursor.moveToPosition(position)) {

                // Integer.valueOf throws NumberFormatException if _id or TYPE is not numeric.
                // Nothing here catches it.
                int cityId = Integer.valueOf(cursor.getString(0));

                String cityName = "";

                cityName = cursor.getString(1);

                int type = Integer.valueOf(cursor.getString(4));

                // A target fragment means the search was opened to pick a location for it. The
                // pick is handed to that fragment as a MeteoAlertLocationSetListener, the back
                // stack is unwound to the detail screen, and no navigation happens.
                if (getTargetFragment() != null) {
                    ((MeteoAlertSearchFragment.MeteoAlertLocationSetListener) getTargetFragment()).onLocationSet(cityName, cityId, type);
                    FragmentsManager.getInstance().goBackUntilMeteoAlertDetail();
                    ((MainActivity) getActivity()).toggleSearchViewWidget();
                    return;
                }
                // In the widget configuration flow the pick goes back to SearchActivity, which
                // decides what to do with it. This branch neither hides the keyboard nor closes
                // the panel.
                if (fromWidgetConfig) {
                    ((SearchActivity) getActivity()).setSelectedLocation(cursor.getString(1), cityId, type);
                    return;
                }
                InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(searchField.getWindowToken(), 0);

                Fragment fragment = null;

                // Each navigation branch first adds the location to favourites when add_to_fav was
                // set. The isFavourites check prevents adding the same id and type twice, and
                // saveFavourites runs only after a new entry is stored.
                if (type == 0) {
                    if (addToFav && !DBUtils.isFavourites(getActivity(), cityId, 0)) {
                        DBUtils.putFavourites(cityId, getActivity(), false, 0);
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.saveFavourites();
                    }

                    fragment = new HomeFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("lid", cityId);
                    fragment.setArguments(bundle);
                    try {
                        FragmentsManager.getInstance().setContentFragment(fragment, true);
                    } catch (Exception e) {

                    }
                } else if (type == 1 || type == 2 || type == 3 || type == 4) {
                    if (addToFav && !DBUtils.isFavourites(getActivity(), cityId, type)) {
                        DBUtils.putFavourites(cityId, getActivity(), false, type);
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.saveFavourites();

                    }

                    // Types 1 to 4 share SeaSnowFragment, which gets the type together with the id
                    // to tell them apart.
                    fragment = new SeaSnowFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("lid", cityId);
                    bundle.putInt("type", type);
                    fragment.setArguments(bundle);
                    // Unlike the type 0 and type 5 branches, this one navigates only when the host
                    // is MainActivity.
                    if (getActivity() instanceof MainActivity) {
                        FragmentsManager.getInstance().setContentFragment(fragment, true);
                    }
                } else if (type == 5) {
                    // Highways are found by matching the row id against each map's "id" entry. The
                    // whole map is passed on as the "highway" argument. If no entry matches, no
                    // fragment is opened, but the panel still closes below.
                    List<Map<String, String>> highways = DBUtils.getHighways(getActivity());
                    for (Map<String, String> highway : highways) {
                        if (Integer.valueOf(highway.get("id")) == cityId) {
                            if (addToFav && !DBUtils.isFavourites(getActivity(), cityId, type)) {
                                DBUtils.putFavourites(cityId, getActivity(), false, type);
                                MainActivity mainActivity = (MainActivity) getActivity();
                                mainActivity.saveFavourites();
                            }

                            fragment = new HighwayForecastFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("highway", (Serializable) highway);
                            fragment.setArguments(bundle);
                            FragmentsManager.getInstance().setContentFragment(fragment, true);
                            break;
                        }
                    }
                }
                // The panel closes after navigation only when hosted by MainActivity.
                if (getActivity() instanceof MainActivity) {
                    MainActivity listener = (MainActivity) getActivity();
                    listener.toggleSearchViewWidget();
                }
            }
        }
    }

    /**
     * Handles taps on history rows. It mirrors SearchItemClickListener but reads from the stored
     * LocationChronology list, skips the favourites step, and resets the menu selection to item 0
     * before replacing the content.
     */
    private class CronologyItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The size check keeps an out-of-range position from reaching locations.get, for
            // example if the list changed after the adapter was built.
            if (locations != null && locations.size() > position) {


                LocationChronology locationChronology = locations.get(position);

                int cityId = Integer.parseInt(locationChronology.getLid());

                int type = Integer.parseInt(locationChronology.getType());

                // The widget configuration flow returns the stored name, id and type to
                // SearchActivity without navigating.
                if (fromWidgetConfig) {
                    ((SearchActivity) getActivity()).setSelectedLocation(locationChronology.getName(), cityId, type);
                    return;
                }
                Fragment fragment = null;


                if (type == 0) {
                    fragment = new HomeFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("lid", cityId);
                    fragment.setArguments(bundle);
                    if (getActivity() instanceof MainActivity) {
                        // Only this call passes the activity to getInstance. The branches below
                        // call it without arguments.
                        if (FragmentsManager.getInstance((MainActivity) getActivity()).getActualMenuFragment() != null) {
                            FragmentsManager.getInstance().getActualMenuFragment().setMenuItemSelected(0);
                        }

                        FragmentsManager.getInstance().setContentFragment(fragment, true);
                    }
                } else if (type == 1 || type == 2 || type == 3 || type == 4) {
                    fragment = new SeaSnowFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("lid", cityId);
                    bundle.putInt("type", type);
                    fragment.setArguments(bundle);
                    if (FragmentsManager.getInstance().getActualMenuFragment() != null) {
                        FragmentsManager.getInstance().getActualMenuFragment().setMenuItemSelected(0);
                    }

                    FragmentsManager.getInstance().setContentFragment(fragment, true);
                } else if (type == 5) {
                    List<Map<String, String>> highways = DBUtils.getHighways(getActivity());
                    for (Map<String, String> highway : highways) {
                        if (Integer.valueOf(highway.get("id")) == cityId) {
                            fragment = new HighwayForecastFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("highway", (Serializable) highway);
                            fragment.setArguments(bundle);
                            if (FragmentsManager.getInstance().getActualMenuFragment() != null) {
                                FragmentsManager.getInstance().getActualMenuFragment().setMenuItemSelected(0);
                            }

                            FragmentsManager.getInstance().setContentFragment(fragment, true);
                            break;
                        }
                    }
                }
                if (getActivity() instanceof MainActivity) {
                    MainActivity listener = (MainActivity) getActivity();
                    listener.toggleSearchViewWidget();
                }
            }
        }

    }

    /**
     * The text is trimmed before it reaches the query. THREAD_POOL_EXECUTOR lets lookups for
     * successive keystrokes run concurrently instead of one after another. A newer lookup cancels
     * the previous one so only the results for the current text are shown.
     */
    private void fillList(String text) {
        if (searchTask != null) {
            searchTask.cancel(false);
        }
        // The context, database and adapter are passed in because the task is a static class with
        // no reference to the fragment.
        AsyncTask<String, Void, Cursor> loader = new DataLoaderTask(getActivity(), db, cityAdapter);
        searchTask = loader;
        // Below Honeycomb, executeOnExecutor does not exist, so plain execute is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, text.trim());
        else
            loader.execute(text.trim());
    }

    /**
     * Runs the search query off the main thread and hands the resulting cursor to the adapter. The
     * adapter then owns the cursor, and changeCursor closes the one it replaces.
     */
    private static class DataLoaderTask extends AsyncTask<String, Void, Cursor> {
        private SimpleCursorAdapter cityAdapter;
        private SQLiteDatabase db;
        private Context context;

        public DataLoaderTask(Context context, SQLiteDatabase db, SimpleCursorAdapter cityAdapter) {
            this.context = context;
            this.db = db;
            this.cityAdapter = cityAdapter;
        }

        @Override
        protected Cursor doInBackground(String... params) {

            String path = AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME;

            // Opens its own connection only when the fragment's database was null. In the normal
            // flow the one from onCreate is reused.
            if (db == null) {
                db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.CREATE_IF_NECESSARY
                        | SQLiteDatabase.OPEN_READONLY);
            }

            Cursor cursor = null;
            // Single quotes in the text are doubled so that a name such as "l'aquila" stays inside
            // the SQL string literal.
            try {
                // Fix delle '
                params[0] = params[0].replaceAll("\\'", "\\'\\'");

                // Each UNION branch tags its rows with a TYPE and a country_type rank. The outer
                // ORDER BY then sorts by that rank, then population descending, then name. Ranks
                // run from 0 (exact name match in any nation) and 1 (prefix in the languageid_sql
                // nation) through the substring, prefix, seaside, mari, surf_spot, neve and strade
                // branches. The outer DISTINCT leaves out country_type, so a place matched by
                // several branches collapses into one row. The outer filter drops TYPE '4' rows,
                // and LIMIT caps the result at 1000 rows.
                String query =
                        "SELECT DISTINCT _id, citta, provincia, nazione, TYPE, SIGLA, popolazione "
                                + "FROM ("

                                + "SELECT z._id as _id, z." + DBUtils.getLocationNameField(context) + " as citta, p.nome as provincia, n." + DBUtils.getLocationNameField(context) + " as nazione, '0' as type, \"\" as sigla, z.popolazione as popolazione, 1 as country_type "
                                + "FROM localita as z"
                                + ", " + "nazioni as n LEFT JOIN province as p ON z.pid = p.pid "
                                + "WHERE z." + DBUtils.getLocationNameField(context) + " LIKE '"
                                + params[0] + "%' "
                                + "AND (z.rid IS null OR z.rid <> 'SEA') AND z.nid = '" + context.getString(R.string.languageid_sql) + "' AND z.nid = n._id "

                                + "UNION "

                                + "SELECT z._id, z." + DBUtils.getLocationNameField(context) + ", p.nome, n." + DBUtils.getLocationNameField(context) + ", '0', \"\", z.popolazione, 2 as country_type "
                                + "FROM localita as z" + ", " + "nazioni as n LEFT JOIN province as p ON z.pid = p.pid "
                                + "WHERE z." + DBUtils.getLocationNameField(context) + " LIKE '%"
                                + params[0] + "%' "
                                + "AND (z.rid IS null OR z.rid <> 'SEA') AND z.nid = '" + context.getString(R.string.languageid_sql) + "' AND z.nid = n._id"

                                + " UNION "

                                + "SELECT  z._id, z." + DBUtils.getLocationNameField(context) + ", p.nome, n." + DBUtils.getLocationNameField(context) + ", '0', \"\", z.popolazione, 0 as country_type "
                                + "FROM localita as z" + ", " + "nazioni as n LEFT JOIN province as p ON z.pid = p.pid "
                                + "WHERE z." + DBUtils.getLocationNameField(context) + " LIKE '"
                                + params[0] + "' "
                                + "AND (z.rid IS null OR z.rid <> 'SEA')  AND z.nid = n._id "

                                + "UNION "

                                + "SELECT  z._id, z." + DBUtils.getLocationNameField(context) + ", p.nome, n." + DBUtils.getLocationNameField(context) + ", '0', \"\", z.popolazione, 3 as country_type "
                                + "FROM localita as z" + ", " + "nazioni as n LEFT JOIN province as p ON z.pid = p.pid "
                                + "WHERE z." + DBUtils.getLocationNameField(context) + " LIKE '"
                                + params[0] + "%' "
                                + "AND (z.rid IS null OR z.rid <> 'SEA')  AND z.nid = n._id "

                                + "UNION "

                                + "SELECT z._id, z." + DBUtils.getLocationNameField(context) + ", p.nome, n." + DBUtils.getLocationNameField(context) + ", '0', \"\", z.popolazione, 3 as country_type "
                                + "FROM localita as z" + ", " + "nazioni as n LEFT JOIN province as p ON z.pid = p.pid "
                                + "WHERE z." + DBUtils.getLocationNameField(context) + " LIKE '"
                                + params[0] + "%' "
                                + "AND (z.rid IS null OR z.rid <> 'SEA') AND z.nid != '" + context.getString(R.string.languageid_sql) + "' AND z.nid = n._id "

                                + "UNION "

                                + "SELECT z._id, z." + DBUtils.getLocationNameField(context) + ", p.nome, n." + DBUtils.getLocationNameField(context) + ", '1', \"\", z.popolazione, 2 as country_type "
                                + "FROM localita as z" + ", " + "nazioni as n LEFT JOIN province as p ON z.pid = p.pid "
                                + "WHERE z." + DBUtils.getLocationNameField(context) + " LIKE '"
                                + params[0] + "%' "
                                + "AND z.nid = n._id AND mare=1 "

                                + "UNION "

                                + "SELECT _id, nome, \"\", \"\", '2', \"\", 0, 3 as country_type "
                                + "FROM mari "
                                + "WHERE nome LIKE '" + params[0] + "%'"

                                + " UNION "

                                + "SELECT _id, nome, \"\", \"\", '3', \"\", 0, 4 as country_type "
                                + "FROM surf_spot "
                                + "WHERE nome LIKE '" + params[0] + "%'"

                                + " UNION "

                                + "SELECT lid, nome, \"\", \"\", '4', \"\", 0, 5 as country_type "
                                + "FROM neve "
                                + "WHERE nome LIKE '" + params[0] + "%'"

                                + " UNION "

                                + "SELECT _id, nome, \"\", \"\", '5', sigla, 0, 6 as country_type "
                                + "FROM strade "
                                + "WHERE nome LIKE '" + params[0] + "%' OR sigla LIKE '" + params[0] + "%'"


                                + " ) WHERE type <> '4' ORDER BY country_type ASC,"
                                + "  popolazione DESC, " + "citta ASC LIMIT 0, 1000";

                // A SQLiteException or IllegalStateException, for example when the database was
                // closed while the task ran, is swallowed. A null cursor is returned instead.
                cursor = db.rawQuery(query, null);
            } catch (SQLiteException | IllegalStateException e) {
            }
            // When the task has been cancelled, this cursor goes to onCancelled instead of
            // onPostExecute.
            return cursor;
        }

        /**
         * A superseded lookup still produces a cursor. Closing it here keeps cursors no adapter
         * will ever own from staying open.
         */
        @Override
        protected void onCancelled(Cursor c) {
            if (c != null) {
                c.close();
            }
        }

        /**
         * A null cursor leaves the previous results on screen unchanged.
         */
        @Override
        protected void onPostExecute(Cursor c) {
            if (c != null) {
                cityAdapter.changeCursor(c);
            }
        }

    }

    /**
     * Reloads the history from preferences on every call, so entries saved while the panel is open
     * show up when the text drops below two characters.
     */
    private void setCronologyList() {
        getCronology();

        ChronologyAdapter chronologyAdapter = new ChronologyAdapter(getActivity(), locations, true);
        listView.setAdapter(chronologyAdapter);
        listView.setOnItemClickListener(new CronologyItemClickListener());

    }

    private void getCronology() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Gson gson = new Gson();
        Type collectionType = new TypeToken<ArrayList<LocationChronology>>() {
        }.getType();
        // An absent "Chronology" key gives the empty default, for which Gson returns null, so
        // locations can be null after this call.
        locations = gson.fromJson(prefs.getString("Chronology","") , collectionType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The result intent is read only for a successful voice request. Results for other request
        // codes are left to the superclass.
        if ((resultCode == Activity.RESULT_OK) && (VOICE_RECOGNITION_REQUEST_CODE == requestCode)) {
            List<String> textMatchList = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only the best match is used. Setting it as the text fires afterTextChanged, which
            // starts a search when the match has two or more characters.
            if (textMatchList.size() > 0) {
                searchField.setFocusable(true);
                searchField.requestFocusFromTouch();
                searchField.setText(textMatchList.get(0));

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard opened in onViewCreated so it does not stay up after the panel leaves
        // the foreground.
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The lookup is cancelled before the database is closed. A query still running after the
        // close fails inside doInBackground's catch and returns null.
        if (searchTask != null) {
            searchTask.cancel(false);
        }
        if (db != null) {
            db.close();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Focuses the field and forces the soft keyboard open, so typing can start as soon as the
        // panel appears.
        searchField.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);

    }
}
