/*
 * Reads the continents from DBUtils and shows them through the shared createListView of
 * SearchCategoryFragment. A tap builds the next step's arguments with type 0 and this search's
 * flags, plus the continent's id and name, and opens SearchWorldStatesFragment through
 * showSearchStep.
 */
package com.calterel.android.calterel.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.model.DBUtils;

import java.util.List;
import java.util.Map;

/**
 * Search "Mondo": the continents. A continent opens its nations in SearchWorldStatesFragment
 * (type 0).
 */
public class SearchWorldFragment extends SearchCategoryFragment {

	private List<Map<String, String>> continents;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		continents = DBUtils.getContinents(getActivity());
		return createListView(inflater, container, new SimpleAdapter(getActivity(), continents,
				R.layout.menu_search_detail_row,
				new String[] { "nome" },
				new int[] { R.id.menu_item_title }), getString(R.string.search_world));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, String> continent = continents.get(position);
		Bundle bundle = nextArguments(0);
		// The continent's "nid" value is passed on under the key "zid", and its name becomes the
		// next list's title.
		bundle.putString("zid", continent.get("nid"));
		bundle.putString("title", continent.get("nome"));
		showSearchStep(new SearchWorldStatesFragment(), bundle);
	}
}
