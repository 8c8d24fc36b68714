/*
 * Abstract base for the home-screen list adapter. It maps each element of the mixed homeArray to
 * one of thirteen row type constants, using the element's runtime class, its first element or a
 * marker string. Only day and news rows are clickable. Subclasses build the views, and
 * setHomeArray swaps the backing list.
 */
package com.calterel.android.calterel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.calterel.android.calterel.model.AirQuality;
import com.calterel.android.calterel.model.CustomizeHomeButton;
import com.calterel.android.calterel.model.InteractiveRadarMapWidget;
import com.calterel.android.calterel.model.MarineWidgetForecast;
import com.calterel.android.calterel.model.MeteoNews;
import com.calterel.android.calterel.model.skiinfo.SkiinfoReport;
import com.calterel.android.calterel.views.HomeChartsWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FooterBannerNewsAdapter extends BaseAdapter {
	protected Context context;
	protected ArrayList homeArray = null;
	
	public static final int DAY_ROW = 0;
	public static final int BANNER_ROW = 1;
	public static final int NEWS_ROW = 2;
	public static final int TABOOLA_ROW = 3;
	public static final int CUSTOM_ADV_NATIVE_IMAGE = 4;
	public static final int SNOW_ROW=5;
	public static final int NEXT_DAYS_BUTTON = 6;
	public static final int LESS_DAYS_BUTTON = 7;
	public static final int CUSTOMIZE_HOME_BUTTON = 8;
	public static final int AIR_QUALITY_ROW = 9;
	public static final int CHARTS_WIDGET_ROW = 10;
	public static final int MARINE_WIDGET_ROW = 11;
	public static final int INTERACTIVE_RADAR_WIDGET_ROW = 12;
	
	
	public FooterBannerNewsAdapter(Context context, ArrayList homeArray) {
		super();
		this.context = context;
		this.homeArray = homeArray;
	}

	protected View createBannerRow(int position) { 
		return null;		
	}

	@Override
	public int getCount() {	
		// A null list counts as empty, so no rows show before data is set.
		if(homeArray == null)
			return 0;
		return homeArray.size();
	}

	@Override
	public int getItemViewType(int position) {
		// A non-empty List is classified by its first element: MeteoNews gives NEWS_ROW and Map
		// gives DAY_ROW. With any other first element, the later checks are skipped and control
		// falls through to the default.
		if (homeArray.get(position) instanceof List && !((List)homeArray.get(position)).isEmpty()){
			if(((List)homeArray.get(position)).get(0) instanceof MeteoNews){
				return NEWS_ROW;
			}
			if(((List)homeArray.get(position)).get(0) instanceof Map){
				return DAY_ROW;
			}
		}
		else if (homeArray.get(position) instanceof SkiinfoReport){
			return SNOW_ROW;
		}
		else if(homeArray.get(position) instanceof String && "next_days_button".equals(homeArray.get(position))){
			return NEXT_DAYS_BUTTON;
		}
		else if(homeArray.get(position) instanceof String && "less_days_button".equals(homeArray.get(position))){
				return LESS_DAYS_BUTTON;
		}
		else if(homeArray.get(position) instanceof CustomizeHomeButton){
			return CUSTOMIZE_HOME_BUTTON;
		}
		else if(homeArray.get(position) instanceof AirQuality){
			return AIR_QUALITY_ROW;
		}
		else if(homeArray.get(position) instanceof HomeChartsWidget.HomeChartsData){
			return CHARTS_WIDGET_ROW;
		}
		else if(homeArray.get(position) instanceof MarineWidgetForecast){
			return MARINE_WIDGET_ROW;
		}
		else if(homeArray.get(position) instanceof InteractiveRadarMapWidget){
			return INTERACTIVE_RADAR_WIDGET_ROW;
		}

		// BaseAdapter's default is 0, the same value as DAY_ROW, so unmatched elements and empty
		// lists are treated as day rows, in isEnabled as well.
		return super.getItemViewType(position);
	}


	@Override
	public int getViewTypeCount(){
		// Covers constants 0 to 12; BANNER_ROW, TABOOLA_ROW and CUSTOM_ADV_NATIVE_IMAGE are never
		// produced by this mapping.
		return 13;
	}

	@Override
	public boolean isEnabled(int position) {
		if (getItemViewType(position) == DAY_ROW)
			return true;
		if (getItemViewType(position) == NEWS_ROW)
			return true;
		return false;
	}

	public void setHomeArray(ArrayList homeArray) {
		this.homeArray = homeArray;
	}

}
