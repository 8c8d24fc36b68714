/*
 * Abstract base for list adapters whose rows come from a mixed list. Each element's runtime class
 * picks a row type constant, which also decides whether the row is clickable. Subclasses supply
 * the row views, and setData swaps the backing list.
 */
package com.calterel.android.calterel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.calterel.android.calterel.model.InteractiveRadarMapWidget;
import com.calterel.android.calterel.model.MarineForecast;
import com.calterel.android.calterel.model.MarineForecastButton;
import com.calterel.android.calterel.model.MarineForecastHeader;
import com.calterel.android.calterel.model.ScrollMarineItem;

import java.util.ArrayList;
import java.util.Map;

public abstract class FooterBannerAdapter extends BaseAdapter {
	protected Context context;
	protected ArrayList data = null;
	/**
	 * Stays empty when the two-argument constructor is used.
	 */
	protected String city = "";

	public static final int HOUR_ROW = 0;
	public static final int SCROLL_FOR_MARINE_FORECAST_ROW = 1;
	public static final int BANNER_ROW = 2;
	public static final int MARINE_FORECAST_HEADER = 3;
	public static final int MARINE_ROW=4;
	public static final int INTERACTIVE_RADAR = 5;
	public static final int FORECAST_BUTTON = 6;

	public FooterBannerAdapter(Context context, ArrayList data) {
		super();
		this.context = context;
		this.data = data;
	}

	public FooterBannerAdapter(Context context, ArrayList data, String c) {
		super();
		this.context = context;
		this.data = data;
		this.city = c;
	}

	protected View createBannerRow(View row_view, int position) { 
		return null;		
	}

	@Override
	public int getCount() {		
		return data.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Out-of-range positions and unmatched elements give -1, AdapterView's
		// ITEM_VIEW_TYPE_IGNORE, so such rows are not recycled; BANNER_ROW is never produced by
		// this mapping. MarineForecastHeader is tested before MarineForecast, so an object
		// matching both gets the header type.
		if (position >= 0 && position < data.size()) {
			if (data.get(position) instanceof Map) {
				return HOUR_ROW;
			} 
			else if (data.get(position) instanceof ScrollMarineItem) {
				return SCROLL_FOR_MARINE_FORECAST_ROW;
			} 
			else if (data.get(position) instanceof MarineForecastHeader) {
				return MARINE_FORECAST_HEADER;
			}
			else if (data.get(position) instanceof MarineForecast){
				return MARINE_ROW;
			}
			else if (data.get(position) instanceof InteractiveRadarMapWidget) {
				return INTERACTIVE_RADAR;
			}
			else if (data.get(position) instanceof MarineForecastButton) {
				return FORECAST_BUTTON;
			}
		}
		return -1;
	}

	public Object getObject(int position) {
		return data.get(position);
	}
	
	@Override
	public int getViewTypeCount(){
		// Covers the seven constants 0 to 6, and every type returned by getItemViewType must stay
		// below this count.
		return 7;
	}

	@Override
	public boolean isEnabled(int position) {
		// Banner, header and unmatched rows are not clickable; every other type constant is.
		if (getItemViewType(position) == HOUR_ROW)
			return true;
		if (getItemViewType(position) == MARINE_ROW)
			return true;
		if (getItemViewType(position) == SCROLL_FOR_MARINE_FORECAST_ROW)
			return true;
		if (getItemViewType(position) == INTERACTIVE_RADAR)
			return true;
		if (getItemViewType(position) == FORECAST_BUTTON)
			return true;
		return false;
	}

	public void setData(ArrayList data) {
		this.data = data;
	}
}
