/*
 * Sets up the header for a plain list screen, then on start either fetches the videos through
 * WSManager or redraws the ones it kept. onWSResponse stores the list and updateLayout binds it to
 * a VideoAdapter. On a tap, the video at the same position is sent to VideoPlayerActivity. On a
 * failure, only the progress view is hidden and a message is shown.
 */
package com.calterel.android.calterel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.VideoPlayerActivity;
import com.calterel.android.calterel.adapter.VideoAdapter;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.manager.WSManager;
import com.calterel.android.calterel.model.MeteoVideo;
import com.calterel.android.calterel.utils.ThemeUtils;

import java.util.ArrayList;

/**
 * Lists the weather videos fetched through WSManager; a tapped video plays in VideoPlayerActivity.
 * The list stays in this instance, so coming back to the screen redraws it without fetching again.
 */
public class VideoListFragment extends Fragment implements WSManager.WSManagerListener, AdapterView.OnItemClickListener {

    private ProgressBar progressView;
    private ListView videoList;

    /**
     * Null until the first answer; onStart fetches while it is null.
     */
    private ArrayList<MeteoVideo> videos = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);

        // There is no options menu, and the search button is hidden. This screen shows the drawer
        // indicator, the grey menu icon, its title and the themed header band, and nothing here
        // undoes these settings when it goes.
        this.setHasOptionsMenu(false);
        FragmentsManager.getInstance().getMainActivity().updateSearchButtonVisibility(false);
        FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(true);
        FragmentsManager.getInstance().getMainActivity().getToolbar().setNavigationIcon(R.drawable.header_menu_icon_grey);
        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(getString(R.string.video_title));
        FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.VISIBLE);
        ThemeUtils.setHeaderBackgroundColor(getActivity());

        progressView = (ProgressBar) view.findViewById(R.id.progress_view);
        videoList = (ListView) view.findViewById(R.id.video_list);
        videoList.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // After a failure, videos stays null, so the next start requests the list again.
        if (videos == null) {
            progressView.setVisibility(View.VISIBLE);
            new WSManager(getActivity(), this).getVideos();
        } else {
            updateLayout();
        }
    }

    private void updateLayout() {
        if (getActivity() == null) {
            return;
        }

        // The adapter is built from videos, so list positions are indexes into videos.
        progressView.setVisibility(View.GONE);
        // VideoAdapter.getItem gives no item, so onItemClick reads the video from this list.
        videoList.setAdapter(new VideoAdapter(getActivity(), videos));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((MainActivity) getActivity()).setSkipLoadInterstitial(true);

        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
        // The position is taken as an index into videos, which is valid because the adapter was
        // built from that same list.
        intent.putExtra(VideoPlayerActivity.VIDEO, videos.get(position));
        startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onWSResponse(Object result) {
        // The list is stored even when the fragment has left its activity, where updateLayout does
        // nothing, so the next onStart draws it without fetching.
        videos = (ArrayList<MeteoVideo>) result;

        updateLayout();
    }

    @Override
    public void onWSError(Exception e) {
        // Errors after the fragment has left its activity are ignored, since the progress view and
        // the toast need it.
        if (getActivity() == null) {
            return;
        }

        progressView.setVisibility(View.GONE);
        Toast.makeText(getActivity(), getString(R.string.xmldataparse_error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onWSConnectionError() {
        if (getActivity() == null) {
            return;
        }

        progressView.setVisibility(View.GONE);
        ((MainActivity) getActivity()).showConnectionError();
    }
}
