/*
 * Built only through newInstance, which stores the lift in the arguments so a recreated page can
 * find it. onCreateView reads the lift back, binds its name and image, and sets a
 * HighlightedLiftsClickListener on the container. handleClick either hands the click URL to a
 * browser intent or replaces the content with a HomeFragment for the lift's lid.
 */
package com.calterel.android.calterel.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.model.HighlightedLifts;

/**
 * One page of the highlighted lifts pager: the resort's name over its image. A tap opens its click
 * URL in the browser; a URL starting with "calterel" (or none) is an internal link, which opens
 * the forecast of the resort's place instead.
 */
public class HighlightedLiftsFragment extends Fragment {

    private static final String LIFTS_ARGS_KEY = "highlighted_lifts";

    /**
     * Assigned in onCreateView; handleClick reads it, so it is valid only once the view exists.
     */
    private HighlightedLifts highlightedLifts;

    public static HighlightedLiftsFragment newInstance(HighlightedLifts liftItem) {
        HighlightedLiftsFragment fragment = new HighlightedLiftsFragment();
        Bundle args = new Bundle();
        args.putSerializable(LIFTS_ARGS_KEY, liftItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_highlighted_lifts, container, false);
        highlightedLifts = (HighlightedLifts) getArguments().getSerializable(LIFTS_ARGS_KEY);

        ((TextView) view.findViewById(R.id.highlighted_lifts_name)).setText(highlightedLifts.getName());
        ImageView image = view.findViewById(R.id.highlighted_lifts_image);
        // With no image URL, the image view keeps its layout content.
        if (highlightedLifts.getImage() != null) {
            Glide.with(this).load(highlightedLifts.getImage()).into(image);
        }
        view.findViewById(R.id.container).setOnClickListener(new HighlightedLiftsClickListener(this));
        return view;
    }

    public void handleClick(View v) {
        String clickUrl = highlightedLifts.getClickUrl();
        // A null URL, or one beginning "calterel", takes the else branch. Any other string is
        // parsed and handed to the system as a view intent.
        if (clickUrl != null && !clickUrl.startsWith("calterel")) {
            // The interstitial skip is set only when the host is MainActivity; other hosts just
            // launch the intent.
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setSkipLoadInterstitial(true);
            }
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)));
        } else {
            Fragment fragment = new HomeFragment();
            Bundle args = new Bundle();
            args.putInt("lid", highlightedLifts.getLid());
            // The new home screen gets the lift's place id and shows a back button.
            args.putBoolean("backButtonShow", true);
            fragment.setArguments(args);
            FragmentsManager.getInstance().setContentFragment(fragment);
        }
    }
}
