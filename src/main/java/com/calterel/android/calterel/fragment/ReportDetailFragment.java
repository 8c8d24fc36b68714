/*
 * Shows one weather report taken from a Meteo object passed in the arguments under "meteo", with
 * the report index under "pos" (default 0). onCreateView reads that report's map and sets the
 * toolbar title from its symbol description, via getDescrizioneSimbolo and then upperFirst. It
 * then sets the icon and fills each table row, hiding a row when its value is missing. Any
 * exception while binding shows a toast, and views not yet filled keep their inflated state. The
 * drawer indicator is turned off while this view exists and turned back on in onDestroyView.
 */
package com.calterel.android.calterel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.model.Descrizioni;
import com.calterel.android.calterel.model.Meteo;
import com.calterel.android.calterel.utils.AnalyticsUtils;
import com.calterel.android.calterel.utils.MeteoResourceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class ReportDetailFragment extends Fragment {

	/**
	 * Assigned in onCreateView before getDescrizioneSimbolo reads its symbol descriptions, so that
	 * method must not run earlier.
	 */
	private Meteo meteo;

	/**
	 * Parses the symbol as an int; a non-numeric value throws NumberFormatException, which
	 * onCreateView's catch turns into a toast. Codes above 100 are reduced by 100, so "103" and
	 * "3" both look up id "3". The loop does not stop at a match, so if two entries share an id
	 * the last one wins. No match, or an empty description list, returns "".
	 */
	private String getDescrizioneSimbolo(String simbolo) {

		String descrizione = "";
		int sim = Integer.valueOf(simbolo);

		if (sim > 100)
			sim = sim - 100;

		simbolo = String.valueOf(sim);
		int size = meteo.getDescrizioniSimboli().size();
		if (size > 0) {

			for (int i = 0; i < meteo.getDescrizioniSimboli().size(); i++) {

				if (meteo.getDescrizioniSimboli().get(i).getId().equals(simbolo))
					descrizione = meteo.getDescrizioniSimboli().get(i).getDescrizione();

			}

		}

		return descrizione;

	}

	/**
	 * Uppercases the first character and lowercases the rest, e.g. "PIOGGIA forte" becomes
	 * "Pioggia forte". An empty string is returned unchanged.
	 */
	private static String upperFirst(String s) {

		if (s.length() > 0) {

			char first = Character.toUpperCase(s.charAt(0));
			s = first + s.substring(1).toLowerCase();

		}

		return s;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		AnalyticsUtils.getInstance().sendScreenView(getActivity(), "segnalazioni.dettaglio");

		FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(false);
		FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.VISIBLE);

		View view = inflater.inflate(R.layout.fragment_report_details, container, false);

		ImageView w_icon = (ImageView) view.findViewById(R.id.w_icon);
		TextView time = (TextView) view.findViewById(R.id.value_time);
		TextView reporter = (TextView) view.findViewById(R.id.value_reporter);
		TextView temp = (TextView) view.findViewById(R.id.value_temp);
		TextView hum = (TextView) view.findViewById(R.id.value_hum);
		TextView press = (TextView) view.findViewById(R.id.value_press);
		TextView vis = (TextView) view.findViewById(R.id.value_vis);
		TextView wind = (TextView) view.findViewById(R.id.value_wind);
		TextView dir = (TextView) view.findViewById(R.id.value_dir);
		TextView detail = (TextView) view.findViewById(R.id.value_detail);

		TableRow rowTemp = (TableRow) view.findViewById(R.id.row_temp);
		TableRow rowHum = (TableRow) view.findViewById(R.id.row_hum);
		TableRow rowPress = (TableRow) view.findViewById(R.id.row_press);
		TableRow rowVis = (TableRow) view.findViewById(R.id.row_vis);
		TableRow rowWind = (TableRow) view.findViewById(R.id.row_wind);
		TableRow rowRot = (TableRow) view.findViewById(R.id.row_rot);

		ImageView ReportPhoto = (ImageView) view.findViewById(R.id.ReportPhoto);

		meteo = (Meteo) getArguments().getSerializable("meteo");
		// Every lookup below indexes this list with pos; a pos outside its range throws inside the
		// try and ends in the toast.
		List<Map<String, String>> list = meteo.getReports();
		int pos = getArguments().getInt("pos", 0);

		try {

			FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(upperFirst(getDescrizioneSimbolo(list.get(pos).get("simbolo"))));

			w_icon.setImageResource(MeteoResourceUtil.getWeatherIcon(getActivity(), list.get(pos).get("simbolo")));

			// Time and reporter use the empty string as "absent". Their rows are never hidden; the
			// text views just keep their inflated text.
			if (list.get(pos).get("ora") != null && !list.get(pos).get("ora").equals("")) {

				time.setText(list.get(pos).get("ora"));

			}

			if (list.get(pos).get("reporter") != null && !list.get(pos).get("reporter").equals("")) {

				reporter.setText(list.get(pos).get("reporter"));

			}

			String alt_temp;
			String alt_vento;

			// Temperature and wind are resolved by MeteoResourceUtil from the whole report map and
			// a key, unlike the other fields, which are read from the map directly.
			alt_temp = MeteoResourceUtil.getPrefferedTemp(getActivity(), list.get(pos), "temperatura");

			alt_vento = MeteoResourceUtil.getPrefferedWind(getActivity(), list.get(pos), "wind");

			// These rows treat a null value or "n/d" as missing and hide the whole row; an empty
			// string is still shown as empty text.
			if (list.get(pos).get("visibilita") != null && !list.get(pos).get("visibilita").equals("n/d")) {
				vis.setText(list.get(pos).get("visibilita"));
			}
			else {
				rowVis.setVisibility(View.GONE);
			}

			if (list.get(pos).get("umidita") != null && !list.get(pos).get("umidita").equals("n/d")) {
				hum.setText(list.get(pos).get("umidita"));
			}
			else {
				rowHum.setVisibility(View.GONE);
			}


			if (alt_temp != null && !alt_temp.equals("n/d")) {
				temp.setText(alt_temp);
			}
			else {
				rowTemp.setVisibility(View.GONE);
			}


			if (list.get(pos).get("pressione") != null && !list.get(pos).get("pressione").equals("n/d")) {
				press.setText(list.get(pos).get("pressione"));
			}
			else {
				rowPress.setVisibility(View.GONE);
			}


			if (alt_vento != null && !alt_vento.equals("n/d")) {
				wind.setText(alt_vento);
			}
			else {
				rowWind.setVisibility(View.GONE);
			}

			// Wind direction marks a missing value with the empty string rather than "n/d".
			if (list.get(pos).get("wind_rotation") != null && !list.get(pos).get("wind_rotation").equals("")) {
				dir.setText(list.get(pos).get("wind_rotation"));
			}
			else {
				rowRot.setVisibility(View.GONE);
			}


			// Details count as missing on null, "n/d" or the empty string, and only the text view
			// is hidden, not a table row.
			if (list.get(pos).get("dettagli") != null && !list.get(pos).get("dettagli").equals("n/d") && !list.get(pos).get("dettagli").equals("")) {

				detail.setText(list.get(pos).get("dettagli"));

			}
			else {

				detail.setVisibility(View.GONE);

			}


			// The photo URL is handed to ImageLoader, which sets the image on ReportPhoto. Without
			// a photo, the view stays as inflated.
			if (list.get(pos).get("foto") != null && !list.get(pos).get("foto").equals("n/d")) {

				ImageLoader.getInstance().displayImage(list.get(pos).get("foto"), ReportPhoto);

			}


		}
		catch (Exception e) {

			Toast.makeText(getActivity(), "Errore associazione dati!", Toast.LENGTH_LONG).show();

		}

		return view;

	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();

		// Turns back on the drawer indicator that onCreateView turned off.
		FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(true);

	}

}
