/*
 * Provides a full-screen text search over snow localities. Each text change queries SkiinfoManager
 * by name and fills a RecyclerView, whose adapter calls back into onLocalityClick. Picking a
 * locality opens its forecast in HomeFragment and calls MainActivity's snow search toggle. The
 * soft keyboard is forced open when the view is created and hidden again on a selection and in
 * onDestroy.
 */
package com.calterel.android.calterel.fragment.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.adapter.SearchSnowLocalityAdapter;
import com.calterel.android.calterel.fragment.HomeFragment;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.manager.SkiinfoManager;
import com.calterel.android.calterel.model.skiinfo.Skiinfo;

import java.util.ArrayList;

public class SearchViewSnowWidgetFragment extends Fragment implements SearchSnowLocalityAdapter.SearchSnowLocalityListener {
    private ImageView backImageView;
    private EditText localitySearchEditText;
    private RecyclerView searchList;
    private SearchSnowLocalityAdapter adapter;

    /**
     * Needs MainActivity as its host. The back arrow calls the same toggle that onLocalityClick
     * uses after a choice.
     */
    public void onBackClick(View view){
        ((MainActivity)getActivity()).toggleSearchSnowViewWidget();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_view_snow, container, false);

        backImageView = view.findViewById(R.id.search_widget_back);
        backImageView.setOnClickListener(v -> onBackClick(v));
        localitySearchEditText = view.findViewById(R.id.search_field);
        searchList = view.findViewById(R.id.search_list);
        searchList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Focus moves to the field before the keyboard is forced open below, so typing goes into
        // the search box.
        localitySearchEditText.requestFocus();
        localitySearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Queries on every change, including an empty string after the field is cleared.
                // Each result list replaces the one shown before.
                setLocalityList(SkiinfoManager.getListFromLocalityName(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        return view;
    }

    @Override
    public void onDestroy() {
        // Nascondi la tastiera
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus returns null when no view has focus, so the keyboard is hidden only when
        // a focused view can supply a window token.
        if(getActivity().getCurrentFocus() != null){
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
        super.onDestroy();
    }

    @Override
    public void onLocalityClick(Skiinfo skiinfo) {
        Fragment f = new HomeFragment();
        Bundle b = new Bundle();
        // meteoId is a string, and Integer.parseInt throws if it is not a number.
        b.putInt("lid", Integer.parseInt(skiinfo.getMeteoId()));
        f.setArguments(b);
        FragmentsManager.getInstance().setContentFragment(f);
        ((MainActivity)getActivity()).toggleSearchSnowViewWidget();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(localitySearchEditText.getWindowToken(), 0);
    }

    public void setLocalityList(ArrayList<Skiinfo> list){
        // The adapter is created with the first result and reused afterwards. Later lists only
        // swap its data through setList, without setting a new adapter on the RecyclerView.
        if(adapter == null){
            adapter = new SearchSnowLocalityAdapter(list, this);
            searchList.setAdapter(adapter);
        } else {
            adapter.setList(list);
        }

    }
}
