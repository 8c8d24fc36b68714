/*
 * Shows a list of earthquakes fetched through WSManager, filtered by a minimum magnitude of 0, 2
 * or 4 chosen with three radio buttons. onCreateView builds the views and starts a fetch with
 * minimum 0, and each radio click starts another fetch with its own minimum. Every fetch gets its
 * callbacks through listenerFor, which passes them to this fragment's handlers only while that
 * fetch is still the latest, so stale answers are dropped. onWSResponse then hides the spinner and
 * shows either the list or a "none found" text worded from magMin. It hands the list to one
 * ListEarthquakeAdapter that is created once and then reused.
 */
package com.calterel.android.calterel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.adapter.ListEarthquakeAdapter;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.manager.WSManager;
import com.calterel.android.calterel.model.MeteoEarthquake;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Implements WSManagerListener so the wrappers made by listenerFor can call these handlers, and
 * OnClickListener to serve the three magnitude radio buttons.
 */
public class EarthquakeFragment extends Fragment implements WSManager.WSManagerListener, View.OnClickListener {

    private static final String TAG = EarthquakeFragment.class.getSimpleName();

    //-----------------------------------------------------------------------
    //
    //      VARIABILI
    //
    //-----------------------------------------------------------------------

    private MainActivity mMainActivity;

    private TextView mNoEarthquakesFounded;
    private ProgressBar mProgressBar;
    private RecyclerView mRecyclerView;

    private RadioButton mAnyMagRb;
    private RadioButton mTwoMagRb;
    private RadioButton mFourMagRb;

    /**
     * Minimum magnitude of the latest request, set just before each fetch; onWSResponse reads it
     * to choose the empty-list message, so it must match the value passed to getEarthquake.
     */
    int magMin;

    /**
     * Number of the latest request. Answers to older requests are ignored.
     */
    private int mRequestId;


    //-----------------------------------------------------------------------
    //
    //      METODI
    //
    //-----------------------------------------------------------------------

    private String currentDateString() {
        // System.currentTimeMillis returns milliseconds while timestampToStringDate expects
        // seconds, hence the division by 1000.
        return timestampToStringDate(System.currentTimeMillis() / 1000L);
    }

    /**
     * The adapter is created only on the first result; later results swap the data through
     * setTerremoti, so the RecyclerView keeps one adapter across fetches. An empty list is passed
     * on as well, replacing the previous rows.
     */
    private void setAdapter(ArrayList<MeteoEarthquake.Terremoto> terremotosList) {
        if (mRecyclerView.getAdapter() == null) {
            ListEarthquakeAdapter listEarthquakeAdapter = new ListEarthquakeAdapter((MainActivity) getActivity(), terremotosList);
            mRecyclerView.setAdapter(listEarthquakeAdapter);
        } else {
            ((ListEarthquakeAdapter) mRecyclerView.getAdapter()).setTerremoti(terremotosList);
        }

    }

    private String timestampToStringDate(long timestamp) {
        return timestampToStringDate(timestamp, "dd/MM/yyyy HH:mm");
    }

    /**
     * Each wrapper captures the number it was made for and compares it with mRequestId when the
     * callback arrives. Example: onCreateView sends request 1, a tap on 2 sends request 2, and a
     * tap on 4 sends request 3. If the answer to request 2 comes after the tap on 4, then 2
     * differs from 3, the answer is dropped, and only the magnitude-4 result fills the list.
     */
    private WSManager.WSManagerListener listenerFor(final int requestId) {
        return new WSManager.WSManagerListener() {
            @Override
            public void onWSConnectionError() {
                if (requestId == mRequestId) EarthquakeFragment.this.onWSConnectionError();
            }

            @Override
            public void onWSError(Exception e) {
                if (requestId == mRequestId) EarthquakeFragment.this.onWSError(e);
            }

            @Override
            public void onWSResponse(Object object) {
                if (requestId == mRequestId) EarthquakeFragment.this.onWSResponse(object);
            }
        };
    }

    /**
     * The timestamp is in seconds and is multiplied by 1000 because Timestamp takes milliseconds,
     * so 90 becomes 90000. SimpleDateFormat uses the device's default time zone and locale, and a
     * new instance is made for each call.
     */
    private String timestampToStringDate(long timestamp, String dateFormat) {
        Timestamp ts_tmp = new Timestamp(timestamp * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(ts_tmp);
    }


    //-----------------------------------------------------------------------
    //     Click Listener
    //-----------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The spinner shows and the list hides until a callback arrives, which makes the list
        // visible again.
        mProgressBar.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        switch (id) {
            case R.id.eart_any_magnitudo:
                // Each request gets a new number, so the answer to an earlier click is ignored
                // and only the latest click fills the list.
                magMin = 0;
                // The increment runs before listenerFor, so the wrapper and mRequestId hold the
                // same new number.
                new WSManager(getActivity(), listenerFor(++mRequestId)).getEarthquake(0);
                break;
            case R.id.eart_two_magnitudo:
                magMin = 2;
                new WSManager(getActivity(), listenerFor(++mRequestId)).getEarthquake(2);
                break;
            case R.id.eart_four_magnitudo:
                magMin = 4;
                new WSManager(getActivity(), listenerFor(++mRequestId)).getEarthquake(4);
                break;
        }
    }

    //-----------------------------------------------------------------------
    //
    //      ANDROID METHOD
    //
    //-----------------------------------------------------------------------

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the info item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_earthquake, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_earthquake, container, false);

        // Hides the main activity's fake action bar background and blanks the title; the real
        // title is set a few lines below.
        FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.GONE);
        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle("");
        FragmentsManager.getInstance().getMainActivity().updateSearchButtonVisibility(false);
        // Without this call onCreateOptionsMenu is never invoked and the info item is missing.
        setHasOptionsMenu(true);

        mMainActivity = (MainActivity) getActivity();

        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(getString(R.string.menu_earthquake_title));

        mNoEarthquakesFounded = (TextView) v.findViewById(R.id.eart_no_earthquakes_founded);

        mAnyMagRb = (RadioButton) v.findViewById(R.id.eart_any_magnitudo);
        mTwoMagRb = (RadioButton) v.findViewById(R.id.eart_two_magnitudo);
        mFourMagRb = (RadioButton) v.findViewById(R.id.eart_four_magnitudo);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.eart_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
        // change, and the change animations turned off just above keep swapped rows from
        // cross-fading.
        mRecyclerView.setHasFixedSize(true);

        mProgressBar = (ProgressBar) v.findViewById(R.id.eart_progress);

        mAnyMagRb.setOnClickListener(this);
        mTwoMagRb.setOnClickListener(this);
        mFourMagRb.setOnClickListener(this);

        // Initial load for any magnitude with the spinner shown. Unlike onClick, this does not
        // hide the list, which has no adapter yet.
        magMin = 0;
        mProgressBar.setVisibility(View.VISIBLE);
        new WSManager(getActivity(), listenerFor(++mRequestId)).getEarthquake(0);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns true, so every menu item counts as consumed; only the info item acts,
        // opening EarthquakeInfoFragment as the content.
        int id = item.getItemId();
        if (id == R.id.menu_item_info) {
            FragmentsManager.getInstance().setContentFragment(new EarthquakeInfoFragment());
        }
        return true;
    }

    @Override
    public void onWSConnectionError() {
        // The spinner is hidden and the earlier results are shown again.
        mProgressBar.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWSError(Exception e) {
        // The exception is not read; as with a connection error, the spinner is hidden and the
        // list comes back.
        mProgressBar.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onWSResponse(Object object) {
        // A late answer can arrive after the fragment has left its activity, and returning early
        // keeps getResources and the adapter's activity cast from failing.
        if (getActivity() == null) {
            return;
        }

        // The response is cast to MeteoEarthquake; any other type throws ClassCastException.
        MeteoEarthquake meteoEarthquake = (MeteoEarthquake) object;
        mProgressBar.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        // show or hide the "no earthquakes found" text
        int terremotiList_size = meteoEarthquake.getTerremoti().size();
        mRecyclerView.setVisibility(terremotiList_size > 0 ? View.VISIBLE : View.GONE);
        mNoEarthquakesFounded.setVisibility(terremotiList_size > 0 ? View.GONE : View.VISIBLE);
        // With no results the text names the filter: magMin 0 gives the plain message, while
        // magMin 4 gives the greater-than message with 4 filled in.
        if (terremotiList_size == 0) {
            if (magMin == 0) {
                mNoEarthquakesFounded.setText(getResources().getString(R.string.eart_no_eartquake));
            } else if (magMin > 0) {
                mNoEarthquakesFounded.setText(getResources().getString(R.string.eart_no_eartquake_greater_than, magMin));
            }
        }
        setAdapter(meteoEarthquake.getTerremoti());
    }
}
