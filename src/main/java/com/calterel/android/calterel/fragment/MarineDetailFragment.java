/*
 * Shows one day's marine forecast as a list and opens deeper screens from it. onCreateView
 * flattens that day's hourly entries from meteoInfo.getMarine() into dayForecastArray as a header,
 * one MarineForecast per hour and a closing button. It then hands that array to
 * DayForecastAdapter. onItemClick maps a tapped position back into the same array and uses the
 * adapter's view type to choose between the hourly detail and the day pager. Both screens receive
 * the Meteo object and day index this fragment was given.
 */
package com.calterel.android.calterel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.adapter.DayForecastAdapter;
import com.calterel.android.calterel.adapter.FooterBannerAdapter;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.model.MarineForecast;
import com.calterel.android.calterel.model.MarineForecastButton;
import com.calterel.android.calterel.model.MarineForecastHeader;
import com.calterel.android.calterel.model.Meteo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MarineDetailFragment extends Fragment implements AdapterView.OnItemClickListener{
    private Meteo meteoInfo;
    private String city = "";
    private int dayIndex;
    private FooterBannerAdapter listAdapter;
    private ListView hoursList;
    /**
     * Holds mixed row models in display order, so adapter positions and indexes here line up one
     * to one.
     */
    private ArrayList dayForecastArray = null;

    public MarineDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_day_forecast, container, false);
        meteoInfo = (Meteo)getArguments().getSerializable("meteo_info");
        dayIndex = getArguments().getInt("selected_day_index");

        hoursList = (ListView)v.findViewById(R.id.day_hours_list);
        hoursList.setOnItemClickListener(this);

        city = meteoInfo.getLocalita().get("nome");

        //HEADER
        dayForecastArray = new ArrayList();

        // Header and hourly rows are added only when that day has at least one entry, and the size
        // check keeps dayIndex inside the marine list. For a day with three hours the array
        // becomes header, three hourly rows and the button, five items; with no data it holds only
        // the button.
        if(meteoInfo.getMarine() != null && !meteoInfo.getMarine().isEmpty() &&
                dayIndex < meteoInfo.getMarine().size() &&
                meteoInfo.getMarine().get(dayIndex) != null && !((List) meteoInfo.getMarine().get(dayIndex)).isEmpty()){
            dayForecastArray.add(new MarineForecastHeader());

            for(int i = 0;i < ((List) meteoInfo.getMarine().get(dayIndex)).size();i++){
                dayForecastArray.add(new MarineForecast((Map) ((List) meteoInfo.getMarine().get(dayIndex)).get(i)));
            }
        }

        // The button row is always appended, so the list is never empty.
        dayForecastArray.add(new MarineForecastButton());


        // Flag passed to the adapter; it is true only when the location's "lid" is exactly the
        // string "7729".
        boolean isMareBlu = (meteoInfo.getLocalita().get("lid") != null && meteoInfo.getLocalita().get("lid").equals("7729"));
        hoursList.setDivider(null);
        hoursList.setDividerHeight(0);
        DayForecastAdapter adapter = new DayForecastAdapter(
                getActivity(),
                dayForecastArray,
                city,
                isMareBlu,
                getChildFragmentManager(),
                meteoInfo,
                false
        );
        // Kept as a FooterBannerAdapter so onItemClick can ask it for view types.
        listAdapter = adapter;
        hoursList.setAdapter(adapter);

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int itemPosition = position;
        // Positions are shifted back by the number of list header views, if any, before indexing
        // the adapter and dayForecastArray.
        if(itemPosition >= hoursList.getHeaderViewsCount())
            itemPosition -= hoursList.getHeaderViewsCount();

        if(listAdapter != null){
            // 4: hourly marine row, 6: button row
            if(listAdapter.getItemViewType(itemPosition) == FooterBannerAdapter.MARINE_ROW){
                Fragment f = new HourDetailFragment();
                Bundle b = new Bundle();
                b.putSerializable("meteo_info", meteoInfo);
                b.putInt("day", dayIndex);

                int hour;
                // The cast assumes a MARINE_ROW position holds a MarineForecast, as built in
                // onCreateView. A missing or empty "ora" falls back to hour 0, while a non-numeric
                // one makes parseInt throw.
                if(dayForecastArray != null && itemPosition < dayForecastArray.size() &&
                        dayForecastArray.get(itemPosition) != null &&
                        ((MarineForecast)dayForecastArray.get(itemPosition)).getData().get("ora") != null
                        && !((MarineForecast) dayForecastArray.get(itemPosition)).getData().get("ora").isEmpty()){
                    hour = Integer.parseInt(((MarineForecast)dayForecastArray.get(itemPosition)).getData().get("ora"));
                }else{
                    hour = 0;
                }

                b.putBoolean("is_marine", true);
                b.putInt("hour", hour);
                f.setArguments(b);

                // The hourly detail is placed inside this screen's day_content_container instead
                // of replacing the whole content fragment.
                FragmentsManager.getInstance().showCustomFragment(R.id.day_content_container, f);
            }else if(listAdapter.getItemViewType(itemPosition) == FooterBannerAdapter.FORECAST_BUTTON){
                Fragment f = new DayDetailPagerFragment();
                Bundle b = new Bundle();
                b.putSerializable("meteo_info", meteoInfo);
                b.putInt("selected_day_index", dayIndex);
                f.setArguments(b);

                // The button replaces the main content with the day pager, opened on the same day
                // index.
                FragmentsManager.getInstance().setContentFragment(f);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // super is not called and the bundle is emptied, so nothing is saved; on recreation the
        // fragment rebuilds from its arguments alone.
        outState.clear();
    }
}
