/*
 * Shows either a news article or a single URL in a WebView, with a loading spinner, a share action
 * and screenshot analytics. onCreate takes a MeteoNews from the "newsList" extra or a plain URL
 * from the TERREMOTO_URL extra. When a news item is present it is used, and a theme parameter is
 * added to its URL. The inner WebViewClient stops the WebView from following any link itself. It
 * sends mailto and other links to outside activities, and whatsapp links to a WhatsApp share
 * intent. Screenshot detection runs from onStart to onStop through a delegate that calls
 * onScreenCaptured back.
 */
package com.calterel.android.calterel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calterel.android.calterel.manager.ScreenshotDetectionDelegate;
import com.calterel.android.calterel.model.MeteoNews;
import com.calterel.android.calterel.utils.AnalyticsUtils;
import com.calterel.android.calterel.utils.ThemeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class NewsDetailActivity extends AppCompatActivity implements ScreenshotDetectionDelegate.ScreenshotDetectionListener {

    /**
     * Intent extra key for the plain URL, which is used only when no news object is passed.
     */
    public static final String TERREMOTO_URL = "TERREMOTO_URL";

    private ProgressBar progress;
    private WebView detailWV;

    private MeteoNews news;
    private String terremotoUrl;
    /**
     * Created as a field with this activity as both context and listener. onStart and onStop turn
     * detection on and off.
     */
    private ScreenshotDetectionDelegate mScreenshotDetectionDelegate = new ScreenshotDetectionDelegate(this,this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        ThemeUtils.setCurrentTheme(this);
        super.onCreate(savedInstanceState);
        ThemeUtils.adjustFontScale(this,getResources().getConfiguration());
        // May be null. In that case terremotoUrl is loaded instead, and when both are null the
        // WebView loads nothing.
        news = (MeteoNews)this.getIntent().getSerializableExtra("newsList");
        terremotoUrl = this.getIntent().getStringExtra(TERREMOTO_URL);
        setContentView(R.layout.activity_meteo_news_detail);
        View header = findViewById(R.id.header);
        if (!ThemeUtils.isDarkModeOn(this)){
            header.setBackgroundResource(R.color.header_background);
        }else {
            header.setBackgroundResource(R.color.header_background_dark);
        }
        detailWV = (WebView) findViewById(R.id.detail_wv);
        detailWV.setPadding(0,0,0,0);
        // JavaScript is on. Overview mode together with a wide viewport fits the page to the
        // screen width, and zoom is turned off.
        detailWV.getSettings().setJavaScriptEnabled(true);
        detailWV.getSettings().setDefaultTextEncodingName("utf-8");
        detailWV.getSettings().setLoadWithOverviewMode(true);
        detailWV.getSettings().setUseWideViewPort(true);
        detailWV.getSettings().setBuiltInZoomControls(false);
        detailWV.getSettings().setSupportZoom(false);
        detailWV.setWebViewClient(new CalteRelWebViewClient(this));
        // Only the video poster is overridden. When the platform default is null, the app icon is
        // decoded and returned instead.
        detailWV.setWebChromeClient(new WebChromeClient(){
            @Nullable
            @Override
            public Bitmap getDefaultVideoPoster() {
                if (super.getDefaultVideoPoster() == null){
                    return BitmapFactory.decodeResource(getResources(),R.drawable.app_icon);
                }
                return super.getDefaultVideoPoster();
            }
        });
        if (news!=null) {
            // Parameters are appended with "&". In dark mode a news URL U becomes U +
            // "&a=x&theme=dark".
            String themeUrl = news.getUrl() + "&a=x&theme=" + (ThemeUtils.isDarkModeOn(this) ? "dark" : "light");
            detailWV.loadUrl(themeUrl);
        }else if (terremotoUrl != null){
            detailWV.loadUrl(terremotoUrl);
        }
        progress = (ProgressBar) findViewById(R.id.progress);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Any Throwable from setSupportActionBar is caught and ignored.
        try{
            setSupportActionBar(toolbar);
        }catch (Throwable e) {}
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setTitle("News");
        toolbar.setNavigationIcon(R.drawable.back_icon);

        if (news != null) {
            // The screen name includes the article id. No screen view is sent when a plain URL is
            // shown.
            AnalyticsUtils.getInstance().sendScreenView(this, "notizie.articolo-" + news.getId());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.news_detail_actions, menu);

        super.onCreateOptionsMenu(menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Shares the news share URL when a news item is shown, otherwise the plain URL. The
        // analytics event is sent only for news.
        if (item.getItemId() == R.id.action_share) {
            if (news != null) {
                AnalyticsUtils.getInstance().sendEvent("share", "share nativo", "notizia-" + news.getId());
            }
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);

            sendIntent.setType("text/html");
            sendIntent.putExtra(Intent.EXTRA_TEXT, news != null ? news.getShareUrl() : terremotoUrl);

            startActivity(Intent.createChooser(sendIntent, "Share"));
        }

        // Every item falls through to super, including share after the chooser opens.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScreenCaptured(String path) {
        // Only a successful capture sends the analytics event. The denied-permission callback
        // below only logs.
        Log.d("NewsDetailActivity","onScreenCaptured: Screen caputered");
        AnalyticsUtils.getInstance().sendScreenshotGestureEvent();
    }

    @Override
    public void onScreenCapturedWithDeniedPermission() {
        Log.d("NewsDetailActivity","onScreenCapturedWithDeniedPermission: Screen caputered");
    }

    @Override
    protected void onStart() {
        super.onStart();
        mScreenshotDetectionDelegate.startScreenshotDetection();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mScreenshotDetectionDelegate.stopScreenshotDetection();
    }

    /**
     * A non-static inner class, so it can use the activity's progress bar and resources.
     */
    private class CalteRelWebViewClient extends WebViewClient {

        private Context context;

        public CalteRelWebViewClient(Context context){
            this.context = context;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The spinner is shown from onPageStarted until this point.
            progress.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns true for every URL, so the WebView never follows a link itself. Each one
            // goes to another activity or to WhatsApp.
            if(url.startsWith("mailto:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // A missing handler is only recorded to Crashlytics, and the user sees no
                    // message.
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else
            if (url.startsWith("whatsapp:")){
                shareWhatsapp(url);
            }else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            return true;
        }

        private void shareWhatsapp(String url){

            PackageManager pm = context.getPackageManager();
            try {

                // Throws NameNotFoundException when WhatsApp is not installed
                pm.getPackageInfo("com.whatsapp", 0);
                String message = URLDecoder.decode(url.substring(url.indexOf("=")+1), "UTF-8");
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                shareIntent.setType("text/plain");
                shareIntent.setPackage("com.whatsapp");
                context.startActivity(shareIntent);

            }catch (PackageManager.NameNotFoundException e){

                // Reached when the package lookup above fails. getResources resolves on the
                // enclosing activity.
                Toast.makeText(context, getResources().getString(R.string.application_not_found), Toast.LENGTH_LONG).show();

            } catch (UnsupportedEncodingException e) {
            }

        }

    }

}
