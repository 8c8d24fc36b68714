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

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.model.DBUtils;

import java.util.List;
import java.util.Map;

/**
 * Search "Mondo": the continents. A continent opens its nations in SearchWorldStatesFragment
 * (type 0).
 */
public class SearchWorldFragment extends Fragment implements AdapterView.OnItemClickListener {

	private List<Map<String, String>> continents;
	private boolean addToFav = false;
	private boolean fromWidgetConfig = false;

	@SuppressLint("NewApi")
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.search_actions, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			addToFav = getArguments().getBoolean("add_to_fav", false);
			fromWidgetConfig = getArguments().getBoolean("from_widget_config", false);
		}
		setHasOptionsMenu(true);
		if (!fromWidgetConfig && FragmentsManager.getInstance() != null) {
			FragmentsManager.getInstance().setDrawerBack();
			FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(R.string.search_world);
		}
		View view = inflater.inflate(R.layout.fragment_search_locations_menu, container, false);
		continents = DBUtils.getContinents(getActivity());
		ListView listView = (ListView) view.findViewById(R.id.menu_list);
		listView.setAdapter(new SimpleAdapter(getActivity(), continents,
				R.layout.menu_search_detail_row,
				new String[] { "nome" },
				new int[] { R.id.menu_item_title }));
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
		Map<String, String> continent = continents.get(position);
		Fragment fragment = new SearchWorldStatesFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", 0);
		bundle.putString("zid", continent.get("nid"));
		bundle.putString("title", continent.get("nome"));
		bundle.putBoolean("add_to_fav", addToFav);
		bundle.putBoolean("from_widget_config", fromWidgetConfig);
		fragment.setArguments(bundle);
		SearchItalyFragment.showSearchStep(this, fragment, fromWidgetConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.action_search) {
			SearchItalyFragment.toggleSearchViewWidget(this);
		}
		return super.onOptionsItemSelected(item);
	}
}
