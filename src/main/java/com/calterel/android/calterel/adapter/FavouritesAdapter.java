/*
 * Shows one list row per saved favourite location. Name, type icon and default checkmark come from
 * the favourite's map, and the weather parts come from the Meteo object at the same position. The
 * row layout, full or compact, is chosen once from the "favourite_extended_view" preference in the
 * constructor. Weather data arrives later through setMeteoArrayList and is refreshed by
 * updateMeteoArrayList, which calls notifyDataSetChanged. Rows that have received weather data are
 * kept in rowViews and returned unchanged on later getView calls; rows without it are inflated
 * again on each call.
 */
package com.calterel.android.calterel.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.model.DBUtils;
import com.calterel.android.calterel.model.Meteo;
import com.calterel.android.calterel.utils.MeteoResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavouritesAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Indexed by the same positions as favourites, since getView reads element position whenever
	 * this list is set, so both lists must share order and this one must be at least as long.
	 */
	private ArrayList<Meteo> meteoArrayList;
	private List<Map<String, String>> favourites;
	private boolean extendedView;
	
	/**
	 * Per-position row cache, sized once from favourites.size() in the constructor; a slot is
	 * filled only after its row has shown weather data.
	 */
	private View[] rowViews;
	
	public FavouritesAdapter(Context context, List<Map<String, String>> favourites) {
		super();
		this.context = context;
		this.favourites = favourites;
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to true, so the full layout is used until the preference is turned off.
		extendedView = sharedPref.getBoolean("favourite_extended_view", true);
		
		rowViews = new View[favourites.size()];
		for (int i = 0; i < rowViews.length; i++) {
			rowViews[i] = null;
		}
	}

	@Override
	public int getCount() {
		return favourites.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private void setContentForRowView(View rowView, Meteo m, int position) {
		HashMap<String, String> situazione = m.getSituazione();
		ImageView i = (ImageView) rowView.findViewById(R.id.fav_weather_icon);
		// type "5" is a highway location
		if (m.getLocalita() != null && m.getLocalita().get("type").equalsIgnoreCase("5"))
		{
			i.setImageResource(R.drawable.cartelloautostrada);
			TextView tv = (TextView) rowView.findViewById(R.id.fav_highway_header_code);
			tv.setText(m.getLocalita().get("sigla"));
			tv.setVisibility(View.VISIBLE);
		}
		else if (situazione != null) {
			i.setImageResource(MeteoResourceUtil.getWeatherIcon(context, situazione.get("simbolo")));
		}
		else {
			i.setImageDrawable(null);
		}
				
		TextView tv = (TextView) rowView.findViewById(R.id.fav_temp_label);
		// The text is set even when situazione is null, but only the non-null case changes the
		// label's visibility.
		tv.setText(MeteoResourceUtil.getPrefferedTemp(context, m.getSituazione(), "temperatura"));
		if (situazione != null)
			tv.setVisibility(View.VISIBLE);
		
		if (extendedView) {
			if (situazione != null) {
				// The drawable name is built from the weather symbol, so symbol "3" gives
				// "strip_sfondow3". getIdentifier returns 0 when no such drawable exists, and a
				// background id of 0 clears the background.
				String drawableName = "strip_sfondow" + situazione.get("simbolo");
				rowView.setBackgroundResource(context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName()));
			}
			else
				rowView.setBackgroundResource(0);
				
			tv = (TextView) rowView.findViewById(R.id.fav_time_label);
			tv.setText(m.getLastUpdate());
			tv = (TextView) rowView.findViewById(R.id.fav_weather_label);
			tv.setText(m.getDescrizione() != null ? m.getDescrizione() : "");
		}
	}
	
	@Override
	public View getView(int position, View convertStatedView, ViewGroup parent) {
		View row_view = null;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// convertView is ignored: a cached row is returned as it is, otherwise a new row is
		// inflated.
		if (rowViews[position] == null) {
			if (extendedView) {
				row_view = inflater.inflate(R.layout.favourite_list_item, null);
				Map<String, String> favourite = favourites.get(position);
				TextView locationLabel = (TextView) row_view.findViewById(R.id.fav_location_label);
                locationLabel.setText(favourite.get("citta"));
				ImageView typeIcon = (ImageView) row_view.findViewById(R.id.fav_type_icon);
                
                // The favourite's "type" string is parsed as an index into DBUtils.symbolType. A
                // value of 0 leaves the icon unset, and a non-numeric value throws
                // NumberFormatException.
                int symbolIndex= Integer.parseInt(favourite.get("type"));
            	if (symbolIndex != 0)
            		typeIcon.setImageResource(DBUtils.symbolType[symbolIndex]);
            	ImageView checkmark = (ImageView) row_view.findViewById(R.id.fav_checkmark);
            	int predefined = Integer.parseInt(favourite.get("predefined"));
            	if (predefined == 1)
            		checkmark.setVisibility(View.VISIBLE);

				// Weather content is applied and the row cached only when a Meteo with situazione
				// exists for this position. Otherwise the bare row is returned and the next call
				// inflates it again, so later data can still appear.
				if (meteoArrayList != null && meteoArrayList.get(position).getSituazione() != null)
				{
					setContentForRowView(row_view, meteoArrayList.get(position), position);
					rowViews[position] = row_view;
				}
			}
			else {
				row_view = inflater.inflate(R.layout.favourite_list_mini_item, null);
				Map<String, String> favourite = favourites.get(position);
				TextView locationLabel = (TextView) row_view.findViewById(R.id.fav_location_label);
                locationLabel.setText(favourite.get("citta"));
				ImageView typeIcon = (ImageView) row_view.findViewById(R.id.fav_type_icon);
                
                int symbolIndex= Integer.parseInt(favourite.get("type"));
            	if (symbolIndex != 0)
            		typeIcon.setImageResource(DBUtils.symbolType[symbolIndex]);
            	ImageView checkmark = (ImageView) row_view.findViewById(R.id.fav_checkmark);
            	int predefined = Integer.parseInt(favourite.get("predefined"));
            	if (predefined == 1)
            		checkmark.setVisibility(View.VISIBLE);

				if (meteoArrayList != null && meteoArrayList.get(position).getSituazione() != null)
				{
					setContentForRowView(row_view, meteoArrayList.get(position), position);
					rowViews[position] = row_view;
				}
			}
		}
		else {
			row_view = rowViews[position];
		}
		
		return row_view;
	}
	
	public void setMeteoArrayList(ArrayList<Meteo> meteoArrayList) {
		this.meteoArrayList = meteoArrayList;
	}
	
	public void updateMeteoArrayList(ArrayList<Meteo> updatedMeteoArrayList) {
		
		// Precondition: setMeteoArrayList has run, and each Meteo's localita holds "lid" and
		// "type". An old entry whose lid and type both equal a new entry's is replaced at index i,
		// keeping list order; entries with no match stay unchanged.
		for (int i=0; i< meteoArrayList.size(); i++){
			Meteo oldMeteo = meteoArrayList.get(i);
			
			for (int j=0; j< updatedMeteoArrayList.size(); j++){
				Meteo newMeteo = updatedMeteoArrayList.get(j);
				
				String oldLid = oldMeteo.getLocalita().get("lid");
				String newLid = newMeteo.getLocalita().get("lid");
				
				String oldType = oldMeteo.getLocalita().get("type");
				String newType = newMeteo.getLocalita().get("type");
				
				if (oldLid.equals(newLid) && oldType.equals(newType)) {
					meteoArrayList.remove(oldMeteo);
					meteoArrayList.add(i, newMeteo);
				}
			}
		}
		
		this.notifyDataSetChanged();
		
	}

}
