/*
 * Lists the webcams of the locality in the "meteo_info" argument and opens the detail pager when
 * one is tapped. onCreateView sets up the toolbar, title and views; onStart asks WSManager for
 * webcams by the locality's "lid" the first time, and onWSResponse stores the returned Meteo and
 * calls updateLayout. Later starts reuse the stored result instead of fetching again. updateLayout
 * hides the progress bar and either shows an empty-state view or fills the list, and onItemClick
 * hands the same Meteo plus the tapped position to WebcamDetailPagerFragment.
 */
package com.calterel.android.calterel.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.manager.WSManager;
import com.calterel.android.calterel.model.Meteo;
import com.calterel.android.calterel.utils.AnalyticsUtils;
import com.calterel.android.calterel.utils.MeteoResourceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WebcamsListFragment extends Fragment implements WSManager.WSManagerListener,
        AdapterView.OnItemClickListener {
    private ProgressBar progressView;
    private ListView webcamsList;

    /**
     * meteoInfo comes from the arguments; webcams stays null until the first response arrives, and
     * onStart uses that null to decide whether to fetch.
     */
    private Meteo meteoInfo, webcams = null;

    private void updateLayout() {
        // A response can arrive after the fragment has lost its activity or view; returning here
        // avoids looking up views that are gone.
        if (getActivity() == null || getView() == null) return;
        progressView.setVisibility(View.GONE);

        // With no webcams only the empty message is shown; the list gets no adapter and the
        // background image is not touched.
        if (webcams.getWebcams().size() == 0) {
            View noWebcamsView = getView().findViewById(R.id.no_webcam_available);
            noWebcamsView.setVisibility(View.VISIBLE);
            return;
        }

        ImageView backgroundImageView = getView().findViewById(R.id.background_weather);
        if (MeteoResourceUtil.hasCustomAdv(meteoInfo)) {
            String url = MeteoResourceUtil.getCustomAdvUrl(getActivity(), meteoInfo);
            // Disk caching lets the image be reused on later visits; RGB_565 stores two bytes per
            // pixel instead of four, halving bitmap memory.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .resetViewBeforeLoading(true)
                    .delayBeforeLoading(0)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            ImageLoader.getInstance().displayImage(url, backgroundImageView, options);
        } else {
            // Clearing the drawable keeps no earlier image on screen when there is no custom image
            // for this record.
            backgroundImageView.setImageDrawable(null);
        }

        ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
        for (int i = 0; i < webcams.getWebcams().size(); ++i) {
            Map<String, String> webcamItem = webcams.getWebcams().get(i);
            Map<String, String> dataItem = new HashMap<String, String>();
            // Titles get a one-based number: the entry at index 0 named "Alpha" is shown as "1.
            // Alpha".
            dataItem.put("nome", (i + 1) + ". " + webcamItem.get("nome"));
            dataItem.put("descrizione", webcamItem.get("descrizione"));
            data.add(dataItem);
        }

        // The key and id arrays pair up by position: "nome" fills item_title and "descrizione"
        // fills item_subtitle in each row.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), data,
                R.layout.webcam_list_item,
                new String[]{"nome", "descrizione"},
                new int[]{R.id.item_title, R.id.item_subtitle});

        webcamsList.setAdapter(adapter);
        webcamsList.setOnItemClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AnalyticsUtils.getInstance().sendScreenView(getActivity(), "webcam");
        FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.VISIBLE);
        FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(false);

        Toolbar toolbar = FragmentsManager.getInstance().getMainActivity().getToolbar();
        toolbar.setNavigationIcon(R.drawable.back_icon);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_webcams, container, false);

        meteoInfo = (Meteo) getArguments().getSerializable("meteo_info");
        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(meteoInfo.getLocalita().get("nome"));

        progressView = (ProgressBar) view.findViewById(R.id.progress_view);
        webcamsList = (ListView) view.findViewById(R.id.webcams_list);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Re-enables the drawer indicator that onCreateView turned off.
        FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WebcamDetailPagerFragment webcamDetailPagerFragment = new WebcamDetailPagerFragment();
        Bundle args = new Bundle();

        // Rows were built in the same order as webcams.getWebcams(), so the tapped position is a
        // valid index for the pager.
        args.putSerializable("webcams", webcams);
        args.putInt("selected_webcam_index", position);
        // bg_id takes the situation's "simbolo" when a situation exists and the string "0"
        // otherwise.
        if (meteoInfo.getSituazione() != null) {
            args.putString("bg_id", meteoInfo.getSituazione().get("simbolo"));
        } else{
            args.putString("bg_id","0");
        }
        webcamDetailPagerFragment.setArguments(args);

        FragmentsManager.getInstance().setContentFragment(webcamDetailPagerFragment, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (webcams == null) {
            WSManager wsManager = new WSManager(this.getActivity(), this);

            // Integer.parseInt throws NumberFormatException if "lid" is absent or not a whole
            // number, before any request is made.
            wsManager.getWebcams(
                    Integer.parseInt(meteoInfo.getLocalita().get("lid")));
        } else
            updateLayout();
    }

    @Override
    public void onWSConnectionError() {
        // Both error callbacks return early when detached, since getActivity() would be null for
        // the cast and the Toast.
        if (getActivity() == null) return;
        progressView.setVisibility(View.GONE);

        ((MainActivity) getActivity()).showConnectionError();
    }

    @Override
    public void onWSError(Exception e) {
        if (getActivity() == null) return;
        progressView.setVisibility(View.GONE);
        Toast.makeText(getActivity(), getString(R.string.xmldataparse_error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onWSResponse(Object response) {
        // Stored before updateLayout so that, even if the view is gone now, the next onStart
        // reuses this result without another request.
        webcams = (Meteo) response;

        updateLayout();
    }

}
