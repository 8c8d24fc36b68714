package com.calterel.android.calterel.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.model.DBUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Search "Italia": the regions of Italy, then (argument "region") the provinces of one region,
 * whose places SearchItalyCitiesFragment lists. The "type" argument picks the service: 0 towns
 * (default), 1 sea, 4 snow. For the sea, the regions list also holds the seas themselves (row
 * type "2"), which are places.
 */
public class SearchItalyFragment extends SearchCategoryFragment {

	private HashMap<String, String> region;
	private List<Map<String, String>> items;
	private int type;

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		type = args.getInt("type", 0);
		region = (HashMap<String, String>) args.getSerializable("region");

		SimpleAdapter simpleAdapter;
		String title;
		if (region == null) {
			items = DBUtils.getRegions(getActivity(), type);
			simpleAdapter = new SimpleAdapter(getActivity(), items,
					R.layout.menu_search_detail_row,
					new String[] { "restype", "nome" },
					new int[] { R.id.menu_item_icon, R.id.menu_item_title });
			title = getString(type == 1 ? R.string.search_sea : R.string.search_italy);
		} else {
			// A province row keeps its icon (a drawable id) under "type".
			items = DBUtils.getProvince(getActivity(), region.get("rid"), type);
			simpleAdapter = new SimpleAdapter(getActivity(), items,
					R.layout.menu_search_detail_row,
					new String[] { "type", "nome" },
					new int[] { R.id.menu_item_icon, R.id.menu_item_title });
			title = region.get("nome");
		}
		return createListView(inflater, container, simpleAdapter, title);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, String> item = (HashMap<String, String>) items.get(position);
		Bundle bundle = nextArguments(type);
		Fragment fragment;
		if (region == null) {
			if ("2".equals(item.get("type"))) {
				// A sea: chosen as it is
				openPlace(item.get("nome"), Integer.parseInt(item.get("lid")), 2);
				return;
			}
			fragment = new SearchItalyFragment();
			bundle.putSerializable("region", item);
		} else {
			fragment = new SearchItalyCitiesFragment();
			bundle.putSerializable("state", item);
		}
		showSearchStep(fragment, bundle);
	}
}
