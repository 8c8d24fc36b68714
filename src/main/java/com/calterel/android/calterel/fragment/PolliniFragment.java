/*
 * Shows a pollen page in a WebView, loading a URL that comes from remote configuration and is
 * adapted to the theme through ThemeUtils. A progress bar stays up until a page finishes loading.
 * Links whose URL contains "blank" open in another app, and all other links load in the same
 * WebView. The options menu offers a search action that toggles the main activity's search widget.
 */
package com.calterel.android.calterel.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.manager.FirebaseRemoteConfigManager;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.utils.AnalyticsUtils;
import com.calterel.android.calterel.utils.ThemeUtils;

public class PolliniFragment extends Fragment {

    private ProgressBar progressView;
    private WebView webView;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_only_actions, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so the framework calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        // Sets the title through the main activity held by the FragmentsManager singleton.
        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(getString(R.string.menu_pollini));
        AnalyticsUtils.getInstance().sendScreenView(getActivity(), "pollini");
        View view = inflater.inflate(R.layout.fragment_pollini, container, false);
        progressView = view.findViewById(R.id.progress_view);
        webView = view.findViewById(R.id.webview);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(true);
        // JavaScript is enabled; wide viewport and overview mode make the page fit the screen
        // width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url){
                // Runs after every finished load, including later in-page navigations.
                progressView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                   // Any URL containing "blank" anywhere goes to an ACTION_VIEW intent. Returning
                   // true in both branches means the WebView never navigates by itself, so the
                   // else branch loads the URL explicitly.
                   if(url.contains("blank")){
                        Intent viewIntent =
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(viewIntent);
                   } else {
                       view.loadUrl(url);
                   }
                   return true;
            }
        });
        progressView.setVisibility(View.VISIBLE);
        webView.loadUrl(ThemeUtils.getThemedWebViewUrl(getContext(), FirebaseRemoteConfigManager.getInstance().getPolliniUrl()));
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Assumes the host activity is MainActivity; the cast fails otherwise.
        if (item.getItemId() == R.id.action_search) {
            ((MainActivity)getActivity()).toggleSearchViewWidget();
        }

        // The result of super is returned even after the search action has been handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
