/*
 * Shows one day's forecast as a scrolling list. It reads a Meteo object, a day index and a type
 * from the fragment arguments, copies that day's rows into a list, and picks an adapter by type
 * and day. For the standard type it can also append a marine header with marine rows, and for day
 * 0 a radar widget item. Tapping a row opens an hour detail fragment or a report screen. Scrolling
 * toggles subtitle views owned by the pager fragment given through setDayDetailPagerFragment, so
 * nothing changes on scroll until that setter has been called.
 */
package com.calterel.android.calterel.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.SendReportActivity;
import com.calterel.android.calterel.adapter.DayForecastAdapter;
import com.calterel.android.calterel.adapter.DayForecastLongTermAdapter;
import com.calterel.android.calterel.adapter.FooterBannerAdapter;
import com.calterel.android.calterel.adapter.SeaDayForecastAdapter;
import com.calterel.android.calterel.adapter.SnowDayForecastAdapter;
import com.calterel.android.calterel.manager.FirebaseRemoteConfigManager;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.model.InteractiveRadarMapWidget;
import com.calterel.android.calterel.model.MarineForecast;
import com.calterel.android.calterel.model.MarineForecastHeader;
import com.calterel.android.calterel.model.Meteo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DayDetailFragment extends Fragment implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {
	private Meteo meteoInfo;
	private int dayIndex, type;
	private ListView hoursList;
	private String city = "";
	private FooterBannerAdapter listAdapter;
	/**
	 * Rows backing the adapter; its positions match adapter positions, which onItemClick relies on
	 * when it reads marine rows back out of it.
	 */
	private ArrayList dayForecastArray = null;
	private DayDetailPagerFragment dayDetailPagerFragment = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_day_forecast, container, false);
		FragmentsManager.getInstance().getMainActivity().getToolbar().setNavigationIcon(R.drawable.back_icon);
		// The arguments must carry "meteo_info", "selected_day_index" and "type"; getArguments()
		// is used without a null check.
		meteoInfo = (Meteo)getArguments().getSerializable("meteo_info");
		dayIndex = getArguments().getInt("selected_day_index");
		type = getArguments().getInt("type");
		hoursList = rootView.findViewById(R.id.day_hours_list);
		hoursList.setOnItemClickListener(this);
		hoursList.setOnScrollListener(this);
		// The city name is reused by the adapters and by the marine title set in onScroll.
		city = meteoInfo.getLocalita().get("nome");
		dayForecastArray = new ArrayList();

		// type 0: standard forecast, 1-3: sea forecast, 4: snow forecast
		if(type == 0) {
			List dayForecast = (List)meteoInfo.getForecast().get(dayIndex);
			for(int i=0;i<dayForecast.size();i++)
				dayForecastArray.add(dayForecast.get(i));
			// The guards run in order so that the size check precedes get(dayIndex); marine rows
			// are added only when that day has a non-empty marine list.
			if (meteoInfo.getMarine() != null
					&& !meteoInfo.getMarine().isEmpty()
					&& dayIndex < meteoInfo.getMarine().size()
					&& meteoInfo.getMarine().get(dayIndex) != null
					&& !((List) meteoInfo.getMarine().get(dayIndex)).isEmpty()) {
				dayForecastArray.add(new MarineForecastHeader());
				for(int i=0;i<((List)meteoInfo.getMarine().get(dayIndex)).size();i++) {
					dayForecastArray.add(new MarineForecast((Map)((List)meteoInfo.getMarine().get(dayIndex)).get(i)));
				}
			}

			// A flag passed only to DayForecastAdapter, true just when the location's "lid" equals
			// this exact string; the null check comes first.
			boolean isSpecialLid = false;
			if (meteoInfo.getLocalita().get("lid") != null
					&& meteoInfo.getLocalita().get("lid").equals("7729"))
				isSpecialLid = true;

			hoursList.setDivider(null);
			hoursList.setDividerHeight(0);
			// Days 0 to 6 use the detailed adapter; index 7 and above use the long-term adapter,
			// which gets neither the flag nor meteoInfo.
			if (dayIndex < 7)
				listAdapter = new DayForecastAdapter(getActivity(), dayForecastArray, city,
						isSpecialLid, getChildFragmentManager(), meteoInfo);
			else
				listAdapter = new DayForecastLongTermAdapter(getActivity(), dayForecastArray, city,
						getChildFragmentManager());
		} else if (type == 1 || type == 2 || type == 3) {
			List dayForecast = (List)meteoInfo.getForecast().get(dayIndex);
			for(int i=0;i<dayForecast.size();i++)
				dayForecastArray.add(dayForecast.get(i));
			listAdapter = new SeaDayForecastAdapter(getActivity(), dayForecastArray);
		} else if(type == 4) {
			List dayForecast = (List)meteoInfo.getForecast().get(dayIndex);
			for(int i=0;i<dayForecast.size();i++)
				dayForecastArray.add(dayForecast.get(i));
			listAdapter = new SnowDayForecastAdapter(getActivity(), dayForecastArray);
		}

		// The header exists only for type 0 on day 0, and onItemClick shifts positions by one in
		// exactly this case, so both conditions must stay in sync.
		if(type == 0 && dayIndex == 0)
			hoursList.addHeaderView(inflater.inflate(R.layout.view_list_item_header_day_detail, null));

		// The radar widget is added for day 0 of any type when both remote flags are on. Commas
		// become dots, so "45,46" parses as 45.46. A parse failure skips only the widget.
		if (dayIndex == 0
				&& FirebaseRemoteConfigManager.getInstance().isEnabledInteractiveRadarMap()
				&& FirebaseRemoteConfigManager.getInstance().isEnabledInteractiveRadarWidgetMap())
			try {
				if (meteoInfo.getLocalita() != null
						&& meteoInfo.getLocalita().get("lat") != null
						&& meteoInfo.getLocalita().get("lon") != null) {
					float lat = Float.parseFloat(meteoInfo.getLocalita()
							.get("lat").replaceAll(",", "."));
					float lon = Float.parseFloat(meteoInfo.getLocalita()
							.get("lon").replaceAll(",", "."));
					dayForecastArray.add(new InteractiveRadarMapWidget(lat, lon));
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

		// For a type outside 0 to 4, listAdapter stays null and the list gets no rows.
		hoursList.setAdapter(listAdapter);

		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the first row is the report header, the rest map to adapter positions shifted by one
		if(type == 0 && dayIndex == 0)
			if(position < 1) {
				Intent intent = new Intent(getActivity(), SendReportActivity.class);
				intent.putExtra("alt", true);
				intent.putExtra("city", meteoInfo.getLocalita().get("nome"));
				intent.putExtra("bg_id",meteoInfo.getSituazione().get("simbolo"));
				startActivity(intent);
				return;
			} else
				position--;

		// From here on, position is an adapter position; with the header present, list row 3
		// becomes adapter row 2.
		if(listAdapter != null)
			if(listAdapter.getItemViewType(position) == FooterBannerAdapter.HOUR_ROW) {
				Fragment fragment = new HourDetailFragment();
				Bundle arg = new Bundle();
				arg.putSerializable("meteo_info",meteoInfo);
				arg.putInt("day", dayIndex);
				int hour = 0;
				// The hour is read from the raw forecast list at the same index, which works
				// because hour rows are added first in dayForecastArray. A missing or empty "ora"
				// leaves hour at 0.
				if (meteoInfo.getForecast().get(dayIndex) != null
						&& position < ((List) meteoInfo.getForecast().get(dayIndex)).size()
						&& ((List) meteoInfo.getForecast().get(dayIndex)).get(position) != null
						&& ((Map) ((List) meteoInfo.getForecast().get(dayIndex)).get(position)).get("ora") != null
						&& !((String) ((Map) ((List) meteoInfo.getForecast().get(dayIndex)).get(position)).get("ora")).isEmpty())
					hour = Integer.parseInt((String) ((Map) ((List) meteoInfo.getForecast().get(dayIndex)).get(position)).get("ora"));
				arg.putInt("pos", position);
				arg.putInt("hour", hour);
				fragment.setArguments(arg);
				FragmentsManager.getInstance().showCustomFragment(R.id.day_content_container, fragment);
			} else if (listAdapter.getItemViewType(position) == FooterBannerAdapter.MARINE_ROW) {
				// marine forecast row
				Fragment fragment = new HourDetailFragment();
				Bundle arg = new Bundle();
				arg.putSerializable("meteo_info",meteoInfo);
				arg.putInt("day", dayIndex);
				int hour = 0;
				// A marine row's hour comes from its MarineForecast in dayForecastArray. Its
				// bundle carries "is_marine" and no "pos".
				if (dayForecastArray != null && position < dayForecastArray.size()
						&& dayForecastArray.get(position) != null
						&& ((MarineForecast) dayForecastArray.get(position)).getData().get("ora") != null
						&& !((MarineForecast) dayForecastArray.get(position)).getData().get("ora").isEmpty()) {
					hour = Integer.parseInt(((MarineForecast) dayForecastArray.get(position)).getData().get("ora"));
				}
				arg.putBoolean("is_marine", true);
				arg.putInt("hour", hour);
				fragment.setArguments(arg);
				FragmentsManager.getInstance().showCustomFragment(R.id.day_content_container, fragment);
			} else if(listAdapter.getItemViewType(position) == FooterBannerAdapter.SCROLL_FOR_MARINE_FORECAST_ROW) {
				// Scrolls toward the end of the list over 100 ms, using getCount() as the target
				// position.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					hoursList.smoothScrollToPositionFromTop(listAdapter.getCount(), 0, 100);
				else
					hoursList.smoothScrollToPosition(listAdapter.getCount());
			}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// With no visible rows there is nothing to classify.
		if (visibleItemCount == 0)
			return;

		if (getActivity() != null && isAdded() && listAdapter != null && dayDetailPagerFragment != null) {
			// Subtracting the header count turns the list index into an adapter position; with the
			// header present, firstVisibleItem 5 maps to adapter row 4. When a marine row is at
			// the top, the pager shows the marine title; otherwise it shows the day subtitle.
			if (listAdapter.getItemViewType(firstVisibleItem - hoursList.getHeaderViewsCount()) == FooterBannerAdapter.MARINE_ROW) {
				if (dayDetailPagerFragment.getDaySubtitle() != null)
					dayDetailPagerFragment.getDaySubtitle().setVisibility(View.GONE);

				if (dayDetailPagerFragment.getMarineSubtitle() != null)
					dayDetailPagerFragment.getMarineSubtitle().setVisibility(View.VISIBLE);

				if (dayDetailPagerFragment.getMarineForecastTV() != null) {
					dayDetailPagerFragment.getMarineForecastTV().setText(getString(R.string.marine_forecasts)
							+  " - " + city);
					dayDetailPagerFragment.getMarineForecastTV().setVisibility(View.VISIBLE);
				}
			} else {
				if (dayDetailPagerFragment.getDaySubtitle() != null)
					dayDetailPagerFragment.getDaySubtitle().setVisibility(View.VISIBLE);

				if (dayDetailPagerFragment.getMarineSubtitle() != null)
					dayDetailPagerFragment.getMarineSubtitle().setVisibility(View.GONE);

				if (dayDetailPagerFragment.getMarineForecastTV() != null)
					dayDetailPagerFragment.getMarineForecastTV().setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The pager passes itself in here; until it does, onScroll leaves the pager's views unchanged.
	 */
	public void setDayDetailPagerFragment(DayDetailPagerFragment dayDetailPagerFragment) {
		this.dayDetailPagerFragment = dayDetailPagerFragment;
	}

}
