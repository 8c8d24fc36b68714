/*
 * Plays a video page in a WebView, with the URL taken from the arguments set by newInstance.
 * onCreateView wires the toolbar and reads the URL, then onViewCreated configures the WebView and
 * loads the page on a first start only. After recreation, onActivityCreated restores the WebView
 * from the state that onSaveInstanceState saved. The MyChrome client handles HTML5 fullscreen
 * video by passing the video view to the main activity and letting the screen rotate while it is
 * shown. onPause hands orientation back to ScreenUtils.
 */
package com.calterel.android.calterel.fragment;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.utils.ScreenUtils;
import com.calterel.android.calterel.utils.ThemeUtils;

public class VideoSkyFragment extends Fragment {

    /**
     * Bundle key shared by newInstance and onCreateView for the page URL.
     */
    private final static String VIDEO_URL = "video_url";

    private String webViewURL;
    private WebView webView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_video_sky, container, false);

        this.setHasOptionsMenu(false);
        FragmentsManager.getInstance().getMainActivity().updateSearchButtonVisibility(false);
        FragmentsManager.getInstance().getMainActivity().getToolbar().setTitle(getContext().getString(R.string.video_title));
        FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.VISIBLE);
        ThemeUtils.setHeaderBackgroundColor(getActivity());

        webView = (WebView) view.findViewById(R.id.webview);

        Bundle args = getArguments();
        if (args != null)
        {
            // Stays null when there are no arguments or no URL. setWebview then shows a message
            // and leaves the WebView unconfigured.
            webViewURL = args.getString(VIDEO_URL);
        }

        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebview(Bundle savedInstanceState)
    {
        if (webViewURL == null)
        {
            Toast.makeText(getContext(), "URL non corretto", Toast.LENGTH_SHORT).show();
            return;
        }

        // setMixedContentMode exists only from API 21. MIXED_CONTENT_COMPATIBILITY_MODE keeps
        // http scripts off a secure page and still lets its http video and images load.
        int version = Build.VERSION.SDK_INT;
        if (version >= 19)
        {
            if (version >= 21)
            {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        }

        // MyChrome supplies fullscreen video and the poster image. The plain WebViewClient keeps
        // link navigation inside the WebView instead of opening another app.
        webView.setWebChromeClient(new MyChrome());
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        // Lets page scripts open windows without a user tap, and with the settings below, start
        // media without a tap on API 17 and later.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        // On recreation the page is not reloaded, because onActivityCreated restores the WebView
        // from the saved bundle. The URL is first passed through ThemeUtils, which can adjust it
        // for the current theme.
        if (savedInstanceState == null)
        {
            webView.loadUrl(ThemeUtils.getThemedWebViewUrl(getContext(), webViewURL));
        }
    }

    private class MyChrome extends WebChromeClient {
        /**
         * Set only while a fullscreen video is shown, and used to tell whether a second show
         * request should close it instead.
         */
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        /**
         * The activity's requested orientation from before fullscreen, restored when the video is
         * hidden.
         */
        private int mOriginalOrientation;

        @Override
        public Bitmap getDefaultVideoPoster()
        {
            // Uses the app icon as the video placeholder when the platform default poster is null.
            if (super.getDefaultVideoPoster() == null)
            {
                Bitmap overlayBmp = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                return overlayBmp;
            }
            return super.getDefaultVideoPoster();
        }

        /**
         * Undoes onShowCustomView in reverse: removes the fullscreen view from the activity,
         * restores the saved orientation, tells the WebView the view is gone, then clears the
         * stored state.
         */
        @Override
        public void onHideCustomView() {
            if (getActivity() == null) {
                return;
            }

            ((MainActivity)getActivity()).hideFullscreenVideo();
            getActivity().setRequestedOrientation(this.mOriginalOrientation);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
            this.mCustomView = null;
        }

        public void onShowCustomView(View paramView, WebChromeClient.CustomViewCallback paramCustomViewCallback)
        {
            if (getActivity() == null) {
                return;
            }

            // A show request while a video is already fullscreen closes it instead of stacking a
            // second view.
            if (this.mCustomView != null)
            {
                onHideCustomView();
                return;
            }

            this.mCustomView = paramView;
            // Saves the current orientation before unlocking rotation, so the user can turn the
            // device for fullscreen playback.
            this.mOriginalOrientation = getActivity().getRequestedOrientation();
            this.mCustomViewCallback = paramCustomViewCallback;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            ((MainActivity)getActivity()).showFullscreenVideo(this.mCustomView);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so both webView and webViewURL are already set when the
        // settings and page load happen.
        setWebview(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A first start has nothing to restore, and the page was already loaded in setWebview.
        if (savedInstanceState == null)
        {
            return;
        }

        if (webView != null)
        {
            webView.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null)
        {
            // Leaving the screen hands orientation back to the device default, so a rotation
            // unlocked for fullscreen video does not carry over.
            ScreenUtils.setOrientationByDevice(getActivity());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the WebView's history and page into the same bundle that onActivityCreated later
        // restores from.
        super.onSaveInstanceState(outState);
        if (webView != null)
        {
            webView.saveState(outState);
        }
    }

    /**
     * Builds the fragment with the URL in its arguments, so the framework can recreate it with the
     * same URL.
     */
    public static VideoSkyFragment newInstance(String url)
    {
        Bundle bundle = new Bundle();
        bundle.putString(VIDEO_URL, url);
        VideoSkyFragment fragment = new VideoSkyFragment();
        fragment.setArguments(bundle);

        return fragment;
    }
}
