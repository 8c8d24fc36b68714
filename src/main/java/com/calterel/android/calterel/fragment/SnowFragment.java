/*
 * Snow section home screen. It shows a four-column grid of ski regions from SkiinfoManager, a
 * HighlightedLiftListsView given the child fragment manager, a search field that toggles the
 * activity's snow search widget, and a source label that opens the Skiinfo site. Toolbar state is
 * applied when the view is created and again on every resume, and the grid adapter is rebuilt on
 * each resume from the current region list. Region taps come back through regionClick, which
 * either shows a toast for a region with no localities or replaces the content with
 * SnowLocalityFragment through FragmentsManager.
 */
package com.calterel.android.calterel.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.adapter.SkiinfoRegionAdapter;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.manager.SkiinfoManager;
import com.calterel.android.calterel.model.skiinfo.SkiinfoRegion;
import com.calterel.android.calterel.utils.AnalyticsUtils;
import com.calterel.android.calterel.utils.DoneOnEditTextActionListener;
import com.calterel.android.calterel.utils.MeteoResourceUtil;
import com.calterel.android.calterel.utils.ThemeUtils;
import com.calterel.android.calterel.views.HighlightedLiftListsView;

import java.util.ArrayList;

public class SnowFragment extends Fragment implements SkiinfoRegionAdapter.SkiinfoRegionListener{

    private static final String TAG = "SnowFragment";


    private EditText searchLocalityEditText;

    private RecyclerView recyclerView;
    private TextView sourceSkiinfo;
    private ViewGroup adViewContainer;
    private HighlightedLiftListsView highlightedLiftListsView;

    /**
     * A new adapter is made on each call, so the grid always shows the list SkiinfoManager returns
     * at that moment. This fragment is passed as the click listener.
     */
    private void setAdapter(){
        ArrayList<SkiinfoRegion> skiinfoRegionList = SkiinfoManager.getSkiinfoRegions();
        SkiinfoRegionAdapter gridAdapter = new SkiinfoRegionAdapter(skiinfoRegionList, this);
        recyclerView.setAdapter(gridAdapter);
    }

    private void setToolbar(){
        // Turns off this fragment's options menu and hides the activity's search button, then sets
        // the title, the header color, the menu icon and the drawer indicator for the snow
        // section.
        setHasOptionsMenu(false);
        //nascondo il bottone di ricerca
        FragmentsManager.getInstance().getMainActivity().updateSearchButtonVisibility(false);
        FragmentsManager.getInstance().getMainActivity().getToolbar().setTitle(getContext().getString(R.string.menu_snow));
        FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.VISIBLE);
        ThemeUtils.setHeaderBackgroundColor(getActivity()); //setta colore header
        FragmentsManager.getInstance().getMainActivity().getToolbar().setNavigationIcon(R.drawable.header_menu_icon_blue);
        FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(true);
    }

    /**
     * viene richiamato dal click sul textView sourceSkiinfo e apre il sito skiinfo nel browser.
     */
    public void openSkiinfoSite(View view){
        // Opens the Skiinfo site through an ACTION_VIEW intent; it is wired to the source label in
        // onCreateView.
        Intent skiinfoBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.skiinfo.it"));
        startActivity(skiinfoBrowserIntent);
    }

    /**
     * Casts the host activity to MainActivity, so this fragment must be hosted by MainActivity.
     */
    public void toggleSearchWidget(View view){
        ((MainActivity)getActivity()).toggleSearchSnowViewWidget();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_snow,container,false);
        setToolbar();
        sourceSkiinfo = (TextView) view.findViewById(R.id.skiinfoSource);
        sourceSkiinfo.setText(MeteoResourceUtil.getStringFromResource(getContext(),R.string.skiinfo_region_fonte_skiinfo));
        sourceSkiinfo.setOnClickListener(this::openSkiinfoSite);
        recyclerView = (RecyclerView) view.findViewById(R.id.regionsRecyclerView);
        // Four regions per row; the vertical divider decoration draws lines between the rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // Turns off nested scrolling so the grid does not scroll separately from the layout around
        // it.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        highlightedLiftListsView = (HighlightedLiftListsView) view.findViewById(R.id.highlightedLiftsListView);
        highlightedLiftListsView.setFragmentManager(getChildFragmentManager());


        searchLocalityEditText = (EditText) view.findViewById(R.id.localitySearchName);
        // Tapping the search field toggles the activity's snow search widget instead of editing
        // text in place.
        searchLocalityEditText.setOnClickListener(this::toggleSearchWidget);
        searchLocalityEditText.setOnEditorActionListener(new DoneOnEditTextActionListener());

        adViewContainer = (ViewGroup) view.findViewById(R.id.adViewContainer);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the toolbar on every return to this screen, for example after coming back from
        // SnowLocalityFragment. The region grid is then rebuilt.
        setToolbar();
        AnalyticsUtils.getInstance().sendSnowSectionScreen(getActivity());
        setAdapter();
    }

    @Override
    public void regionClick(SkiinfoRegion region) {
        // A region whose locality list from SkiinfoManager is empty gets a short toast. Any other
        // region opens its locality screen.
        if (SkiinfoManager.getListFromRegion(region.getId()).size() == 0){
            Toast.makeText(getContext(),getString(R.string.skiinfo_no_locality_message),Toast.LENGTH_SHORT).show();
        } else {
            SnowLocalityFragment snowLocalityFragment = SnowLocalityFragment.newInstance(region);
            FragmentsManager.getInstance().setContentFragment(snowLocalityFragment);
        }
    }

}
