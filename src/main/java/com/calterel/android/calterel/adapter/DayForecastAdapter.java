/*
 * Builds the rows of a day's forecast list, choosing the layout and the binding for each position
 * from getItemViewType. Hourly weather rows read a Map from data; marine rows read the Map inside
 * a MarineForecast. Banner rows come from createBannerRow, and the scroll hint and the button are
 * only inflated and labelled. A passed convertView is reused as it is, otherwise the row type's
 * layout is inflated. The radar row creates a single OverlayTileRadarMapFragment through the child
 * FragmentManager and gives a DayForecastMapReadyListener this adapter and the widget.
 * bindInteractiveMap then works on that fragment, centring it and starting its animation once
 * prefetching ends.
 */
package com.calterel.android.calterel.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.fragment.InteractiveRadarMapFragment;
import com.calterel.android.calterel.fragment.OverlayTileRadarMapFragment;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.model.InteractiveRadarMapWidget;
import com.calterel.android.calterel.model.MarineForecast;
import com.calterel.android.calterel.model.Meteo;
import com.calterel.android.calterel.utils.Dips;
import com.calterel.android.calterel.utils.MeteoResourceUtil;

import java.util.ArrayList;
import java.util.Map;

public class DayForecastAdapter extends FooterBannerAdapter {

	/**
	 * When true, marine rows and the marine header show a tide column in place of the wave
	 * direction column.
	 */
	private boolean showTide = false;
	private boolean showMarineTitle = true;
	/**
	 * Needed to host the radar map fragment; without it no map is created.
	 */
	FragmentManager childFragmentManager;
	/**
	 * Created at most once per adapter by initInterativeMap and reused by bindInteractiveMap.
	 */
	OverlayTileRadarMapFragment overlayTileRadarMapFragment;
	/**
	 * Read only by the radar row, for the location's coordinates.
	 */
	private Meteo meteoInfo;

	public DayForecastAdapter(Context context, ArrayList items, String bannerZone, boolean showTide) {
		super(context, items, bannerZone);
		this.showTide = showTide;
	}

	public DayForecastAdapter(Context context, ArrayList items, String bannerZone, boolean showTide, FragmentManager fm, Meteo meteoInfo) {
		this(context, items, bannerZone, showTide);
		this.childFragmentManager = fm;
		this.meteoInfo = meteoInfo;
	}

	public DayForecastAdapter(Context context, ArrayList items, String bannerZone, boolean showTide, FragmentManager fm, Meteo meteoInfo,
			boolean showMarineTitle) {
		this(context, items, bannerZone, showTide);
		this.childFragmentManager = fm;
		this.meteoInfo = meteoInfo;
		this.showMarineTitle = showMarineTitle;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;

		// A convertView is used without checking its layout, so it must come from a row of the
		// same type.
		if (getItemViewType(position) == HOUR_ROW) {
			if (convertView == null) {
				LayoutInflater vi0 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vi = vi0.inflate(R.layout.forecast_hour_item, null);
			}
			Map hour = (Map) this.data.get(position);
			TextView hourLabel = (TextView) vi.findViewById(R.id.hour_label);
			hourLabel.setText((CharSequence) hour.get("ora"));

			ImageView hourWIcon = (ImageView) vi.findViewById(R.id.hour_w_icon);
			hourWIcon.setImageResource(MeteoResourceUtil.getWeatherIcon(context, (String) hour.get("simbolo")));

			ImageView hourFIcon = (ImageView) vi.findViewById(R.id.hour_f_icon);
			hourFIcon.setImageResource(MeteoResourceUtil.getFlagIcon(context, (String) hour.get("flag")));

			TextView hourTempLabel = (TextView) vi.findViewById(R.id.hour_temp_label);
			String tempScreen = MeteoResourceUtil.getPrefferedTemp(context, hour, "temperatura");
			// On small or zoomed screens the temperature is cut to whole degrees: "12.7°" becomes
			// 12.7, then 12, then "12°". The cast drops the fraction toward zero, so "-3.6°"
			// becomes "-3°". If parsing fails, the text stays as it was returned.
			if (Dips.isScreenSmallOrZoomed(context)) {
				try {
					float temp = Float.parseFloat(tempScreen.replace("°", ""));
					int intTemp = (int) temp;
					tempScreen = intTemp + "°";
				} catch (Exception e) {

				}
			}
			hourTempLabel.setText(tempScreen);

			int intTube = 0;
			final RelativeLayout precTubeField = (RelativeLayout) vi.findViewById(R.id.test_tube_container);
			String valTube = (String) hour.get("precipitazioni_ico");
			// A null, empty or "0" value gives no tube. A non-numeric value is logged and also
			// leaves intTube at 0.
			if (valTube != null && !valTube.equalsIgnoreCase("") && !valTube.equalsIgnoreCase("0")) {
				try {
					intTube = Integer.valueOf(valTube);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				intTube = 0;
			}
			// The tube shows only for a positive value on a normal screen. Its fill height is that
			// percentage of the tube height minus padding, multiplied before the integer division.
			// For example, 100 px minus 10 px leaves 90 px, and 50 gives 50 * 90 / 100 = 45 px.
			if (intTube > 0 && !Dips.isScreenSmallOrZoomed(context)) {
				precTubeField.setVisibility(View.VISIBLE);
				ImageView hourPrecTube = (ImageView) vi.findViewById(R.id.test_tube_view);

				String colorTube = (String) hour.get("precipitazioni_colore");
				int newColor = Color.parseColor(colorTube);
				int newHei = context.getResources().getDimensionPixelSize(R.dimen.test_tube_height) - context.getResources().getDimensionPixelSize(R.dimen.test_tube_padding);
				int valHeight = intTube * newHei / 100;
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hourPrecTube.getLayoutParams();
				layoutParams.height = valHeight;
				hourPrecTube.setLayoutParams(layoutParams);
				if (hourPrecTube.getDrawable() instanceof GradientDrawable) {
					// mutate() gives this row its own drawable state, so recolouring it does not
					// change rows that share the same drawable.
					GradientDrawable drawable = (GradientDrawable) hourPrecTube.getDrawable().mutate();
					if (drawable != null) {
						drawable.setColor(newColor);
					}
				}
			} else {
				precTubeField.setVisibility(View.GONE);
			}
			String valPrec = (String) hour.get("precipitazioni_descri");
			// The amount goes on a second line under the description only when it is present and
			// not empty.
			if ((hour.get("precipitazioni_valore") != null) && !((String) hour.get("precipitazioni_valore")).isEmpty())
				valPrec = valPrec + "\n" + (String) hour.get("precipitazioni_valore");

			TextView hourPrecLabel = (TextView) vi.findViewById(R.id.hour_prec_label);
			hourPrecLabel.setText(valPrec);

			ImageView airQualityImageView = (ImageView) vi.findViewById(R.id.air_quality_img);

			// The air quality dot takes its colour from "aria_iqa_flag". When the flag is absent
			// it becomes INVISIBLE, which keeps its space in the row.
			if (hour.get("aria_iqa_flag") != null && !((String) hour.get("aria_iqa_flag")).isEmpty()) {
				airQualityImageView.setVisibility(View.VISIBLE);

				String colorFlag = (String) hour.get("aria_iqa_flag");
				int newColor = Color.parseColor(colorFlag);

				if (airQualityImageView.getDrawable() instanceof GradientDrawable) {
					GradientDrawable drawable = (GradientDrawable) airQualityImageView.getDrawable().mutate();
					if (drawable != null) {
						drawable.setColor(newColor);
					}
				}
			} else
				airQualityImageView.setVisibility(View.INVISIBLE);

			TextView hourWindLabel = (TextView) vi.findViewById(R.id.hour_wind_label);
			hourWindLabel.setText(MeteoResourceUtil.getPrefferedWind(context, hour, "wind"));

			ImageView hourWindIcon = (ImageView) vi.findViewById(R.id.hour_wind_ico);
			// The drawable name is built from "wind_ico": "ventoDet" is removed, then "wind" is
			// put before it and "_n" after it, so "ventoDet3" becomes "wind3_n".
			if (hour.get("wind_ico") != null && !((String) hour.get("wind_ico")).equals("")) {
				String value = (String) hour.get("wind_ico");
				value = value.replaceAll("ventoDet", "");

				hourWindIcon.setImageResource(context.getResources().getIdentifier("wind" + value + "_n", "drawable", context.getPackageName()));
				hourWindIcon.setBackgroundResource(R.drawable.circle_blu);

				int rot = 0;
				if (hour.get("wind_rotation") != null && !((String) hour.get("wind_rotation")).equals("")) {
					rot = Integer.parseInt((String) hour.get("wind_rotation"));
				}
				// A zero-length animation with fillAfter turns the icon by "wind_rotation" degrees
				// around its centre and holds it there. A missing or empty rotation gives 0
				// degrees.
				RotateAnimation hourAnim = new RotateAnimation(0.0f, rot, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				hourAnim.setDuration(0);
				hourAnim.setRepeatCount(0);
				hourAnim.setFillAfter(true);
				hourWindIcon.startAnimation(hourAnim);
			} else {
				// Clearing the image, background and rotation stops a recycled row from showing
				// the previous hour's wind icon.
				hourWindIcon.setImageDrawable(null);
				hourWindIcon.setBackgroundResource(0);
				hourWindIcon.clearAnimation();
			}

		} else if (getItemViewType(position) == SCROLL_FOR_MARINE_FORECAST_ROW) {

			// The scroll hint row has no data to bind.
			if (convertView == null) {
				LayoutInflater vi1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vi = vi1.inflate(R.layout.marine_forecasts_scroll_item, null);
			}

		} else if (getItemViewType(position) == BANNER_ROW) {
			vi = createBannerRow(convertView, position);
		} else if (getItemViewType(position) == MARINE_FORECAST_HEADER) {

			if (convertView == null) {
				LayoutInflater vi3 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vi = vi3.inflate(R.layout.marine_forecasts_subtitle, null);
			}

			TextView marineForecastTitle = (TextView) vi.findViewById(R.id.marine_forecasts_tv);
			// The section title is hidden when the adapter was built with showMarineTitle false.
			if (!showMarineTitle)
				marineForecastTitle.setVisibility(View.GONE);

			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

			TextView marineSubtitleWind = (TextView) vi.findViewById(R.id.marine_subtitle_wind);
			// The wind header follows the "sea_wind_unit" preference, which defaults to "kn" as the
			// values below do; "kn" in any case selects the knots header.
			if (sharedPreferences.getString("sea_wind_unit", "kn").equalsIgnoreCase("kn"))
				marineSubtitleWind.setText(context.getString(R.string.day_subtitle_wind_kn));
			else
				marineSubtitleWind.setText(context.getString(R.string.day_subtitle_wind));

			TextView marineSubtitleTide = (TextView) vi.findViewById(R.id.marine_subtitle_tide);
			TextView marineSubtitleDir = (TextView) vi.findViewById(R.id.marine_subtitle_dir);
			// With tide enabled, the tide header takes the place of the direction header, the same
			// swap the marine rows make.
			if (showTide) {
				marineSubtitleTide.setVisibility(View.VISIBLE);
				marineSubtitleDir.setVisibility(View.GONE);
			} else {
				marineSubtitleTide.setVisibility(View.GONE);
			}
			TextView marineSubtitlePeriod = (TextView) vi.findViewById(R.id.marine_subtitle_period);
			// The period header follows the same small-screen rule as the period values in the
			// marine rows.
			if (Dips.isScreenSmallOrZoomed(context)) {
				marineSubtitlePeriod.setVisibility(View.GONE);
			} else {
				marineSubtitlePeriod.setVisibility(View.VISIBLE);
			}

		} else if (getItemViewType(position) == MARINE_ROW) {

			if (convertView == null) {
				LayoutInflater vi4 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vi = vi4.inflate(R.layout.marine_forecast_hour_item, null);
			}

			// Marine rows hold MarineForecast objects, not the raw Maps used by the hourly rows.
			MarineForecast marineForecast = (MarineForecast) this.data.get(position);
			Map<String, String> hour = marineForecast.getData();

			TextView hourLabel = (TextView) vi.findViewById(R.id.hour_label);
			hourLabel.setText(hour.get("ora"));

			ImageView hourSeaIcon = (ImageView) vi.findViewById(R.id.hour_sea_icon);
			// The wave drawable name is "sea_ico" with "mareDet" removed and "wave" put in front,
			// so "mareDet2" becomes "wave2".
			String value = hour.get("sea_ico").replaceAll("mareDet", "");
			hourSeaIcon.setImageResource(context.getResources().getIdentifier("wave" + value, "drawable", context.getPackageName()));

			TextView hourSeaLabel = (TextView) vi.findViewById(R.id.hour_sea_label);
			hourSeaLabel.setText(hour.get("descrizione"));

			TextView hourHeightLabel = (TextView) vi.findViewById(R.id.hour_wave_height_label);
			hourHeightLabel.setText(hour.get("altezza_onda"));

			TextView hourPeriodLabel = (TextView) vi.findViewById(R.id.hour_period_label);
			if (Dips.isScreenSmallOrZoomed(context)) {
				hourPeriodLabel.setVisibility(View.GONE);
			} else {
				hourPeriodLabel.setText(hour.get("periodo_onda"));
			}

			TextView hourDirLabel = (TextView) vi.findViewById(R.id.hour_direction_label);
			hourDirLabel.setText(hour.get("direzione_onda"));

			TextView hourWindLabel = (TextView) vi.findViewById(R.id.hour_wind_label);
			hourWindLabel.setText(MeteoResourceUtil.getPrefferedSeaWind(context, hour, "wind"));

			ImageView hourWindIcon = (ImageView) vi.findViewById(R.id.hour_wind_ico);
			// Same wind icon and rotation handling as the hourly rows, but the wind text uses the
			// sea wind unit preference.
			if (!hour.get("wind_ico").equals("")) {
				value = hour.get("wind_ico");
				value = value.replaceAll("ventoDet", "");
				hourWindIcon.setImageResource(context.getResources().getIdentifier("wind" + value + "_n", "drawable", context.getPackageName()));
				hourWindIcon.setBackgroundResource(R.drawable.circle_blu);
				int rot = 0;
				if (hour.get("wind_rotation") != null && !hour.get("wind_rotation").equals("")) {
					rot = Integer.parseInt(hour.get("wind_rotation"));
				}
				RotateAnimation hourAnim = new RotateAnimation(0.0f, rot, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				hourAnim.setDuration(0);
				hourAnim.setRepeatCount(0);
				hourAnim.setFillAfter(true);
				hourWindIcon.startAnimation(hourAnim);
			} else {
				hourWindIcon.setImageDrawable(null);
				hourWindIcon.setBackgroundResource(0);
				hourWindIcon.clearAnimation();
			}

			TextView hourTideLabel = (TextView) vi.findViewById(R.id.hour_tide_label);
			if (showTide) {
				hourDirLabel.setVisibility(View.GONE);
				hourTideLabel.setVisibility(View.VISIBLE);
				hourTideLabel.setText(hour.get("marea"));
			} else {
				hourTideLabel.setVisibility(View.GONE);
			}

		} else if (getItemViewType(position) == INTERACTIVE_RADAR) {
			if (convertView == null) {
				LayoutInflater vi5 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vi = vi5.inflate(R.layout.home_widget_interactive_radar, null);
			}

			try {
				// Decimal commas are turned into dots first, so "45,07" parses as 45.07. If either
				// coordinate fails to parse, the row gets no click listener.
				Float lat = Float.parseFloat(meteoInfo.getLocalita().get("lat").replaceAll(",", "."));
				Float lon = Float.parseFloat(meteoInfo.getLocalita().get("lon").replaceAll(",", "."));
				View mapClickView = vi.findViewById(R.id.mapClick);
				// Opens the full interactive radar map centred on the location
				mapClickView.setOnClickListener(v -> FragmentsManager.getInstance().setContentFragment(InteractiveRadarMapFragment.newInstance(lat, lon)));
			} catch (NumberFormatException nfe) {

			}

			// Any failure while reading the widget or setting up the map is ignored, and the row
			// is shown without the map.
			try {
				InteractiveRadarMapWidget widget = (InteractiveRadarMapWidget) getObject(position);
				initInterativeMap(widget, vi);
			} catch (Exception e) {

			}

		} else if (getItemViewType(position) == FORECAST_BUTTON) {
			if (convertView == null) {
				LayoutInflater vi6 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vi = vi6.inflate(R.layout.row_item_rounded_button, null);
			}
			TextView roundedButtonLabel = (TextView) vi.findViewById(R.id.rounded_button_label);
			roundedButtonLabel.setText(R.string.marine_forecast_button);

		} else {
			// A position of any other type gets no view.
			vi = null;
		}
		return vi;
	}

	/**
	 * Opens the full radar map at the given coordinates, the same action as the radar row's click
	 * listener.
	 */
	public static void onCoordinateClick(float lat, float lon, View view) {
		FragmentsManager.getInstance().setContentFragment(InteractiveRadarMapFragment.newInstance(lat, lon));
	}

	/**
	 * Runs its setup only when a child FragmentManager was given and no map fragment exists yet,
	 * so later radar rows reuse the first fragment. The fragment replaces whatever is in the
	 * container, gets a listener holding this adapter and the widget, and the container is made
	 * visible.
	 */
	private void initInterativeMap(InteractiveRadarMapWidget widget, View vi) {

		if (childFragmentManager != null && overlayTileRadarMapFragment == null) {
			overlayTileRadarMapFragment = new OverlayTileRadarMapFragment();
			childFragmentManager.beginTransaction().replace(R.id.interactiveRadarMapFragmentContainer, overlayTileRadarMapFragment).commit();

			overlayTileRadarMapFragment.setOnMapListener(new DayForecastMapReadyListener(this, widget));

			View containerView = vi.findViewById(R.id.container);
			containerView.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Works on overlayTileRadarMapFragment, so it must run after initInterativeMap has created it.
	 * It centres the map on the widget's coordinates and zoom when a widget is given, sets the eye
	 * menu, and starts playback when tile prefetching ends.
	 */
	public void bindInteractiveMap(InteractiveRadarMapWidget widget, ArrayList data) {

		if (widget != null) {
			try {
				overlayTileRadarMapFragment.setCenterMap(widget.getLatitude(), widget.getLongitude(), widget.getZoom());
			} catch (NumberFormatException nfe) {

			}
		}

		overlayTileRadarMapFragment.setEyeMenuSettings();
		overlayTileRadarMapFragment.setOnAnimationListener(new OverlayTileRadarMapFragment.AnimationListener() {

			@Override
			public void onPrefetchFinished() {
				overlayTileRadarMapFragment.startAnimation();
			}

			@Override
			public void onPositionChange(long ts, int sec) {

			}

			@Override
			public void onPlay(int currentIndex) {

			}

			@Override
			public void onPause(int currentIndex) {

			}
		});
	}

	/**
	 * Returns null; rows are bound straight from data.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

}
