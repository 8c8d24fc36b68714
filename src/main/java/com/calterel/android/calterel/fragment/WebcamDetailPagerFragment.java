/*
 * Shows a swipeable pager of webcam pages for the Meteo record passed in the arguments under
 * "webcams", opening at "selected_webcam_index". onCreateView builds a WebcamsDetailPagerAdapter
 * over that record and keeps selectedWebcamIndex in step with the pager, so the action bar title
 * and subtitle follow the current webcam's "nome" and "descrizione". The refresh menu action
 * rebuilds the adapter and returns to the remembered index. The main activity's drawer indicator
 * is off while the view exists and is re-enabled, with the subtitle cleared, in onDestroyView.
 */
package com.calterel.android.calterel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.adapter.WebcamsDetailPagerAdapter;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.model.Meteo;

import java.util.Map;

/**
 * Classe che funge da ViewPager per le webcam, permette lo swappaggio
 *
 */
public class WebcamDetailPagerFragment extends Fragment {

	private ViewPager webcamsPager;
	/**
	 * Zero-based position in webcamInfo.getWebcams(); updated by onPageSelected and reused by the
	 * refresh action to reopen the same page.
	 */
	private int selectedWebcamIndex;
	private Meteo webcamInfo;

	/**
	 * Reads the map at selectedWebcamIndex, so the index must lie within the webcams list; index
	 * 2, for example, shows the third webcam's "nome" as title.
	 */
	private void changeTitle() {
		Map<String, String> webcamItem = webcamInfo.getWebcams().get(selectedWebcamIndex);

		FragmentsManager.getInstance().getMainActivity().getSupportActionBar()
				.setTitle(webcamItem.get("nome"));
		FragmentsManager.getInstance().getMainActivity().getSupportActionBar()
				.setSubtitle(webcamItem.get("descrizione"));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		inflater.inflate(R.menu.webcam_list_actions, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		// Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
		// invoked, so the refresh action would not appear.
		setHasOptionsMenu(true);
		FragmentsManager.getInstance().getMainActivity().getDrawerToggle()
				.setDrawerIndicatorEnabled(false);
		FragmentsManager.getInstance().getMainActivity().getFakeAbBG()
				.setVisibility(View.VISIBLE);

		// Inflate the layout for this fragment
		final View view = inflater.inflate(R.layout.fragment_webcams_pager, container, false);

		webcamInfo = (Meteo) getArguments().getSerializable("webcams");
		selectedWebcamIndex = getArguments().getInt("selected_webcam_index");

		webcamsPager = (ViewPager) view.findViewById(R.id.webcams_pager);
		webcamsPager.setAdapter(new WebcamsDetailPagerAdapter(getChildFragmentManager(), webcamInfo));
		webcamsPager.setCurrentItem(selectedWebcamIndex);

		// Called directly because the page listener is attached only after setCurrentItem, so the
		// opening page fires no onPageSelected.
		changeTitle();
		webcamsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectedWebcamIndex = position;
				changeTitle();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		((WebcamsDetailPagerAdapter) webcamsPager.getAdapter()).clearFragments();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		FragmentsManager.getInstance().getMainActivity().getDrawerToggle()
				.setDrawerIndicatorEnabled(true);

		FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setSubtitle("");
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case R.id.action_refresh:
				// A new adapter makes the pager build its pages again; setCurrentItem then brings
				// back the page the user was viewing.
				webcamsPager.setAdapter(new WebcamsDetailPagerAdapter(getChildFragmentManager(), webcamInfo));
				webcamsPager.setCurrentItem(selectedWebcamIndex);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		((WebcamsDetailPagerAdapter) webcamsPager.getAdapter()).pauseFragments();
	}
}
