/*
 * Shows a swipeable per-day forecast for one location, built from a serialized Meteo and a
 * starting day index. onCreateView sets up the pager, the news header and the background switcher.
 * Each page change updates the title, the background (video, bundled drawable or static image) and
 * the news teaser for the new day. The action-bar hour button switches between 3-hour and 1-hour
 * forecasts by fetching again through WSManager, with this fragment as listener. The response
 * callback swaps in the new data, and the error callbacks undo the switch.
 */
package com.calterel.android.calterel.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.NewsDetailActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.adapter.DayDetailPagerAdapter;
import com.calterel.android.calterel.manager.FirebaseRemoteConfigManager;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.manager.VideoBackgroundManager;
import com.calterel.android.calterel.manager.WSManager;
import com.calterel.android.calterel.model.DBUtils;
import com.calterel.android.calterel.model.Descrizioni;
import com.calterel.android.calterel.model.Meteo;
import com.calterel.android.calterel.model.MeteoNews;
import com.calterel.android.calterel.model.MeteoNewsCategory;
import com.calterel.android.calterel.utils.AnalyticsUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

public class DayDetailPagerFragment extends Fragment implements WSManager.WSManagerListener{

	private Meteo meteoInfo;
	private int selectedDayIndex;
	private ImageSwitcher backgroundSwitcher;
	private ViewPager daysPager;
	private RelativeLayout newsHeader;
	private ImageView newsThumb;
	private TextView newsText;
	private ImageButton hourButton;
	/**
	 * 0 means 3-hour detail and 10 means 1-hour detail; the value is passed to
	 * WSManager.getForecast and mirrored in the detail_hour_three preference (true for 0).
	 */
	private int visualizedType = 0;
	/**
	 * The news category with id "0", looked up in onCreateView; when it is null the news header
	 * stays hidden.
	 */
	private MeteoNewsCategory primoPiano;
	private ProgressBar progressView;
	private RelativeLayout daySubtitle, longTermSubtitle;
	private LinearLayout marineSubtitle;
	private TextView marineForecastTV;
	private MenuItem hourButtonItem;
	private boolean isFromEurope;

    private void changeTitle() {

		// Day indices 7 and up are long-term days, which have no hour button; for type "0"
		// locations they also swap the day column header for the long-term one.
		if (selectedDayIndex >= 7) {
			showHourButton(false);
			if (meteoInfo.getLocalita().get("type").equalsIgnoreCase("0")) {
				daySubtitle.setVisibility(View.GONE);
				longTermSubtitle.setVisibility(View.VISIBLE);
			}
		} else {
			showHourButton(true);
			if (meteoInfo.getLocalita().get("type").equalsIgnoreCase("0")) {
				daySubtitle.setVisibility(View.VISIBLE);
				longTermSubtitle.setVisibility(View.GONE);
			}
		}

    	Map<String, String> dayInfo;
    	
    	// Type "6" locations read days from getGiornaliero and all others from getDaily; both
    	// lists are indexed by the pager position.
    	if (meteoInfo.getLocalita().get("type").equalsIgnoreCase("6")) {
        	dayInfo = meteoInfo.getGiornaliero().get(selectedDayIndex);
			AnalyticsUtils.getInstance().sendScreenView(getActivity(), "strada.giorno-" + selectedDayIndex);
    	} else {
        	dayInfo = meteoInfo.getDaily().get(selectedDayIndex);
			AnalyticsUtils.getInstance().sendScreenView(getActivity(), "meteo.giorno-" + selectedDayIndex);
    	}
    	
    	FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(dayInfo.get("numero"));
		
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
    	final MainActivity mainActivity = (MainActivity) getActivity();

		if (prefs.getBoolean("show_weather_bg", true)) {
			final Map<String, String> currentDay = dayInfo;

			int currentOrientation = getResources().getConfiguration().orientation;
			// Video backgrounds are used only in portrait with the video preference on; otherwise
			// the day's symbol is shown as a static image and the method ends here.
			if (!prefs.getBoolean("show_weather_video_bg", true) || currentOrientation != Configuration.ORIENTATION_PORTRAIT) {
				//Immagine statica
				mainActivity.showImageBackground((ImageView) backgroundSwitcher.getCurrentView(), dayInfo.get("simbolo"));
				return;
			}

			Descrizioni tempDescrizioniSimboli = null;
			try {

				// Symbols below 100 match a descriptor id directly, and symbols above 100 match id
				// minus 100, e.g. 103 matches id 3; a symbol of exactly 100 matches neither, so
				// nothing is set.
				int currentSymbol = Integer.parseInt(currentDay.get("simbolo"));
				for (Descrizioni descrizioni : meteoInfo.getDescrizioniSimboli()) {

					int tempSymbolId = Integer.parseInt(descrizioni.getId());
					if (currentSymbol < 100 && currentSymbol == tempSymbolId){
						tempDescrizioniSimboli = descrizioni;
						break;
					}
					if (currentSymbol > 100 && currentSymbol - 100 == tempSymbolId){
						tempDescrizioniSimboli = descrizioni;
						break;
					}
				}

				if (tempDescrizioniSimboli != null) {

					final Descrizioni descrizioniSimboli = tempDescrizioniSimboli;

					VideoBackgroundManager videoManager = VideoBackgroundManager.getInstance(getActivity());

					// Try searching among the downloaded videos
					String videoPath = videoManager
							.getVideo(currentSymbol, descrizioniSimboli, new VideoBackgroundManager.VideoBackgroundManagerLister() {

								@Override
								public void videoDownloadError(int currSymbol) {
									// A download can end after the user has swiped to another day,
									// so results for a symbol other than the one this call asked
									// for are dropped.
									if (currSymbol == currentSymbol) {
										//Immagine statica
										mainActivity.showImageBackground((ImageView) backgroundSwitcher.getCurrentView(), currentDay.get("simbolo"));
									}
								}

								@Override
								public void videoDownloadFinished(int currSymbol, String internalFilePath) {
									if (currSymbol == currentSymbol) {
										//Video
										mainActivity.showVideo(internalFilePath, (ImageView) backgroundSwitcher.getCurrentView(), currentDay.get("simbolo"));
									}
								}
							});

					// A non-null path means the video is already stored and plays at once;
					// otherwise the callback above shows the video or the static image when the
					// download ends.
					if (videoPath != null) {
						mainActivity.showVideo(videoPath, (ImageView) backgroundSwitcher.getCurrentView(), dayInfo.get("simbolo"));
						return;
					}

					// Video not available yet: show the drawable named like the video file
					String[] pathParts = videoManager.getVideoPath(currentSymbol, descrizioniSimboli).split("/");
					String drawableName = pathParts[pathParts.length - 1].replaceAll(".mp4", "");
					int drawableId = getResources().getIdentifier(drawableName, "drawable", getActivity().getPackageName());
					backgroundSwitcher.setImageResource(drawableId);
				}
			}catch(Exception ex){
				// Any parse or lookup failure, such as a non-numeric simbolo, falls back to the
				// static image for the day.
				mainActivity.showImageBackground((ImageView) backgroundSwitcher.getCurrentView(), dayInfo.get("simbolo"));

			}
		} else {
			//Sfondi disattivati
			backgroundSwitcher.setImageDrawable(null);//Cancello contenuto ImageView
			//Se non abilito lo sfondo devo interrompere la riproduzione di qualsiasi video attivo
			mainActivity.stopVideoBgPlayback();
		}
	}
    
    private void setNewsForIndex(){

    	// The per-day limit comes from the config map keyed by day index; the teaser shows only
    	// while today's launch count is at or below it, e.g. with "3" a count of 3 shows it and 4
    	// hides it.
    	String numNewsPerView = meteoInfo.getConfigMap().get(String.valueOf(selectedDayIndex));
		int size = (primoPiano != null && primoPiano.getNewsList() != null) ? primoPiano.getNewsList().size() : 0;

		boolean newsEnabled = PreferenceManager.getDefaultSharedPreferences(getActivity())
				.getBoolean("news_enabled", true);

		if(newsEnabled
				&& primoPiano != null
				&& primoPiano.getNewsList() != null
				&& size > 0
				&& MainActivity.getTodayLaunchCount(getActivity()) <= Integer.parseInt(numNewsPerView)){
			newsHeader.setVisibility(View.VISIBLE);
			// News items cycle over the days, e.g. with 3 items day 4 shows item 4 % 3 = 1.
			final MeteoNews newsToDisplay = primoPiano.getNewsList().get(selectedDayIndex%size);
			
			
			ImageLoader.getInstance().displayImage(newsToDisplay.getImg(), newsThumb);
			newsText.setText(newsToDisplay.getText());
			
			// The listener is set again on each call so a tap opens the news item currently shown,
			// not the one from an earlier day.
			newsHeader.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
					intent.putExtra("newsList", newsToDisplay);
					startActivity(intent);
				}
			});
	    	
		} else {
			newsHeader.setVisibility(View.GONE);
		}
    }
    
	/**
	 * Returns the header that changeTitle makes visible: the long-term one for day 7 and up on
	 * type "0" locations, otherwise the day one.
	 */
	public RelativeLayout getDaySubtitle() {
		if (selectedDayIndex >= 7 && meteoInfo.getLocalita().get("type").equalsIgnoreCase("0")) {
			return longTermSubtitle;
		} else {
			return daySubtitle;
		}
	}

	public TextView getMarineForecastTV() {
		return marineForecastTV;
	}
	
	public LinearLayout getMarineSubtitle() {
		return marineSubtitle;
	}
	
    
    /**
     * Inflates the day menu and takes the hour button from the item's action view. Locations that
     * are not type "0" hide the item. For type "0" locations, a false detail_hour_three preference
     * (it defaults to true) brings back the 1-hour mode and icon.
     */
    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu items for use in the action bar
		inflater.inflate(R.menu.day_detail_actions, menu);
		
		//Find the hour menu item
		hourButtonItem = menu.findItem(R.id.action_hour);
		
		//Get the MenuItem's action view layout
		View hourMenuView = MenuItemCompat.getActionView(hourButtonItem);
		hourButton = (ImageButton) hourMenuView.findViewById(R.id.hour_button);
		
		if (!meteoInfo.getLocalita().get("type").equalsIgnoreCase("0")) {
			hourButtonItem.setVisible(false);
		} else {
			if (!PreferenceManager.getDefaultSharedPreferences(getActivity())
						.getBoolean("detail_hour_three", true)) {
					visualizedType = 10;
					hourButton.setImageResource(R.drawable.meteo_1h);
			}
		}

		hourButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the background and hides the pager behind the progress bar until
				// onWSResponse or an error callback shows it again.
				backgroundSwitcher.setImageDrawable(null);
				progressView.setVisibility(View.VISIBLE);
				daysPager.setVisibility(View.GONE);
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
				int lid = Integer.parseInt(meteoInfo.getLocalita().get("lid"));
				// The mode is flipped before the request, e.g. 0 becomes 10 with the 1-hour icon;
				// the error path relies on this and flips it back.
				if (visualizedType == 0) {
					
					hourButton.setImageResource(R.drawable.meteo_1h);
					visualizedType = 10;
					new WSManager(getActivity(), DayDetailPagerFragment.this).getForecast(lid, visualizedType);
					editor.putBoolean("detail_hour_three", false);
				} else {
					hourButton.setImageResource(R.drawable.meteo_3h);
					visualizedType = 0;
					new WSManager(getActivity(), DayDetailPagerFragment.this).getForecast(lid, visualizedType);
					editor.putBoolean("detail_hour_three", true);
				}
				editor.commit();
			}
			
		
		});
	}
	
	
	
	/**
	 * Reads meteo_info and selected_day_index from the arguments; both must be present, since
	 * everything below uses meteoInfo.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		
		// Enable the options menu for this fragment
		setHasOptionsMenu(true);
		//Set the back button as home
		FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(false);
		FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.VISIBLE);
		View view = inflater.inflate(R.layout.fragment_day_detail, container, false);
		meteoInfo = (Meteo) getArguments().getSerializable("meteo_info");
		selectedDayIndex = getArguments().getInt("selected_day_index");
		
		progressView = (ProgressBar) view.findViewById(R.id.day_detail_progress);
		
		FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setSubtitle(meteoInfo.getLocalita().get("nome"));

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		marineForecastTV = (TextView) view.findViewById(R.id.marine_forecasts_tv);
		daySubtitle = (RelativeLayout) view.findViewById(R.id.day_subtitle);
		marineSubtitle = (LinearLayout) view.findViewById(R.id.marine_subtitle);
		longTermSubtitle = (RelativeLayout) view.findViewById(R.id.long_term_subtitle);

		TextView dayTempTV = (TextView) view.findViewById(R.id.day_subtitle_temp);
		if (prefs.getString("temp_unit", "c").equalsIgnoreCase("f")) {
			dayTempTV.setText(getString(R.string.day_subtitle_temp_f));
		} else {
			dayTempTV.setText(getString(R.string.day_subtitle_temp));
		}
		
		TextView windTV = (TextView) view.findViewById(R.id.day_subtitle_wind);
		TextView marineWindTV = (TextView) view.findViewById(R.id.marine_subtitle_wind);
		if (prefs.getString("wind_unit", "km").equalsIgnoreCase("kn")) {
			windTV.setText(getString(R.string.day_subtitle_wind_kn));
		} else {
			windTV.setText(getString(R.string.day_subtitle_wind));
		}
		// The marine column shows its values in the sea wind unit (MeteoResourceUtil.getPrefferedSeaWind).
		if (prefs.getString("sea_wind_unit", "kn").equalsIgnoreCase("kn")) {
			marineWindTV.setText(getString(R.string.day_subtitle_wind_kn));
		} else {
			marineWindTV.setText(getString(R.string.day_subtitle_wind));
		}
		
		backgroundSwitcher = (ImageSwitcher) view.findViewById(R.id.background_weather);
		// The switcher builds full-size, center-cropped image views here; changeTitle and the
		// MainActivity helpers cast getCurrentView() to ImageView and depend on this.
		backgroundSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

			@Override
			public View makeView() {
				ImageView view = new ImageView(getActivity());
				view.setBackgroundResource(android.R.color.transparent);
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				return view;
			}
		});


		daysPager = (ViewPager) view.findViewById(R.id.day_pager);
		daysPager.setAdapter(new DayDetailPagerAdapter(getChildFragmentManager(), DayDetailPagerFragment.this, meteoInfo));
		// The start page is set before the listener is attached, so it does not fire
		// onPageSelected; its title comes from onPrepareOptionsMenu and its news from the call
		// further down.
		daysPager.setCurrentItem(selectedDayIndex);
		daysPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				selectedDayIndex = position;
				changeTitle();
				setNewsForIndex();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		ArrayList<MeteoNewsCategory> meteoNewsCategories = meteoInfo.getMeteoNewsCategories();
		primoPiano = null;
		MeteoNewsCategory category;
		
		// The loop does not stop at the first match, so if several categories have id "0" the last
		// one is used.
		for (int i = 0; i < meteoNewsCategories.size(); i++) {
			category = meteoNewsCategories.get(i);
			
			if (category.getId().equals("0")) {
				primoPiano = category;
			}
		}
		
		newsHeader = (RelativeLayout) view.findViewById(R.id.news_header);
		newsThumb = (ImageView) view.findViewById(R.id.news_thumb);
		newsText = (TextView) view.findViewById(R.id.news_text);
		TextView taboolaTV = view.findViewById(R.id.news_taboola);
		taboolaTV.setVisibility(View.GONE);
		setNewsForIndex();

		Map<String, String> geoInfo = DBUtils.getLocationGeoInfo(getActivity(), meteoInfo.getLocalita().get("lid"));

		try {
			// A missing geo record or continente value throws and is treated as outside Europe,
			// which keeps the hour item hidden.
			if(geoInfo.get("continente").equalsIgnoreCase("eu")){
				isFromEurope = true;
			}else{
				isFromEurope = false;
			}
		} catch (Exception e) {
			isFromEurope = false;
		}

		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
        // Reverses the drawer indicator change made in onCreateView and clears the location
        // subtitle.
        FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(true);
        //Reset title
        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setSubtitle("");
    }
	
	@Override
        public void onPrepareOptionsMenu(@NonNull Menu menu) {
		// The framework runs this after onCreateOptionsMenu, so by then changeTitle can reach
		// hourButtonItem through showHourButton.
		changeTitle();
	};

	@Override
	public void onWSConnectionError() {
		// Callbacks can arrive after the fragment has left its activity; with no activity there is
		// nothing to update.
		if (getActivity() == null) {
			return;
		}
		progressView.setVisibility(View.GONE);
		restoreAfterHourToggleError();
		((MainActivity) getActivity()).showConnectionError();
	}

	/**
	 * Goes back to the previous hour mode and shows the forecast that is still loaded.
	 */
	private void restoreAfterHourToggleError() {
		// The click handler flipped the mode before the request, so flipping again restores it,
		// e.g. a failed switch from 0 to 10 puts back 0, the 3-hour icon and detail_hour_three
		// true.
		visualizedType = visualizedType == 0 ? 10 : 0;
		hourButton.setImageResource(visualizedType == 0 ? R.drawable.meteo_3h : R.drawable.meteo_1h);
		PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
				.putBoolean("detail_hour_three", visualizedType == 0).commit();
		daysPager.setVisibility(View.VISIBLE);
		changeTitle();
	}

	@Override
	public void onWSError(Exception e) {
		if (getActivity() == null) {
			return;
		}
		progressView.setVisibility(View.GONE);
		restoreAfterHourToggleError();
		AnalyticsUtils.getInstance().sendConnectionErrorAlertScreen(getActivity());
		Toast.makeText(getActivity(), getString(R.string.xmldataparse_error), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onWSResponse(Object result) {
		if (getActivity() == null) {
			return;
		}
		// The fetched forecast replaces the current data and is also pushed to the HomeFragment at
		// content index 0 when that fragment is present.
		meteoInfo = (Meteo) result;
		if (visualizedType == 0 || visualizedType == 10) {
			Fragment fragment = FragmentsManager.getInstance().getContentFragmentAtIndex(0);
			if (fragment != null && fragment instanceof HomeFragment) {
				((HomeFragment) fragment).updateMeteoInfo(meteoInfo);
			}
		}
		progressView.setVisibility(View.GONE);
		// A new adapter is needed because the old one holds the previous Meteo; the day index is
		// kept so the user stays on the same day.
		daysPager.setAdapter(new DayDetailPagerAdapter(getChildFragmentManager(), DayDetailPagerFragment.this, meteoInfo));
		daysPager.setCurrentItem(selectedDayIndex);
		daysPager.setVisibility(View.VISIBLE);
		changeTitle();
	}

	/**
	 * The item is visible only when show is true, the location is type "0", the day index is below
	 * 7, the location is in Europe and, for day 0, the hour of the last update is below the
	 * remote-config threshold.
	 */
	public void showHourButton(boolean show) {

		if(hourButton == null)
			return;


		boolean showHourMenuItem = meteoInfo.getLocalita().get("type").equalsIgnoreCase("0");

		if(selectedDayIndex >= 7) {
			showHourMenuItem =  false;
		}

		if(isFromEurope == false){
			showHourMenuItem =  false;
		}

		try{
			if(selectedDayIndex == 0){
				int hourLastUpdate = 0;
				// A last update of "14:30" gives hour 14, which hides the item when the threshold
				// is 14 or lower; a malformed value is ignored and the earlier checks stand.
				String lastUpdateHourStr = meteoInfo.getLastUpdate();
				int colon = lastUpdateHourStr.indexOf(":");
				hourLastUpdate = Integer.parseInt(lastUpdateHourStr.substring(0, colon));
				if (hourLastUpdate >= FirebaseRemoteConfigManager.getInstance().getAppForecastHourlyThreshold()){
					showHourMenuItem =  false;
				}
			}
		}catch (Exception e){ }


		if(show && showHourMenuItem)
			hourButtonItem.setVisible(true);
		else
			hourButtonItem.setVisible(false);
	}
}
