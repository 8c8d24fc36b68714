/*
 * Shows the traffic reports for one highway, whose code arrives in the "sigla" argument and is
 * also used as the toolbar title. onStart asks WSManager for the list, and the result comes back
 * through the WSManagerListener callbacks. A successful result is cached in the traffico field, so
 * a later onStart rebinds the cached rows instead of fetching again. Every callback hides the
 * progress bar, but only while the fragment is still attached to an activity.
 */
package com.calterel.android.calterel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.manager.WSManager;
import com.calterel.android.calterel.model.Traffico;

import java.util.List;
import java.util.Map;

public class TrafficDetailFragment extends Fragment implements WSManager.WSManagerListener
{
    private String selectedSigla;

    private ListView trafficList;

    /**
     * Row maps from the last successful response. Null means no data yet, which makes onStart
     * start a request.
     */
    private List<Map<String, String>> traffico = null;

    private ProgressBar progressView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(false);
        FragmentsManager.getInstance().getMainActivity().getToolbar().setNavigationIcon(R.drawable.back_icon);

        View view = inflater.inflate(R.layout.fragment_traffic_detail, container, false);

        selectedSigla = getArguments().getString("sigla");

        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(selectedSigla);

        progressView = (ProgressBar)view.findViewById(R.id.progress_view);

        trafficList = (ListView) view.findViewById(R.id.traffic_list);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the first start, or a start after a failed request, hits the network.
        if (traffico == null)
        {
            WSManager wsManager = new WSManager(getActivity(), this);
            wsManager.getTrafficList(selectedSigla);
        }
        else
        {
            updateLayout();
        }
    }

    private void updateLayout()
    {
        // The response can arrive after the fragment has left its activity, and then the views and
        // context are not usable.
        if (getActivity() == null)
        {
            return;
        }

        progressView.setVisibility(View.GONE);

        // Each row map must carry the keys "image", "time", "description" and "title", which fill
        // the tag, time, situation and title views of traffic_row in that order.
        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), traffico, R.layout.traffic_row, new String[] {"image", "time", "description", "title"}, new int[] {R.id.TrafficTag, R.id.TrafficTime, R.id.TrafficSituation, R.id.TrafficTitle});

        trafficList.setAdapter(simpleAdapter);
    }

    @Override
    public void onWSResponse(Object results)
    {
        // Expects WSManager to deliver a Traffico object for a traffic list request.
        Traffico tf = (Traffico)results;
        traffico = tf.getTraffico();

        updateLayout();
    }

    @Override
    public void onWSError(Exception exception)
    {
        // Parse or data errors end the spinner and show a generic message instead of the exception
        // text.
        if (getActivity() == null)
        {
            return;
        }

        progressView.setVisibility(View.GONE);
        Toast.makeText(getActivity(), getString(R.string.xmldataparse_error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onWSConnectionError()
    {
        if (getActivity() == null)
        {
            return;
        }

        // Connection failures are reported through the main activity's own connection-error
        // display rather than a toast.
        progressView.setVisibility(View.GONE);
        ((MainActivity)getActivity()).showConnectionError();
    }
}
