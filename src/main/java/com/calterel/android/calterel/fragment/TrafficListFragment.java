/*
 * Lists the highways stored in the local database and opens the traffic details of the one tapped.
 * Each row shows a highway's code and name. A tap builds a TrafficDetailFragment with that code as
 * its "sigla" argument and swaps it in through FragmentsManager. The options menu offers only a
 * search action, which toggles the main activity's search widget.
 */
package com.calterel.android.calterel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.model.DBUtils;
import com.calterel.android.calterel.utils.AnalyticsUtils;

import java.util.List;
import java.util.Map;

public class TrafficListFragment extends Fragment implements AdapterView.OnItemClickListener
{
    private ListView trafficList;

    /**
     * Kept in a field because onItemClick looks up the tapped row by position in this same list
     * that backs the adapter.
     */
    private List<Map<String, String>> highways = null;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_only_actions, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Reports the screen view each time the view is created, including when returning to it.
        AnalyticsUtils.getInstance().sendScreenView(getActivity(), "traffico");

        this.setHasOptionsMenu(true);

        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(getString(R.string.traffic_title));

        // The drawer indicator is turned back on here because the detail screen turns it off and
        // shows a back icon instead.
        FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(true);
        FragmentsManager.getInstance().getMainActivity().getToolbar().setNavigationIcon(R.drawable.header_menu_icon_grey);

        View view = inflater.inflate(R.layout.fragment_traffic_list, container, false);

        trafficList = (ListView) view.findViewById(R.id.traffic_list);

        // Read from the database on every view creation. Each map needs the "sigla" and "nome"
        // keys, bound to the code and title views below.
        highways = DBUtils.getHighways(getActivity());

        SimpleAdapter simpleAdapter = new SimpleAdapter(this.getActivity(), highways, R.layout.traffic_list_item, new String[] {"sigla","nome"}, new int[] {R.id.code_title,R.id.item_title});

        trafficList.setAdapter(simpleAdapter);
        trafficList.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The list has no header or filtering, so the click position maps directly onto an index
        // in highways.
        Map<String, String> highway = highways.get(position);

        Fragment fragment = new TrafficDetailFragment();
        Bundle data = new Bundle();
        // Stored as a Serializable String. The detail screen reads it back with getString under
        // the same key.
        data.putSerializable("sigla", highway.get("sigla"));
        fragment.setArguments(data);

        FragmentsManager.getInstance().setContentFragment(fragment, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Assumes the host activity is MainActivity, which owns the search widget.
        if (item.getItemId() == R.id.action_search)
        {
            ((MainActivity)getActivity()).toggleSearchViewWidget();
        }

        return super.onOptionsItemSelected(item);
    }
}
