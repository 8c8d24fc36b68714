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
 * Nations, then (argument "nation") the places of one nation. The "type" argument picks the
 * service: 0 the towns of the nations of continent "zid" (SearchWorldFragment), 1 the nations with
 * sea places (the "Mare" row of SearchFragment), where Italy opens its regions in
 * SearchItalyFragment.
 */
public class SearchWorldStatesFragment extends SearchCategoryFragment {

	private HashMap<String, String> nation;
	private List<Map<String, String>> items;
	private int type;

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		type = args.getInt("type", 0);
		nation = (HashMap<String, String>) args.getSerializable("nation");

		SimpleAdapter simpleAdapter;
		String title;
		if (nation == null) {
			items = DBUtils.getNations(getActivity(), args.getString("zid"), type);
			simpleAdapter = new SimpleAdapter(getActivity(), items,
					R.layout.menu_search_detail_row,
					new String[] { "resflag", "nome" },
					new int[] { R.id.menu_item_icon, R.id.menu_item_title });
			title = type == 1 ? getString(R.string.search_sea) : args.getString("title", getString(R.string.search_world));
		} else if (type == 1) {
			items = DBUtils.getSeas(getActivity(), nation.get("_id"), null);
			simpleAdapter = new SimpleAdapter(getActivity(), items,
					R.layout.menu_search_detail_row,
					new String[] { "restype", "citta" },
					new int[] { R.id.menu_item_icon, R.id.menu_item_title });
			title = nation.get("nome");
		} else {
			items = DBUtils.getWWCity(getActivity(), nation.get("_id"));
			simpleAdapter = new SimpleAdapter(getActivity(), items,
					R.layout.menu_search_detail_row,
					new String[] { "citta" },
					new int[] { R.id.menu_item_title });
			title = nation.get("nome");
		}
		return createListView(inflater, container, simpleAdapter, title);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, String> item = (HashMap<String, String>) items.get(position);
		if (nation != null) {
			// The towns of getWWCity carry no type: they are plain places (0).
			int placeType = type == 1 ? Integer.parseInt(item.get("type")) : 0;
			openPlace(item.get("citta"), Integer.parseInt(item.get("id")), placeType);
			return;
		}
		Fragment fragment;
		Bundle bundle = nextArguments(type);
		if (type == 1 && "IT".equals(item.get("_id"))) {
			// Italian sea places are listed by region and province
			fragment = new SearchItalyFragment();
		} else {
			fragment = new SearchWorldStatesFragment();
			bundle.putSerializable("nation", item);
		}
		showSearchStep(fragment, bundle);
	}
}
