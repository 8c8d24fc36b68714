/*
 * Shows weather charts for one location. The Meteo passed in the arguments supplies a location id,
 * onViewCreated asks WSManager for chart data, and onWSResponse stores the returned MeteoGraphData
 * list and hands it to setAdapter. setAdapter picks ChartsAdapter or ChartsExtendedAdapter from
 * currentChartMode. That mode starts COMPACT, becomes EXTENDED when the show_extended argument is
 * set, and is flipped by the toolbar button. While the view exists the fragment changes the main
 * activity's toolbar (back icon, no drawer indicator, visible header background), and
 * onDestroyView resets it.
 */
package com.calterel.android.calterel.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.adapter.ChartsAdapter;
import com.calterel.android.calterel.adapter.ChartsExtendedAdapter;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.manager.WSManager;
import com.calterel.android.calterel.model.Meteo;
import com.calterel.android.calterel.model.MeteoGraphData;

import java.util.ArrayList;
import java.util.Collections;

public class ChartsFragment extends Fragment implements WSManager.WSManagerListener {

    // Data Structures
    public enum ChartMode {
        COMPACT,
        EXTENDED
    }

    /**
     * Decides which adapter setAdapter builds. It is read again on every rebuild, so changing it
     * alone does not refresh the list.
     */
    private ChartMode currentChartMode;

    /**
     * List from the last non-null response, which may be empty, and null before any response. In
     * compact mode setAdapter turns null into an empty list.
     */
    private ArrayList<MeteoGraphData> meteoGraphDataArrayList;

    // UI
    private RecyclerView chartsRV;
    private RecyclerView.LayoutManager layoutManager = null;
    private RecyclerView.Adapter adapter = null;
    private ProgressBar loader = null;

    private MenuItem chartModeButtonItem;
    private TextView chartModeButton;

    private Meteo meteoInfo = null;

    public ChartsFragment() {
        currentChartMode = ChartMode.COMPACT;
    }

    /**
     * Builds a new adapter on each call and installs it on chartsRV, so onCreateView must have run
     * first. Compact mode keeps only the entries whose id is temperatura or tempo, with
     * temperatura first; extended mode passes the whole list.
     */
    private void setAdapter() {
        if (currentChartMode == ChartMode.COMPACT) {
            ArrayList<MeteoGraphData> meteoGraphDataList = new ArrayList<MeteoGraphData>();
            if (meteoGraphDataArrayList != null && !meteoGraphDataArrayList.isEmpty()) {
                int posTemp = -1, posTempo = -1;
                boolean tempBeforeTempo = true;
                // Scans in order and stops once both ids have been seen. A repeated id met before
                // that point is added again, so the compact list can hold more than two entries.
                for (int i = 0; i < meteoGraphDataArrayList.size(); i++) {
                    // This is true for any non-null element, so the check only skips null entries.
                    if (meteoGraphDataArrayList.get(i) instanceof MeteoGraphData) {
                        MeteoGraphData mg = meteoGraphDataArrayList.get(i);
                        if (mg.getId().equals("temperatura")) {
                            meteoGraphDataList.add(mg);
                            posTemp = i;
                        } else if (mg.getId().equals("tempo")) {
                            meteoGraphDataList.add(mg);
                            posTempo = i;
                        }
                        if (posTemp != -1 && posTempo != -1) {
                            break;
                        }
                    }
                }
                // Example: tempo at index 1 and temperatura at index 3 give the list [tempo,
                // temperatura] with posTemp 3 > posTempo 1, so the list is reversed to put
                // temperatura first. If either id is missing the flag is also false, and reversing
                // a one-element list changes nothing.
                if (posTemp != -1 && posTempo != -1 && posTemp < posTempo) {
                    tempBeforeTempo = true;
                } else {
                    tempBeforeTempo = false;
                }
                if (!tempBeforeTempo) {
                    Collections.reverse(meteoGraphDataList);
                }
            }
            adapter = new ChartsAdapter(meteoGraphDataList);
        } else {
            adapter = new ChartsExtendedAdapter(meteoGraphDataArrayList);
        }
        chartsRV.setAdapter(adapter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final Runnable r = new Runnable() {
            public void run() {
                setAdapter();
            }
        };
        chartsRV.postDelayed(r, 50);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the location under meteo_info and an optional show_extended flag. Without
        // arguments the fragment stays compact and meteoInfo stays null, so no request is made
        // later.
        if (getArguments() != null) {
            meteoInfo = (Meteo) getArguments().getSerializable("meteo_info");
            boolean showExtended = getArguments().getBoolean("show_extended", false);
            if (showExtended) {
                currentChartMode = ChartMode.EXTENDED;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.chart_actions, menu);

        chartModeButtonItem = menu.findItem(R.id.action_chart);
        View chartCustomButtonView = MenuItemCompat.getActionView(chartModeButtonItem);
        chartModeButton = (TextView) chartCustomButtonView.findViewById(R.id.chart_tv);

        // The button text names the mode a tap switches to, so in extended mode it offers compact.
        if (currentChartMode == ChartMode.EXTENDED) {
            chartModeButton.setText(getString(R.string.chart_compact));
        }

        chartModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the mode, sets the label to the opposite mode, then rebuilds the list.
                if (currentChartMode == ChartMode.COMPACT) {
                    chartModeButton.setText(getString(R.string.chart_compact));
                    currentChartMode = ChartMode.EXTENDED;
                } else {
                    chartModeButton.setText(getString(R.string.chart_extended));
                    currentChartMode = ChartMode.COMPACT;
                }
                setAdapter();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_charts, container, false);

        // Navigation drawer management
        FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(false);
        FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.VISIBLE);
        // Required for onCreateOptionsMenu to be called, which is where the mode button is
        // created.
        this.setHasOptionsMenu(true);
        FragmentsManager.getInstance().getMainActivity().getToolbar().setNavigationIcon(R.drawable.back_icon);

        chartsRV = (RecyclerView) view.findViewById(R.id.charts_rv);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        chartsRV.setLayoutManager(layoutManager);

        loader = (ProgressBar) view.findViewById(R.id.loader);

        // Setting location
        if (meteoInfo != null && meteoInfo.getLocalita() != null && meteoInfo.getLocalita().get("nome") != null) {
            FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle((CharSequence) meteoInfo.getLocalita().get("nome"));
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.GONE);
        FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setBackgroundColor(Color.parseColor("#78757d"));
        FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(true);
        FragmentsManager.getInstance().getMainActivity().getToolbar().setNavigationIcon(R.drawable.header_menu_icon_grey);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request is made only when the location map holds a lid, and Integer.parseInt throws
        // if that value is not a decimal integer. The loader stays visible until a callback hides
        // it.
        if (meteoInfo != null && meteoInfo.getLocalita() != null && meteoInfo.getLocalita().get("lid") != null) {
            loader.setVisibility(View.VISIBLE);
            WSManager wsManager = new WSManager(getActivity(), this);
            wsManager.getMeteoGraphs(Integer.parseInt(meteoInfo.getLocalita().get("lid")));
        }
    }

    @Override
    public void onWSConnectionError() {
        // A callback can arrive after the fragment is detached; returning early avoids using a
        // missing activity.
        if (getActivity() == null) {
            return;
        }
        loader.setVisibility(View.GONE);
        ((MainActivity) getActivity()).showConnectionError();
    }

    @Override
    public void onWSError(Exception exception) {
        if (getActivity() == null) {
            return;
        }
        loader.setVisibility(View.GONE);
        Toast.makeText(getActivity(), getString(R.string.xmldataparse_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onWSResponse(Object object) {
        // A null result keeps the previous list. An empty one replaces it but skips the rebuild,
        // so the adapter on screen stays unchanged.
        loader.setVisibility(View.GONE);

        if (object == null) {
            return;
        }

        meteoGraphDataArrayList = (ArrayList<MeteoGraphData>) object;
        if (meteoGraphDataArrayList.isEmpty()) {
            return;
        }

        setAdapter();
    }
}
