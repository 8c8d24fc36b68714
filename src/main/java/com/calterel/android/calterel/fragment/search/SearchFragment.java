/*
 * Shows the top level of the search menu as a list of categories and opens the next search screen
 * for the tapped row. onCreateView reads the flags "add_to_fav", "from_widget_config" and
 * "from_menu" from the arguments, and each sub-screen's bundle gets a copy of them. A target
 * fragment marks the meteo-alert flow: it replaces the roads row with a favourites row, is passed
 * down to the sub-screens, and receives the chosen place through its listener. Navigation goes
 * through FragmentsManager, or through SearchActivity's own stack during widget setup.
 */
package com.calterel.android.calterel.fragment.search;

import android.annotation.SuppressLint;
import android.content.Intent;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.fragment.SnowFragment;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.widget.FavouriteListActivity;
import com.calterel.android.calterel.widget.SearchActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFragment extends Fragment
{
	private ListView listView;
	private SimpleAdapter categoriesListAdapter;
	/**
	 * These flags are read from the arguments in onCreateView and copied unchanged into the
	 * sub-screens' bundles. They stay false when the fragment is given no arguments.
	 */
	private boolean addToFav = false;
	private boolean fromWidgetConfig = false;
	/**
	 * Set only from the arguments and read in onViewCreated to open the text search widget
	 * straight away.
	 */
	private boolean fromMenu = false;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
	    inflater.inflate(R.menu.search_actions, menu);		    
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_search_menu, container, false);
		// The action bar title and the drawer indicator belong to MainActivity, so they are
		// changed only when the fragment is not being shown for widget setup.
		if(getArguments()!=null){
			addToFav = getArguments().getBoolean("add_to_fav", false);
			fromWidgetConfig = getArguments().getBoolean("from_widget_config", false);
			fromMenu = getArguments().getBoolean("from_menu", false);
			if(!fromWidgetConfig){
				FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(getString(R.string.menu_search));
				FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(true);
			}
		} else {
			if(!fromWidgetConfig){
				FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(getString(R.string.menu_search));				
				FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(true);
			}
		}
		
		// Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
		// fragment.
		setHasOptionsMenu(true);
		
		// The Italy row is added only for Italian, and each later row moves up by one index when
		// it is missing. The click listener undoes this shift.
		boolean isItalian = getString(R.string.languageid).equalsIgnoreCase("ita");
		
		List<Map<String,String>> items = new ArrayList<Map<String,String>>();
		
		if(isItalian){
			// Italia
			HashMap<String,String> entry1 = new HashMap<String,String>();
			entry1.put("icon", R.drawable.button_italy+"");
			entry1.put("title", getString(R.string.search_italy));
			items.add(entry1);
		}
		
		// Mondo
		HashMap<String,String> entry2 = new HashMap<String,String>();
		entry2.put("icon", R.drawable.button_world+"");
		entry2.put("title", getString(R.string.search_world));		
		items.add(entry2);

		// Mare
		HashMap<String,String> entry3 = new HashMap<String,String>();
		entry3.put("icon", R.drawable.button_sea+"");
		entry3.put("title", getString(R.string.search_sea));		
		items.add(entry3);

		// Neve
		HashMap<String,String> entry4 = new HashMap<String,String>();
		entry4.put("icon", R.drawable.button_snow+"");
		entry4.put("title", getString(R.string.search_snow));		
		items.add(entry4);
				
		// The roads row appears only in the main Italian search, outside widget setup and the
		// meteo-alert flow. It takes position 4, the same slot the favourites row takes when a
		// target fragment exists, so the two rows never appear together.
		if(isItalian && !fromWidgetConfig && getTargetFragment() == null){
			// Autostade
			HashMap<String,String> entry5 = new HashMap<String,String>();
			entry5.put("icon", R.drawable.button_motorway+"");
			entry5.put("title", getString(R.string.search_roads));		
			items.add(entry5);
		}
		
		if(getTargetFragment() != null){
			// Favoriti
			HashMap<String,String> entry6 = new HashMap<String,String>();
			entry6.put("icon", R.drawable.button_fav+"");
			entry6.put("title", getString(R.string.favourite_title));		
			items.add(entry6);
		}
		
		listView = (ListView) view.findViewById(R.id.menu_list);
		// Icons are stored as resource ids in string form. SimpleAdapter shows a numeric string
		// bound to an ImageView as an image resource.
		categoriesListAdapter = new SimpleAdapter(getActivity(), items, 
				R.layout.menu_search_category_row,
				new String[] { "icon", "title" }, 
				new int[] { R.id.menu_item_icon, R.id.menu_item_title });
    	setCategoriesList();
		return view;
	}
	
	private void setCategoriesList(){
		listView.setAdapter(categoriesListAdapter);
		listView.setOnItemClickListener(new CategoriesItemClickListener());
	}
	
	private class CategoriesItemClickListener implements ListView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions are mapped onto the Italian layout by adding one when the Italy row is
			// absent. For example, the Sea row at index 1 becomes case 2, and a favourites row at
			// index 3 becomes case 4.
			boolean isItalian = getString(R.string.languageid).equalsIgnoreCase("ita");
			if(!isItalian) position = position + 1;
			Bundle bundle = new Bundle();
			Fragment fragment;
			
			switch (position) {
			// Each sub-screen case copies the flags and the target fragment into the new fragment.
			// It then shows that fragment either in the main content area or on SearchActivity's
			// stack during widget setup.
			case 0:
				// Italia
				// Sottomenu per scegliere la regione
				fragment = new SearchItalyFragment();
				bundle.putBoolean("add_to_fav", addToFav);
				bundle.putBoolean("from_widget_config", fromWidgetConfig);
				fragment.setArguments(bundle);  
				if(getTargetFragment() != null){
					fragment.setTargetFragment(getTargetFragment(), 0);
				}
				if(!fromWidgetConfig){				
					FragmentsManager.getInstance().setContentFragment(fragment);
				}else{
					((SearchActivity) getActivity()).addFragmentToStack(fragment);
				}
				break;
			case 1:
				// Mondo
				// Sottomenu per scegliere le regioni del mondo
				fragment = new SearchWorldFragment();
				bundle.putBoolean("add_to_fav", addToFav);
				bundle.putBoolean("from_widget_config", fromWidgetConfig);
				fragment.setArguments(bundle);
				if(getTargetFragment() != null){
					fragment.setTargetFragment(getTargetFragment(), 0);
				}
				if(!fromWidgetConfig){				
					FragmentsManager.getInstance().setContentFragment(fragment);
				}else{
					((SearchActivity) getActivity()).addFragmentToStack(fragment);
				}
				break;
			case 2:
				// Mare
				// Sottomenu per scegliere le regioni del mondo marino
				fragment = new SearchWorldStatesFragment();
				// Marks the sea category. In SearchItalyCitiesFragment, type 1 is the value that
				// selects sea places.
				bundle.putInt("type", 1);
				bundle.putBoolean("add_to_fav", addToFav);
				bundle.putBoolean("from_widget_config", fromWidgetConfig);
				fragment.setArguments(bundle);
				if(getTargetFragment() != null){
					fragment.setTargetFragment(getTargetFragment(), 0);
				}
				if(!fromWidgetConfig){				
					FragmentsManager.getInstance().setContentFragment(fragment);
				}else{
					((SearchActivity) getActivity()).addFragmentToStack(fragment);
				}
				break;
			case 3:
				// Neve
				// Fragment con il bollettino neve
				fragment = new SnowFragment();
				// Snow opens its bulletin through FragmentsManager with no arguments, so neither
				// the flags nor the target fragment are passed on.
				FragmentsManager.getInstance().setContentFragment(fragment);
				break;
			// Position 4 means favourites when a target fragment exists and roads otherwise,
			// matching the rows built in onCreateView.
			case 4:
				// Autostrade
				// Sottomenu per scegliere l'autostrada
				if(getTargetFragment() != null){
					// Apri i favoriti
					Intent intent = new Intent(getActivity(), FavouriteListActivity.class);
					// The chosen favourite comes back through onActivityResult.
					startActivityForResult(intent, FavouriteListActivity.FAVOURITE_REQUEST_CODE);
				}else{
					fragment = new SearchHighwayFragment();
					bundle.putBoolean("add_to_fav", addToFav);
					bundle.putBoolean("from_widget_config", fromWidgetConfig);
					fragment.setArguments(bundle);
					if(getTargetFragment() != null){
						fragment.setTargetFragment(getTargetFragment(), 0);
					}
					if(!fromWidgetConfig){				
						FragmentsManager.getInstance().setContentFragment(fragment);
					}else{
						((SearchActivity) getActivity()).addFragmentToStack(fragment);
					}
				}
				break;
			}
		}
	}
	
	/**
	 * METEOALERT
	 * Riceve la risposta dall'activity dei favoriti
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		// Only a null data intent stops here; requestCode and resultCode are not looked at.
		// Missing extras fall back to 0, or to null for the name.
		if(data == null){
			return;
		}
		String locationName = data.getStringExtra("place_name");	// Nome 
		int placeId = data.getIntExtra("place_id", 0);				// ID
		int placeType = data.getIntExtra("place_type", 0);			// Tipo
		
		// Hands the place to the meteo-alert listener, then goes back to the meteo-alert detail
		// screen.
		if(getTargetFragment() != null){
			((MeteoAlertSearchFragment.MeteoAlertLocationSetListener)getTargetFragment()).onLocationSet(locationName, placeId, placeType);
			FragmentsManager.getInstance().goBackUntilMeteoAlertDetail();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		if (item.getItemId() == R.id.action_search) {
			// The host is MainActivity in the app and SearchActivity during widget setup. A failed
			// cast to MainActivity, or any exception thrown by its toggle, falls through to the
			// SearchActivity version.
			try{
				if(getTargetFragment() != null){
					((MainActivity)getActivity()).toggleSearchViewWidget(getTargetFragment());
				} else {
					((MainActivity)getActivity()).toggleSearchViewWidget();
				}
			}catch(Exception e){
				((SearchActivity)getActivity()).toggleSearchViewWidget();
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if(FragmentsManager.getInstance() != null){
			FragmentsManager.getInstance().setDrawerMenu();
		}
		// When this screen is opened from the menu in the meteo-alert flow, the text search widget
		// opens at once with the target fragment attached.
		if(fromMenu && getTargetFragment() != null){
			((MainActivity)getActivity()).toggleSearchViewWidget(getTargetFragment());
		}
	}
}
