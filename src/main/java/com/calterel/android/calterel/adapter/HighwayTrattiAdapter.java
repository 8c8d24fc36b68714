/*
 * Lists the sections of a highway, one row each, showing the weather icon, name and minimum and
 * maximum temperature read from each section's string map; row views are recycled through
 * convertView.
 */
package com.calterel.android.calterel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.utils.MeteoResourceUtil;

import java.util.List;
import java.util.Map;

public class HighwayTrattiAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> tratti;

	public HighwayTrattiAdapter(Context context, List<Map<String, String>> tratti) {
		super();
		this.context = context;
		this.tratti = tratti;
	}

	@Override
	public int getCount() {
		return tratti.size();
	}

	@Override
	public Object getItem(int index) {
		// getItem and getItemId return fixed values, so sections can only be read from the list
		// passed to the constructor, not through the adapter.
		return null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.highway_tratto_item, null);
		}
		
		// Each map must hold "simbolo", "nome", "minima" and "massima". Temperatures go through
		// getPrefferedTemp, which receives the whole map and the key to read.
		Map<String, String> tratto = tratti.get(position);

		ImageView i = (ImageView) convertView.findViewById(R.id.day_w_icon);
		String weatherClass = tratto.get("simbolo");
		i.setImageResource(MeteoResourceUtil.getWeatherIcon(context, weatherClass));
		
		TextView tv = (TextView) convertView.findViewById(R.id.day_label);
		tv.setText(tratto.get("nome"));
		
		tv = (TextView) convertView.findViewById(R.id.day_min_temp_label);
		tv.setText(MeteoResourceUtil.getPrefferedTemp(context, tratto, "minima"));
		tv = (TextView) convertView.findViewById(R.id.day_max_temp_label);
		tv.setText(MeteoResourceUtil.getPrefferedTemp(context, tratto, "massima"));

		return convertView;
	}

}
