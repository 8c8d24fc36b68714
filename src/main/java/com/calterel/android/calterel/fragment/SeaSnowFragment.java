/*
 * Shows the forecast of one place whose "lid" and "type" come from the arguments, fetched through
 * WSManager and kept in meteoInfo. onCreateView hides the grey header band, defers the toolbar
 * change and binds the views. onStart either asks for the forecast or redraws the one it kept. The
 * answer arrives in onWSResponse, which stores it and calls updateLayout to fill the header,
 * background and list. The swipe spinner's state tells the first load from a refresh, so
 * stopLoading and updateLayout dismiss only the indicator that is showing.
 */
package com.calterel.android.calterel.fragment;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.calterel.android.calterel.adapter.SeaAdapter;
import com.calterel.android.calterel.adapter.SnowAdapter;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.manager.WSManager;
import com.calterel.android.calterel.model.DBUtils;
import com.calterel.android.calterel.model.Meteo;
import com.calterel.android.calterel.utils.AnalyticsUtils;
import com.calterel.android.calterel.utils.MeteoResourceUtil;
import com.calterel.android.calterel.utils.ThemeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Forecast of a seaside place (type 1), a sea (2), a surf spot (3) or a snow resort (4), from the
 * "lid" and "type" arguments. Sea types list the wind, sea and water rows (and surf for type 3)
 * with SeaAdapter, snow resorts the snow and lifts rows with SnowAdapter; the day rows follow and
 * open SnowDetailPagerFragment on that day.
 */
public class SeaSnowFragment extends Fragment implements
		AdapterView.OnItemClickListener, WSManager.WSManagerListener {

	/**
	 * Null until the first answer. It outlives the view, so returning from a day page redraws the
	 * forecast without a request. The same object goes to FragmentsManager and to the day page.
	 */
	private Meteo meteoInfo = null;
	/**
	 * Read once from the arguments in onCreateView; a missing key reads as 0.
	 */
	private int lid;
	private int type;

	/**
	 * While it is refreshing, a pull-to-refresh is under way; otherwise the progress view is the
	 * active indicator.
	 */
	private SwipeRefreshLayout refreshLayout;
	private ProgressBar progressView;
	private View contentContainer;
	private ImageView weatherBG;
	private ImageView headerWeatherIcon;
	private TextView headerLocation;
	private TextView headerSituation;
	private TextView headerTime;
	private TextView headerTemp;
	private ListView daysList;

	/**
	 * The menu icon and drawer indicator, set once the toolbar has finished the current pass.
	 */
	public static void updateToolbar(Toolbar toolbar) {
		toolbar.setNavigationIcon(R.drawable.header_menu_icon);
		toolbar.setNavigationContentDescription("Menu");
		FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(true);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		// The header band is hidden while this screen shows; onDestroyView makes it visible again,
		// resets its colour through ThemeUtils and sets its alpha back to 1.
		FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.GONE);
		FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setBackgroundColor(Color.parseColor("#78757d"));
		Toolbar toolbar = FragmentsManager.getInstance().getMainActivity().getToolbar();
		// post runs the runnable on the UI thread after the current message, so the toolbar change
		// comes after the work done during this view creation.
		toolbar.post(new SeaSnowToolbarRunnable(toolbar));

		lid = getArguments().getInt("lid");
		type = getArguments().getInt("type");
		// Type 4 is reported as the snow screen; every other type is reported as the sea screen.
		AnalyticsUtils.getInstance().sendScreenView(getActivity(), type == 4 ? "neve.home" : "mare.home");

		View rootView = inflater.inflate(R.layout.fragment_home, container, false);

		refreshLayout = rootView.findViewById(R.id.swipe_container);
		refreshLayout.setOnRefreshListener(new SeaSnowRefreshListener(this));

		progressView = rootView.findViewById(R.id.home_progress);
		contentContainer = rootView.findViewById(R.id.home_content_container);
		weatherBG = rootView.findViewById(R.id.background_weather);
		headerWeatherIcon = rootView.findViewById(R.id.home_header_weather_icon);
		headerLocation = rootView.findViewById(R.id.home_header_location_label);
		headerSituation = rootView.findViewById(R.id.home_header_weather_label);
		headerTime = rootView.findViewById(R.id.home_header_time_label);
		headerTemp = rootView.findViewById(R.id.home_header_temp_label);
		daysList = rootView.findViewById(R.id.home_days_list);

		return rootView;
	}

	/**
	 * Undoes the header changes made in onCreateView, as the other forecast screens do.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.VISIBLE);
		ThemeUtils.setHeaderBackgroundColor(getActivity());
		FragmentsManager.getInstance().getMainActivity().getToolbar().setNavigationIcon(R.drawable.header_menu_icon_grey);
		FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setAlpha(1);
	}

	@Override
	public void onStart() {
		super.onStart();

		// A forecast kept from before (back from a day page) is drawn again without a request.
		if (meteoInfo == null) {
			// The answer or failure comes back through this fragment's WSManagerListener methods.
			new WSManager(getActivity(), this).getForecast(lid, type);
		} else {
			updateLayout();
		}
	}

	/**
	 * Pull-to-refresh: the list stays hidden until the answer or an error shows it again.
	 */
	public void reloadData() {
		// Only the list is hidden. The spinner is refreshing, so updateLayout or stopLoading takes
		// its refresh branch and shows the list again.
		daysList.setVisibility(View.GONE);
		new WSManager(getActivity(), this).getForecast(lid, type);
	}

	@Override
	public void onWSResponse(Object response) {
		// The answer can arrive after the fragment has left its activity; the views and resources
		// are not used then.
		if (getActivity() == null)
			return;
		meteoInfo = (Meteo) response;
		FragmentsManager.getInstance().setCurrentMeteoInfo(meteoInfo);
		updateLayout();
	}

	@Override
	public void onWSError(Exception e) {
		if (getActivity() == null)
			return;
		// On a failed first load only the progress view goes away; the content container stays
		// hidden behind the message.
		stopLoading();
		Toast.makeText(getActivity(), getString(R.string.xmldataparse_error), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onWSConnectionError() {
		if (getActivity() == null)
			return;
		stopLoading();
		((MainActivity) getActivity()).showConnectionError();
	}

	/**
	 * The first load shows the progress view, a refresh the swipe spinner: only the active one is
	 * dismissed.
	 */
	private void stopLoading() {
		if (!refreshLayout.isRefreshing()) {
			progressView.setVisibility(View.GONE);
		} else {
			refreshLayout.setRefreshing(false);
			daysList.setVisibility(View.VISIBLE);
		}
	}

	private void updateLayout() {
		if (getActivity() == null)
			return;
		// A first load also reveals the content container, which stays hidden until some forecast
		// has arrived.
		if (!refreshLayout.isRefreshing()) {
			progressView.setVisibility(View.GONE);
			contentContainer.setVisibility(View.VISIBLE);
		} else {
			refreshLayout.setRefreshing(false);
			daysList.setVisibility(View.VISIBLE);
		}

		// This is null when the forecast has no situation map or no "simbolo" entry. The
		// background then falls through to the empty case, and the header icon keeps whatever it
		// had.
		String symbol = meteoInfo.getSituazione() != null ? meteoInfo.getSituazione().get("simbolo") : null;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// The background is chosen in this order: a custom image from MeteoResourceUtil, then the
		// drawable named after the symbol (for example, "3" gives "sfondow3") if the
		// "show_weather_bg" preference is on (default true), and otherwise none.
		if (MeteoResourceUtil.hasCustomAdv(meteoInfo)) {
			// The image is cached on disk and decoded as RGB_565, which takes two bytes per pixel
			// instead of the four of ARGB_8888.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheOnDisk(true)
					.resetViewBeforeLoading(true)
					.delayBeforeLoading(0)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			ImageLoader.getInstance().displayImage(MeteoResourceUtil.getCustomAdvUrl(getActivity(), meteoInfo), weatherBG, options);
		} else if (prefs.getBoolean("show_weather_bg", true) && symbol != null) {
			weatherBG.setImageResource(getResources().getIdentifier("sfondow" + symbol, "drawable", getActivity().getPackageName()));
		} else {
			weatherBG.setImageDrawable(null);
		}

		if (symbol != null) {
			headerWeatherIcon.setImageResource(MeteoResourceUtil.getWeatherIcon(getActivity(), symbol));
		}
		headerLocation.setText(meteoInfo.getLocalita().get("nome"));
		headerSituation.setText(meteoInfo.getDescrizione());
		headerTime.setText(meteoInfo.getLastUpdate());
		headerTemp.setText(MeteoResourceUtil.getPrefferedTemp(getActivity(), meteoInfo.getSituazione(), "temperatura"));

		// Both adapters take the whole forecast. SeaAdapter also gets the type, since a surf spot
		// (type 3) adds one row before the days.
		if (type == 4) {
			daysList.setAdapter(new SnowAdapter(getActivity(), meteoInfo));
		} else {
			daysList.setAdapter(new SeaAdapter(getActivity(), meteoInfo, type));
		}
		daysList.setOnItemClickListener(this);
	}

	/**
	 * Only day rows are enabled in both adapters; they start after the three detail rows, or four
	 * for a surf spot.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// For example, on a surf spot the first day row is at position 4, giving day 0; on a sea
		// (type 2) position 5 gives day 2.
		int dayIndex = type == 3 ? position - 4 : position - 3;

		Fragment fragment = new SnowDetailPagerFragment();
		Bundle b = new Bundle();
		// The day page gets the forecast already loaded and needs no request of its own.
		b.putSerializable("meteo_info", meteoInfo);
		b.putInt("selected_day_index", dayIndex);
		b.putInt("type", type);
		fragment.setArguments(b);

		FragmentsManager.getInstance().setContentFragment(fragment);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.home_alternative_actions, menu);
		// The title is left empty because the header inside the page shows the place name.
		FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle("");
		MenuItem item = menu.findItem(R.id.action_favourite);
		// The icon is chosen each time the menu is built, so it matches the stored favourites.
		if (DBUtils.isFavourites(getActivity(), lid, type)) {
			item.setIcon(R.drawable.header_fav_icon_new_menu);
		} else {
			item.setIcon(R.drawable.header_fav_icon_new);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_search:
				((MainActivity) getActivity()).toggleSearchViewWidget();
				break;
			case R.id.action_favourite:
				// A place already among the favourites opens the favourites list; nothing is
				// removed here.
				if (!DBUtils.isFavourites(getActivity(), lid, type)) {
					// The list is saved and the icon changed only when putFavourites reports
					// success; otherwise nothing changes.
					if (DBUtils.putFavourites(lid, getActivity(), false, type)) {
						((MainActivity) getActivity()).saveFavourites();
						item.setIcon(R.drawable.header_fav_icon_new_menu);
					}
				} else {
					MenuFragment menuFragment = FragmentsManager.getInstance().getActualMenuFragment();
					if (menuFragment != null) {
						menuFragment.showFavouritesList();
					}
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
