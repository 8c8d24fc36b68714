/*
 * Lists the user's saved favourite places from DBUtils and fills in their weather through
 * WSManager. onCreateView loads the favourites, builds a parallel list of Meteo placeholders in
 * the same order, and sends one situation request per place type; onWSResponse merges each
 * non-empty answer into the adapter. Tapping a row opens the forecast screen for its type, or,
 * when the fragment is opened with from_widget_config, hands the choice to FavouriteListActivity
 * instead. A long press offers deleting a favourite or, for type 0, making it the predefined one,
 * keeping the database, favourites and meteoArrayList in step before a new adapter is set.
 */
package com.calterel.android.calterel.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.adapter.FavouritesAdapter;
import com.calterel.android.calterel.manager.AdvCustomBackgroundManager;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.manager.WSManager;
import com.calterel.android.calterel.model.DBUtils;
import com.calterel.android.calterel.model.Meteo;
import com.calterel.android.calterel.utils.AnalyticsUtils;
import com.calterel.android.calterel.widget.FavouriteListActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FavouritesFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, WSManager.WSManagerListener {
    /**
     * True when the arguments carry from_widget_config; then no options menu or long-press menu is
     * set up, and a tap picks a location for the widget.
     */
    private boolean fromWidgetConfig = false;
    /**
     * Rows as read from DBUtils. The keys read here are id, type, citta and predefined, all
     * strings, and ListView positions index into this list.
     */
    List<Map<String, String>> favourites;
    ListView favList;
    /**
     * Holds one Meteo per favourite at the same index, so a row position picks both the map and
     * its Meteo; deletions remove from both lists.
     */
    ArrayList<Meteo> meteoArrayList;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.favourites_actions, menu);
        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(getString(R.string.menu_favourite));
        MenuItem switchItem = menu.findItem(R.id.action_favourite);
        // In widget-config mode the favourite action is hidden and the drawer toggle shows no
        // indicator.
        if (fromWidgetConfig) {
            FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(false);
            switchItem.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AnalyticsUtils.getInstance().sendScreenView(getActivity(), "preferiti");
        Bundle args = getArguments();
        // Without arguments the fragment runs in normal mode.
        if (args != null)
            fromWidgetConfig = args.getBoolean("from_widget_config", false);
        if (!fromWidgetConfig) {
            setHasOptionsMenu(true);
            FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.VISIBLE);
            // View.setAlpha exists from API 11, hence the version check and the NewApi
            // suppression; alpha 1 makes the fake action bar background fully opaque.
            if (Build.VERSION.SDK_INT > 10) {
                FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setAlpha(1);
            }
        }
        View v = inflater.inflate(R.layout.fragment_favourite_list, container, false);

        favList = (ListView) v.findViewById(R.id.favourite_list);
        favourites = DBUtils.getFavourites(getActivity(), false);
        FavouritesAdapter adapter = new FavouritesAdapter(getActivity(), favourites);
        favList.setAdapter(adapter);
        favList.setOnItemClickListener(this);

        meteoArrayList = new ArrayList<Meteo>();
        // Each placeholder carries only the type and, as lid, the favourite's id, so the adapter
        // has one entry per row before any weather arrives.
        for (int i = 0; i < favourites.size(); i++) {
            Meteo meteo = new Meteo();
            HashMap<String, String> mapLoc = new HashMap<String, String>();
            mapLoc.put("type", favourites.get(i).get("type"));
            mapLoc.put("lid", favourites.get(i).get("id"));
            meteo.setLocalita(mapLoc);
            meteoArrayList.add(meteo);
        }

        ((FavouritesAdapter) favList.getAdapter()).setMeteoArrayList(meteoArrayList);

        // These are the types whose situations are fetched here; type 5, which the click handler
        // treats as a highway, gets no request.
        List<Integer> types = new ArrayList<Integer>();
        types.add(0);
        types.add(1);
        types.add(2);
        types.add(3);
        types.add(4);
        types.add(7);
        // One request is sent per type, even when no favourite has that type, so up to six answers
        // reach onWSResponse in any order. The type and id strings must be numeric, or parseInt
        // throws NumberFormatException.
        for (int index = 0; index < types.size(); index++) {
            int type = types.get(index);
            ArrayList<Integer> ids = new ArrayList<Integer>();
            int j = 0;
            for (j = 0; j < favourites.size(); j++) {
                Map<String, String> fav = favourites.get(j);
                if (Integer.parseInt(fav.get("type"))== type) {
                    ids.add(Integer.parseInt(fav.get("id")));
                }
            }
            // Each request has its own WSManager with this fragment as listener, so answers are
            // not tagged with their type.
            WSManager wsManager = new WSManager(getActivity(),FavouritesFragment.this);
            wsManager.getSituations(ids, type);
        }

        if (!fromWidgetConfig)
            favList.setOnItemLongClickListener(this);
        return v;
    }

    /**
     * The drawer indicator is restored only in normal mode.
     */
    public void onDestroyView() {
        super.onDestroyView();
        if (!fromWidgetConfig) {
            FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // AdvCustomBackgroundManager values are reset before any navigation or widget selection.
        if (AdvCustomBackgroundManager.getInstance() != null) {
            AdvCustomBackgroundManager.getInstance().resetValues();
        }
        Map<String, String> fav = favourites.get(position);
        int ID = Integer.parseInt(fav.get("id"));
        int type = Integer.parseInt(fav.get("type"));
        Fragment homeFrag;
        if (fromWidgetConfig) {
            // Type 5 can't be picked for the widget, so a toast is shown and nothing is selected.
            if (type == 5) {
                Toast.makeText(getActivity(), R.string.widget_location_fav_error, Toast.LENGTH_SHORT).show();
            } else {
                ((FavouriteListActivity) getActivity()).setSelectedLocation(fav.get("citta"), ID, type);
            }
        } else {

            // Types 0 and 7 open HomeFragment and types 1 to 4 open SeaSnowFragment, both with lid
            // and type arguments; other types do nothing. Each branch closes the menu, replaces
            // the content and marks menu item 0 as selected.
            switch (type) {
                case 7:
                case 0:
                    homeFrag = new HomeFragment();
                    Bundle loc = new Bundle();
                    loc.putInt("lid", ID);
                    loc.putInt("type", type);
                    homeFrag.setArguments(loc);
                    FragmentsManager.getInstance().getMainActivity().closeMenu();
                    FragmentsManager.getInstance().setContentFragment(homeFrag, true);
                    FragmentsManager.getInstance().getActualMenuFragment().setMenuItemSelected(0);
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    homeFrag = new SeaSnowFragment();
                    Bundle loc2 = new Bundle();
                    loc2.putInt("lid", ID);
                    loc2.putInt("type", type);
                    homeFrag.setArguments(loc2);
                    FragmentsManager.getInstance().getMainActivity().closeMenu();
                    FragmentsManager.getInstance().setContentFragment(homeFrag, true);
                    FragmentsManager.getInstance().getActualMenuFragment().setMenuItemSelected(0);
                    break;
                case 5:
                    // Type 5 looks the id up among the DBUtils highways and passes the matching
                    // map as a Serializable. The inner break only leaves the for loop after the
                    // first match, and with no match nothing opens.
                    for (Map<String, String> highway : DBUtils.getHighways(getActivity())) {
                        if (Integer.valueOf(highway.get("id")) == ID) {
                            Fragment hwy = new HighwayForecastFragment();
                            Bundle b = new Bundle();
                            b.putSerializable("highway", (Serializable) highway);
                            hwy.setArguments(b);
                            FragmentsManager.getInstance().getMainActivity().closeMenu();
                            FragmentsManager.getInstance().setContentFragment(hwy, true);
                            FragmentsManager.getInstance().getActualMenuFragment().setMenuItemSelected(0);
                            break;
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
        final Map<String, String> map = favourites.get(position);
        String[] buttonText;
        // Type "0" gets two options, set predefined at index 0 and delete at index 1; any other
        // type gets only delete, at index 0. That is why the checks on which below differ by type.
        if (map.get("type").equalsIgnoreCase("0"))
            buttonText = new String[]{getString(R.string.fav_set_predefined), getString(R.string.fav_cancel)};
        else
            buttonText = new String[]{getString(R.string.fav_cancel)};
        new AlertDialog.Builder(getActivity())
                .setTitle(map.get("citta"))
                .setItems(buttonText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int ID = Integer.parseInt(map.get("id"));
                        int type = Integer.parseInt(map.get("type"));
                        if (type == 0) {

                            // Writes the predefined flag for this id, then saves favourites
                            // through MainActivity.
                            if (which == 0) {
                                DBUtils.putFavourites(ID, getActivity(), true, type);
                                ((MainActivity) getActivity()).saveFavourites();
                            } else if (which == 1) {
                                // The last remaining favourite can't be deleted; a warning dialog
                                // is shown and nothing changes.
                                if (favourites != null && favourites.size() == 1) {
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle("Attenzione")
                                            .setMessage("Non puoi eleminare l'unico preferito presente")
                                            .setPositiveButton("OK", (alertDialog, button) -> {
                                            })
                                            .show();
                                } else {
                                    DBUtils.delFavourites(ID + "", getActivity());
                                    // The Meteo is taken by position before favourites changes,
                                    // which relies on both lists sharing the same order.
                                    Meteo meteo = meteoArrayList.get(position);
                                    meteoArrayList.remove(meteo);
                                    favourites.remove(map);
                                    // If the deleted row was predefined, the first remaining
                                    // favourite takes its place; for example, deleting predefined
                                    // A from [A, B, C] makes B predefined.
                                    if (favourites.size() > 0 && Integer.valueOf(map.get("predefined")) == 1) {
                                        Map<String, String> newFavourite = favourites.get(0);
                                        int lid = Integer.valueOf(newFavourite.get("id"));
                                        int typeFav = Integer.valueOf(newFavourite.get("type"));
                                        DBUtils.putFavourites(lid, getActivity(), true, typeFav);
                                    }

                                    ((MainActivity) getActivity()).saveFavourites();
                                }
                            }
                            // Runs for both type-0 options, so the in-memory list mirrors the
                            // database again, including any new predefined flag.
                            favourites = DBUtils.getFavourites(getActivity(), false);
                            } else {
                            if (which == 0) {
                                if (favourites != null && favourites.size() == 1) {
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle("Attenzione")
                                            .setMessage("Non puoi eleminare l'unico preferito presente")
                                            .setPositiveButton("OK", (alertDialog, button) -> {
                                            })
                                            .show();
                                } else {
                                    DBUtils.delFavourites(ID + "", getActivity());
                                    // Here the list is reloaded before map is removed, so the
                                    // removal matches by equality. As for type 0, the first
                                    // remaining entry becomes predefined only if the deleted one was.
                                    favourites = DBUtils.getFavourites(getActivity(), false);
                                    Meteo meteo = meteoArrayList.get(position);
                                    meteoArrayList.remove(meteo);
                                    favourites.remove(map);
                                    if (favourites.size() > 0 && Integer.valueOf(map.get("predefined")) == 1) {
                                        Map<String, String> newFavourite = favourites.get(0);
                                        int lid = Integer.valueOf(newFavourite.get("id"));
                                        int typeFav = Integer.valueOf(newFavourite.get("type"));
                                        DBUtils.putFavourites(lid, getActivity(), true, typeFav);
                                    }
                                    ((MainActivity) getActivity()).saveFavourites();
                                }
                            }

                        }
                        // A fresh adapter is built from the updated lists so a removed or
                        // re-flagged row shows at once. This also runs after the warning dialog,
                        // when nothing changed.
                        favList.setAdapter(new FavouritesAdapter(getActivity(), favourites));
                        ((FavouritesAdapter) favList.getAdapter()).setMeteoArrayList(meteoArrayList);
                    }

                }).show();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_search: {
                ((MainActivity) getActivity()).toggleSearchViewWidget();
                break;
            }
            case R.id.action_switch: {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // Flips the extended-view flag, which defaults to true, and writes it with commit
                // so it is stored before the adapter is rebuilt with the same favourites and Meteo
                // list.
                boolean b = sp.getBoolean("favourite_extended_view", true);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("favourite_extended_view", !b);
                editor.commit();
                favList.setAdapter(new FavouritesAdapter(getActivity(), favourites));
                ((FavouritesAdapter) favList.getAdapter()).setMeteoArrayList(meteoArrayList);
                break;
            }

            case R.id.action_plus: {
                // Opens the menu fragment's search so a new favourite can be looked up.
                FragmentsManager.getInstance().getActualMenuFragment().showSearch();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWSConnectionError() {
        // Connection errors change nothing, so rows keep what they already show.
        if (getActivity() == null || getView() == null)
            return;
    }

    @Override
    public void onWSError(Exception e) {
        if (getActivity() == null || getView() == null)
            return;
    }

    @Override
    public void onWSResponse(Object obj) {
        // Answers can arrive after the activity or view is gone, and then favList must not be
        // touched.
        if (getActivity() == null || getView() == null)
            return;

        ArrayList<Meteo> items = (ArrayList<Meteo>) obj;
        // A null or empty answer, as a type with no favourites may give, leaves the adapter alone.
        // Other answers are merged through updateMeteoArrayList rather than replacing the list,
        // since each answer covers only one type.
        if (items != null && items.size() > 0) {
            ((FavouritesAdapter) favList.getAdapter()).updateMeteoArrayList(items);
        }
    }

}
