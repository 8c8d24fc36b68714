/*
 * Shows the detail screen for one forecast hour. onCreateView reads a Meteo object and the day,
 * pos, hour and is_marine values from the fragment arguments, picks one weather map and at most
 * one sea map, then fills the weather values, air-quality values with colored alert triangles, a
 * ten-entry color legend and the sea rows, hiding rows that have no data. Values come from
 * string-keyed maps and are mostly shown as they are, with "-" for empty weather fields, and
 * getLegendItem builds each legend row in code. The lifecycle callbacks switch an hour button on
 * the current DayDetailPagerFragment and the banner transparency on the hosting MainActivity:
 * hidden and opaque while this fragment is started or resumed, shown and transparent once it
 * pauses.
 */
package com.calterel.android.calterel.fragment;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.model.LegendObject;
import com.calterel.android.calterel.model.Meteo;
import com.calterel.android.calterel.utils.AnalyticsUtils;
import com.calterel.android.calterel.utils.MeteoResourceUtil;
import com.calterel.android.calterel.utils.TriangleAirAlertView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields: every view reference and data map is a local of onCreateView, so all state is
 * rebuilt each time the view is created.
 */
public class HourDetailFragment extends Fragment{
	
	public HourDetailFragment() {
		// Empty constructor required for fragment subclasses
	}

	/**
	 * Builds and fills the whole view in one pass. The arguments bundle must hold a Meteo under
	 * meteo_info, and day must index an existing forecast day, or the lookups below throw before
	 * any view is returned.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_hour_details, container, false);
		ImageView backgroundWeather = (ImageView)rootView.findViewById(R.id.background_weather);
		TextView hourDetailTitle = (TextView)rootView.findViewById(R.id.hour_detail_title);
		// Weather data
		TextView valueVis = (TextView)rootView.findViewById(R.id.value_vis);
		TextView valuePrec = (TextView)rootView.findViewById(R.id.value_prec);
		TextView valueProbPrec = (TextView)rootView.findViewById(R.id.value_prob_prec); 
		TextView valueHum = (TextView)rootView.findViewById(R.id.value_hum);
		TextView valueUv = (TextView)rootView.findViewById(R.id.value_uv);
		TextView valueZero = (TextView)rootView.findViewById(R.id.value_zero);
		TextView valueTemp = (TextView)rootView.findViewById(R.id.value_temp);
		TextView valuePerc = (TextView)rootView.findViewById(R.id.value_perc);
		TextView valuePress = (TextView)rootView.findViewById(R.id.value_press);
		TextView valueSnow = (TextView)rootView.findViewById(R.id.value_snow);
		TextView valueWind = (TextView)rootView.findViewById(R.id.value_wind);
		
		// Sea
		TextView valueSea = (TextView)rootView.findViewById(R.id.value_sea);
		TextView valueWaveHeight = (TextView)rootView.findViewById(R.id.value_wave_height);
		TextView valuePeriod = (TextView)rootView.findViewById(R.id.value_period);
		TextView valueDirection = (TextView)rootView.findViewById(R.id.value_direction);
		TextView valueTide = (TextView)rootView.findViewById(R.id.value_tide);
		
		TableRow seaRow = (TableRow)rootView.findViewById(R.id.sea_row);
		TableRow waveHeightRow = (TableRow)rootView.findViewById(R.id.wave_height_row);
		TableRow periodRow = (TableRow)rootView.findViewById(R.id.period_row);
		TableRow directionRow = (TableRow)rootView.findViewById(R.id.direction_row);
		TableRow tideRow = (TableRow)rootView.findViewById(R.id.tide_row);
		
		View rowZero = rootView.findViewById(R.id.row_zero);
		View rowSnow = rootView.findViewById(R.id.row_snow);
		
		//AirQuality
		LinearLayout airQualityDetailHeader = (LinearLayout)rootView.findViewById(R.id.air_quality_detail_header);
		LinearLayout airQualityDataContainer = (LinearLayout)rootView.findViewById(R.id.air_quality_data_container);
		ImageView airQualityImg = (ImageView)rootView.findViewById(R.id.air_quality_img);
		TextView airQualityTv = (TextView)rootView.findViewById(R.id.air_quality_tv);
		
		TextView o3Tv = (TextView)rootView.findViewById(R.id.o3_tv);
		TextView no2Tv = (TextView)rootView.findViewById(R.id.no2_tv);
		TextView so2Tv = (TextView)rootView.findViewById(R.id.so2_tv);
		TextView coTv = (TextView)rootView.findViewById(R.id.co_tv);
		TextView pm10Tv = (TextView)rootView.findViewById(R.id.pm10_tv);
		TextView pm25Tv = (TextView)rootView.findViewById(R.id.pm25_tv);
		
		TextView valueO3 = (TextView)rootView.findViewById(R.id.value_o3);
		TextView valueNo2 = (TextView)rootView.findViewById(R.id.value_no2);
		TextView valueSo2 = (TextView)rootView.findViewById(R.id.value_so2);
		TextView valueCo = (TextView)rootView.findViewById(R.id.value_co);
		TextView valuePm10 = (TextView)rootView.findViewById(R.id.value_pm10);
		TextView valuePm25 = (TextView)rootView.findViewById(R.id.value_pm25);
		
		// Each pollutant has a triangle container and a triangle view, and the container keeps its
		// layout visibility unless that pollutant's flag color parses below.
		RelativeLayout triangleAlertContainerO3 = (RelativeLayout)rootView.findViewById(R.id.triangle_alert_container_o3);
		TriangleAirAlertView triangleAlertViewO3 = (TriangleAirAlertView)rootView.findViewById(R.id.triangle_alert_view_o3);
		RelativeLayout triangleAlertContainerNo2 = (RelativeLayout)rootView.findViewById(R.id.triangle_alert_container_o2);
		TriangleAirAlertView triangleAlertViewNo2 = (TriangleAirAlertView)rootView.findViewById(R.id.triangle_alert_view_o2);
		RelativeLayout triangleAlertContainerSo2 = (RelativeLayout)rootView.findViewById(R.id.triangle_alert_container_so2);
		TriangleAirAlertView triangleAlertViewSo2 = (TriangleAirAlertView)rootView.findViewById(R.id.triangle_alert_view_so2);
		RelativeLayout triangleAlertContainerCo = (RelativeLayout)rootView.findViewById(R.id.triangle_alert_container_co);
		TriangleAirAlertView triangleAlertViewCo = (TriangleAirAlertView)rootView.findViewById(R.id.triangle_alert_view_co);
		RelativeLayout triangleAlertContainerPm10 = (RelativeLayout)rootView.findViewById(R.id.triangle_alert_container_pm10);
		TriangleAirAlertView triangleAlertViewPm10 = (TriangleAirAlertView)rootView.findViewById(R.id.triangle_alert_view_pm10);
		RelativeLayout triangleAlertContainerPm25 = (RelativeLayout)rootView.findViewById(R.id.triangle_alert_container_pm25);
		TriangleAirAlertView triangleAlertViewPm25 = (TriangleAirAlertView)rootView.findViewById(R.id.triangle_alert_view_pm25);
		//Legend
		TextView legendTv = (TextView)rootView.findViewById(R.id.legend_tv);
		LinearLayout legendLeftContainer = (LinearLayout)rootView.findViewById(R.id.legend_left_container);
		LinearLayout legendRightContainer = (LinearLayout)rootView.findViewById(R.id.legend_right_container);
		// The ten legend entries are split five and five between the left and right columns, and
		// rows appear in the order they are added here.
		List<LegendObject> leftLegendItems = new ArrayList<LegendObject>();
		List<LegendObject> rightLegendItems = new ArrayList<LegendObject>();
		leftLegendItems.add(new LegendObject(Color.parseColor("#0099FF"), getString(R.string.legend_quality_1)));
		leftLegendItems.add(new LegendObject(Color.parseColor("#00CCCB"), getString(R.string.legend_quality_2)));
		leftLegendItems.add(new LegendObject(Color.parseColor("#00DA8D"), getString(R.string.legend_quality_3)));
		leftLegendItems.add(new LegendObject(Color.parseColor("#00E700"), getString(R.string.legend_quality_4)));
		leftLegendItems.add(new LegendObject(Color.parseColor("#7CEF1E"), getString(R.string.legend_quality_5)));
		rightLegendItems.add(new LegendObject(Color.parseColor("#E4E200"), getString(R.string.legend_quality_6)));
		rightLegendItems.add(new LegendObject(Color.parseColor("#EFB100"), getString(R.string.legend_quality_7)));
		rightLegendItems.add(new LegendObject(Color.parseColor("#FF7E00"), getString(R.string.legend_quality_8)));
		rightLegendItems.add(new LegendObject(Color.parseColor("#FF131C"), getString(R.string.legend_quality_9)));
		rightLegendItems.add(new LegendObject(Color.parseColor("#FF007C"), getString(R.string.legend_quality_10)));

		// day, pos and hour default to 0 when absent, and is_marine defaults to false.
		Meteo meteo = (Meteo)getArguments().getSerializable("meteo_info");
		int day = getArguments().getInt("day",0);
		int pos = getArguments().getInt("pos",0);
		int hour = getArguments().getInt("hour",0);
		boolean isMarine = getArguments().getBoolean("is_marine", false);
		
		// Weather
		Map<String, String> weather = null;
		// In marine mode the row is matched by its ora value rather than by pos. Entries with a
		// missing or empty ora are skipped, and an ora that is not an integer makes parseInt throw
		// here, outside the try block below.
		if(isMarine){
			for (int i = 0; i < meteo.getForecast().get(day).size(); i++) {
				if(meteo.getForecast().get(day).get(i).get("ora")!=null && !meteo.getForecast().get(day).get(i).get("ora").isEmpty() && Integer.parseInt(meteo.getForecast().get(day).get(i).get("ora")) == hour){
					weather = meteo.getForecast().get(day).get(i);
					break;
				}
			}
			// If no entry has the requested hour, the first entry of the day is used, so the day's
			// list must not be empty.
			if(weather==null)
				weather = meteo.getForecast().get(day).get(0);
		}
		else{
			// Otherwise pos is a direct index into the day's list.
			weather = meteo.getForecast().get(day).get(pos);
		}
		
		// Sea: the entry for this hour, or the one before the first later hour
		Map<String, String> marine = null;
		// Each clause guards the lookup after it: a missing list, a day beyond the list or an
		// empty day leaves marine null, which hides the sea rows later.
		if(meteo.getMarine() != null && !meteo.getMarine().isEmpty() && day < meteo.getMarine().size() && meteo.getMarine().get(day) != null && meteo.getMarine().get(day) != null && !meteo.getMarine().get(day).isEmpty()){
			for (int i = 0; i < meteo.getMarine().get(day).size(); i++) {
				if(meteo.getMarine().get(day).get(i).get("ora") != null && !meteo.getMarine().get(day).get(i).get("ora").isEmpty()){
					int hourOdd = Integer.parseInt(meteo.getMarine().get(day).get(i).get("ora"));
					if(hour == hourOdd){
						marine = meteo.getMarine().get(day).get(i);
						break;
					}
					else if(hourOdd > hour){
						int indexToSet = i>0?i-1:i;
						marine = meteo.getMarine().get(day).get(indexToSet);
						break;
					}
				}
			}
		}

		//webtag analytics
		if(meteo.getLocalita().get("type").equalsIgnoreCase("0"))
			AnalyticsUtils.getInstance().sendScreenView(getActivity(), "meteo.giorno-"+day+"-ore-"+weather.get("ora")+".dettaglio");
		else if(meteo.getLocalita().get("type").equalsIgnoreCase("4"))
			AnalyticsUtils.getInstance().sendScreenView(getActivity(), "neve.giorno-"+day+"-ore-"+weather.get("ora")+".dettaglio");
		else
			AnalyticsUtils.getInstance().sendScreenView(getActivity(), "mare.giorno-"+day+"-ore-"+weather.get("ora")+".dettaglio");

		// These preferences also drive the temperature and wind units below. A custom image from
		// MeteoResourceUtil takes priority, and otherwise show_weather_bg, default true, chooses
		// between a symbol-based drawable and no image.
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		if (MeteoResourceUtil.hasCustomAdv(meteo)){
			String cstmAdv = MeteoResourceUtil.getCustomAdvUrl(getActivity(), meteo);
			// The options cache the download on disk, clear the view before loading, start at once
			// and decode to RGB_565, which uses two bytes per pixel instead of four.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheOnDisk(true)
					.resetViewBeforeLoading(true)
					.delayBeforeLoading(0)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			ImageLoader.getInstance().displayImage(cstmAdv, backgroundWeather, options);
		}
		else
			if (sharedPref.getBoolean("show_weather_bg", true)){
				// The drawable is found by name at run time, sfondow followed by the simbolo
				// value, so each symbol needs a matching drawable. getIdentifier returns 0 when
				// none exists.
				backgroundWeather.setImageResource(getResources().getIdentifier("sfondow"+weather.get("simbolo"),"drawable",getActivity().getPackageName()));
			}else{
				backgroundWeather.setImageDrawable(null);
			}

		TextView hourDetailHour = (TextView)rootView.findViewById(R.id.hour_detail_hour);
		
		// For type 0 from day 7 on, pos 0 to 4 selects one of five long-term labels in place of
		// the hour, and any other pos falls back to the hour text. Every branch ends the label
		// with " - ".
		if(meteo.getLocalita().get("type").equalsIgnoreCase("0")){
			if(day < 7)
				hourDetailHour.setText(getResources().getString(R.string.meteo_detail_hours) +" "+weather.get("ora")+" - ");
			else{
				if(pos == 0)
					hourDetailHour.setText(getString(R.string.forecast_long_term_item_1)+" - ");
				else if(pos == 1)
					hourDetailHour.setText(getString(R.string.forecast_long_term_item_2)+" - ");
				else if(pos == 2)
					hourDetailHour.setText(getString(R.string.forecast_long_term_item_3)+" - ");
				else if(pos == 3)
					hourDetailHour.setText(getString(R.string.forecast_long_term_item_4)+" - ");
				else if(pos == 4)
					hourDetailHour.setText(getString(R.string.forecast_long_term_item_5)+" - ");
				else
					hourDetailHour.setText(getResources().getString(R.string.meteo_detail_hours) +" "+weather.get("ora")+" - ");
			}
		}
		else
			hourDetailHour.setText(getResources().getString(R.string.meteo_detail_hours) +" "+weather.get("ora")+" - ");
			
		// Weather icon
		ImageView iconW = (ImageView) rootView.findViewById(R.id.hour_w_icon);
		// Icon resources come from MeteoResourceUtil by the simbolo and flag values. The flag icon
		// is set even when the check below then removes it.
		iconW.setImageResource(MeteoResourceUtil.getWeatherIcon(getActivity(), weather.get("simbolo")));

		// Weather flag
		ImageView iconF = (ImageView) rootView.findViewById(R.id.hour_f_icon);
		iconF.setImageResource(MeteoResourceUtil.getFlagIcon(getActivity(), weather.get("flag")));
		
		// A null flag or a flag of exactly flag_ (any case) counts as no flag. The title then
		// shows only the symbol description, and the flag icon is removed from the layout.
		if(weather.get("flag") != null && !weather.get("flag").equalsIgnoreCase("flag_"))
			hourDetailTitle.setText(MeteoResourceUtil.getDescrizioneSimbolo(meteo, weather.get("simbolo"), false)+" "+MeteoResourceUtil.getDescrizioneSimbolo(meteo, weather.get("flag"), true));
		else{
			hourDetailTitle.setText(MeteoResourceUtil.getDescrizioneSimbolo(meteo, weather.get("simbolo"), false));
			iconF.setVisibility(View.GONE);
		}
		

		// An exception anywhere in this block skips its remaining steps, including the legend, and
		// shows a toast. The sea section after the block still runs.
		try{
			// Weather values
			String temp = MeteoResourceUtil.getPrefferedTemp(getActivity(), weather, "temperatura");
			// The unit letter follows temp_unit, default c, and any value other than c gets F.
			valueTemp.setText(sharedPref.getString("temp_unit", "c").equalsIgnoreCase("c")?temp+"C":temp+"F");
			// Types 1, 2 and 3 show the raw windKM or wind string according to wind_unit, default
			// km. Other types leave the conversion to MeteoResourceUtil.
			if(meteo.getLocalita().get("type").equals("1") || meteo.getLocalita().get("type").equals("2") || meteo.getLocalita().get("type").equals("3")){
				String windUnit = sharedPref.getString("wind_unit", "km");
				if(windUnit.equalsIgnoreCase("km"))
					valueWind.setText(weather.get("windKM"));
				else
					valueWind.setText(weather.get("wind"));
			}
			else{
				valueWind.setText(MeteoResourceUtil.getPrefferedWind(getActivity(), weather, "wind"));
			}
			if(weather.get("visibilita") == null || weather.get("visibilita").isEmpty())
				valueVis.setText("-");
			else
				valueVis.setText(weather.get("visibilita"));

			if(weather.get("precipitazioni") == null || weather.get("precipitazioni").isEmpty())
				valuePrec.setText("-");
			else
				valuePrec.setText(weather.get("precipitazioni"));

			// Example: 40 shows 40%, while 0, a negative number or text that Integer.valueOf
			// cannot parse all leave probPrec at or below 0 and show "-".
			if(weather.get("precipitazioni_prob") == null || weather.get("precipitazioni_prob").isEmpty())
				valueProbPrec.setText("-");
			else{
				int probPrec = 0;
				try{
					probPrec = Integer.valueOf(weather.get("precipitazioni_prob"));
				}
				catch(Exception e){
					e.printStackTrace();
				}
				if(probPrec > 0)
					valueProbPrec.setText(probPrec+"%");
				else
					valueProbPrec.setText("-");
			}

			if(weather.get("umidita") == null || weather.get("umidita").isEmpty())
				valueHum.setText("-");
			else
				valueHum.setText(weather.get("umidita"));

			if(weather.get("indiceuv") == null || weather.get("indiceuv").isEmpty())
				valueUv.setText("-");
			else
				valueUv.setText(weather.get("indiceuv"));

			// The perceived value uses indicecalore when present and windchill otherwise.
			if(weather.get("indicecalore") == null || weather.get("indicecalore").isEmpty()){
				valuePerc.setText(MeteoResourceUtil.getPrefferedTemp(getActivity(), weather, "windchill"));
			}
			else
				valuePerc.setText(MeteoResourceUtil.getPrefferedTemp(getActivity(), weather, "indicecalore"));
			valuePress.setText(weather.get("pressione"));

			// The zero and snow rows are filled only for types 0 and 4. For other types both rows
			// are hidden.
			if(meteo.getLocalita().get("type").equals("0") || meteo.getLocalita().get("type").equals("4")){
				if(weather.get("quotazero") == null || weather.get("quotazero").isEmpty())
					valueZero.setText("-");
				else
					valueZero.setText(weather.get("quotazero"));
				
				if(weather.get("quotaneve") == null || weather.get("quotaneve").isEmpty())
					valueSnow.setText("-");
				else
					valueSnow.setText(weather.get("quotaneve"));
			}
			else{
				rowZero.setVisibility(View.GONE);
				rowSnow.setVisibility(View.GONE);
			}
			
			//Air quality
			if(weather.get("aria_iqa_flag")  != null && !weather.get("aria_iqa_flag").isEmpty()){
				airQualityImg.setVisibility(View.VISIBLE);
				// Color.parseColor throws IllegalArgumentException on a malformed color, and here
				// only the outer catch handles it, unlike the per-pollutant flags below.
				int fillColor = Color.parseColor(weather.get("aria_iqa_flag"));
				if (airQualityImg.getDrawable() instanceof GradientDrawable) {
					// mutate() gives this ImageView its own drawable state, so recoloring it does
					// not change other views that share the same drawable resource.
					GradientDrawable shapeDrawable = (GradientDrawable)airQualityImg.getDrawable().mutate();
					if (shapeDrawable != null) {
					    shapeDrawable.setColor(fillColor);
					}
				}
				if(weather.get("aria_iqa")  != null && !weather.get("aria_iqa").isEmpty())
					airQualityTv.setText(weather.get("aria_iqa"));
			}
			else{
				// Without an overall index flag, the whole air-quality section and its legend are
				// hidden. Pollutant values and legend rows are still filled below into the hidden
				// views.
				airQualityDetailHeader.setVisibility(View.GONE);
				airQualityDataContainer.setVisibility(View.GONE);
				
				legendTv.setVisibility(View.GONE);
				legendLeftContainer.setVisibility(View.GONE);
				legendRightContainer.setVisibility(View.GONE);
			}
			// Html.fromHtml renders the digit as a small subscript in the pollutant label.
			o3Tv.setText(Html.fromHtml("O<sub><small>3</small></sub>"));
			if(weather.get("aria_o3")  != null && !weather.get("aria_o3").isEmpty())
				valueO3.setText(weather.get("aria_o3"));
			// The triangle container becomes visible only after the color parses. A bad color is
			// logged and leaves that triangle as the layout defines it, without affecting the
			// other pollutants.
			if(weather.get("aria_o3_flag") != null && !weather.get("aria_o3_flag").isEmpty()){
				try{
					int o3Flag = Color.parseColor(weather.get("aria_o3_flag"));
					triangleAlertContainerO3.setVisibility(View.VISIBLE);
					triangleAlertViewO3.setColor(o3Flag);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			no2Tv.setText(Html.fromHtml("NO<sub><small>2</small></sub>"));
			if(weather.get("aria_no2")  != null && !weather.get("aria_no2").isEmpty())
				valueNo2.setText(weather.get("aria_no2"));
			if(weather.get("aria_no2_flag") != null && !weather.get("aria_no2_flag").isEmpty()){
				try{
					int no2Flag = Color.parseColor(weather.get("aria_no2_flag"));
					triangleAlertContainerNo2.setVisibility(View.VISIBLE);
					triangleAlertViewNo2.setColor(no2Flag);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			so2Tv.setText(Html.fromHtml("SO<sub><small>2</small></sub>"));
			if(weather.get("aria_so2")  != null && !weather.get("aria_so2").isEmpty())
				valueSo2.setText(weather.get("aria_so2"));
			if(weather.get("aria_so2_flag") != null && !weather.get("aria_so2_flag").isEmpty()){
				try{
					int so2Flag = Color.parseColor(weather.get("aria_so2_flag"));
					triangleAlertContainerSo2.setVisibility(View.VISIBLE);
					triangleAlertViewSo2.setColor(so2Flag);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			// CO, PM10 and PM2.5 follow the same value and triangle steps, but their label texts
			// are left as the layout sets them.
			if(weather.get("aria_co")  != null && !weather.get("aria_co").isEmpty())
				valueCo.setText(weather.get("aria_co"));
			if(weather.get("aria_co_flag") != null && !weather.get("aria_co_flag").isEmpty()){
				try{
					int coFlag = Color.parseColor(weather.get("aria_co_flag"));
					triangleAlertContainerCo.setVisibility(View.VISIBLE);
					triangleAlertViewCo.setColor(coFlag);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			if(weather.get("aria_pm10")  != null && !weather.get("aria_pm10").isEmpty())
				valuePm10.setText(weather.get("aria_pm10"));
			if(weather.get("aria_pm10_flag") != null && !weather.get("aria_pm10_flag").isEmpty()){
				try{
					int pm10Flag = Color.parseColor(weather.get("aria_pm10_flag"));
					triangleAlertContainerPm10.setVisibility(View.VISIBLE);
					triangleAlertViewPm10.setColor(pm10Flag);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			if(weather.get("aria_pm25")  != null && !weather.get("aria_pm25").isEmpty())
				valuePm25.setText(weather.get("aria_pm25"));
			if(weather.get("aria_pm25_flag") != null && !weather.get("aria_pm25_flag").isEmpty()){
				try{
					int pm25Flag = Color.parseColor(weather.get("aria_pm25_flag"));
					triangleAlertContainerPm25.setVisibility(View.VISIBLE);
					triangleAlertViewPm25.setColor(pm25Flag);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			
			//legend
			for(int i=0; i<leftLegendItems.size(); i++){
				// Legend rows are new views added to the containers of the freshly inflated
				// layout, so each onCreateView call builds its own set.
				legendLeftContainer.addView(getLegendItem(leftLegendItems.get(i)));
			}
			for(int i=0; i<rightLegendItems.size(); i++){
				legendRightContainer.addView(getLegendItem((rightLegendItems.get(i))));
			}
		}
		catch(Exception e){
			// The message is a fixed string rather than a string resource.
			Toast.makeText(getActivity(), "Errore associazione dati!", Toast.LENGTH_LONG).show();
		}
		
			
		// Sea
		if(marine != null && !marine.isEmpty()){
			// Sea values are set as they are, with no "-" fallback; a missing key sets null, which
			// a TextView shows as empty text.
			valueSea.setText(marine.get("descrizione"));
			valueWaveHeight.setText(marine.get("altezza_onda"));
			valuePeriod.setText(marine.get("periodo_onda"));
			valueDirection.setText(marine.get("direzione_onda"));
			// Only for a location whose lid equals the fixed value 7729 is the direction row
			// swapped for the tide row. The null check keeps equals from running on a missing lid.
			if(meteo.getLocalita().get("lid") != null)
				if(meteo.getLocalita().get("lid").equals("7729")){
					directionRow.setVisibility(View.GONE);
					tideRow.setVisibility(View.VISIBLE);
					valueTide.setText(marine.get("marea"));
				}
		}
		else{
			
			// With no sea entry the four sea rows are hidden, and the tide row is left untouched.
			seaRow.setVisibility(View.GONE);
			waveHeightRow.setVisibility(View.GONE);
			periodRow.setVisibility(View.GONE);
			directionRow.setVisibility(View.GONE);
		}
		
		return rootView;
	}
	
	/**
	 * Builds one legend row in code: a circle image recolored to the entry's color, followed by
	 * its text, with both margins taken from legend_item_margin. The row has MATCH_PARENT width
	 * params, which the parent LinearLayout uses when it is added.
	 */
	private LinearLayout getLegendItem(LegendObject legenObject){
		LinearLayout legendItemContainer = new LinearLayout(getActivity());
        legendItemContainer.setOrientation(LinearLayout.HORIZONTAL);
        legendItemContainer.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemParams.topMargin = getResources().getDimensionPixelSize(R.dimen.legend_item_margin);
        legendItemContainer.setLayoutParams(itemParams);
        
        ImageView ledicone = new ImageView(getActivity());
        ledicone.setImageResource(R.drawable.circle_quality_air);
        // The circle is square, with both sides taken from circle_quality_air_size.
        ledicone.setLayoutParams(new LinearLayout.LayoutParams(getActivity().getResources().getDimensionPixelSize(R.dimen.circle_quality_air_size), getActivity().getResources().getDimensionPixelSize(R.dimen.circle_quality_air_size)));

		// Recoloring needs a GradientDrawable, and any other drawable type keeps its own colors.
		// mutate() leaves the shared circle resource unchanged, so each row gets its own color.
		if (ledicone.getDrawable() instanceof GradientDrawable) {

			GradientDrawable bgShape = (GradientDrawable) ledicone.getDrawable().mutate();

			if(bgShape != null)
				bgShape.setColor((legenObject.getColor()));

		}
        
        TextView label = new TextView(getActivity());
        label.setText(legenObject.getText());
        label.setTextColor(Color.WHITE);
        label.setSingleLine();
        label.setTextSize(14f);
        label.setShadowLayer(5f, 1, 1, Color.BLACK);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.legend_item_margin);
        label.setLayoutParams(textParams);
        
        legendItemContainer.addView(ledicone);
        legendItemContainer.addView(label);
		
		return legendItemContainer;
	}
	
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		if (enter)
			return AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		else
			return AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
	}
	
	@Override
	public void onPause() {
		super.onPause(); 

		Fragment fragment = FragmentsManager.getInstance().getActualContentFragment();

		if (fragment instanceof DayDetailPagerFragment) 
			((DayDetailPagerFragment)fragment).showHourButton(true);

		((MainActivity)getActivity()).setFloorBannerBackgroundTransparent(true);

	}

	@Override
	public void onResume() {
		super.onResume();

		// Hides the hour button and makes the banner opaque again after a pause without a stop.
		Fragment fragment = FragmentsManager.getInstance().getActualContentFragment();

		if (fragment instanceof DayDetailPagerFragment)
			((DayDetailPagerFragment)fragment).showHourButton(false);

		((MainActivity)getActivity()).setFloorBannerBackgroundTransparent(false);
	}

	@Override
	public void onStart() {
		super.onStart();

		Fragment fragment = FragmentsManager.getInstance().getActualContentFragment();

		if (fragment instanceof DayDetailPagerFragment)
			((DayDetailPagerFragment)fragment).showHourButton(false);

		((MainActivity)getActivity()).setFloorBannerBackgroundTransparent(false);
	}
}
