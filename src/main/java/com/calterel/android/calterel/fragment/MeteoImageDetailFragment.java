/*
 * Shows one image in full screen: it reads the image and its origin from the arguments, then sets
 * the toolbar to back mode with the image title. It asks MeteoData for the address that matches
 * the image's type and loads it with Universal Image Loader, keeping a spinner until the load
 * ends. onDestroyView stops the load and restores the drawer indicator.
 */
package com.calterel.android.calterel.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.model.MeteoData;
import com.calterel.android.calterel.model.MeteoImage;
import com.calterel.android.calterel.utils.AnalyticsUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * One radar or satellite image of the lists, under its title. The picture is the one the
 * loadImage request gives for the image's "type" attribute. Opened from RadarListFragment and,
 * with "from_satellite", from SatelliteListFragment ("position" is the image's index in that
 * list); Back returns to the list.
 */
public class MeteoImageDetailFragment extends Fragment {

	private ImageView imageView;
	private ProgressBar progressView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The arguments are read without a check, so the fragment must be created with a bundle
		// holding meteo_image.
		MeteoImage image = (MeteoImage) getArguments().getSerializable("meteo_image");
		boolean fromSatellite = getArguments().getBoolean("from_satellite", false);

		// The screen view is reported under a satellite or a radar name, following the origin
		// flag.
		AnalyticsUtils.getInstance().sendScreenView(getActivity(), fromSatellite ? "sattelite.dettaglio" : "radar.dettaglio");

		// Back mode is turned on for this screen; onDestroyView turns the drawer indicator on
		// again.
		FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(false);
		FragmentsManager.getInstance().getMainActivity().getToolbar().setNavigationIcon(R.drawable.back_icon);
		FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.VISIBLE);
		FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(image.getTitolo());

		View view = inflater.inflate(R.layout.fragment_meteo_image_detail, container, false);

		progressView = (ProgressBar) view.findViewById(R.id.progress_view);
		imageView = (ImageView) view.findViewById(R.id.meteo_image);

		// The address comes from the image's "type" attribute.
		String url = new MeteoData().getSatImages(image.getAttributi().get("type"), getActivity());

		// Not kept in memory: the same address gives a newer picture later on.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(false)
				.resetViewBeforeLoading(true)
				.build();
		// Both outcomes hide the spinner; only a failure also shows a message.
		ImageLoader.getInstance().displayImage(url, imageView, options, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressView.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				progressView.setVisibility(View.GONE);
				// A failure can arrive after the fragment has left its activity, when there is
				// nowhere to show the message.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), getString(R.string.xmldataparse_error), Toast.LENGTH_LONG).show();
				}
			}

		});

		return view;

	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();

		// Stops a load still running so it does not write into a view that is gone.
		ImageLoader.getInstance().cancelDisplayTask(imageView);
		FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(true);

	}

}
