/*
 * Builds the rows of a long-term forecast list, where each data entry is a Map bound to a forecast
 * row or a banner from createBannerRow. The first five positions get fixed labels from string
 * resources, and later positions show the Map's "ora" value. Temperature, precipitation tube,
 * precipitation text and wind icon follow the same rules as the daily hourly rows. Differences: an
 * empty tube is made INVISIBLE rather than removed, and a missing wind icon only has its image
 * cleared. A passed convertView is reused as it is, and any other row type gets no view.
 */
package com.calterel.android.calterel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.calterel.android.calterel.utils.Dips;
import com.calterel.android.calterel.utils.MeteoResourceUtil;

import java.util.ArrayList;
import java.util.Map;

public class DayForecastLongTermAdapter extends FooterBannerAdapter {

	/**
	 * Kept from the constructor but not read by the code here.
	 */
	FragmentManager childFragmentManager;

	public DayForecastLongTermAdapter(Context context, ArrayList items, String bannerZone) {
		super(context, items, bannerZone);
	}

	public DayForecastLongTermAdapter(Context context, ArrayList items, String bannerZone, FragmentManager fm) {
		this(context, items, bannerZone);
		this.childFragmentManager = fm;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;

		if (getItemViewType(position) == HOUR_ROW) {
			if (convertView == null) {
				LayoutInflater vi0 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vi = vi0.inflate(R.layout.forecast_long_term_item, null);
			}
			Map hour = (Map) this.data.get(position);
			TextView hourLabel = (TextView) vi.findViewById(R.id.hour_label);

			// The label depends only on the position, so these five labels stay on the first five
			// rows whatever their data holds.
			if (position == 0) {
				hourLabel.setText(R.string.forecast_long_term_item_1);
			} else if (position == 1) {
				hourLabel.setText(R.string.forecast_long_term_item_2);
			} else if (position == 2) {
				hourLabel.setText(R.string.forecast_long_term_item_3);
			} else if (position == 3) {
				hourLabel.setText(R.string.forecast_long_term_item_4);
			} else if (position == 4) {
				hourLabel.setText(R.string.forecast_long_term_item_5);
			} else {
				hourLabel.setText((CharSequence) hour.get("ora"));
			}

			ImageView hourWIcon = (ImageView) vi.findViewById(R.id.hour_w_icon);
			hourWIcon.setImageResource(MeteoResourceUtil.getWeatherIcon(context, (String) hour.get("simbolo")));

			TextView hourTempLabel = (TextView) vi.findViewById(R.id.hour_temp_label);
			String tempScreen = MeteoResourceUtil.getPrefferedTemp(context, hour, "temperatura");
			// On small or zoomed screens "7.9°" is shown as "7°"; if parsing fails, the text is
			// kept.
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

			// A null, empty or "0" value gives no tube, and a non-numeric value is logged and
			// treated as 0.
			if (valTube != null && !valTube.equalsIgnoreCase("") && !valTube.equalsIgnoreCase("0")) {
				try {
					intTube = Integer.valueOf(valTube);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				intTube = 0;
			}
			// The fill height is that percentage of the tube height minus padding: 80 on a 90 px
			// tube gives 80 * 90 / 100 = 72 px.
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
					// The drawable is mutated so that the colour stays on this row only.
					GradientDrawable drawable = (GradientDrawable) hourPrecTube.getDrawable().mutate();
					if (drawable != null) {
						drawable.setColor(newColor);
					}
				}
			} else {
				// INVISIBLE keeps the tube's space, so columns stay aligned between rows with and
				// without precipitation.
				precTubeField.setVisibility(View.INVISIBLE);
			}
			String valPrec = (String) hour.get("precipitazioni_descri");
			if ((hour.get("precipitazioni_valore") != null) && !((String) hour.get("precipitazioni_valore")).isEmpty())
				valPrec = valPrec + "\n" + (String) hour.get("precipitazioni_valore");

			TextView hourPrecLabel = (TextView) vi.findViewById(R.id.hour_prec_label);
			hourPrecLabel.setText(valPrec);

			TextView hourWindLabel = (TextView) vi.findViewById(R.id.hour_wind_label);
			hourWindLabel.setText(MeteoResourceUtil.getPrefferedWind(context, hour, "wind"));

			ImageView hourWindIcon = (ImageView) vi.findViewById(R.id.hour_wind_ico);
			// "ventoDet5" becomes drawable "wind5_n", turned by "wind_rotation" degrees, or 0 when
			// that value is missing.
			if (hour.get("wind_ico") != null && !((String) hour.get("wind_ico")).equals("")) {
				String value = (String) hour.get("wind_ico");
				value = value.replaceAll("ventoDet", "");

				hourWindIcon.setImageResource(context.getResources().getIdentifier("wind" + value + "_n", "drawable", context.getPackageName()));
				hourWindIcon.setBackgroundResource(R.drawable.circle_blu);
				int rot1 = 0;
				if (hour.get("wind_rotation") != null && !((String) hour.get("wind_rotation")).equals("")) {
					rot1 = Integer.parseInt((String) hour.get("wind_rotation"));
				}
				RotateAnimation hourAnim = new RotateAnimation(0.0f, rot1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				hourAnim.setDuration(0);
				hourAnim.setRepeatCount(0);
				hourAnim.setFillAfter(true);
				hourWindIcon.startAnimation(hourAnim);
			} else {
				// Only the image is cleared here; the background and any earlier rotation of a
				// recycled view stay as they were.
				hourWindIcon.setImageDrawable(null);
			}

		} else if (getItemViewType(position) == BANNER_ROW) {
			vi = createBannerRow(convertView, position);
		} else {
			// Any other row type gets no view.
			vi = null;
		}
		return vi;
	}

	@Override
	public Object getItem(int position) {
		// Returns null; rows are bound straight from data.
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

}
