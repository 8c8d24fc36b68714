/*
 * Shows the ski resorts of one region and lets the user filter them by name and open a resort's
 * weather forecast. newInstance stores the region in the arguments, and onCreateView reads it
 * back, sets up the activity's shared toolbar and wires the views. onResume fetches the region's
 * batch report over the network each time the fragment resumes, and on success builds the list
 * adapter. Typing in the search field filters that adapter, and tapping a row swaps the content to
 * a HomeFragment for that resort's meteo id.
 */
package com.calterel.android.calterel.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.adapter.SkiinfoLocalityAdapter;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.manager.retrofit.ApiCallback;
import com.calterel.android.calterel.manager.retrofit.RetrofitManager;
import com.calterel.android.calterel.model.skiinfo.Skiinfo;
import com.calterel.android.calterel.model.skiinfo.SkiinfoRegion;
import com.calterel.android.calterel.utils.DoneOnEditTextActionListener;
import com.calterel.android.calterel.utils.MeteoResourceUtil;
import com.calterel.android.calterel.utils.ThemeUtils;
import com.calterel.android.calterel.views.HighlightedLiftListsView;

import java.util.ArrayList;

public class SnowLocalityFragment extends Fragment
{
    /**
     * Bundle key that newInstance writes the region under and onCreateView reads it back from.
     */
    private static String REGION_ARGS_KEY = "region";

    private RecyclerView recyclerView;
    /**
     * Stays null until the first successful fetch in onResume, which is why the search watcher
     * checks it before filtering.
     */
    private SkiinfoLocalityAdapter adapter;
    /**
     * Needed by setToolbar for the title and by onCreateView for the highlighted-lifts view, so
     * the fragment expects to be created with a region argument.
     */
    private SkiinfoRegion skiinfoRegion;
    private EditText localitySearchName;
    private TextView  sourceSkiinfo;
    private HighlightedLiftListsView highlightedLiftListView;

    private ViewGroup progressBar;
    private ViewGroup adViewContainer;

    public SnowLocalityFragment()
    {

    }

    /**
     * Puts the region in the arguments rather than a field, so the framework can rebuild the
     * fragment with the same region.
     */
    public static SnowLocalityFragment newInstance(SkiinfoRegion region)
    {
        SnowLocalityFragment snowLocalityFragment = new SnowLocalityFragment();
        Bundle args = new Bundle();
        args.putSerializable(REGION_ARGS_KEY, region);
        snowLocalityFragment.setArguments(args);

        return snowLocalityFragment;
    }

    /**
     * Each call builds a fresh adapter from the fetched list, with openLocalityForecast as the row
     * click callback, and replaces the RecyclerView's current adapter.
     */
    private void setAdapter(ArrayList<Skiinfo> lifts)
    {
        adapter =  new SkiinfoLocalityAdapter(lifts, this::openLocalityForecast);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The toolbar, drawer toggle and header background belong to the main activity, so this
     * fragment sets its own look: region name as title, back icon, drawer indicator off and search
     * button hidden.
     */
    private void setToolbar()
    {
        this.setHasOptionsMenu(false);
        FragmentsManager.getInstance().getMainActivity().updateSearchButtonVisibility(false);
        FragmentsManager.getInstance().getMainActivity().getToolbar().setTitle(skiinfoRegion.getRegionName());

        FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.VISIBLE);
        ThemeUtils.setHeaderBackgroundColor(getActivity());

        FragmentsManager.getInstance().getMainActivity().getToolbar().setNavigationIcon(R.drawable.back_icon);
        FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(false);
    }

    public void openSkiinfoSite(View v)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.skiinfo.it"));
        startActivity(intent);
    }

    /**
     * The resort's meteo id string is parsed as the forecast location id, and -1 means there is no
     * forecast, so the tap is ignored. For example, an id of "1234" opens a HomeFragment with lid
     * 1234 and backButtonShow true.
     */
    public void openLocalityForecast(Skiinfo skiinfoRegion)
    {
        int lid = Integer.parseInt(skiinfoRegion.getMeteoId());

        if (lid != -1)
        {
            Fragment fragment = new HomeFragment();
            Bundle args = new Bundle();
            args.putInt("lid", lid);
            args.putBoolean("backButtonShow", true);
            fragment.setArguments(args);

            FragmentsManager.getInstance().setContentFragment(fragment);

            // The search field may still hold focus and show the keyboard after typing. Hiding
            // needs the focused view's window token, so it is skipped when nothing has focus.
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getActivity().getCurrentFocus() != null)
            {
                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_snow_locality, container, false);

        if (getArguments() != null)
        {
            skiinfoRegion = (SkiinfoRegion)getArguments().getSerializable(REGION_ARGS_KEY);
        }

        setToolbar();

        localitySearchName = (EditText)view.findViewById(R.id.localitySearchName);
        localitySearchName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke with the whole current text. Before data has arrived,
                // there is no adapter and typing has no effect.
                if (adapter != null)
                {
                    adapter.filterLocalityByName(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        localitySearchName.setOnEditorActionListener(new DoneOnEditTextActionListener());

        sourceSkiinfo = (TextView)view.findViewById(R.id.skiinfoSource);
        sourceSkiinfo.setText(MeteoResourceUtil.getStringFromResource(getContext(), R.string.skiinfo_region_fonte_skiinfo));
        sourceSkiinfo.setOnClickListener(this::openSkiinfoSite);

        highlightedLiftListView = (HighlightedLiftListsView) view.findViewById(R.id.highlightedLiftsListView);
        // Passes the child fragment manager and the region id so the view can host its own lift
        // lists for this region.
        highlightedLiftListView.setFragmentManager(getChildFragmentManager(), skiinfoRegion.getId());

        progressBar = (ViewGroup) view.findViewById(R.id.progressBar);

        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adViewContainer = (ViewGroup)view.findViewById(R.id.adViewContainer);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Applied again on every resume because the toolbar is shared with other fragments, which
        // can change it while this one is in the back stack.
        setToolbar();

        // Without a region nothing is fetched, and the progress bar stays visible.
        if (skiinfoRegion == null)
        {
            return;
        }

        RetrofitManager retrofitManager = new RetrofitManager();

        // The fetch runs on every resume, so returning to the screen reloads the list. A failure
        // shows a toast only while the fragment is still attached, and onComplete hides the
        // progress bar in both cases.
        retrofitManager.getBatchReportSkiinfo(skiinfoRegion.getId(), new ApiCallback<ArrayList<Skiinfo>>() {
            @Override
            public void success(ArrayList<Skiinfo> result) {
                setAdapter(result);
            }

            @Override
            public void failure(String error) {
                Context context = getContext();
                if (context != null)
                {
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
