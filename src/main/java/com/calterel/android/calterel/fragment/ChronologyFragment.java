/*
 * Lists previously visited locations and lets the user reopen or clear them. onCreate deserializes
 * the history with Gson from the Chronology entry of the default SharedPreferences. onCreateView
 * binds it to a ChronologyAdapter and shows the empty-state label when there is nothing to show.
 * onItemClick maps the chosen entry's type code to a new content fragment through
 * FragmentsManager. The trash action, after confirmation, blanks the stored string and the
 * in-memory list together.
 */
package com.calterel.android.calterel.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.adapter.ChronologyAdapter;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.model.DBUtils;
import com.calterel.android.calterel.model.LocationChronology;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChronologyFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * History as read in onCreate. It can be null when nothing was stored, so the empty-state
     * check, the click handler and the trash action all test for null.
     */
    private ArrayList<LocationChronology> locations = null;
    private ListView locationsList = null;
    private TextView noChronologyTV = null;

    public ChronologyFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Getting the chronology
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<LocationChronology>>() {
        }.getType();
        // Parses the whole stored JSON array at once. The history is read only here, so entries
        // saved while this fragment exists appear only when it is created again.
        locations = gson.fromJson(settings.getString("Chronology", ""), type);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.chronology_actions, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Lets onCreateOptionsMenu add the chronology_actions menu to the toolbar.
        setHasOptionsMenu(true);
        FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.VISIBLE);

        View view = inflater.inflate(R.layout.fragment_chronology, container, false);

        noChronologyTV = (TextView) view.findViewById(R.id.no_chronology_tv);

        locationsList = (ListView) view.findViewById(R.id.locations_list);
        ChronologyAdapter adapter = new ChronologyAdapter(getActivity(), locations);
        locationsList.setAdapter(adapter);
        locationsList.setOnItemClickListener(this);

        // Only the empty-state label is shown here; the list itself is not hidden, unlike in the
        // trash action.
        if (locations == null || locations.isEmpty()) {
            noChronologyTV.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The size check ignores a position beyond the current list. lid and type are stored as
        // strings and parsed here, so a non-numeric value throws NumberFormatException.
        if (locations != null && locations.size() > position) {
            LocationChronology location = locations.get(position);
            int lid = Integer.parseInt(location.getLid());
            int type = Integer.parseInt(location.getType());
            // Type 0 opens HomeFragment with the lid, and types 1 to 4 open SeaSnowFragment with
            // the lid and type. Type 5 is a highway looked up by id, and any other type does
            // nothing. Each branch selects menu item 0 before calling setContentFragment with
            // true.
            if (type == 0) {
                Fragment homeFragment = new HomeFragment();
                Bundle argument = new Bundle();
                argument.putInt("lid", lid);
                homeFragment.setArguments(argument);
                FragmentsManager.getInstance().getActualMenuFragment().setMenuItemSelected(0);
                FragmentsManager.getInstance().setContentFragment(homeFragment, true);
            } else if (type == 1 || type == 2 || type == 3 || type == 4) {
                Fragment seaSnowFragment = new SeaSnowFragment();
                Bundle argument = new Bundle();
                argument.putInt("lid", lid);
                argument.putInt("type", type);
                seaSnowFragment.setArguments(argument);
                FragmentsManager.getInstance().getActualMenuFragment().setMenuItemSelected(0);
                FragmentsManager.getInstance().setContentFragment(seaSnowFragment, true);
            } else if (type == 5) {
                // Compares each highway row's id with the lid and passes the first matching row
                // map as the highway argument. If no row matches, the tap has no effect.
                List<Map<String, String>> highways = DBUtils.getHighways(getActivity());
                for (Map<String, String> highwayHash : highways) {
                    if (Integer.valueOf(highwayHash.get("id")) == lid) {
                        Fragment highwayForecastFragment = new HighwayForecastFragment();
                        Bundle argument = new Bundle();
                        argument.putSerializable("highway", (Serializable) highwayHash);
                        highwayForecastFragment.setArguments(argument);
                        FragmentsManager.getInstance().getActualMenuFragment().setMenuItemSelected(0);
                        FragmentsManager.getInstance().setContentFragment(highwayForecastFragment, true);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The confirmation opens only for the trash item and only when a history is loaded; the
        // event goes to super in every case.
        if (item.getItemId() == R.id.chronology_trash && locations != null) {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle(getString(R.string.attention));
            alertDialog.setMessage(getString(R.string.delete_chronology_alert));
            // With a null listener, No just closes the dialog and keeps the history.
            alertDialog.setNegativeButton(getString(R.string.no), null);
            alertDialog.setPositiveButton(getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
                            SharedPreferences.Editor editor = settings.edit();
                            // Clearing stores an empty string instead of removing the key, and the
                            // in-memory list is set to null to match.
                            editor.putString("Chronology", "");
                            editor.apply();
                            locations = null;

                            // Swaps in an adapter built from the now-null list, hides the list and
                            // shows the empty-state label, skipping any view that was never
                            // created.
                            if (locationsList != null) {
                                ChronologyAdapter adapter = new ChronologyAdapter(getActivity(), locations);
                                locationsList.setAdapter(adapter);
                                locationsList.setVisibility(View.GONE);
                            }

                            if (noChronologyTV != null) {
                                noChronologyTV.setVisibility(View.VISIBLE);
                            }
                        }
                    });
            alertDialog.create().show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Sets the title on each resume, so it is set again when the user returns from another
        // screen.
        super.onResume();
        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(getString(R.string.menu_chronology));
    }
}
