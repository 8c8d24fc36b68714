package com.calterel.android.calterel.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * One page of WebcamDetailPagerFragment: the picture of the webcam at "webcam_url" (the pager
 * sets the title). The pager's adapter calls onPause itself on every page it built, also on pages
 * that have no view any more: the download under way stops, and starts again when the page
 * resumes.
 */
public class WebcamsDetailFragment extends Fragment {

    private ImageView webcamImage;
    private ProgressBar progressView;
    private View notAvailableLabel;
    private boolean loading = false;
    private boolean done = false;

    private void loadImage() {
        loading = true;
        progressView.setVisibility(View.VISIBLE);
        // A webcam picture changes at the same address, so each page (the pager's refresh makes
        // new ones) downloads it again instead of showing a kept copy.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .resetViewBeforeLoading(true)
                .build();
        ImageLoader.getInstance().displayImage(getArguments().getString("webcam_url"), webcamImage, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                loading = false;
                done = true;
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                loading = false;
                done = true;
                progressView.setVisibility(View.GONE);
                notAvailableLabel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                loading = false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webcam_detail, container, false);

        webcamImage = (ImageView) view.findViewById(R.id.webcam_image);
        progressView = (ProgressBar) view.findViewById(R.id.progress_view);
        notAvailableLabel = view.findViewById(R.id.webcam_not_available);
        done = false;
        loadImage();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (webcamImage != null && !loading && !done) {
            loadImage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (webcamImage != null && loading) {
            loading = false;
            ImageLoader.getInstance().cancelDisplayTask(webcamImage);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (loading) {
            loading = false;
            ImageLoader.getInstance().cancelDisplayTask(webcamImage);
        }
        webcamImage = null;
    }
}
