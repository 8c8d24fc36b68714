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
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.fragment.HomeFragment;
import com.calterel.android.calterel.fragment.SeaSnowFragment;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.model.DBUtils;
import com.calterel.android.calterel.widget.SearchActivity;

/**
 * One list of a search by category (SearchItalyFragment, SearchWorldFragment,
 * SearchWorldStatesFragment), in MainActivity or, while a widget is set up ("from_widget_config"),
 * in SearchActivity; "add_to_fav" marks a search started to add a favourite.
 */
abstract class SearchCategoryFragment extends Fragment implements AdapterView.OnItemClickListener {

	protected boolean addToFav = false;
	protected boolean fromWidgetConfig = false;

	@SuppressLint("NewApi")
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.search_actions, menu);
	}

	/**
	 * The list view showing the adapter's rows, under the title with a back arrow in MainActivity.
	 */
	protected View createListView(LayoutInflater inflater, ViewGroup container, ListAdapter adapter, CharSequence title) {
		if (getArguments() != null) {
			addToFav = getArguments().getBoolean("add_to_fav", false);
			fromWidgetConfig = getArguments().getBoolean("from_widget_config", false);
		}
		setHasOptionsMenu(true);
		if (!fromWidgetConfig && FragmentsManager.getInstance() != null) {
			FragmentsManager.getInstance().setDrawerBack();
			FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(title);
		}
		View view = inflater.inflate(R.layout.fragment_search_locations_menu, container, false);
		ListView listView = (ListView) view.findViewById(R.id.menu_list);
		listView.setAdapter(adapter);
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

	/**
	 * The search action, in MainActivity or in the widget's SearchActivity, as SearchFragment does.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.action_search) {
			try {
				if (getTargetFragment() != null) {
					((MainActivity) getActivity()).toggleSearchViewWidget(getTargetFragment());
				} else {
					((MainActivity) getActivity()).toggleSearchViewWidget();
				}
			} catch (Exception e) {
				((SearchActivity) getActivity()).toggleSearchViewWidget();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The arguments of the next list: the service type and this search's flags.
	 */
	protected Bundle nextArguments(int type) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putBoolean("add_to_fav", addToFav);
		bundle.putBoolean("from_widget_config", fromWidgetConfig);
		return bundle;
	}

	/**
	 * Opens the next list over the current one. The alert screen waiting for the place goes along.
	 */
	protected void showSearchStep(Fragment next, Bundle args) {
		next.setArguments(args);
		if (getTargetFragment() != null) {
			next.setTargetFragment(getTargetFragment(), 0);
		}
		if (!fromWidgetConfig) {
			FragmentsManager.getInstance().setContentFragment(next);
		} else {
			((SearchActivity) getActivity()).addFragmentToStack(next);
		}
	}

	/**
	 * A place chosen at the end of the search, as SearchItalyCitiesFragment does: it goes to the
	 * alert screen waiting for it, or to the widget being set up, or else its forecast opens (after
	 * it is added to the favourites when the search was started for that).
	 */
	protected void openPlace(String name, int lid, int type) {
		if (getTargetFragment() != null) {
			((MeteoAlertSearchFragment.MeteoAlertLocationSetListener) getTargetFragment()).onLocationSet(name, lid, type);
			FragmentsManager.getInstance().goBackUntilMeteoAlertDetail();
			return;
		}
		if (fromWidgetConfig) {
			((SearchActivity) getActivity()).setSelectedLocation(name, lid, type);
			return;
		}
		if (addToFav && !DBUtils.isFavourites(getActivity(), lid, type)) {
			DBUtils.putFavourites(lid, getActivity(), false, type);
			((MainActivity) getActivity()).saveFavourites();
		}
		Fragment f = type == 0 ? new HomeFragment() : new SeaSnowFragment();
		Bundle b = new Bundle();
		b.putInt("lid", lid);
		b.putInt("type", type);
		f.setArguments(b);
		FragmentsManager.getInstance().setContentFragment(f, true);
	}
}
