package com.calterel.android.calterel.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.BuildConfig;
import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.gcm.GcmManager;
import com.calterel.android.calterel.manager.AppSDKNielsenManager;
import com.calterel.android.calterel.manager.FirebaseRemoteConfigManager;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.utils.AnalyticsUtils;
import com.calterel.android.calterel.utils.ThemeUtils;

/**
 * Info screen of the menu: the app's version, the contact form, and the pages outside the app
 * (privacy policy, audience measurement opt-out). A long press on the version shows the device's
 * identifiers in a UUIDDialogFragment.
 */
public class InfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentsManager.getInstance().setDrawerMenu();
        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(getString(R.string.menu_info));
        FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.VISIBLE);
        ThemeUtils.setHeaderBackgroundColor(getActivity());
        FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setAlpha(1f);
        AnalyticsUtils.getInstance().sendScreenView(getActivity(), "info");

        View view = inflater.inflate(R.layout.fragment_info, container, false);

        ((TextView) view.findViewById(R.id.info_version)).setText(getString(R.string.info_version, BuildConfig.VERSION_NAME));
        view.findViewById(R.id.info_version_row).setOnLongClickListener(new InfoLongClickListener(this));
        view.findViewById(R.id.info_contact_us).setOnClickListener(new InfoClickListener(this));
        view.findViewById(R.id.info_privacy_policy).setOnClickListener(new InfoExternalLinkClickListener(this));
        view.findViewById(R.id.info_nielsen).setOnClickListener(new InfoExternalLinkClickListener(this));
        return view;
    }

    /**
     * The rows that open a screen of the app.
     */
    public void handleClick(View v) {
        if (v.getId() == R.id.info_contact_us) {
            FragmentsManager.getInstance().setContentFragment(new ContactUsFragment());
        }
    }

    /**
     * The rows that open a page outside the app. The interstitial skip is set first because the
     * app is about to leave the foreground.
     */
    public void handleSecondaryClick(View v) {
        String url = null;
        if (v.getId() == R.id.info_privacy_policy) {
            url = FirebaseRemoteConfigManager.getInstance().getPrivacyPolicyUrl();
            // remote config gives "" for a key it lacks
            if (url == null || url.isEmpty()) {
                Toast.makeText(getContext(), R.string.privacy_url_not_available, Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (v.getId() == R.id.info_nielsen) {
            url = AppSDKNielsenManager.getInstance().getOptOutURL();
        }
        if (url != null) {
            ((MainActivity) getActivity()).setSkipLoadInterstitial(true);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * A long press on the version shows the identifiers dialog and consumes the press.
     */
    public boolean handleLongClick(View v) {
        if (v.getId() == R.id.info_version_row) {
            new UUIDDialogFragment().show(getChildFragmentManager(), "uuid_dialog");
            return true;
        }
        return false;
    }

    /**
     * The identifiers the app keeps for this device: the user UUID (default preferences, the one
     * the server calls pid when no push id exists) and the push server's id. Tapping one copies it.
     */
    public static class UUIDDialogFragment extends DialogFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dialog_uuid, container, false);
            LinearLayout list = view.findViewById(R.id.uuid_list);

            String userUUID = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("user_uuid", null);
            String pushdId = getActivity().getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE)
                    .getString(GcmManager.PROPERTY_PUSHD_ID, "");
            addItem(inflater, list, R.string.info_uuid_user, userUUID);
            addItem(inflater, list, R.string.info_uuid_push, pushdId);

            view.findViewById(R.id.uuid_close_button).setOnClickListener(new UUIDDialogClickListener(this));
            return view;
        }

        private void addItem(LayoutInflater inflater, LinearLayout list, int label, String value) {
            if (value == null || value.isEmpty()) {
                return;
            }
            View row = inflater.inflate(R.layout.dialog_uuid_item, list, false);
            ((TextView) row.findViewById(R.id.uuid_label)).setText(label);
            ((TextView) row.findViewById(R.id.uuid_value)).setText(value);
            row.setOnClickListener(new UUIDDialogItemClickListener(this, value));
            list.addView(row);
        }

        public void onDialogButtonClick(View v) {
            dismiss();
        }

        public void onItemClick(String item, View v) {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.info_uuid_title), item));
            Toast.makeText(getActivity(), R.string.info_uuid_copied, Toast.LENGTH_SHORT).show();
        }
    }
}
