/*
 * Lists the weather reports for one place and lets the user refresh them, open one in
 * ReportDetailFragment, or start SendReportActivity to submit a new report. The place comes from a
 * Meteo object passed in the arguments under "meteo_info". Its "lid" value is parsed to an int for
 * WSManager.getReports, and its "nome" value becomes the toolbar title. onStart requests reports
 * only while reports is null. onWSResponse stores the result and calls updateLayout, which maps
 * each report into a SimpleAdapter row and binds the two image columns itself. The drawer
 * indicator stays off until onDestroyView.
 */
package com.calterel.android.calterel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.SendReportActivity;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.manager.WSManager;
import com.calterel.android.calterel.model.Meteo;
import com.calterel.android.calterel.utils.AnalyticsUtils;
import com.calterel.android.calterel.utils.MeteoResourceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReportsListFragment extends Fragment implements WSManager.WSManagerListener, AdapterView.OnItemClickListener {

	/**
	 * Read from the arguments in onCreateView; onStart and the refresh action depend on it holding
	 * a localita map with a numeric "lid".
	 */
	private Meteo meteoInfo;
	/**
	 * Null means no response is held yet; onStart requests data in that case, and the refresh
	 * action resets it to null.
	 */
	private Meteo reports = null;

	private ProgressBar progressView;
	private ListView reportsList;

	/**
	 * The suppression covers the raw Map cast applied to each report below.
	 */
	@SuppressWarnings("unchecked")
	private void updateLayout() {

		// Also checks getView because the background and empty label are looked up from the root
		// view, which is absent before onCreateView and after onDestroyView.
		if (getActivity() == null || getView() == null) {
			return;
		}

		progressView.setVisibility(View.GONE);

		ImageView background_weather = (ImageView) getView().findViewById(R.id.background_weather);
		background_weather.setImageDrawable(null);

		View empty_report_label = getView().findViewById(R.id.empty_report_label);
		// With zero reports the empty label is shown, and the adapter below is still set with no
		// rows.
		if (reports.getReports().size() == 0) {
			empty_report_label.setVisibility(View.VISIBLE);
		}
		else {
			empty_report_label.setVisibility(View.GONE);
		}

		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> info;
		Map<String, Object> report;

		for (int i = 0; i < reports.getReports().size(); i++) {

			// Each report is read as a raw map so its values can go into the Object-valued row
			// map; row i is report i, which keeps positions aligned for onItemClick.
			report = (Map) reports.getReports().get(i);

			info = new HashMap<String, Object>();
			info.put("hour", report.get("ora"));
			info.put("reporter", report.get("reporter"));
			info.put("temp", report.get("temperatura"));
			info.put("w_icon", report.get("simbolo"));
			// The list shows the "fotosmall" value, while the detail screen loads "foto" for the
			// same report.
			info.put("foto", report.get("fotosmall"));

			list.add(info);

		}

		SimpleAdapter adapter = new SimpleAdapter(getActivity(), list, R.layout.reports_list_item, new String[] { "hour", "reporter", "temp", "w_icon", "foto" },
				new int[] { R.id.report_hour, R.id.report_name, R.id.report_temp, R.id.report_w_icon, R.id.report_image });

		// SimpleAdapter calls this for each bound view. Returning true marks the view as handled
		// here; returning false lets SimpleAdapter apply its default binding, which sets the text
		// for hour, reporter and temperature.
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {

				// The thumbnail value is cast to a String URL and loaded by ImageLoader.
				if ((view instanceof ImageView) && (view.getId() == R.id.report_image)) {

					String uri = (String) data;
					ImageView iv = (ImageView) view;

					ImageLoader.getInstance().displayImage(uri, iv);

					return true;

				}

				// The symbol code is turned into a drawable resource by MeteoResourceUtil instead
				// of being treated as an image URI.
				if ((view instanceof ImageView) && (view.getId() == R.id.report_w_icon)) {

					String icon = (String) data;
					ImageView iv = (ImageView) view;

					iv.setImageResource(MeteoResourceUtil.getWeatherIcon(getActivity(), icon));

					return true;

				}

				return false;

			}

		});

		reportsList.setAdapter(adapter);
		reportsList.setOnItemClickListener(this);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		inflater.inflate(R.menu.reports_actions, menu);

		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		setHasOptionsMenu(true);

		FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(false);
		FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.VISIBLE);
		FragmentsManager.getInstance().getMainActivity().getToolbar().setNavigationIcon(R.drawable.back_icon);

		AnalyticsUtils.getInstance().sendScreenView(getActivity(), "segnalazioni.elenco");

		View view = inflater.inflate(R.layout.fragment_reports, container, false);

		meteoInfo = (Meteo) getArguments().getSerializable("meteo_info");
		// The title comes from the place's "nome" entry, which is also sent as "city" when opening
		// the report sender.
		FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(meteoInfo.getLocalita().get("nome"));

		progressView = (ProgressBar) view.findViewById(R.id.progress_view);
		reportsList = (ListView) view.findViewById(R.id.reports_list);

		return view;

	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();

		FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(true);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Fragment fragment = new ReportDetailFragment();
		Bundle bundle = new Bundle();
		// The whole reports object is passed along with the row position, under the "meteo" and
		// "pos" keys that ReportDetailFragment reads. The detail screen then indexes the same
		// report list.
		bundle.putSerializable("meteo", reports);
		bundle.putInt("pos", position);
		fragment.setArguments(bundle);

		FragmentsManager.getInstance().setContentFragment(fragment, false);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			case R.id.action_refresh:

				// Refresh drops the held data and clears the list before the new request, so an
				// interrupted refresh leaves reports null and the next onStart asks again.
				reports = null;
				reportsList.setAdapter(null);
				progressView.setVisibility(View.VISIBLE);

				WSManager wsManager = new WSManager(getActivity(), ReportsListFragment.this);
				// Integer.parseInt throws NumberFormatException if "lid" is not numeric.
				wsManager.getReports(Integer.parseInt(meteoInfo.getLocalita().get("lid")));

				break;

			case R.id.action_report:

				// The sender is opened only when both the place and its current situation are
				// available, because its extras come from both maps. The activity is told to skip
				// its interstitial load beforehand.
				if ((meteoInfo != null) && (meteoInfo.getLocalita() != null) && (meteoInfo.getSituazione() != null)) {

					((MainActivity) getActivity()).setSkipLoadInterstitial(true);

					Intent i = new Intent(getActivity(), SendReportActivity.class);
					i.putExtra("city", meteoInfo.getLocalita().get("nome"));
					i.putExtra("bg_id", meteoInfo.getSituazione().get("simbolo"));

					// The result arrives under SendReportActivity's request code.
					startActivityForResult(i, SendReportActivity.SEND_ACTIVITY_REQUEST_CODE);

				}

				break;

		}

		return super.onOptionsItemSelected(item);

	}

	@Override
	public void onStart() {

		super.onStart();

		// If a previous response is still held, the list is rebuilt from it without a new request.
		if (reports == null) {

			WSManager wsManager = new WSManager(getActivity(), this);
			wsManager.getReports(Integer.parseInt(meteoInfo.getLocalita().get("lid")));

		}
		else {
			updateLayout();
		}

	}

	@Override
	public void onWSConnectionError() {

		if (getActivity() == null) {
			return;
		}

		// The cast assumes the host activity is MainActivity.
		progressView.setVisibility(View.GONE);
		((MainActivity) getActivity()).showConnectionError();

	}

	@Override
	public void onWSError(Exception e) {

		if (getActivity() == null) {
			return;
		}

		progressView.setVisibility(View.GONE);
		Toast.makeText(getActivity(), getString(R.string.xmldataparse_error), Toast.LENGTH_LONG).show();

	}

	@Override
	public void onWSResponse(Object object) {

		// The response is cast to Meteo without checking; getReports is expected to deliver that
		// type.
		reports = (Meteo) object;

		updateLayout();

	}

}
