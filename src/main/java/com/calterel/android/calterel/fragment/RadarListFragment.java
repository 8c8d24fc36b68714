/*
 * Lists radar image titles fetched through WSManager and opens a detail fragment for the chosen
 * image. onStart sends a request only while images is still null, and passes this fragment as the
 * listener. onWSResponse stores the returned list and calls updateLayout, which builds one row per
 * title and registers the click handler. The two error callbacks hide the progress bar and tell
 * the user. A toolbar action that opens an interactive radar map is added only when a remote
 * config flag enables it.
 */
package com.calterel.android.calterel.fragment;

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
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.manager.FirebaseRemoteConfigManager;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.manager.WSManager;
import com.calterel.android.calterel.model.MeteoImage;
import com.calterel.android.calterel.utils.ActionButton;
import com.calterel.android.calterel.utils.AnalyticsUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class RadarListFragment extends Fragment implements WSManager.WSManagerListener, AdapterView.OnItemClickListener {

	private ProgressBar progressView;
	/**
	 * Null until onWSResponse sets it. onStart treats null as "request still needed", and
	 * onItemClick looks up the tapped image in this list by row position.
	 */
	private ArrayList<MeteoImage> images = null;
	private ListView radarList;

	/**
	 * Returns early when the fragment is detached, because the adapter needs the activity as its
	 * context. Each row is a map with one entry: "name" holds the title and is bound to
	 * item_title. Rows are added in the same order as images, so list positions map straight back
	 * to images.
	 */
	private void updateLayout() {

		if (getActivity() == null) {
			return;
		}

		progressView.setVisibility(View.GONE);

		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> info;

		for (MeteoImage image : images) {

			info = new HashMap<String, String>();
			info.put("name", image.getTitolo());
			list.add(info);

		}

		SimpleAdapter adapter = new SimpleAdapter(getActivity(), list, R.layout.simple_list_item_radar, new String[] { "name" }, new int[] { R.id.item_title });
		radarList.setAdapter(adapter);
		radarList.setOnItemClickListener(this);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// The interactive map action exists only when the remote config flag is on; otherwise this
		// menu is not inflated at all.
		if(FirebaseRemoteConfigManager.getInstance().isEnabledInteractiveRadarMap()) {
			inflater.inflate(R.menu.search_only_actions, menu);
		}

		// When the flag is off, findItem returns null and getActionView throws. The catch prints
		// the exception, and the menu simply lacks the action.
		try {

			((ActionButton) menu.findItem(R.id.action_interactive_map).getActionView()).setMenuData(menu, R.id.action_interactive_map);

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		AnalyticsUtils.getInstance().sendScreenView(getActivity(), "radar.home");

		// Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
		// this fragment.
		setHasOptionsMenu(true);

		FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(true);
		FragmentsManager.getInstance().getMainActivity().getToolbar().setNavigationIcon(R.drawable.header_menu_icon_grey);
		FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(getString(R.string.radar_title));

		View view = inflater.inflate(R.layout.fragment_radar, container, false);

		progressView = (ProgressBar) view.findViewById(R.id.progress_view);
		radarList = (ListView) view.findViewById(R.id.radar_list);

		return view;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Row position indexes images directly because updateLayout built the rows in list order,
		// e.g. the third row is images.get(2).
		MeteoImage image = images.get(position);

		Fragment fragment = new MeteoImageDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("meteo_image", image);
		bundle.putInt("position", position);
		fragment.setArguments(bundle);

		FragmentsManager.getInstance().setContentFragment(fragment, false);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			case R.id.action_interactive_map:

				// Uses the one-argument setContentFragment, unlike onItemClick, which passes
				// false.
				FragmentsManager.getInstance().setContentFragment(new InteractiveRadarMapFragment());

				break;

		}

		return super.onOptionsItemSelected(item);

	}

	@Override
	public void onStart() {

		super.onStart();

		// If a list has already been received, it is rebuilt into the view without a new request;
		// only a fragment holding no data asks WSManager.
		if (images == null) {

			WSManager wsManager = new WSManager(getActivity(), this);
			wsManager.getRadar();

		}
		else {
			updateLayout();
		}

	}

	@Override
	public void onWSConnectionError() {

		if (getActivity() == null) {
			return;
		}

		// The cast assumes the host activity is MainActivity; any other host throws
		// ClassCastException here.
		progressView.setVisibility(View.GONE);
		((MainActivity) getActivity()).showConnectionError();

	}

	@Override
	public void onWSError(Exception e) {

		if (getActivity() == null) {
			return;
		}

		progressView.setVisibility(View.GONE);
		Toast.makeText(getActivity(), getString(R.string.xmldataparse_error), Toast.LENGTH_LONG).show();

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onWSResponse(Object object) {

		// The response is cast to a list of MeteoImage without checking, so the payload type must
		// match getRadar's request.
		images = (ArrayList<MeteoImage>) object;

		updateLayout();

	}

}
