/*
 * Builds a list of visible categories from the "news_categories" argument and shows it in a
 * ListView. A tapped category is shown in a two-column RecyclerView in the same screen. The two
 * views share the screen: a tap hides the categories and shows the news grid. The toolbar is set
 * for a back step, and its title follows the category shown.
 */
package com.calterel.android.calterel.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.adapter.HomeNewsListAdapter;
import com.calterel.android.calterel.adapter.NewsCategorySearchListAdapter;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.model.MeteoNewsCategory;
import com.calterel.android.calterel.utils.ThemeUtils;

import java.util.ArrayList;

/**
 * The news categories picker, opened from the news list: it lists the visible categories passed
 * under "news_categories", and a tapped category shows its news in place of the list, each row opening
 * the article.
 */
public class SearchNewsFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ArrayList<MeteoNewsCategory> newsCategories;

    private ListView categoriesList;
    private RecyclerView newsRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_news, container, false);

        // The drawer indicator is turned off and the back icon is shown, as for a screen opened
        // from another one.
        FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(false);
        FragmentsManager.getInstance().getMainActivity().getToolbar().setNavigationIcon(R.drawable.back_icon);
        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle("News");
        FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.VISIBLE);
        ThemeUtils.setHeaderBackgroundColor(getActivity());

        // the categories the feed marks as not visible ("visibile" 0) are not offered
        newsCategories = new ArrayList<>();
        // The argument must hold a list of categories; a missing list makes this loop throw a
        // NullPointerException.
        for (MeteoNewsCategory category : (ArrayList<MeteoNewsCategory>) getArguments().getSerializable("news_categories")) {
            if (category.getVisible() != 0) {
                newsCategories.add(category);
            }
        }

        categoriesList = (ListView) view.findViewById(R.id.news_categories_list);
        // The adapter holds only the filtered categories, so its positions do not match the list
        // passed in.
        categoriesList.setAdapter(new NewsCategorySearchListAdapter(getActivity(), newsCategories));
        categoriesList.setOnItemClickListener(this);

        newsRecyclerView = (RecyclerView) view.findViewById(R.id.news_category_recyclerview);
        // Two columns; the grid stays hidden until a category is picked.
        newsRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The category is read from the adapter, so the position refers to the filtered list.
        MeteoNewsCategory category = (MeteoNewsCategory) parent.getAdapter().getItem(position);

        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(category.getName());

        // The parent fragment manager is given to the adapter along with this category's news
        // list.
        newsRecyclerView.setAdapter(new HomeNewsListAdapter(getActivity(), getParentFragmentManager(), category.getNewsList()));
        categoriesList.setVisibility(View.GONE);
        newsRecyclerView.setVisibility(View.VISIBLE);
    }
}
