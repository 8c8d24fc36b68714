/*
 * Shows an animated radar map whose frames are stepped with a seek bar and a play/pause button. It
 * embeds an OverlayTileRadarMapFragment child, which is created anew on every resume. The child's
 * map listener hands over a list of timestamps in seconds; that list sets the map centre and the
 * seek bar's range. Animation callbacks are posted to the UI thread to swap the play icon and the
 * HH:mm label, and the end of prefetching hides the progress overlay. Arguments given by
 * newInstance switch the screen to a back-arrow mode centred on those coordinates, and a slide-in
 * panel switches between normal, satellite and terrain map types.
 */
package com.calterel.android.calterel.fragment;

import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.manager.LocationManager;
import com.calterel.android.calterel.utils.ActionButton;
import com.calterel.android.calterel.utils.AnalyticsUtils;
import com.calterel.android.calterel.utils.ThemeUtils;
import com.calterel.android.calterel.views.InteractiveRadarMapSeekBarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class InteractiveRadarMapFragment extends Fragment {
    private final static String TAG = "InteractiveRadarMapFragment";
    private final static String LATITUDE = "LATITUDE";
    private final static String LONGITUDE = "LONGITUDE";
    /**
     * Read from the arguments in onCreateView and used by showTimestamps as the map centre when
     * isStartFromExternalWidget is true.
     */
    private float latitudeFromWidget, longitudeFromWidget;
    /**
     * Becomes true whenever the fragment has an arguments bundle, so any instance built through
     * newInstance takes this path.
     */
    private boolean isStartFromExternalWidget = false;
    private OverlayTileRadarMapFragment overlayTileRadarMapFragment;
    private InteractiveRadarMapSeekBarView seekBar;
    private ImageButton playPauseBtn, locationButton;
    /**
     * Frame times in seconds since the epoch, indexed the same way as seek bar progress; stays
     * null until the map listener delivers a list.
     */
    ArrayList<Long> timestamps;
    private ViewGroup progressBar;
    private ViewGroup terrainContainer;
    private View overlay;
    private ImageButton chooserTerrainMap;
    private ImageButton closeContainerTerrainMap;
    private ViewGroup defaultTypeMap;
    private ViewGroup satelliteTypeMap;
    private ViewGroup terrainTypeMap;
    private ImageView defaultTypeMapImage;
    private ImageView satelliteTypeMapImage;
    private ImageView terrainTypeMapImage;

    /**
     * Replaces any earlier child in R.id.overlayMapRadar and attaches fresh listeners; it runs
     * from onResume, so each resume starts from a new child fragment.
     */
    private void initOverlayMap() {
        overlayTileRadarMapFragment = new OverlayTileRadarMapFragment();
        overlayTileRadarMapFragment.setOnAnimationListener(new OverlayTileRadarMapFragment.AnimationListener() {
            @Override
            public void onPause(final int position) {
                // Callbacks arriving after the fragment has left its activity are dropped, since
                // there is no activity to post to; the UI change itself is posted with
                // runOnUiThread.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            playPauseBtn.setImageResource(R.drawable.play_player_interactive_map);
                        }
                    });
                }
            }

            @Override
            public void onPlay(int position) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            playPauseBtn.setImageResource(R.drawable.pause_player_interactive_radar);
                        }
                    });
                }
            }

            @Override
            public void onPositionChange(long imageTimestamp, final int position) {
                // Keeps the seek bar label in step with the frame the animation shows; the seek
                // bar listener itself does nothing while the animation runs.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            setTimestampTextSeekbar(position);
                        }
                    });
                }
            }

            @Override
            public void onPrefetchFinished() {
                // Fires when the tiles are ready: playback is toggled and the progress overlay
                // hidden, so the overlay stays up until this point.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            overlayTileRadarMapFragment.playStopAnimation();
                            progressBar.setVisibility(ViewGroup.GONE);
                        }
                    });
                }
            }
        });
        // The map listener's list drives showTimestamps, which must run before the seek bar can
        // show labels.
        overlayTileRadarMapFragment.setOnMapListener(this::showTimestamps);
        getChildFragmentManager().beginTransaction().replace(R.id.overlayMapRadar, overlayTileRadarMapFragment).commit();
    }

    /**
     * Putting coordinates in the arguments is what makes onCreateView treat the screen as opened
     * with a target location (zoom 8 and a back icon instead of the drawer icon).
     */
    public static InteractiveRadarMapFragment newInstance(float latitude, float longitude) {
        Bundle args = new Bundle();
        args.putFloat(LATITUDE, latitude);
        args.putFloat(LONGITUDE, longitude);
        InteractiveRadarMapFragment fragment = new InteractiveRadarMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Positions at or beyond the list's end are ignored, and so is a null list; for example, with
     * 6 timestamps, position 6 changes nothing.
     */
    private void setTimestampTextSeekbar(int position) {
        if (timestamps != null && position < timestamps.size()) {
            // Formats hours and minutes in 24-hour form in the device's default time zone.
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ITALIAN);
            // Timestamps are in seconds, so they are multiplied by 1000 for Date's milliseconds;
            // 1,700,000,000 becomes 1,700,000,000,000 ms.
            String txtDate = timeFormat.format(new Date(timestamps.get(position) * 1000L));
            seekBar.setTimestampTxt(txtDate, position);
        }
    }

    /**
     * Stores the list even when it is null or empty, but only resizes the seek bar and shows the
     * first label when the list has items.
     */
    public void showTimestamps(ArrayList list) {
        timestamps = list;

        // An instance with coordinates centres on them at zoom 8; otherwise a fixed centre at the
        // wider zoom 5.5 is used.
        if (isStartFromExternalWidget) {
            overlayTileRadarMapFragment.setCenterMap(latitudeFromWidget, longitudeFromWidget, 8f);
        } else {
            overlayTileRadarMapFragment.setCenterMap(41.902782f, 12.496366f, 5.5f);
        }

        if (seekBar != null && list != null && list.size() > 0) {
            // The maximum is size minus one so progress values match list indices; 12 timestamps
            // give a range of 0 to 11.
            seekBar.setMax(list.size() - 1);
            setTimestampTextSeekbar(0);
        }
    }

    /**
     * Acts as a toggle on the child's animation state; it does nothing before initOverlayMap has
     * made the child.
     */
    public void togglePlayPause(View view) {

        if (overlayTileRadarMapFragment == null) {
            return;
        }

        if (overlayTileRadarMapFragment.isAnimationStarted()) {
            overlayTileRadarMapFragment.stopAnimation();
        } else {
            overlayTileRadarMapFragment.startAnimation();
        }
    }

    /**
     * Moves the map only when LocationManager has a fix; without one the tap does nothing.
     */
    public void centerOnCurrentLocation(View view) {
        Location currentLocation = LocationManager.getInstance().getCurrentLocation();
        if (currentLocation != null && overlayTileRadarMapFragment != null) {
            overlayTileRadarMapFragment.setCenterMapWithAnimation((float) currentLocation.getLatitude(), (float) currentLocation.getLongitude(), 9f);
        }
    }

    public void showTerrainContainer(View view) {
        terrainContainer.setVisibility(ViewGroup.VISIBLE);
        overlay.setVisibility(View.VISIBLE);
    }

    /**
     * Bound to the panel's close button; closeTerrainContainer does the same for taps on the
     * dimming overlay.
     */
    public void hideTerrainContainer(View view) {
        terrainContainer.setVisibility(ViewGroup.GONE);
        overlay.setVisibility(View.GONE);
    }

    public void closeTerrainContainer(View view) {
        terrainContainer.setVisibility(ViewGroup.GONE);
        overlay.setVisibility(View.GONE);
    }

    /**
     * Each selector marks its own icon selected and the other two unselected, so exactly one of
     * the three appears chosen.
     */
    public void selectDefaultMapType(View view) {
        overlayTileRadarMapFragment.setTypeNormalMap();
        defaultTypeMapImage.setImageResource(R.drawable.google_map_type_default_icon_selected);
        satelliteTypeMapImage.setImageResource(R.drawable.google_map_type_satellite_icon_unselected);
        terrainTypeMapImage.setImageResource(R.drawable.google_map_type_terrain_icon_unselected);
    }

    public void selectSatelliteMapType(View view) {
        overlayTileRadarMapFragment.setTypeSatelliteMap();
        defaultTypeMapImage.setImageResource(R.drawable.google_map_type_default_icon_unselected);
        satelliteTypeMapImage.setImageResource(R.drawable.google_map_type_satellite_icon_selected);
        terrainTypeMapImage.setImageResource(R.drawable.google_map_type_terrain_icon_unselected);
    }

    public void selectTerrainMapType(View view) {
        overlayTileRadarMapFragment.setTypeTerrainMap();
        defaultTypeMapImage.setImageResource(R.drawable.google_map_type_default_icon_unselected);
        satelliteTypeMapImage.setImageResource(R.drawable.google_map_type_satellite_icon_unselected);
        terrainTypeMapImage.setImageResource(R.drawable.google_map_type_terrain_icon_selected);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.interactive_radar_menu, menu);
        // A failure to cast or configure the action view is printed and ignored, so the menu stays
        // inflated either way.
        try {
            ActionButton menuMoreMap = (ActionButton) menu.findItem(R.id.action_more_interactive_radar).getActionView();
            menuMoreMap.setMenuData(menu, R.id.action_more_interactive_radar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_interactive_radar_map, container, false);
        ((MainActivity) getActivity()).updateSearchButtonVisibility(false);
        // Only instances built with arguments swap the drawer indicator for a back icon; otherwise
        // the menu icon and drawer indicator are restored.
        Bundle bundle = getArguments();
        if (bundle != null) {
            latitudeFromWidget = bundle.getFloat(LATITUDE);
            longitudeFromWidget = bundle.getFloat(LONGITUDE);
            isStartFromExternalWidget = true;
            FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(false);
            FragmentsManager.getInstance().getMainActivity().getToolbar().setNavigationIcon(R.drawable.back_icon);
        } else {
            FragmentsManager.getInstance().getMainActivity().getToolbar().setNavigationIcon(R.drawable.header_menu_icon_grey);
            FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(true);
        }

        AnalyticsUtils.getInstance().sendScreenView(getActivity(), "radar.home");

        progressBar = (ViewGroup) root.findViewById(R.id.progressBar);
        seekBar = (InteractiveRadarMapSeekBarView) root.findViewById(R.id.seekbar);
        // setSplitTrack exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            seekBar.setSplitTrack(false);
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (overlayTileRadarMapFragment == null) {
                    return;
                }

                // Drags seek frames only while the animation is stopped, so that progress updates
                // do not fight the running animation.
                if (!overlayTileRadarMapFragment.isAnimationStarted()) {
                    overlayTileRadarMapFragment.changeTile(i);
                    // This seekBar is the callback parameter, which shadows the field; its current
                    // progress picks the label.
                    setTimestampTextSeekbar(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (overlayTileRadarMapFragment == null) {
                    return;
                }

                // Touching the bar stops playback so the drag can then move frames through
                // onProgressChanged.
                overlayTileRadarMapFragment.stopAnimation();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // nothing to do
            }

        });

        playPauseBtn = (ImageButton) root.findViewById(R.id.playPauseButton);
        playPauseBtn.setOnClickListener(this::togglePlayPause);

        locationButton = (ImageButton) root.findViewById(R.id.locationButton);
        locationButton.setOnClickListener(this::centerOnCurrentLocation);

        // Required so onCreateOptionsMenu is called and the interactive radar menu appears.
        setHasOptionsMenu(true);

        FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.VISIBLE);
        ThemeUtils.setHeaderBackgroundColor(getActivity());
        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(getString(R.string.interactive_radar_title));

        terrainContainer = (ViewGroup) root.findViewById(R.id.terrainContainer);
        overlay = root.findViewById(R.id.overlayInteractiveMap);
        chooserTerrainMap = (ImageButton) root.findViewById(R.id.terrainChooser);
        closeContainerTerrainMap = (ImageButton) root.findViewById(R.id.closeTerrainContainer);
        defaultTypeMap = (ViewGroup) root.findViewById(R.id.defaultTypeMap);
        satelliteTypeMap = (ViewGroup) root.findViewById(R.id.satelliteTypeMap);
        terrainTypeMap = (ViewGroup) root.findViewById(R.id.terrainTypeMap);
        defaultTypeMapImage = (ImageView) root.findViewById(R.id.defaultTypeMapImage);
        satelliteTypeMapImage = (ImageView) root.findViewById(R.id.satelliteTypeMapImage);
        terrainTypeMapImage = (ImageView) root.findViewById(R.id.terrainTypeMapImage);

        // The chooser opens the panel and overlay together; the close button and the overlay hide
        // both again.
        chooserTerrainMap.setOnClickListener(this::showTerrainContainer);
        closeContainerTerrainMap.setOnClickListener(this::hideTerrainContainer);
        overlay.setOnClickListener(this::closeTerrainContainer);
        defaultTypeMap.setOnClickListener(this::selectDefaultMapType);
        satelliteTypeMap.setOnClickListener(this::selectSatelliteMapType);
        terrainTypeMap.setOnClickListener(this::selectTerrainMapType);

        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The "more" action swaps in RadarListFragment, and the item still goes on to the
        // superclass.
        if (item.getItemId() == R.id.action_more_interactive_radar) {
            FragmentsManager.getInstance().setContentFragment(new RadarListFragment());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The child map is built here rather than in onCreateView, so the views it updates already
        // exist when its callbacks fire.
        initOverlayMap();
    }
}
