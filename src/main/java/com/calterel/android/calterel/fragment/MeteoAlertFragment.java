/*
 * Shows the user's alerts in a list filled from the server through WSManager, with this fragment
 * receiving every answer in onWSResponse or the error callbacks. Every request is asynchronous: a
 * fetch answers with the whole list, a state change with the saved alert, which replaces its
 * entry, and a deletion with anything else, which triggers a new fetch. The changing flag links a
 * failed change to a reload. The static instance lets the shared pull-to-refresh listener reach
 * whichever screen is showing.
 */
package com.calterel.android.calterel.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.adapter.MeteoAlertListAdapter;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.manager.WSManager;
import com.calterel.android.calterel.model.MeteoAlert;
import com.calterel.android.calterel.utils.ThemeUtils;

import java.util.ArrayList;

/**
 * The user's weather alerts as the server keeps them (menu "Allerta meteo"). The list is fetched
 * on every start, so it shows what the alert screen saved; pull-to-refresh fetches it again. A tap
 * opens an alert in MeteoAlertDetailFragment (automatic alerts only explain themselves), a long
 * press deletes it, the state button turns it on or off and the toolbar action adds one.
 */
public class MeteoAlertFragment extends Fragment implements WSManager.WSManagerListener,
        MeteoAlertListAdapter.StateButtonListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * The screen on show, for the static onSwipeRefresh; null while there is none.
     */
    private static MeteoAlertFragment instance;

    /**
     * Null until the first list arrives; onStart relies on this to decide whether there is a list
     * to show before the new fetch answers.
     */
    private ArrayList<MeteoAlert> alerts = null;
    /**
     * Cleared in onDestroyView so updateLayout leaves a destroyed view alone.
     */
    private ListView alertList;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progressView;
    private TextView emptyView;
    /**
     * True while a state change or a deletion is on its way: its failure reloads the list, which
     * shows the alerts as the server still has them.
     */
    private boolean changing = false;

    /**
     * Pull-to-refresh (MeteoAlertRefreshListener): fetches the list again.
     */
    public static void onSwipeRefresh() {
        // Without a screen showing, the pull is ignored.
        if (instance != null) {
            instance.loadAlerts();
        }
    }

    private void loadAlerts() {
        // The answer comes back to onWSResponse as an ArrayList.
        new WSManager(getActivity(), this).getMeteoAlerts();
    }

    private void updateLayout() {
        // Also skips answers that arrive after the view is gone.
        if (getActivity() == null || alertList == null) {
            return;
        }
        progressView.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        // Callers reach this only once alerts holds a list; an empty list shows the empty message.
        emptyView.setVisibility(alerts.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter is built on every update, so the rows always match the current list.
        alertList.setAdapter(new MeteoAlertListAdapter(getActivity(), alerts, this));
    }

    private void openAlert(MeteoAlert meteoAlert) {
        // A null alert makes the detail screen start a new one.
        FragmentsManager.getInstance().setContentFragment(MeteoAlertDetailFragment.newInstance(meteoAlert));
    }

    private void showAutomaticAlertInfo(MeteoAlert meteoAlert) {
        new AlertDialog.Builder(getActivity())
                .setTitle(meteoAlert.getName())
                .setMessage(R.string.meteo_alert_auto_info)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.meteo_alert_actions, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_alert) {
            openAlert(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Puts the toolbar back into drawer mode with the menu icon, as other screens may have
        // left it in back mode.
        FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(true);
        FragmentsManager.getInstance().getMainActivity().getToolbar().setNavigationIcon(R.drawable.header_menu_icon_grey);
        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(getString(R.string.menu_alert));
        FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.VISIBLE);
        ThemeUtils.setHeaderBackgroundColor(getActivity());

        View view = inflater.inflate(R.layout.fragment_meteo_alert, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // The listener is a shared single object that reaches this screen only through the static
        // onSwipeRefresh.
        refreshLayout.setOnRefreshListener(MeteoAlertRefreshListener.INSTANCE);
        alertList = (ListView) view.findViewById(R.id.alert_list);
        alertList.setOnItemClickListener(this);
        alertList.setOnItemLongClickListener(this);
        progressView = (ProgressBar) view.findViewById(R.id.progress_view);
        emptyView = (TextView) view.findViewById(R.id.alert_empty);
        // Set once the view exists, so onSwipeRefresh never reaches a screen without one.
        instance = this;
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A list kept from before is shown at once, then replaced when the fetch answers.
        if (alerts != null) {
            updateLayout();
        }
        loadAlerts();
    }

    @Override
    public void onDestroyView() {
        // Only cleared if it still points here, so a newer screen that registered itself is not
        // lost.
        if (instance == this) {
            instance = null;
        }
        alertList = null;
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MeteoAlert meteoAlert = alerts.get(position);
        // Alerts marked automatic ("1") only show their explanation and cannot be edited.
        if ("1".equals(meteoAlert.getAuto())) {
            showAutomaticAlertInfo(meteoAlert);
        } else {
            openAlert(meteoAlert);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final MeteoAlert meteoAlert = alerts.get(position);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.meteo_alert_dialog_title)
                .setMessage(getString(R.string.meteo_alert_delete_question, meteoAlert.getName()))
                .setPositiveButton(R.string.label_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Marks the deletion as pending so a failure reloads the list.
                        changing = true;
                        new WSManager(getActivity(), MeteoAlertFragment.this).deleteMeteoAlertItem(meteoAlert.getId());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    /**
     * Turns the alert on ("1") or off ("0") at once on screen and saves it.
     */
    @Override
    public void onStateButtonClicked(ImageView btn, MeteoAlert meteoAlert) {
        // Any state other than "1" counts as off and is turned on.
        if (meteoAlert.getState().equals("1")) {
            meteoAlert.setState("0");
            btn.setImageResource(R.drawable.meteoalert_activation_red_button);
        } else {
            meteoAlert.setState("1");
            btn.setImageResource(R.drawable.meteoalert_activation_green_button);
        }
        // The button already shows the new state; if saving fails, the reload shows the state the
        // server still has.
        changing = true;
        // The alert exists on the server, so it is saved as an edit.
        new WSManager(getActivity(), this).saveMeteoAlertItem(meteoAlert, true);
    }

    @Override
    public void onAlertButtonClicked(MeteoAlert meteoAlert, String func) {
        // Any other function label shows the automatic-alert explanation.
        if (func.equals(getString(R.string.meteo_alert_edit))) {
            openAlert(meteoAlert);
        } else {
            showAutomaticAlertInfo(meteoAlert);
        }
    }

    /**
     * The list (ArrayList), a saved alert (MeteoAlert, after a state change) or "1" (deleted).
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onWSResponse(Object result) {
        if (getActivity() == null) {
            return;
        }
        // A fetched list replaces the whole list.
        if (result instanceof ArrayList) {
            alerts = (ArrayList<MeteoAlert>) result;
            updateLayout();
        } else if (result instanceof MeteoAlert) {
            changing = false;
            MeteoAlert saved = (MeteoAlert) result;
            // Every entry with the saved alert's id takes the server's copy.
            for (int i = 0; alerts != null && i < alerts.size(); i++) {
                if (alerts.get(i).getId().equals(saved.getId())) {
                    alerts.set(i, saved);
                }
            }
            updateLayout();
        } else {
            // Anything else is the deletion's answer; fetching again drops the deleted alert.
            changing = false;
            loadAlerts();
        }
    }

    @Override
    public void onWSError(Exception exc) {
        if (getActivity() == null) {
            return;
        }
        // Stops the spinner and the pull indicator so the screen does not wait for an answer that
        // will not come.
        progressView.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        Toast.makeText(getActivity(), getString(R.string.xmldataparse_error), Toast.LENGTH_LONG).show();
        // The flag is cleared before reloading, so a failing reload shows its error once and does
        // not reload again.
        if (changing) {
            changing = false;
            loadAlerts();
        }
    }

    @Override
    public void onWSConnectionError() {
        if (getActivity() == null) {
            return;
        }
        progressView.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        ((MainActivity) getActivity()).showConnectionError();
        // As with other errors, a failed change or deletion makes the list reload.
        if (changing) {
            changing = false;
            loadAlerts();
        }
    }
}
