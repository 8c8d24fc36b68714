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

/**
 * Search "Italia": the regions of Italy, then (argument "region") the provinces of one region,
 * whose places SearchItalyCitiesFragment lists. The "type" argument picks the service: 0 towns
 * (default), 1 sea, 4 snow. For the sea, the regions list also holds the seas themselves (row
 * type "2"), which are places.
 */
public class SearchItalyFragment extends Fragment implements AdapterView.OnItemClickListener {

	private HashMap<String, String> region;
	private List<Map<String, String>> items;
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
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		type = args.getInt("type", 0);
		addToFav = args.getBoolean("add_to_fav", false);
		fromWidgetConfig = args.getBoolean("from_widget_config", false);
		region = (HashMap<String, String>) args.getSerializable("region");
		setHasOptionsMenu(true);

		View view = inflater.inflate(R.layout.fragment_search_locations_menu, container, false);
		SimpleAdapter simpleAdapter;
		if (region == null) {
			items = DBUtils.getRegions(getActivity(), type);
			simpleAdapter = new SimpleAdapter(getActivity(), items,
					R.layout.menu_search_detail_row,
					new String[] { "restype", "nome" },
					new int[] { R.id.menu_item_icon, R.id.menu_item_title });
		} else {
			// A province row keeps its icon (a drawable id) under "type".
			items = DBUtils.getProvince(getActivity(), region.get("rid"), type);
			simpleAdapter = new SimpleAdapter(getActivity(), items,
					R.layout.menu_search_detail_row,
					new String[] { "type", "nome" },
					new int[] { R.id.menu_item_icon, R.id.menu_item_title });
		}
		if (!fromWidgetConfig && FragmentsManager.getInstance() != null) {
			FragmentsManager.getInstance().setDrawerBack();
			if (region == null) {
				FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(type == 1 ? R.string.search_sea : R.string.search_italy);
			} else {
				FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(region.get("nome"));
			}
		}
		ListView listView = (ListView) view.findViewById(R.id.menu_list);
		listView.setAdapter(simpleAdapter);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (!fromWidgetConfig && FragmentsManager.getInstance() != null) {
			FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, String> item = (HashMap<String, String>) items.get(position);
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putBoolean("add_to_fav", addToFav);
		bundle.putBoolean("from_widget_config", fromWidgetConfig);
		Fragment fragment;
		if (region == null) {
			if ("2".equals(item.get("type"))) {
				// A sea: chosen as it is
				openPlace(this, item.get("nome"), Integer.parseInt(item.get("lid")), 2, addToFav, fromWidgetConfig);
				return;
			}
			fragment = new SearchItalyFragment();
			bundle.putSerializable("region", item);
		} else {
			fragment = new SearchItalyCitiesFragment();
			bundle.putSerializable("state", item);
		}
		fragment.setArguments(bundle);
		showSearchStep(this, fragment, fromWidgetConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.action_search) {
			toggleSearchViewWidget(this);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Opens the next list of a search by category over the current one, in MainActivity or, while a
	 * widget is set up, in SearchActivity. The alert screen waiting for the place goes along.
	 */
	static void showSearchStep(Fragment from, Fragment next, boolean fromWidgetConfig) {
		if (from.getTargetFragment() != null) {
			next.setTargetFragment(from.getTargetFragment(), 0);
		}
		if (!fromWidgetConfig) {
			FragmentsManager.getInstance().setContentFragment(next);
		} else {
			((SearchActivity) from.getActivity()).addFragmentToStack(next);
		}
	}

	/**
	 * A place chosen at the end of a search by category, as SearchItalyCitiesFragment does: it goes
	 * to the alert screen waiting for it, or to the widget being set up, or else its forecast opens
	 * (after it is added to the favourites when the search was started for that).
	 */
	static void openPlace(Fragment from, String name, int lid, int type, boolean addToFav, boolean fromWidgetConfig) {
		if (from.getTargetFragment() != null) {
			((MeteoAlertSearchFragment.MeteoAlertLocationSetListener) from.getTargetFragment()).onLocationSet(name, lid, type);
			FragmentsManager.getInstance().goBackUntilMeteoAlertDetail();
			return;
		}
		if (fromWidgetConfig) {
			((SearchActivity) from.getActivity()).setSelectedLocation(name, lid, type);
			return;
		}
		if (addToFav && !DBUtils.isFavourites(from.getActivity(), lid, type)) {
			DBUtils.putFavourites(lid, from.getActivity(), false, type);
			((MainActivity) from.getActivity()).saveFavourites();
		}
		Fragment f = type == 0 ? new HomeFragment() : new SeaSnowFragment();
		Bundle b = new Bundle();
		b.putInt("lid", lid);
		b.putInt("type", type);
		f.setArguments(b);
		FragmentsManager.getInstance().setContentFragment(f, true);
	}

	/**
	 * The search action, in MainActivity or in the widget's SearchActivity, as SearchFragment does.
	 */
	static void toggleSearchViewWidget(Fragment from) {
		try {
			if (from.getTargetFragment() != null) {
				((MainActivity) from.getActivity()).toggleSearchViewWidget(from.getTargetFragment());
			} else {
				((MainActivity) from.getActivity()).toggleSearchViewWidget();
			}
		} catch (Exception e) {
			((SearchActivity) from.getActivity()).toggleSearchViewWidget();
		}
	}
}
