/*
 * Shows the forecast for one section of a highway, chosen from the Meteo object passed in the
 * arguments. onCreateView reads "meteo_info" and "selected_index", picks that section's map and
 * sets the titles. It also hides the drawer indicator and the fake action bar background, which
 * onDestroyView restores. onStart asks WSManager for the section's forecast only while sectionInfo
 * is null, and onWSResponse stores the result and calls updateLayout to fill five day tiles and
 * the toll list. Tapping a day opens DayDetailPagerFragment on that day, and tapping a toll opens
 * HomeFragment for the toll's "cid".
 */
package com.calterel.android.calterel.fragment;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.manager.WSManager;
import com.calterel.android.calterel.model.Meteo;
import com.calterel.android.calterel.utils.AutoResizeTextView;
import com.calterel.android.calterel.utils.MeteoResourceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class HighwayDetailForecastFragment extends Fragment implements
		AdapterView.OnItemClickListener, WSManager.WSManagerListener {

	private View contentContainer;
	private ListView tollsList;
	private ProgressBar progressView;
	
	/**
	 * Highway-level data taken from the arguments; it selects the section and decides whether a
	 * custom background image is shown.
	 */
	private Meteo meteoInfo = null;
	/**
	 * Section forecast from the web service, null until the first response; onStart uses that null
	 * to choose between fetching and redrawing.
	 */
	private Meteo sectionInfo = null;
	private Map<String,String> selectedSection;
	
	/**
	 * Bound to one day tile; position is the tile index 0–4, so the pager opens on that day while
	 * receiving the whole sectionInfo.
	 */
	private class ForecastClickListener implements View.OnClickListener {
		private int position;
		
		public ForecastClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			Fragment fragment = new DayDetailPagerFragment();
			Bundle args = new Bundle();
			// sectionInfo is read when the tile is clicked, so the pager gets the latest stored
			// response.
			args.putSerializable("meteo_info", sectionInfo);
			args.putInt("selected_day_index", position);
			fragment.setArguments(args);
			FragmentsManager.getInstance().setContentFragment(fragment);
		}
	}
	
	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {

		// abilitare il supporto al menu
		setHasOptionsMenu(true);

		// Hidden here and restored in onDestroyView; the two sets of calls must stay paired or the
		// next fragment inherits the changed header.
		FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(false);
		FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.GONE);

		View rootView = inflater.inflate(R.layout.fragment_highway_detail, container, false);
		
		Bundle args = getArguments();
		// The arguments must hold "meteo_info", and its getTratto list must have an entry at
		// index; a missing "selected_index" reads as 0.
		meteoInfo = (Meteo) args.getSerializable("meteo_info");
		int index = args.getInt("selected_index");
		selectedSection = meteoInfo.getTratto().get(index);
		
		progressView = (ProgressBar) rootView.findViewById(R.id.home_progress);
		contentContainer = rootView.findViewById(R.id.home_content_container);
		tollsList = (ListView) rootView.findViewById(R.id.tolls_list);

		FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(selectedSection.get("nome"));

		AutoResizeTextView highwayHeaderTV = rootView.findViewById(R.id.highway_header_code);
		highwayHeaderTV.setText(args.getString("highway_code"));

		TextView highwayDetailTV = rootView.findViewById(R.id.highway_subtitle_code);
		highwayDetailTV.setText(getString(R.string.highway_tolls_subtitle) + " " + selectedSection.get("nome"));

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Reverses onCreateView's header changes in the opposite order.
		FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.VISIBLE);
		FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(true);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// pos indexes the same getCaselli list that backs the adapter, so rows and tolls line up;
		// a missing or non-numeric "cid" makes parseInt throw.
		Map<String,String> casello = sectionInfo.getCaselli().get(pos);
		Fragment fragment = new HomeFragment();
		Bundle b = new Bundle();
		b.putInt("lid", Integer.parseInt(casello.get("cid")));
		b.putInt("type", 7);
		fragment.setArguments(b);
		
		FragmentsManager.getInstance().setContentFragment(fragment,true);
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// carico i dati 
		if(sectionInfo == null) {
			// The section "id" must parse as an int; the reply arrives through one of the three
			// WSManagerListener callbacks below.
			int id = Integer.parseInt(selectedSection.get("id"));
	        WSManager manager = new WSManager(getActivity(), this);
	        manager.getForecast(id,6);
		} else {
			// modificare l'interfaccia
			updateLayout();
		}
	}

	@Override
	public void onWSConnectionError() {
		// Callbacks can arrive after the fragment has left its activity; with no activity there is
		// nothing to update.
		if(getActivity()==null)
			return;
		progressView.setVisibility(View.GONE);
        ((MainActivity)getActivity()).showConnectionError();
	}

	@Override
	public void onWSError(Exception e) {
		if(getActivity()==null)
			return;
		progressView.setVisibility(View.GONE);
		Toast.makeText(getActivity(), getString(R.string.xmldataparse_error), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onWSResponse(Object response) {
		// The result is stored even if the view is gone, so a later onStart can draw it without a
		// new request.
		sectionInfo = (Meteo) response;
		updateLayout();
	}

	private void updateLayout() {
		// Both the activity and the view are needed, because a response can arrive after
		// onDestroyView.
		if(getActivity() == null || getView() == null)
			return;
		progressView.setVisibility(View.GONE);
		contentContainer.setVisibility(View.VISIBLE);
		
		//inserisco il background
		ImageView bg = (ImageView) getView().findViewById(R.id.background_weather);
		
		// load background
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		// Background priority: a custom image URL from meteoInfo first, then the weather
		// background if the "show_weather_bg" preference allows it (default true), otherwise no
		// image.
		if(MeteoResourceUtil.hasCustomAdv(meteoInfo)) {
			String finalurl = MeteoResourceUtil.getCustomAdvUrl(getActivity(), meteoInfo);
			
	        // Caches on disk and decodes as RGB_565, which uses 2 bytes per pixel instead of 4 for
	        // ARGB_8888.
	        DisplayImageOptions options = new DisplayImageOptions.Builder()
	                .cacheOnDisk(true)
	                .resetViewBeforeLoading(true)
	                .delayBeforeLoading(0)
	                .bitmapConfig(Bitmap.Config.RGB_565)
	                .build();	
	        
	        ImageLoader.getInstance().displayImage(finalurl, bg, options);
		} else if(prefs.getBoolean("show_weather_bg", true)) {
			// The drawable name joins "sfondow" and the section's "simbolo"; getIdentifier returns
			// 0 when no drawable has that name.
			bg.setImageResource(getResources().getIdentifier("sfondow"+selectedSection.get("simbolo"), "drawable", getActivity().getPackageName()));
			bg.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
		} else {
			bg.setImageDrawable(null);
		}
		
		//organizzare le informazioni per i giorni futuri
		List<Map<String,String>> daily = sectionInfo.getGiornaliero();
		// The layout has five fixed tiles, so daily must contain at least five entries or get(i)
		// throws.
		for(int i=0; i < 5; i++) {
			Map<String,String> day = daily.get(i);
			// The tile id is found by name, e.g. i = 2 looks up "f_day_2".
			int daydetailid = this.getResources().getIdentifier("f_day_"+i, "id", getActivity().getPackageName());
			View dayView = this.getView().findViewById(daydetailid);
			dayView.setOnClickListener(new ForecastClickListener(i));

			((ImageView) dayView.findViewById(R.id.w_icon)).setImageResource(MeteoResourceUtil.getWeatherIcon(getActivity(),day.get("simbolo")));
			((TextView) dayView.findViewById(R.id.w_text)).setText(day.get("numero"));

		}
		
		// prepare the adapter for the listview e settarla
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), sectionInfo.getCaselli(),
				R.layout.home_day_row, new String[]{ "nome" }, new int[] { R.id.row_title });
		// Each toll map's "nome" value fills row_title in home_day_row.
		tollsList.setAdapter(adapter);
		tollsList.setOnItemClickListener(this);
	}

}
