/*
 * Shows a switch that turns earthquake notifications on or off, stored as the boolean
 * "notification_earthquakes_enabled" in default shared preferences and true when never set. Every
 * change of the switch writes the preference and then asks GcmManager to register the device
 * again. The close menu item goes back through the activity's back handling.
 */
package com.calterel.android.calterel.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.gcm.GcmManager;
import com.calterel.android.calterel.manager.FragmentsManager;

public class EarthquakeInfoFragment extends Fragment {

    private Switch mEnagleNotification;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_info_earthquake, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_earthquake_info, container, false);

        FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.GONE);
        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle("");

        mEnagleNotification = (Switch) v.findViewById(R.id.eart_info_switch_notifiche);
        // The listener is attached before setChecked below, so restoring the saved value also runs
        // it whenever that value differs from the switch's initial state in the layout. In that
        // case it writes the same value again and registers again.
        mEnagleNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                if (isChecked) {
                    sp.edit().putBoolean("notification_earthquakes_enabled", true).apply();
                } else {
                    sp.edit().putBoolean("notification_earthquakes_enabled", false).apply();
                }

                // Registration runs whether the switch went on or off, after the preference is
                // written with apply.
                GcmManager gcmManager = new GcmManager(getActivity());
                gcmManager.registerDeviceForGCM();
            }
        });

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults to true, so notifications count as enabled until the user turns them off.
        boolean enable = sp.getBoolean("notification_earthquakes_enabled", true);
        mEnagleNotification.setChecked(enable);


        setHasOptionsMenu(true);

        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every item returns true, and only the close item acts, leaving through onBackPressed.
        if (id == R.id.menu_item_eart_info_close) {
            FragmentsManager.getInstance().getMainActivity().onBackPressed();
        }
        return true;
    }
}
