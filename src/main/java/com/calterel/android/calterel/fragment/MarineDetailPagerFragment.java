/*
 * Pages through the days of a marine forecast and keeps the action bar title and the full-screen
 * background in step with the visible day. onCreateView reads the Meteo object and starting day
 * from the arguments, switches the toolbar to a back arrow and fills the ViewPager through
 * MarineDetailPagerAdapter. Each page change records the new index and calls changeTitle.
 * changeTitle sets the title and picks a video, a static image or no background from two
 * preferences and the screen orientation. onDestroyView restores the drawer indicator and clears
 * the subtitle set here, and onPause and onResume toggle the floor banner's transparency.
 */
package com.calterel.android.calterel.fragment;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.adapter.MarineDetailPagerAdapter;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.manager.VideoBackgroundManager;
import com.calterel.android.calterel.model.Descrizioni;
import com.calterel.android.calterel.model.Meteo;
import com.calterel.android.calterel.utils.AnalyticsUtils;

import java.util.Map;

public class MarineDetailPagerFragment extends Fragment{
    private ViewPager daysPager;
    private ImageSwitcher backgroundSwitcher;
    private Meteo meteoInfo;
    /**
     * selectedDayIndex indexes meteoInfo.getDaily(); previousSelectedDayIndex stays -1 until the
     * first page change.
     */
    private int selectedDayIndex, previousSelectedDayIndex = -1;

    public MarineDetailPagerFragment() {
        // Required empty public constructor
    }

    /**
     * Reads the selected day's map, so selectedDayIndex must lie within getDaily().
     * backgroundSwitcher must already have its factory, because its current view receives the
     * image or video.
     */
    private void changeTitle(){
        final Map dayInfo = (Map) meteoInfo.getDaily().get(selectedDayIndex);
        AnalyticsUtils.getInstance().sendScreenView(getActivity(), "meteo.marine.giorno-" + selectedDayIndex);

        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle((CharSequence) dayInfo.get("numero"));

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final MainActivity mainActivity = (MainActivity)getActivity();
        boolean showWeahterBg = settings.getBoolean("show_weather_bg", true);

        // With backgrounds off, the image is cleared and any running video is stopped. With videos
        // off or in landscape, only the static image for the day's symbol is shown.
        if(showWeahterBg){
            int ornignation = getResources().getConfiguration().orientation;
            boolean showWeatherVideos = settings.getBoolean("show_weather_video_bg", true);
            Descrizioni descrizione = null;

            if(showWeatherVideos && ornignation == Configuration.ORIENTATION_PORTRAIT){
                try {
                    // A non-numeric symbol, or any other exception in this block, falls through to
                    // the static image in the catch.
                    final int simbolo = Integer.parseInt((String) dayInfo.get("simbolo"));
                    for(Descrizioni d : meteoInfo.getDescrizioniSimboli()){
                        int id = Integer.parseInt(d.getId());
                        // Symbols below 100 match a description id directly, and those above 100
                        // match after subtracting 100. So 3 and 103 both select the description
                        // with id 3, and a symbol of exactly 100 matches nothing. With no match
                        // the background is left unchanged.
                        if(simbolo < 100 && simbolo == id){
                            descrizione = d;
                            break;
                        }else if(simbolo > 100 && (simbolo-100) == id){
                            descrizione = d;
                            break;
                        }
                    }

                    if(descrizione != null) {
                        VideoBackgroundManager videoManager = VideoBackgroundManager.getInstance(getActivity());
                        // A download may finish after the user has paged on, so both callbacks act
                        // only when the reported symbol equals the one captured for this call.
                        VideoBackgroundManager.VideoBackgroundManagerLister listener = new VideoBackgroundManager.VideoBackgroundManagerLister() {
                            @Override
                            public void videoDownloadFinished(int sym, String path) {
                                if(sym == simbolo){
                                    mainActivity.showVideo(path, (ImageView) backgroundSwitcher.getCurrentView(), (String) dayInfo.get("simbolo"));
                                }
                            }

                            @Override
                            public void videoDownloadError(int sym) {
                                if(sym == simbolo){
                                    mainActivity.showImageBackground((ImageView) backgroundSwitcher.getCurrentView(), (String) dayInfo.get("simbolo"));
                                }
                            }
                        };

                        // A non-null result is a path ready to play; null means the video is not
                        // available yet and the listener reports later.
                        String video = videoManager.getVideo(simbolo, descrizione, listener);
                        if(video != null) {
                            mainActivity.showVideo(video, (ImageView) backgroundSwitcher.getCurrentView(), (String) dayInfo.get("simbolo"));
                        }else{
                            // Show the drawable named after the video file while it is not available
                            String videoPath = videoManager.getVideoPath(simbolo, descrizione);
                            String spl[] = videoPath.split("/");
                            // The last path segment without ".mp4" names the placeholder drawable;
                            // for example, a path ending in "/sun.mp4" gives "sun".
                            String fileName = spl[spl.length-1].replaceAll(".mp4", "");

                            // getIdentifier returns 0 when no drawable has that name.
                            int resId = getResources().getIdentifier(fileName, "drawable", getActivity().getPackageName());
                            backgroundSwitcher.setImageResource(resId);
                        }
                    }
                } catch (Exception e) {
                    mainActivity.showImageBackground((ImageView)backgroundSwitcher.getCurrentView(), (String) dayInfo.get("simbolo"));
                }
            }else{
                mainActivity.showImageBackground((ImageView)backgroundSwitcher.getCurrentView(), (String) dayInfo.get("simbolo"));
            }
        }else{
            backgroundSwitcher.setImageDrawable(null);
            mainActivity.stopVideoBgPlayback();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        //BACK BUTTON
        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Disabled here and re-enabled in onDestroyView, so the toolbar shows the back icon only
        // while the pager is on screen.
        FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(false);

        FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.VISIBLE);
        FragmentsManager.getInstance().getMainActivity().getToolbar().setNavigationIcon(R.drawable.back_icon);

        View v = inflater.inflate(R.layout.fragment_marine_day_pager, container, false);

        meteoInfo = (Meteo)getArguments().getSerializable("meteo_info");
        selectedDayIndex = getArguments().getInt("selected_day_index");

        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setSubtitle(meteoInfo.getLocalita().get("nome"));

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());

        backgroundSwitcher = (ImageSwitcher)v.findViewById(R.id.background_weather);
        // The factory must be set before changeTitle runs, as ImageSwitcher builds its image views
        // through it and changeTitle draws into the current one.
        backgroundSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView imageView = new ImageView(getActivity());
                imageView.setBackgroundResource(android.R.color.transparent);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return imageView;
            }
        });


        daysPager = (ViewPager)v.findViewById(R.id.day_pager);
        daysPager.setAdapter(new MarineDetailPagerAdapter(getChildFragmentManager(), this, meteoInfo));
        // The starting page is set before the listener is registered, so it does not fire
        // onPageSelected; the explicit changeTitle call below handles the first day instead.
        daysPager.setCurrentItem(selectedDayIndex);
        daysPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The previous index is saved before selectedDayIndex changes. changeTitle then
                // updates the title and background for the new page.
                previousSelectedDayIndex = selectedDayIndex;

                selectedDayIndex = position;
                changeTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        changeTitle();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(true);
        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setSubtitle("");
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity)getActivity()).setFloorBannerBackgroundTransparent(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).setFloorBannerBackgroundTransparent(true);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Nothing is saved: the bundle is emptied without calling super, so recreation relies on
        // the fragment's arguments.
        outState.clear();
    }
}
