/*
 * A dialog that reads a Meteo from its "meteo_info" argument, fills the title, the location name
 * and the sun and moon rows from it, and closes on the close button.
 */
package com.calterel.android.calterel.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.model.Meteo;

import java.util.Map;

/**
 * Sun and moon of the place in "meteo_info": sunrise and sunset, moonrise and moonset, and the
 * moon phase, as the forecast's "effemeridi" element gives them.
 */
public class EffemeridiFragment extends DialogFragment {

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // requestFeature must come before the content is set, which happens here before onCreateView's
    // layout is attached. The layout carries its own title.
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    if (dialog.getWindow() != null) {
      dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }
    return dialog;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_effemeridi, container, false);

    // The arguments and the Meteo must both be present; the following lines dereference them with
    // no check.
    Meteo meteoInfo = (Meteo) getArguments().getSerializable("meteo_info");
    ((TextView) rootView.findViewById(R.id.effemeridi_title)).setText(R.string.effemeridi_title);
    ((TextView) rootView.findViewById(R.id.effemeridi_location)).setText(meteoInfo.getLocalita().get("nome"));

    // Written as the location drawer shows them: "rise / set".
    Map<String, String> effemeridi = meteoInfo.getEffemeridi();
    // Without ephemeris data the labels keep their layout text. A single missing key prints as
    // "null" through string concatenation, so "06:12 / null".
    if (effemeridi != null) {
      ((TextView) rootView.findViewById(R.id.sun_label))
          .setText(effemeridi.get("sole_sorge") + " / " + effemeridi.get("sole_tramonta"));
      ((TextView) rootView.findViewById(R.id.moon_label))
          .setText(effemeridi.get("luna_leva") + " / " + effemeridi.get("luna_cala"));
      ((TextView) rootView.findViewById(R.id.moon_phase_label)).setText(effemeridi.get("fase_lunare"));
    }

    // Dismiss also closes the dialog that onCreateDialog built.
    rootView.findViewById(R.id.close_button).setOnClickListener(v -> dismiss());
    return rootView;
  }
}
