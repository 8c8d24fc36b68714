/*
 * Shows one news page in a WebView, chosen by the "page_id" argument, with zoom and JavaScript
 * enabled. Links tapped inside the page are not followed in the WebView but handed to whatever app
 * handles them. The page can close itself through the JavaScript bridge, and so can the close
 * action in the menu. Both closing paths replace the content with a new HomeFragment.
 */
package com.calterel.android.calterel.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.manager.FragmentsManager;

public class StandardNotificationFragment extends Fragment {

    private ProgressBar progressView;
    private WebView webView;
    private boolean specialUnit = false;

    /**
     * Returns the initial zoom as a percentage that fits a 320-pixel-wide page to the display
     * width. For example, a 1080-pixel display gives 1080 / 320 = 3.375, which times 100 and
     * truncated to int is 337.
     */
    private int getScale()
    {
        Display display = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Double width = Double.valueOf(display.getWidth());
        Double val = width/Double.valueOf(320);

        return ((Double)(val*100)).intValue();
    }

    public boolean isSpecialNotification()
    {
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.close_notification_actions, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view;

        this.setHasOptionsMenu(true);

        // The "special" flag is optional and defaults to false. Unlike "page_id", it is read with
        // a default, but getArguments itself must not be null here.
        specialUnit = getArguments().getBoolean("special", false);
        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle("News");
        FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.VISIBLE);

        view = inflater.inflate(R.layout.fragment_standard_notification, container, false);

        progressView = (ProgressBar) view.findViewById(R.id.progress_view);
        webView = ((WebView) view.findViewById(R.id.webview));

        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.getSettings().setJavaScriptEnabled(true);
        // Makes closeWebNews callable from the page's script under the name JSInterface.
        webView.addJavascriptInterface(new JavaScriptInterface(), "JSInterface");
        webView.setPadding(0, 0, 0, 0);

        webView.setInitialScale(getScale());

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            // The WebView starts out hidden behind the spinner and is revealed only once the page
            // has loaded.
            public void onPageFinished(WebView view, String url)
            {
                progressView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });

        // The page is chosen by appending the "page_id" argument as the id query parameter. A
        // missing argument sends the text "null".
        webView.loadUrl("https://news.weather.example/newsList/test.php"+"?id="+getArguments().getString("page_id"));

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Replaces the content with a new HomeFragment, then still passes the item to the default
        // handling.
        if (item.getItemId() == R.id.action_close)
        {
            Fragment fragment = new HomeFragment();
            FragmentsManager.getInstance().setContentFragment(fragment, true);
        }

        return super.onOptionsItemSelected(item);
    }

    public class JavaScriptInterface {

        /**
         * JavaScript bridge methods are called off the UI thread, so the fragment swap is posted
         * to the UI thread. The method returns early when the fragment is no longer attached to an
         * activity.
         */
        @JavascriptInterface
        public void closeWebNews()
        {
            if (getActivity() == null)
            {
                return;
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Fragment fragment = new HomeFragment();
                    FragmentsManager.getInstance().setContentFragment(fragment, true);
                }
            });
        }
    }
}
