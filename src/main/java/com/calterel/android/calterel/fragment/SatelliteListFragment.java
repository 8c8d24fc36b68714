/*
 * Lists satellite image titles fetched through WSManager.getSatellite and opens
 * MeteoImageDetailFragment for the chosen image, marking the launch as coming from the satellite
 * list. onStart sends a request only while images is null. onWSResponse stores the list and calls
 * updateLayout, which shows one title per row and registers the click handler. Error callbacks
 * hide the progress bar and report to the user. The toolbar always has a search action that
 * toggles the activity's search widget.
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
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.manager.WSManager;
import com.calterel.android.calterel.model.MeteoImage;
import com.calterel.android.calterel.utils.AnalyticsUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SatelliteListFragment extends Fragment implements WSManager.WSManagerListener, AdapterView.OnItemClickListener {

	private ProgressBar progressView;
	/**
	 * Null until a response arrives. Null tells onStart to request data, and onItemClick indexes
	 * it by row position.
	 */
	private ArrayList<MeteoImage> images = null;
	private ListView satelliteList;

	/**
	 * Skips work when detached, since the adapter needs the activity as its context. It reuses the
	 * radar row layout; rows are built in list order, so a row position equals an index into
	 * images.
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
		satelliteList.setAdapter(adapter);
		satelliteList.setOnItemClickListener(this);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Unlike the radar list, this menu is always inflated, so no guard is needed around it.
		inflater.inflate(R.menu.search_only_actions, menu);

		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		AnalyticsUtils.getInstance().sendScreenView(getActivity(), "sattelite.home");

		setHasOptionsMenu(true);

		// Drawer setup is delegated to FragmentsManager.setDrawerMenu here, instead of the direct
		// toolbar calls made in the radar list.
		FragmentsManager.getInstance().setDrawerMenu();
		FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(getString(R.string.satellite_title));

		View view = inflater.inflate(R.layout.fragment_satellite, container, false);

		progressView = (ProgressBar) view.findViewById(R.id.progress_view);
		satelliteList = (ListView) view.findViewById(R.id.satellite_list);

		return view;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		MeteoImage image = images.get(position);

		Fragment fragment = new MeteoImageDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("meteo_image", image);
		// The detail fragment receives from_satellite=true here; the radar list never sets this
		// key.
		bundle.putBoolean("from_satellite", true);
		bundle.putInt("position", position);
		fragment.setArguments(bundle);

		FragmentsManager.getInstance().setContentFragment(fragment, false);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The cast assumes the host activity is MainActivity, which provides the search widget
		// toggle.
		if (item.getItemId() == R.id.action_search) {
			((MainActivity) getActivity()).toggleSearchViewWidget();
		}

		return super.onOptionsItemSelected(item);

	}

	@Override
	public void onStart() {

		super.onStart();

		// A list already held is shown again without a new request.
		if (images == null) {

			WSManager wsManager = new WSManager(getActivity(), this);
			wsManager.getSatellite();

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

		// The payload is cast unchecked to a list of MeteoImage, matching what getSatellite is
		// expected to deliver.
		images = (ArrayList<MeteoImage>) object;

		updateLayout();

	}

}
