/*
 * Loads news categories from a web service when the view is created and again on swipe-to-refresh,
 * and shows them in a two-column grid. Each response goes to onWSResponse, which stores the
 * category list, derives the menu subset and rebuilds the adapter through setAdapter. The error
 * callbacks and onWSResponse reset the same loading state, so the list becomes visible and the
 * spinner stops whatever the outcome. The options menu opens a search screen with the stored menu
 * categories once a response has arrived.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.adapter.HomeNewsListAdapter;
import com.calterel.android.calterel.fragment.search.SearchNewsFragment;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.manager.WSManager;
import com.calterel.android.calterel.model.MeteoNewsCategory;
import com.calterel.android.calterel.utils.ThemeUtils;

import java.util.ArrayList;

public class HomeNewsFragment extends Fragment implements WSManager.WSManagerListener {

    /**
     * Holds the last response. It is null until the first response arrives, and setAdapter reads
     * indexes 0 and 1, so the response must hold at least two categories.
     */
    ArrayList<MeteoNewsCategory> newsCategoriesList;
    /**
     * Stays null until a response arrives, which is what keeps the menu action inert before then.
     */
    ArrayList<MeteoNewsCategory> newsCategoriesListMenu;

    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView mRecyclerView;
    HomeNewsListAdapter listAdapter;
    ProgressBar mProgressBar;

    private void setAdapter() {

        // first category as header, then the news of the second category
        ArrayList adapterList = new ArrayList<>();
        // This line and the next throw IndexOutOfBoundsException if the response has fewer than
        // two categories. The list is raw because it mixes a category object with its sibling's
        // news entries.
        adapterList.add(this.newsCategoriesList.get(0));
        adapterList.addAll(this.newsCategoriesList.get(1).getNewsList());

        // A new adapter is built on every response, so a refresh replaces the whole list instead
        // of updating items in place.
        this.listAdapter = new HomeNewsListAdapter(getActivity(), getFragmentManager(), adapterList);
        this.mRecyclerView.setAdapter(listAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.news_list_actions, menu);

        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle("News");

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_news, container, false);
        // Without this call the framework never invokes onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
        FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(true);
        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle("News");
        FragmentsManager.getInstance().getMainActivity().getToolbar().setNavigationIcon(R.drawable.header_menu_icon_grey);
        FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.VISIBLE);

        ThemeUtils.setHeaderBackgroundColor(getActivity());

        this.mRecyclerView = (RecyclerView) view.findViewById(R.id.home_news_recyclerview);
        this.mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.home_news_swiperefresh);
        this.mProgressBar = (ProgressBar) view.findViewById(R.id.home_news_progressbar);

        // The grid has two spans. Pager-type items return 2 and take a full row, and other items
        // return 1 and sit two per row. For example, a header at position 0 fills row one, and
        // positions 1 and 2 share row two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 0 spans the full width
                return (mRecyclerView.getAdapter().getItemViewType(position) == HomeNewsListAdapter.VIEW_PAGER_TYPE) ? 2 : 1;
            }
        });
        this.mRecyclerView.setLayoutManager(gridLayoutManager);

        this.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each refresh creates its own WSManager with this fragment as the listener, so
                // the result arrives through one of the three callbacks below.
                WSManager wsManager = new WSManager(getContext(), HomeNewsFragment.this);
                wsManager.getNews();
            }
        });

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Before the first response the menu list is null, so the tap goes straight to super and
        // no navigation happens.
        if (item.getItemId() == R.id.news_categories && this.newsCategoriesListMenu != null) {

            Bundle bundle = new Bundle();
            // The list can go in the Bundle as a Serializable because ArrayList is Serializable.
            // Its elements must be serializable too when the Bundle is saved.
            bundle.putSerializable("news_categories", this.newsCategoriesListMenu);

            Fragment fragment = new SearchNewsFragment();
            fragment.setArguments(bundle);

            FragmentsManager.getInstance().setContentFragment(fragment, false);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // start call WS
        this.mProgressBar.setVisibility(View.VISIBLE);
        this.mRecyclerView.setVisibility(View.GONE);

        WSManager wsManager = new WSManager(getContext(), this);
        wsManager.getNews();
    }

    @Override
    public void onWSConnectionError() {
        // Both error paths stop the swipe spinner and show the list, which keeps its previous
        // adapter (or none before any success).
        this.mSwipeRefreshLayout.setRefreshing(false);
        this.mProgressBar.setVisibility(View.GONE);
        this.mRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWSError(Exception e) {
        this.mSwipeRefreshLayout.setRefreshing(false);
        this.mProgressBar.setVisibility(View.GONE);
        this.mRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWSResponse(Object response) {

        // Only the ArrayList type is checked at runtime. The element type is not, so a list of
        // other objects fails later where the elements are used as categories.
        this.newsCategoriesList = (ArrayList<MeteoNewsCategory>) response;

        // categories from the third one on are shown in the categories menu
        this.newsCategoriesListMenu = new ArrayList<>(this.newsCategoriesList.subList(2,this.newsCategoriesList.size()));
        // Runs after the menu list is set, so both reflect the same response.
        this.setAdapter();

        this.mSwipeRefreshLayout.setRefreshing(false);
        this.mProgressBar.setVisibility(View.GONE);
        this.mRecyclerView.setVisibility(View.VISIBLE);
    }
}
