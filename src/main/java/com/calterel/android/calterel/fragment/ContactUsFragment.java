/*
 * Contact form that checks the name, email, message and privacy-consent fields, then sends them
 * through WSManager.sendMail while a progress dialog that cannot be cancelled covers the screen.
 * Each of the three WSManager callbacks closes that dialog. Only a successful response shows the
 * returned text and navigates back through FragmentsManager. The privacy label highlights its
 * policy phrase and opens the policy URL from FirebaseRemoteConfigManager, and onCreateView gives
 * the main activity's toolbar a back arrow, a title and an opaque header.
 */
package com.calterel.android.calterel.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.manager.FirebaseRemoteConfigManager;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.manager.WSManager;
import com.calterel.android.calterel.utils.ThemeUtils;

public class ContactUsFragment extends Fragment implements View.OnClickListener, WSManager.WSManagerListener {

    private EditText nameET, emailET, textET;
    private Button sendBTN;
    private CheckBox privacyPolicyCheckbox;
    private ProgressDialog progressDialog = null;

    /**
     * Builds a one-off dialog, leaving out the title, message or button when it is null or empty.
     * The button has no listener, so it only dismisses the dialog.
     */
    private void showSimpleAlert(String title, String message, String button) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        if (title != null && !title.isEmpty()) {
            alertDialog.setTitle(title);
        }
        if (message != null && !message.isEmpty()) {
            alertDialog.setMessage(message);
        }
        if (button != null && !button.isEmpty()) {
            alertDialog.setNeutralButton(button,
                    //listener
                    null);
        }
        alertDialog.create().show();
    }

    /**
     * When remote config has no URL, a toast says so instead. Otherwise, if the host is
     * MainActivity, setSkipLoadInterstitial(true) is called on it before the external ACTION_VIEW
     * intent is started.
     */
    public void openPrivacyPolicy(View view) {
        String privacyUrl = FirebaseRemoteConfigManager.getInstance().getPrivacyPolicyUrl();
        if (privacyUrl == null) {
            Toast.makeText(getContext(), getResources().getString(R.string.privacy_url_not_available), Toast.LENGTH_SHORT).show();
        } else {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity)getActivity()).setSkipLoadInterstitial(true);
            }
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyUrl));
            getActivity().startActivity(i);
        }
    }

    @Override
    public void onClick(View view) {

        if(view == sendBTN) {

            // Check data
            if(nameET.getText().toString().isEmpty() == true) {
                showSimpleAlert(getString(R.string.meteo_alert_dialog_title), getString(R.string.insert_valid_name), getString(R.string.ok));
            }
            else if(emailET.getText().toString().isEmpty() == true) {
                showSimpleAlert(getString(R.string.meteo_alert_dialog_title), getString(R.string.insert_valid_email), getString(R.string.ok));
            }
            else if(textET.getText().toString().isEmpty() == true) {
                showSimpleAlert(getString(R.string.meteo_alert_dialog_title), getString(R.string.insert_text), getString(R.string.ok));
            }
            //privacy control
            else if(!privacyPolicyCheckbox.isChecked()) {
                showSimpleAlert(getString(R.string.meteo_alert_dialog_title), getString(R.string.check_privacy_policy), getString(R.string.ok));
            }
            else {
                // The dialog is created once and reused for later sends. Neither back nor an
                // outside tap closes it, so only a WSManager callback dismisses it.
                if(progressDialog == null) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMessage(getString(R.string.loading));
                }

                progressDialog.show();

                // Each send uses a new WSManager, with this fragment as the listener for the three
                // callbacks below.
                WSManager wsManager = new WSManager(getActivity(), this);
                wsManager.sendMail(nameET.getText().toString().trim(), emailET.getText().toString().trim(), textET.getText().toString().trim());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,Bundle savedInstanceState) {
        setHasOptionsMenu(false);

        FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(false);
        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(getString(R.string.contact_us));
        FragmentsManager.getInstance().getMainActivity().getToolbar().setNavigationIcon(R.drawable.back_icon);
        FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.VISIBLE);
        // Applies the themed header color first, then forces alpha to 1 so the header is fully
        // opaque.
        ThemeUtils.setHeaderBackgroundColor(getActivity());
        FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setAlpha(1f);

        View view = inflater.inflate(R.layout.fragment_contact_us, parent, false);

        nameET = (EditText)view.findViewById(R.id.name_et);
        emailET = (EditText)view.findViewById(R.id.email_et);
        textET = (EditText)view.findViewById(R.id.text_et);

        sendBTN = (Button)view.findViewById(R.id.button_send);
        sendBTN.setOnClickListener(this);
        privacyPolicyCheckbox = view.findViewById(R.id.privacy_policy_checkbox);
        String privacyText = getString(R.string.contact_us_privacy_policy);
        Spannable spanText = new SpannableString(privacyText);

        // Looks for the Italian phrase first and falls back to the English one, so the same code
        // colors the phrase in either translation of the label. The colored range starts at the
        // match and spans the phrase length.
        String wordToFind = "informativa privacy";
        int wordOccurrence = privacyText.indexOf(wordToFind);
        if(wordOccurrence < 0){
            wordToFind = "privacy policy";
            wordOccurrence = privacyText.indexOf(wordToFind);
        }
        spanText.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.primary_color)), wordOccurrence, wordOccurrence + wordToFind.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView privacyPolicyLabel = view.findViewById(R.id.privacy_policy_label);
        privacyPolicyLabel.setText(spanText);
        // A tap anywhere on the label, not just on the colored phrase, opens the policy.
        privacyPolicyLabel.setOnClickListener(this::openPrivacyPolicy);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard when the fragment is paused, so it does not stay open over the
        // next screen.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).hideSoftKeyboard();
        }
    }

    @Override
    public void onWSConnectionError() {

        // A connection failure or service error only closes the dialog. The form stays filled in
        // and no message is shown here, so the user can tap send again.
        if(progressDialog.isShowing() == true) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onWSError(Exception exception) {
        exception.printStackTrace();
        if(progressDialog.isShowing() == true) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onWSResponse(Object object) {

        // The response must be a String message; it is shown as a toast and then goBack leaves the
        // form. Any exception, such as a failed cast, is printed and keeps the user on the form,
        // with the dialog already closed.
        try {

            if(progressDialog.isShowing() == true) {
                progressDialog.dismiss();
            }

            String message = (String)object;
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

            FragmentsManager.getInstance().goBack();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
