/*
 * Builds the screen that creates or edits one weather alert, keeping every choice in the single
 * MeteoAlert field and redrawing the place, type, threshold and notice rows through updateRows
 * after each change. Taps on the rows open dialogs or the search screens, and their answers come
 * back through the dialog callbacks, onDialogItemSelected and onLocationSet, which write into the
 * alert. The threshold fields that apply depend on the type's index in typeLabels, so that order
 * ties typeIndex, settingsText and showSettingsDialog together. Saving goes through WSManager, and
 * this fragment also receives the server's answer as its listener.
 */
package com.calterel.android.calterel.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.adapter.MeteoAlertTypesListAdapter;
import com.calterel.android.calterel.fragment.search.MeteoAlertSearchFragment;
import com.calterel.android.calterel.fragment.search.SearchFragment;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.manager.WSManager;
import com.calterel.android.calterel.model.DBUtils;
import com.calterel.android.calterel.model.MeteoAlert;

import java.util.ArrayList;

/**
 * Adds a weather alert (no argument) or edits the one given under "meteo_alert": its name, its
 * place (picked through the search screens, which hand it back to onLocationSet), its type, the
 * threshold of that type and how long before the event it warns. Saving posts it and goes back to
 * the list.
 * Threshold by type: rain and thunderstorm a level q ("1".."3"); temperature a value t and z "m"
 * (below) or "M" (above); wind a speed v in km/h; sea a wave height m in cm; the others none.
 * The notice is a number of days or hours: preavviso1 the number, preavviso2 the unit's label.
 */
public class MeteoAlertDetailFragment extends MeteoAlertSearchFragment implements
        MeteoAlertSearchFragment.MeteoAlertLocationSetListener, DialogMultipleChoiceList.DialogItemSelectedListener,
        WSManager.WSManagerListener {

    /**
     * The bundle key that newInstance writes and onCreate reads; the alert travels in it as a
     * Serializable.
     */
    private static final String ALERT_ARGS_KEY = "meteo_alert";
    /**
     * Dialog ids handed to DialogMultipleChoiceList and returned in onDialogItemSelected, telling
     * its answers apart.
     */
    private static final int DIALOG_NOTICE = 0;
    private static final int DIALOG_TEMPERATURE = 1;
    /**
     * Offered in km/h for the wind type; the chosen text is stored unchanged as v.
     */
    private static final String[] WIND_SPEEDS = {"30", "50", "70", "90", "110"};
    /**
     * Offered in cm for the sea type; the chosen text is stored unchanged as m.
     */
    private static final String[] SEA_HEIGHTS = {"50", "100", "150", "200", "300"};

    private MeteoAlert meteoAlert;
    /**
     * True only when the alert came from the arguments; it picks the toolbar title and is passed
     * to saveMeteoAlertItem.
     */
    private boolean edit;
    /**
     * The name of the place picked in the search screens; null shows the name the database has.
     */
    private String placeName;

    private EditText nameField;
    /**
     * Besides holding the row, it shows whether the view exists: onDestroyView clears it and
     * updateRows returns while it is null.
     */
    private View placeRow;
    private View typeRow;
    private View settingsRow;
    private View noticeRow;

    /**
     * Passing null gives a new alert, because onCreate then finds no alert in the arguments.
     */
    public static MeteoAlertDetailFragment newInstance(MeteoAlert meteoAlert) {
        MeteoAlertDetailFragment fragment = new MeteoAlertDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ALERT_ARGS_KEY, meteoAlert);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The alert is filled only while the field is empty, so an alert this instance already
        // holds is not replaced by the argument again.
        if (meteoAlert == null) {
            meteoAlert = getArguments() == null ? null : (MeteoAlert) getArguments().getSerializable(ALERT_ARGS_KEY);
            edit = meteoAlert != null;
            if (meteoAlert == null) {
                meteoAlert = new MeteoAlert();
                // A new alert starts switched on.
                meteoAlert.setState("1");
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.meteo_alert_detail_actions, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save_alert) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Puts the drawer into back mode; onDestroyView restores the menu mode.
        FragmentsManager.getInstance().setDrawerBack();
        // Editing shows the alert's own name as the title; a new alert shows the fixed new-alert
        // title.
        FragmentsManager.getInstance().getMainActivity().getSupportActionBar()
                .setTitle(edit ? meteoAlert.getName() : getString(R.string.meteo_alert_new_title));

        View view = inflater.inflate(R.layout.fragment_meteo_alert_detail, container, false);
        nameField = (EditText) view.findViewById(R.id.alert_name);
        nameField.setText(meteoAlert.getName());
        // The watcher is added after the field is filled, so the initial text does not pass
        // through setName.
        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The alert keeps the trimmed name on every keystroke while the field keeps what
                // was typed; save tests this trimmed value.
                meteoAlert.setName(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        placeRow = setUpRow(view, R.id.alert_place_row, R.string.meteo_alert_place_label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlaceSearch();
            }
        });
        typeRow = setUpRow(view, R.id.alert_type_row, R.string.meteo_alert_type_label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypesDialog();
            }
        });
        settingsRow = setUpRow(view, R.id.alert_settings_row, R.string.meteo_alert_settings_label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingsDialog();
            }
        });
        noticeRow = setUpRow(view, R.id.alert_notice_row, R.string.meteo_alert_notice_label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNoticeDialog();
            }
        });
        // Fills the rows from the alert, so a view rebuilt after the search screens shows the
        // choices made so far.
        updateRows();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only restores the drawer menu when the manager still exists.
        if (FragmentsManager.getInstance() != null) {
            FragmentsManager.getInstance().setDrawerMenu();
        }
        // After this, updateRows stops touching the rows until onCreateView builds them again.
        placeRow = null;
    }

    /**
     * Gives a row its label and click action and returns it so its value text can be set later.
     */
    private View setUpRow(View view, int rowId, int labelId, View.OnClickListener listener) {
        View row = view.findViewById(rowId);
        ((TextView) row.findViewById(R.id.row_label)).setText(labelId);
        row.setOnClickListener(listener);
        return row;
    }

    /**
     * A null or empty value shows the "choose" prompt instead.
     */
    private void setRowValue(View row, String value) {
        ((TextView) row.findViewById(R.id.row_value)).setText(value == null || value.isEmpty() ? getString(R.string.meteo_alert_choose) : value);
    }

    private void updateRows() {
        // Callbacks can arrive while the view is gone, for example onLocationSet while the search
        // screens are showing; the choice stays in the alert and appears when the view is rebuilt.
        if (placeRow == null) {
            return;
        }
        // The name from the search screens wins; only without it is the name looked up in the
        // database, with location type "0" when the alert has none.
        String place = placeName;
        if (place == null && meteoAlert.getLocation() != null) {
            place = DBUtils.getLocName(meteoAlert.getLocation(), meteoAlert.getLocationType() == null ? "0" : meteoAlert.getLocationType(), getActivity());
        }
        setRowValue(placeRow, place);
        setRowValue(typeRow, meteoAlert.getType());
        int type = typeIndex();
        // Only levels (0, 1), temperature (5), wind (6) and sea (7) have a threshold. For example,
        // type 3 or no type (-1) hides the row.
        settingsRow.setVisibility(type == 0 || type == 1 || type >= 5 ? View.VISIBLE : View.GONE);
        setRowValue(settingsRow, settingsText(type));
        // For example, notice time "6" with the stored unit label shows as "6" followed by a space
        // and that label; no time shows the prompt.
        setRowValue(noticeRow, meteoAlert.getNoticeTime() == null ? null : meteoAlert.getNoticeTime() + " " + meteoAlert.getNoticeType());
    }

    /**
     * The index N of the type's label R.string.meteo_alert_type_N, -1 for none.
     */
    private int typeIndex() {
        ArrayList<String> types = typeLabels();
        for (int i = 0; i < types.size(); i++) {
            // The type is matched without regard to case against the labels.
            if (types.get(i).equalsIgnoreCase(meteoAlert.getType())) {
                return i;
            }
        }
        return -1;
    }

    private ArrayList<String> typeLabels() {
        // The order fixes each type's index. Index 0 and 1 use levels, 5 temperature, 6 wind and 7
        // sea in settingsText and showSettingsDialog.
        int[] ids = {R.string.meteo_alert_type_0, R.string.meteo_alert_type_1, R.string.meteo_alert_type_2,
                R.string.meteo_alert_type_3, R.string.meteo_alert_type_4, R.string.meteo_alert_type_5,
                R.string.meteo_alert_type_6, R.string.meteo_alert_type_7};
        ArrayList<String> labels = new ArrayList<String>();
        for (int id : ids) {
            labels.add(getString(id));
        }
        return labels;
    }

    /**
     * A label's position plus one is the stored q, so position 2 saves "3".
     */
    private ArrayList<String> levelLabels() {
        ArrayList<String> labels = new ArrayList<String>();
        labels.add(getString(R.string.meteo_alert_type_settings_0_param_0));
        labels.add(getString(R.string.meteo_alert_type_settings_0_param_1));
        labels.add(getString(R.string.meteo_alert_type_settings_0_param_2));
        return labels;
    }

    private String settingsText(int type) {
        // For example, q "2" selects the second label, and q "7" falls to the third.
        if ((type == 0 || type == 1) && meteoAlert.getQ() != null) {
            // As the alert list reads it: "1", "2", any other value the third level.
            return levelLabels().get(meteoAlert.getQ().equals("1") ? 0 : meteoAlert.getQ().equals("2") ? 1 : 2);
        } else if (type == 5 && meteoAlert.getT() != null) {
            // z "m" reads as below and any other z as above, so t "-5" with z "m" gives the below
            // label, " -5" and ºC.
            return getString("m".equals(meteoAlert.getZ()) ? R.string.meteo_alert_below : R.string.meteo_alert_above)
                    + " " + meteoAlert.getT() + "ºC";
        } else if (type == 6 && meteoAlert.getV() != null) {
            // For example, v "50" gives the "more" label, " 50" and the km/h label.
            return getString(R.string.windsea_more) + " " + meteoAlert.getV() + getString(R.string.windsea_kmh);
        } else if (type == 7 && meteoAlert.getM() != null) {
            return getString(R.string.windsea_more) + " " + meteoAlert.getM() + getString(R.string.windsea_cm);
        }
        return null;
    }

    /**
     * The search screens, with this screen as their target: the place chosen comes back to
     * onLocationSet.
     */
    private void openPlaceSearch() {
        Fragment fragment = new SearchFragment();
        // Setting this fragment as the target is how the chosen place finds its way back to
        // onLocationSet.
        fragment.setTargetFragment(this, 0);
        FragmentsManager.getInstance().setContentFragment(fragment);
    }

    @Override
    public void onLocationSet(String name, int id, int type) {
        // The id and type are kept as text in the alert.
        meteoAlert.setLocation(String.valueOf(id));
        meteoAlert.setLocationType(String.valueOf(type));
        // From here on updateRows shows this name instead of the database one.
        placeName = name;
        updateRows();
    }

    private void showTypesDialog() {
        final ArrayList<String> types = typeLabels();
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.meteo_alert_type_label)
                .setAdapter(new MeteoAlertTypesListAdapter(getActivity(), types), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking the same type again keeps the threshold already chosen.
                        if (!types.get(which).equals(meteoAlert.getType())) {
                            // The threshold of another type does not apply any more.
                            meteoAlert.setQ(null);
                            meteoAlert.setT(null);
                            meteoAlert.setZ(null);
                            meteoAlert.setV(null);
                            meteoAlert.setM(null);
                        }
                        meteoAlert.setType(types.get(which));
                        updateRows();
                    }
                })
                .show();
    }

    private void showSettingsDialog() {
        int type = typeIndex();
        // Types with no threshold open nothing; their row is hidden anyway.
        if (type == 0 || type == 1) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.meteo_alert_settings_label)
                    .setAdapter(new MeteoAlertTypesListAdapter(getActivity(), levelLabels()), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog position 0..2 becomes the level "1".."3".
                            meteoAlert.setQ(String.valueOf(which + 1));
                            updateRows();
                        }
                    })
                    .show();
        } else if (type == 5) {
            ArrayList<String> temperatures = new ArrayList<String>();
            // 66 whole degrees, from -20 to 45.
            for (int t = -20; t <= 45; t++) {
                temperatures.add(String.valueOf(t));
            }
            // The list opens on the stored t or on "0", and on the above choice only when z is
            // "M".
            DialogMultipleChoiceList.newInstance(this, DIALOG_TEMPERATURE, temperatures, getString(R.string.meteo_alert_below),
                    getString(R.string.meteo_alert_above), meteoAlert.getT() == null ? "0" : meteoAlert.getT(),
                    "M".equals(meteoAlert.getZ()) ? 1 : 0).show(getParentFragmentManager(), "meteo_alert_temperature");
        } else if (type == 6 || type == 7) {
            // Wind and sea share one dialog; only the value list, the unit and the field written
            // differ.
            final String[] values = type == 6 ? WIND_SPEEDS : SEA_HEIGHTS;
            final boolean wind = type == 6;
            String[] labels = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                // For example, wind and "30" give the "more" label, " 30" and the km/h label.
                labels[i] = getString(R.string.windsea_more) + " " + values[i] + getString(wind ? R.string.windsea_kmh : R.string.windsea_cm);
            }
            new AlertDialog.Builder(getActivity())
                    .setTitle(wind ? R.string.wind_label : R.string.sea_label)
                    .setItems(labels, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (wind) {
                                meteoAlert.setV(values[which]);
                            } else {
                                meteoAlert.setM(values[which]);
                            }
                            updateRows();
                        }
                    })
                    .show();
        }
    }

    /**
     * Days (the first seven numbers) or hours (all of them).
     */
    private void showNoticeDialog() {
        ArrayList<String> numbers = new ArrayList<String>();
        for (int i = 1; i <= 24; i++) {
            numbers.add(String.valueOf(i));
        }
        // The notice type holds the unit's label itself, so the hours choice is preselected only
        // when the stored type equals the hours label text.
        DialogMultipleChoiceList.newInstance(this, DIALOG_NOTICE, numbers, getString(R.string.days_dialog),
                getString(R.string.meteo_alert_hours_dialog), meteoAlert.getNoticeTime(),
                getString(R.string.meteo_alert_hours_dialog).equals(meteoAlert.getNoticeType()) ? 1 : 0)
                .show(getParentFragmentManager(), "meteo_alert_notice");
    }

    @Override
    public void onDialogItemSelected(int dialogId, String choiceValue, String itemValue) {
        if (dialogId == DIALOG_NOTICE) {
            // The number and the unit's label are stored as the dialog gives them, the label
            // becoming the notice type.
            meteoAlert.setNoticeTime(itemValue);
            meteoAlert.setNoticeType(choiceValue);
        } else if (dialogId == DIALOG_TEMPERATURE) {
            meteoAlert.setT(itemValue);
            // Only the below label maps to "m"; any other choice maps to "M".
            meteoAlert.setZ(choiceValue.equals(getString(R.string.meteo_alert_below)) ? "m" : "M");
        }
        updateRows();
    }

    private void save() {
        // Only name, place and type are required; threshold and notice may still be empty.
        if (isEmpty(meteoAlert.getName()) || isEmpty(meteoAlert.getLocation()) || isEmpty(meteoAlert.getType())) {
            Toast.makeText(getActivity(), getString(R.string.meteo_alert_missing_fields), Toast.LENGTH_LONG).show();
            return;
        }
        // The edit flag tells the request whether this is a new alert or an existing one; the
        // answer arrives in onWSResponse or one of the error callbacks.
        new WSManager(getActivity(), this).saveMeteoAlertItem(meteoAlert, edit);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * The alert as the server saved it: back to the list, which fetches it.
     */
    @Override
    public void onWSResponse(Object result) {
        // The answer may arrive after the fragment has left its activity; then nothing is done.
        if (getActivity() == null) {
            return;
        }
        // The saved alert in the result is not used here.
        FragmentsManager.getInstance().goBack();
    }

    @Override
    public void onWSError(Exception exc) {
        if (getActivity() == null) {
            return;
        }
        // The screen stays open with the alert unchanged, so saving can be tried again.
        Toast.makeText(getActivity(), getString(R.string.xmldataparse_error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onWSConnectionError() {
        // Without an activity there is nowhere to show the connection error.
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).showConnectionError();
    }
}
