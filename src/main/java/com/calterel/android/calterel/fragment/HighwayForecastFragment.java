/*
 * Shows the list of sections of one highway, described by the "highway" map in the arguments.
 * onCreateView styles the shared toolbar and header through FragmentsManager and wires the
 * SwipeRefreshLayout, and onDestroyView puts that styling back. onStart requests the forecast with
 * the highway's "id" and "type" only while meteoInfo is null, and loadForecast sends the same
 * request with the list hidden. WSManager answers through onWSResponse, which stores the Meteo,
 * shares it with FragmentsManager and fills the list through updateLayout, or through the error
 * callbacks, which end the loading state. Tapping a section opens HighwayDetailForecastFragment,
 * and the options menu toggles search and handles favourites.
 */
package com.calterel.android.calterel.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.adapter.HighwayTrattiAdapter;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.manager.WSManager;
import com.calterel.android.calterel.model.DBUtils;
import com.calterel.android.calterel.model.Meteo;
import com.calterel.android.calterel.utils.AnalyticsUtils;
import com.calterel.android.calterel.utils.AutoResizeTextView;
import com.calterel.android.calterel.utils.ThemeUtils;

import java.util.HashMap;

public class HighwayForecastFragment extends Fragment implements
		AdapterView.OnItemClickListener, WSManager.WSManagerListener {

	private View contentContainer;
	private TextView headerLocation;
	private ListView trattiList;
	private ProgressBar progressView;
	private SwipeRefreshLayout refreshLayout;
	
	/**
	 * Null until the first response; once set, onStart redraws it instead of fetching again.
	 */
	private Meteo meteoInfo = null;
	/**
	 * The keys read are "id" and "type", which must parse as ints, and "sigla", the highway code
	 * shown in the header.
	 */
	private HashMap<String, String> highway;
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
									 @Nullable ViewGroup container,
							 		 @Nullable Bundle savedInstanceState) {

		// abilitare il supporto al menu
		setHasOptionsMenu(true);

		FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.GONE);
		FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(true);
		FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setBackgroundColor(Color.parseColor("#78757d"));
		Toolbar toolbar = FragmentsManager.getInstance().getMainActivity().getToolbar();
		// Posted so these toolbar settings run after the work already queued on the toolbar's
		// thread, not immediately.
		toolbar.post(new Runnable(){
			@Override
			public void run(){
				toolbar.setNavigationIcon(R.drawable.header_menu_icon);
				toolbar.setNavigationContentDescription("Menu");
				FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(true);
			}
		});

		AnalyticsUtils.getInstance().sendScreenView(getActivity(), "strada.home");

		View rootView = inflater.inflate(R.layout.fragment_highway, container, false);
		
		// Unchecked cast, so the "highway" argument must be a HashMap of strings.
		this.highway = (HashMap<String, String>) getArguments().getSerializable("highway");
		
		refreshLayout = rootView.findViewById(R.id.swipe_container);
		// The listener is given this fragment so it can act on it when the user pulls to refresh.
		refreshLayout.setOnRefreshListener(new HighwayForecastRefreshListener(this));
		
		progressView = rootView.findViewById(R.id.home_progress);
		contentContainer = rootView.findViewById(R.id.home_content_container);
		headerLocation = rootView.findViewById(R.id.home_header_location_label);
		trattiList = rootView.findViewById(R.id.home_days_list);
		
		AutoResizeTextView highwayHeaderTV = rootView.findViewById(R.id.highway_header_code);
		highwayHeaderTV.setText(highway.get("sigla"));

		TextView highwayDetailTV = rootView.findViewById(R.id.highway_subtitle_code);
		highwayDetailTV.setText(getString(R.string.highway_subtitle) + " " + highway.get("sigla"));

		return rootView;
	}

	@SuppressLint("NewApi")
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(true);
		FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.VISIBLE);

		// Resets the header colour changed in onCreateView, the grey menu icon and full background
		// opacity.
		ThemeUtils.setHeaderBackgroundColor(getActivity());
		FragmentsManager.getInstance().getMainActivity().getToolbar().setNavigationIcon(R.drawable.header_menu_icon_grey);
		FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setAlpha(1);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		
		Fragment fragment = new HighwayDetailForecastFragment();
		Bundle b = new Bundle();
		// Passes the whole Meteo plus the row position; the detail fragment indexes getTratto with
		// it, the same list that backs HighwayTrattiAdapter here.
		b.putSerializable("meteo_info", meteoInfo);
		b.putInt("selected_index", pos);
		b.putString("highway_code",this.highway.get("sigla"));
		fragment.setArguments(b);
		
		FragmentsManager.getInstance().setContentFragment(fragment);
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// carico i dati 
		if(meteoInfo == null) {
			int id = Integer.parseInt(highway.get("id"));
			int type = Integer.parseInt(highway.get("type"));
			WSManager manager = new WSManager(getActivity(), this);
			manager.getForecast(id,type);
		} else {
			// modificare l'interfaccia
			updateLayout();
		}
	}

	@Override
	public void onWSConnectionError() {
		if(getActivity()==null)
			return;
		// There are two loading states: the first load shows progressView, while a refresh shows
		// the swipe spinner with the list hidden by loadForecast. Each exit path undoes whichever
		// one is active.
		if(!refreshLayout.isRefreshing()) {
			progressView.setVisibility(View.GONE);
		} else {
			refreshLayout.setRefreshing(false);
			trattiList.setVisibility(View.VISIBLE);
		}
        ((MainActivity)getActivity()).showConnectionError();
	}

	@Override
	public void onWSError(Exception e) {
		if(getActivity()==null)
			return;
		if(!refreshLayout.isRefreshing()) {
			progressView.setVisibility(View.GONE);
		} else {
			refreshLayout.setRefreshing(false);
			trattiList.setVisibility(View.VISIBLE);
		}
		Toast.makeText(getActivity(), getString(R.string.xmldataparse_error), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onWSResponse(Object response) {
		meteoInfo = (Meteo) response;
		// Published through FragmentsManager so other screens can reach the current forecast; the
		// activity is not checked at this point.
		FragmentsManager.getInstance().setCurrentMeteoInfo(meteoInfo);
		updateLayout();
	}

	private void updateLayout() {
		// Only the activity is checked; the header and list fields are still assigned from
		// onCreateView.
		if(getActivity()==null)
			return;
		if(!refreshLayout.isRefreshing()) {
			progressView.setVisibility(View.GONE);
			contentContainer.setVisibility(View.VISIBLE);
		} else {
			refreshLayout.setRefreshing(false);
			trattiList.setVisibility(View.VISIBLE);
		}
		
		// localita'
		headerLocation.setText(meteoInfo.getLocalita().get("nome"));
		
		// prepare the adapter for the listview e settarla
		HighwayTrattiAdapter adapter = new HighwayTrattiAdapter(getActivity(), meteoInfo.getTratto());
		trattiList.setAdapter(adapter);
		trattiList.setOnItemClickListener(this);
	}

	public void loadForecast() {
		// The list stays hidden until updateLayout or an error callback makes it visible again.
		trattiList.setVisibility(View.GONE);
		int id = Integer.parseInt(highway.get("id"));
		int type = Integer.parseInt(highway.get("type"));
		WSManager manager = new WSManager(getActivity(), this);
		manager.getForecast(id,type);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.home_alternative_actions, menu);
		// The title is cleared each time the menu is built, because the header text views show the
		// highway.
		FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle("");
		MenuItem item = menu.findItem(R.id.action_favourite);
		int id = Integer.parseInt(highway.get("id"));
		int type = Integer.parseInt(highway.get("type"));
		// The star icon reflects whether DBUtils already stores this id and type as a favourite.
		if(DBUtils.isFavourites(getActivity(),id,type)) {
			item.setIcon(R.drawable.header_fav_icon_new_menu);
		} else {
			item.setIcon(R.drawable.header_fav_icon_new);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Get item selected and deal with it
		switch (item.getItemId()) {
		case R.id.action_search:
			((MainActivity)getActivity()).toggleSearchViewWidget();
			break;
		case R.id.action_favourite: 
			// If the highway is not a favourite, it is added, and only on success are favourites
			// saved and the icon changed. If it already is one, the favourites list opens in the
			// menu fragment when that exists; nothing is removed.
			if(!DBUtils.isFavourites(getActivity(), Integer.parseInt(highway.get("id")), Integer.parseInt(highway.get("type")))) {
				int lid = Integer.parseInt(highway.get("id"));
				int type = Integer.parseInt(highway.get("type"));
				if(DBUtils.putFavourites(lid, getActivity(),false,type)){
					((MainActivity)getActivity()).saveFavourites();
					item.setIcon(R.drawable.header_fav_icon_new_menu);
				}
			} else {
				MenuFragment container = FragmentsManager.getInstance().getActualMenuFragment();
				if(container!=null) {
					container.showFavouritesList();
				}
			}
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
}
