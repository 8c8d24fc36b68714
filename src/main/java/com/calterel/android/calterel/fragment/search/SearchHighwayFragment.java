/*
 * Lists highways read from the database and, on a tap, opens the forecast for that highway. It
 * first saves the highway as a favourite when the screen was opened in add-to-favourites mode.
 * onCreateView switches the drawer toggle to back navigation and onDestroyView turns the drawer
 * indicator on again, so the two must stay paired.
 */
package com.calterel.android.calterel.fragment.search;

import android.annotation.SuppressLint;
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
import com.calterel.android.calterel.fragment.HighwayForecastFragment;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.model.DBUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchHighwayFragment extends Fragment implements AdapterView.OnItemClickListener {
	
	private List<Map<String, String>> highways;
	private boolean addToFav = false;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
	    inflater.inflate(R.menu.search_actions, menu);		    
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(FragmentsManager.getInstance() != null){
			FragmentsManager.getInstance().setDrawerBack();
			FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(R.string.search_roads);
		}
        View view = inflater.inflate(R.layout.fragment_search_highway_menu, container, false);
        if(getArguments()!=null){
        	addToFav =getArguments().getBoolean("add_to_fav", false);
		}
		ListView listView = (ListView) view.findViewById(R.id.menu_list);
		// Each row map needs "sigla" and "nome" for display, and numeric strings under "id" and
		// "type" for the click handler.
		highways = DBUtils.getHighways(getActivity());
		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), highways, 
				R.layout.traffic_search_list_item,
				new String[] { "sigla", "nome" }, 
				new int[] { R.id.item_code, R.id.item_title });
		listView.setAdapter(simpleAdapter);
		listView.setOnItemClickListener(this);
        return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(FragmentsManager.getInstance() != null){
			FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast relies on DBUtils returning HashMap rows, because the row is later put into the
		// bundle as a Serializable.
		HashMap<String, String> highway = (HashMap<String, String>) highways.get(position);
		// A highway already in favourites is not stored again, so repeated taps add no duplicates.
		// Integer.parseInt throws if "id" or "type" is not a number.
		if(addToFav &&
				!DBUtils.isFavourites(
						getActivity(), 
						Integer.parseInt(highway.get("id")), 
						Integer.parseInt(highway.get("type")))
				){
			DBUtils.putFavourites(Integer.parseInt(highway.get("id")), getActivity(), false, Integer.parseInt(highway.get("type")));
			((MainActivity)getActivity()).saveFavourites();
		}
		Fragment f = new HighwayForecastFragment();
		Bundle b = new Bundle();
		// The whole row map goes to HighwayForecastFragment under the key "highway".
		b.putSerializable("highway", highway);
		f.setArguments(b);
		FragmentsManager.getInstance().setContentFragment(f, true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Unlike SearchFragment, this screen always casts the host to MainActivity for the search
		// action.
		if (item.getItemId() == R.id.action_search) {
			((MainActivity)getActivity()).toggleSearchViewWidget();
		}
		return super.onOptionsItemSelected(item);
	}

}
