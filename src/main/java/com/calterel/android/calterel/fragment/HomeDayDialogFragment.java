/*
 * Fills a dialog with the details of one forecast day: date, reliability bar, rainfall tube, wind
 * and air quality. onCreateDialog removes the title bar, and onCreateView picks the day at
 * "selected_day_index" from the Meteo's getDaily list. Views are filled only when that day has a
 * non-empty "numero", otherwise the layout keeps its defaults. onStart then sizes the window.
 */
package com.calterel.android.calterel.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.model.Meteo;

import java.util.Map;

public class HomeDayDialogFragment extends DialogFragment {

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    if (dialog.getWindow() != null) {
      // The no-title feature must be requested before the dialog's content is set, which is why it
      // is done here before onCreateView.
      dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }
    return dialog;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    View rootView = inflater.inflate(R.layout.fragment_home_day_dialog, container, false);
    if (this.getDialog().getWindow() != null) {
      // Alpha 0.8 draws the dialog window at 80% opacity.
      this.getDialog().getWindow().getAttributes().alpha = 0.8f;
    }
    TextView dateTv = (TextView) rootView.findViewById(R.id.date_tv);
    ProgressBar reliabilityIndexPb = (ProgressBar) rootView.findViewById(R.id.reliability_index_pb);
    TextView reliabilityIndexTv = (TextView) rootView.findViewById(R.id.reliability_index_tv);
    RelativeLayout testTubeContainer = (RelativeLayout) rootView.findViewById(R.id.test_tube_container);
    TextView rainfallTv = (TextView) rootView.findViewById(R.id.rainfall_tv);
    final ImageView windGif = (ImageView) rootView.findViewById(R.id.wind_gif);
    TextView windTv = (TextView) rootView.findViewById(R.id.wind_tv);
    ImageView airQualityImg = (ImageView) rootView.findViewById(R.id.air_quality_img);
    TextView airQualityTv = (TextView) rootView.findViewById(R.id.air_quality_tv);

    Meteo meteoInfo = (Meteo) getArguments().getSerializable("meteo_info");
    int selectedDayIndex = getArguments().getInt("selected_day_index");
    Map<String, String> daily = null;
    // A negative index or missing Meteo leaves daily null, so nothing is filled; the arguments
    // themselves must be present.
    if (selectedDayIndex >= 0 && meteoInfo != null) {
      daily = meteoInfo.getDaily().get(selectedDayIndex);
    }

    if (daily != null && daily.get("numero") != null && !daily.get("numero").isEmpty()) {
      String date = daily.get("numero");
      // The month is appended only when present, e.g. numero "12" and mese "05" give "12 05".
      if (daily.get("mese") != null && !daily.get("mese").isEmpty()) {
        date += " " + daily.get("mese");
      }
      dateTv.setText(date);

      int index = 0;
      String indexString = daily.get("attendibilita_prob");
      try {
        // Integer.valueOf throws on null or non-numeric text; the catch keeps the bar at 0 and
        // leaves the label empty.
        index = Integer.valueOf(indexString);
      } catch (Exception e) {
        e.printStackTrace();
        indexString = "";
      }
      reliabilityIndexPb.setProgress(index);
      // "attendibilita_colore" must be a string Color.parseColor accepts, such as "#RRGGBB".
      int colorBar = Color.parseColor(daily.get("attendibilita_colore"));
      // The colour is applied only when the progress drawable is a RotateDrawable wrapping a
      // GradientDrawable; other drawables keep their own colour.
      if (reliabilityIndexPb.getProgressDrawable() instanceof RotateDrawable) {
        RotateDrawable rotateDrawable = (RotateDrawable) reliabilityIndexPb.getProgressDrawable();
        GradientDrawable gradientDrawable = (GradientDrawable) rotateDrawable.getDrawable();
        if (gradientDrawable != null) {
          gradientDrawable.setColor(colorBar);
        }
      }
      reliabilityIndexTv.setText(indexString);

      String testTubeHeightPercent = daily.get("precipitazioni_ico");
      // The tube is shown only for a non-empty value other than "0", and that value must then
      // parse as an int.
      if (testTubeHeightPercent != null && !testTubeHeightPercent.equalsIgnoreCase("") && !testTubeHeightPercent.equalsIgnoreCase("0")) {
        testTubeContainer.setVisibility(View.VISIBLE);
        ImageView testTube = (ImageView) rootView.findViewById(R.id.test_tube_view);
        int testTubeHeightMultiplier = Integer.valueOf(testTubeHeightPercent);
        int testTubeFilledColor = Color.parseColor(daily.get("precipitazioni_colore"));
        // Percent of the usable tube height, truncated by integer division, e.g. 50 with 200 px
        // height and 20 px padding gives 50 × 180 / 100 = 90 px.
        int testTubeHeight = testTubeHeightMultiplier * (getResources().getDimensionPixelSize(R.dimen.test_tube_bigger_height)
            - getResources().getDimensionPixelSize(R.dimen.test_tube_padding)) / 100;
        // The cast requires the tube's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) testTube.getLayoutParams();
        params.height = testTubeHeight;
        testTube.setLayoutParams(params);
        if (testTube.getDrawable() instanceof GradientDrawable) {
          // mutate gives this view its own drawable state, so the tint does not spread to other
          // users of the same resource.
          GradientDrawable gradientDrawable = (GradientDrawable) testTube.getDrawable().mutate();
          if (gradientDrawable != null) {
            gradientDrawable.setColor(testTubeFilledColor);
          }
        }
        if (daily.get("precipitazioni_valore") != null && !daily.get("precipitazioni_valore").isEmpty()) {
          rainfallTv.setText(daily.get("precipitazioni_valore"));
        }
      } else {
        testTubeContainer.setVisibility(View.INVISIBLE);
      }

      // Glide decodes the raw animation and the target sets it on windGif when ready, independent
      // of the "wind" text.
      Glide.with(this)
          .load(R.raw.wind_flag_animated)
          .into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource,
                                        @Nullable Transition<? super Drawable> transition) {
              windGif.setImageDrawable(resource);
            }
          });
      if (daily.get("wind") != null && !daily.get("wind").isEmpty()) {
        windTv.setText(daily.get("wind"));
      }

      // The air quality dot appears only when "aria_iqa_flag" holds a colour; the number beside it
      // is optional.
      if (daily.get("aria_iqa_flag") != null && !daily.get("aria_iqa_flag").isEmpty()) {
        airQualityImg.setVisibility(View.VISIBLE);
        int indexColor = Color.parseColor(daily.get("aria_iqa_flag"));
        if (airQualityImg.getDrawable() instanceof GradientDrawable) {
          GradientDrawable gradientDrawable = (GradientDrawable) airQualityImg.getDrawable().mutate();
          if (gradientDrawable != null) {
            gradientDrawable.setColor(indexColor);
          }
        }
        if (daily.get("aria_iqa") != null && !daily.get("aria_iqa").isEmpty()) {
          airQualityTv.setText(daily.get("aria_iqa"));
        }
      } else {
        airQualityImg.setVisibility(View.INVISIBLE);
      }
    }

    return rootView;
  }

  @Override
  public void onStart() {
    super.onStart();

    // The height is always the dimension, and the width is capped by the screen, e.g. screen 720
    // px and dimension 900 px give 720 × 900.
    int defaultHeight = getResources().getDimensionPixelSize(R.dimen.home_day_dialog_fragment_height);
    int screenWidth = getResources().getDisplayMetrics().widthPixels;
    int height = defaultHeight;
    int width = screenWidth < defaultHeight ? screenWidth : defaultHeight;

    // Called after super.onStart, when the dialog window exists, so the size overrides the
    // layout's own.
    this.getDialog().getWindow().setLayout(width, height);
  }
}
