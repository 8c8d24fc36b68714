/*
 * Lists locations near the device's current position and opens the matching forecast screen when
 * one is tapped. The list is fetched through WSManager, which reports back through the three onWS
 * callbacks. onWSResponse stores the rows in locations, and updateLayout binds them to the
 * ListView. Because locations lasts as long as the fragment instance, onStart fetches only while
 * it is still null and otherwise rebuilds the adapter from the cached rows. Each row map is read
 * by key, both for display and for choosing the target fragment in onItemClick.
 */
package com.calterel.android.calterel.fragment;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.manager.LocationManager;
import com.calterel.android.calterel.manager.WSManager;
import com.calterel.android.calterel.model.DBUtils;
import com.calterel.android.calterel.model.MeteoLocation;
import com.calterel.android.calterel.utils.AnalyticsUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class LocationsListFragment extends Fragment implements WSManager.WSManagerListener, AdapterView.OnItemClickListener {
    /**
     * Rows from the last successful response. It stays null until one arrives, and onStart treats
     * null as the signal to fetch.
     */
    private List<Map<String, String>> locations = null;
    private ListView locationsList;
    private ProgressBar progressView;

    public LocationsListFragment() {
        // Required empty public constructor
    }

    /**
     * Rebuilds the adapter rather than updating it, so it serves both a fresh response and every
     * later onStart. The early return covers responses that arrive after the fragment has left its
     * activity. Each row's "typesymbol", "nome" and "provincia" values go, index by index, to the
     * icon, title and subtitle views.
     */
    private void updateLayout(){
        if(getActivity() == null)return;

        progressView.setVisibility(View.GONE);

        SimpleAdapter adapter = new SimpleAdapter(
                getActivity(), locations,
                R.layout.location_item_row,
                new String[] { "typesymbol", "nome", "provincia" },
                new int[] { R.id.location_item_icon, R.id.location_item_title, R.id.location_item_subtitle }
        );
        locationsList.setAdapter(adapter);
        // The click listener is attached only after locations has been assigned, so onItemClick
        // can index it.
        locationsList.setOnItemClickListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.locations_list_actions, menu);
        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(getString(R.string.menu_position));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AnalyticsUtils.getInstance().sendScreenView(this.getActivity(), "posizione");
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.VISIBLE);
        View v = inflater.inflate(R.layout.fragment_locations, container, false);
        // Both views are cached here because onStart and the WS callbacks run later and use them
        // directly.
        progressView = v.findViewById(R.id.progress_view);
        locationsList = v.findViewById(R.id.locations_list);
        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Refresh repeats the onStart request. With no manager instance or no known position it
        // does nothing, and the current list stays.
        if(id == R.id.action_refresh){
            if(LocationManager.getInstance() != null) {
                Location location = LocationManager.getInstance().getCurrentLocation();
                if (location != null){
                    WSManager wsm = new WSManager(getActivity(), this);
                    wsm.getLocations(location.getLatitude(), location.getLongitude(), false);
                }
            }
        }else if(id == R.id.action_search){
            ((MainActivity) getActivity()).toggleSearchViewWidget();
        }

        // Fragment's default returns false, so the item is not reported as consumed here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

        if(locations == null){
            if(LocationManager.getInstance() != null) {
                Location location = LocationManager.getInstance().getCurrentLocation();

                if (location != null) {
                    WSManager wsm = new WSManager(getActivity(), this);
                    wsm.getLocations(location.getLatitude(), location.getLongitude(), false);
                } else {
                    // No position is known, so the spinner is hidden and the permission message is
                    // shown instead. That message is looked up in the activity's view tree, not
                    // this fragment's.
                    progressView.setVisibility(View.GONE);
                    ((TextView) getActivity().findViewById(R.id.permission_tv)).setVisibility(View.VISIBLE);
                }
            }
        }else{
            updateLayout();
        }
    }

    @Override
    public void onWSConnectionError() {
        // Callbacks can arrive after the fragment is detached, when getActivity() is null and the
        // views must not be touched.
        if(getActivity() == null)return;
        progressView.setVisibility(View.GONE);
        ((MainActivity)getActivity()).showConnectionError();
    }

    @Override
    public void onWSError(Exception e) {
        if(getActivity() == null)return;
        progressView.setVisibility(View.GONE);

        // The exception itself is not shown; the user only sees the generic parse error.
        Toast.makeText(getActivity(), getString(R.string.xmldataparse_error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onWSResponse(Object response) {
        // Stored even when detached, since updateLayout then returns early; the next onStart shows
        // these rows without a new request.
        locations = ((MeteoLocation)response).getLocations();
        updateLayout();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, String> location = locations.get(position);
        Fragment f;
        // Both values are stored as strings; a missing or non-numeric one makes parseInt throw
        // NumberFormatException.
        int lid = Integer.parseInt(location.get("id"));
        int type = Integer.parseInt(location.get("type"));

        // Type 0 opens HomeFragment, types 1 to 4 open SeaSnowFragment with the type passed on,
        // and type 5 opens the highway forecast; any other type does nothing. Each branch selects
        // the first menu item before swapping the content fragment.
        if(type == 0){
            f = new HomeFragment();
            Bundle b = new Bundle();
            b.putInt("lid", lid);
            f.setArguments(b);

            FragmentsManager.getInstance().getActualMenuFragment().setMenuItemSelected(0);
            FragmentsManager.getInstance().setContentFragment(f, true);
        }else if(type == 1 || type == 2 || type == 3 || type == 4){
            f = new SeaSnowFragment();
            Bundle b = new Bundle();
            b.putInt("lid", lid);
            b.putInt("type", type);
            f.setArguments(b);

            FragmentsManager.getInstance().getActualMenuFragment().setMenuItemSelected(0);
            FragmentsManager.getInstance().setContentFragment(f, true);
        }else if(type == 5){ //Highway forecast
            List<Map<String, String>> motorwayInfos = DBUtils.getHighways(getActivity());
            Map<String, String> highwayInfo = null;

            // Linear search of the stored highways for the entry whose "id" equals this row's id;
            // for example, row id 12 matches the map whose "id" is "12".
            for(Map<String, String> motorway : motorwayInfos){
                int _lid = Integer.valueOf(motorway.get("id"));

                if(_lid == lid){
                    highwayInfo = motorway;
                    break;
                }
            }

            // When no highway matches, the tap does not navigate.
            if(highwayInfo == null)
                return;

            f = new HighwayForecastFragment();
            Bundle b = new Bundle();
            // The bundle needs a Serializable, so the map is cast; a map type that does not
            // implement it would throw ClassCastException here.
            b.putSerializable("highway", (Serializable) highwayInfo);
            f.setArguments(b);

            FragmentsManager.getInstance().getActualMenuFragment().setMenuItemSelected(0);
            FragmentsManager.getInstance().setContentFragment(f, true);
        }
    }
}
