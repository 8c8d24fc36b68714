/*
 * Widget-configuration screen for finding a place by search. onCreate sets the theme, inflates the
 * layout, keeps the search view container and adds SearchFragment. Fragments can push further
 * screens with addFragmentToStack, and can show or hide a SearchViewWidgetFragment in the
 * container with toggleSearchViewWidget. The activity reports RESULT_CANCELED until
 * setSelectedLocation returns the chosen place as extras and finishes.
 */
package com.calterel.android.calterel.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.fragment.search.SearchFragment;
import com.calterel.android.calterel.fragment.search.SearchViewWidgetFragment;
import com.calterel.android.calterel.utils.ScreenUtils;
import com.calterel.android.calterel.utils.ThemeUtils;

public class SearchActivity extends AppCompatActivity {
    /**
     * Request code ConfigurationActivity uses to start this screen and to match its result.
     */
    public static final int SEARCH_REQUEST_CODE = 1002;
    /**
     * Holds the search view fragment. toggleSearchViewWidget sets it to GONE or VISIBLE.
     */
    private FrameLayout searchViewContainer;
    /**
     * Whether the SearchViewWidgetFragment is currently added. It starts false, so the first
     * toggle shows the fragment. It is not saved across recreation.
     */
    private boolean isSearchWidgetDisplayed = false;

    /**
     * Adds the fragment over the current one in frag_container and records the transaction on the
     * back stack. Back then removes it and shows the previous screen instead of leaving the
     * activity.
     */
    public void addFragmentToStack(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frag_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public FrameLayout getSearchViewContainer() {
        return searchViewContainer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied before setContentView, because a theme set after inflation does not affect views
        // already created.
        ThemeUtils.setCurrentTheme(this);

        setContentView(R.layout.activity_configuration_frag);
        // Kept so that toggleSearchViewWidget, and fragments through getSearchViewContainer, can
        // change its visibility.
        setSearchViewContainer((FrameLayout) findViewById(R.id.search_view_container));

        Toolbar toolbar = findViewById(R.id.toolbar);

        try {
            setSupportActionBar(toolbar);
        } catch (final Throwable e) {
            // errors while setting the toolbar are ignored
        }
        getSupportActionBar().setTitle(getString(R.string.menu_search));

        // Limita l'orientamento dal device
        ScreenUtils.setOrientationByDevice(this);

        Fragment fragSearchList = new SearchFragment();
        Bundle bundle = new Bundle();

        bundle.putBoolean("from_widget_config", true);

        fragSearchList.setArguments(bundle);

        // Only on first creation; after recreation the fragment manager restores the existing
        // SearchFragment.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.frag_container, fragSearchList);
            fragmentTransaction.commit();
        }

        // Default result: backing out returns resultCode 0, and ConfigurationActivity then resets
        // the location to automatic.
        setResult(RESULT_CANCELED);
    }

    public void setSearchViewContainer(FrameLayout searchViewContainer) {
        this.searchViewContainer = searchViewContainer;
    }

    /**
     * The extra keys match those read by ConfigurationActivity.onActivityResult, and finishing
     * delivers the result.
     */
    public void setSelectedLocation(String placeName, int placeId, int placeType) {
        Intent intent = new Intent();
        intent.putExtra("place_name", placeName);
        intent.putExtra("place_id", placeId);
        intent.putExtra("place_type", placeType);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Flips between two states. Hiding sets the container to GONE and removes the fragment found
     * under the SEARCH_WIDGET tag. Showing sets the container to VISIBLE and puts a new
     * SearchViewWidgetFragment there under that tag.
     */
    public void toggleSearchViewWidget() {
        if (isSearchWidgetDisplayed) {
            isSearchWidgetDisplayed = false;
            searchViewContainer.setVisibility(View.GONE);
            Fragment oldSearchFrag = getSupportFragmentManager().findFragmentByTag("SEARCH_WIDGET");
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(oldSearchFrag);
            fragmentTransaction.commit();
        } else {
            isSearchWidgetDisplayed = true;
            searchViewContainer.setVisibility(View.VISIBLE);
            Fragment fragment = new SearchViewWidgetFragment();
            Bundle bundle = new Bundle();
            // Like SearchFragment, the new fragment gets from_widget_config=true.
            bundle.putBoolean("from_widget_config", true);
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // replace clears whatever the container already holds. The tag is what the hide branch
            // uses to find this fragment again.
            fragmentTransaction.replace(R.id.search_view_container, fragment, "SEARCH_WIDGET");
            fragmentTransaction.commit();
        }
    }
}
