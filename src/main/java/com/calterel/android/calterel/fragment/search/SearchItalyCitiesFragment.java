/*
 * Lists the places of one Italian region and either opens the chosen one or hands it back to the
 * screen that started the search. The region map arrives in "state", and the "type" argument picks
 * the source: 0 gives towns, 1 gives seas and any other value gives snow places. A tapped town
 * (place type "0") or sea or snow place (types "1", "3", "4") goes to the meteo-alert target
 * fragment, to SearchActivity during widget setup, or to a forecast screen after an optional
 * favourite save. Rows of any other type do nothing.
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
import com.calterel.android.calterel.fragment.HomeFragment;
import com.calterel.android.calterel.fragment.SeaSnowFragment;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.model.DBUtils;
import com.calterel.android.calterel.widget.SearchActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchItalyCitiesFragment extends Fragment implements AdapterView.OnItemClickListener {

	private HashMap<String,String> currentState;
	private List<Map<String, String>> cities;
	private int type;
	private boolean addToFav = false;
	private boolean fromWidgetConfig = false;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
	    inflater.inflate(R.menu.search_actions, menu);		    
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(FragmentsManager.getInstance() != null){
			FragmentsManager.getInstance().setDrawerBack();
		}
        View view = inflater.inflate(R.layout.fragment_search_locations_menu, container, false);
        
        // getArguments() must not be null and must hold "state" as a map with "nome" and "pid".
        // Otherwise a NullPointerException follows.
        currentState = (HashMap<String,String>) getArguments().getSerializable("state");
        type =  getArguments().getInt("type", 0);
        addToFav = getArguments().getBoolean("add_to_fav", false);
        fromWidgetConfig = getArguments().getBoolean("from_widget_config", false);
        
        if(FragmentsManager.getInstance() != null){
        	FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(currentState.get("nome"));
        }
        
        // Sea and snow lookups are limited to the country "IT" plus the region pid; town lookups
        // use the pid alone.
        if(type == 0){
			cities = DBUtils.getCities(getActivity(), currentState.get("pid"));
        }else if(type == 1){
        	cities = DBUtils.getSeas(getActivity(), "IT", currentState.get("pid"));
        }else{
        	cities = DBUtils.getSnow(getActivity(), "IT", currentState.get("pid"));
        }
        	
		ListView listView = (ListView) view.findViewById(R.id.menu_list);
		// SimpleAdapter shows a numeric "restype" as an image resource and otherwise parses it as
		// a URI.
		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), cities, 
				R.layout.menu_search_detail_row,
				new String[] { "restype", "citta" }, 
				new int[] { R.id.menu_item_icon, R.id.menu_item_title });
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
		HashMap<String, String> city = (HashMap<String, String>) cities.get(position);
		// For town rows the meteo-alert target is checked before widget setup, and both paths
		// return before any favourite is saved.
		if(city.get("type").equalsIgnoreCase("0")){
			int placeId = Integer.parseInt(city.get("id"));
			if(getTargetFragment() != null){
				((MeteoAlertSearchFragment.MeteoAlertLocationSetListener)getTargetFragment()).onLocationSet(city.get("citta"), placeId, 0);
				FragmentsManager.getInstance().goBackUntilMeteoAlertDetail();
				return;
			} else {
				if(fromWidgetConfig){
					((SearchActivity) getActivity()).setSelectedLocation(city.get("citta"), placeId, 0);
					return;
				}
				if(addToFav && 
						!DBUtils.isFavourites(getActivity(), placeId, 0)
					)
				{
					// Richiesta di aggiunta ai preferiti
					DBUtils.putFavourites(placeId, getActivity(), false, 0);
					((MainActivity)getActivity()).saveFavourites();
				}
				// Towns open in HomeFragment, with the place id passed under "lid".
				Fragment f = new HomeFragment();
				Bundle b = new Bundle();
				b.putInt("lid", placeId);
				f.setArguments(b);
				FragmentsManager.getInstance().setContentFragment(f, true);
			}
		}else if(	city.get("type").equalsIgnoreCase("1") ||
					city.get("type").equalsIgnoreCase("3") ||
					city.get("type").equalsIgnoreCase("4"))
		{
			// Sea and snow rows keep their own type (for example, "3" becomes placeType 3). That
			// type goes with the id to the favourites table, the widget, the listener and
			// SeaSnowFragment.
			int placeId = Integer.parseInt(city.get("id"));
			int placeType = Integer.parseInt(city.get("type"));
			// Here widget setup is checked before the meteo-alert target. In the meteo-alert flow
			// with addToFav set, the place is stored as a favourite and then handed back.
			if(fromWidgetConfig){
				((SearchActivity) getActivity()).setSelectedLocation(city.get("citta"), placeId, placeType);
				return;
			}
			if(addToFav && 
					!DBUtils.isFavourites(getActivity(), placeId, placeType)
				)
			{
				// Richiesta di aggiunta ai preferiti
				DBUtils.putFavourites(placeId, getActivity(), false, placeType);
				((MainActivity)getActivity()).saveFavourites();
			}
			Fragment f = new SeaSnowFragment();
			Bundle b = new Bundle();
			b.putInt("lid", placeId);
			b.putInt("type", placeType);
			f.setArguments(b);
			// The SeaSnowFragment built above is shown only when there is no target fragment.
			if(getTargetFragment() != null){
				((MeteoAlertSearchFragment.MeteoAlertLocationSetListener)getTargetFragment()).onLocationSet(city.get("citta"), placeId, placeType);
				FragmentsManager.getInstance().goBackUntilMeteoAlertDetail();
				return;
			} else {
				FragmentsManager.getInstance().setContentFragment(f, true);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		if (item.getItemId() == R.id.action_search) {
			((MainActivity)getActivity()).toggleSearchViewWidget();
		}
		return super.onOptionsItemSelected(item);
	}

}
