/*
 * Checks that the sponsored news item from TaboolaManager lands in the home list's news row and,
 * on a tall screen, becomes the third page of the news pager. It also checks that the measurement
 * SDK tracks the main screen's metadata and its foreground and background state. Both tests rely
 * on AppTestBase for starting the app, for waitFor polling of asynchronous loads, and for the
 * shared server, whose request log shows which calls were made.
 */
package com.calterel.android.calterel;

import static com.calterel.android.calterel.HomeTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calterel.android.calterel.adapter.FooterBannerNewsAdapter;
import com.calterel.android.calterel.manager.AppSDKNielsenManager;
import com.calterel.android.calterel.manager.TaboolaManager;
import com.calterel.android.calterel.model.TaboolaNews;
import com.nielsen.app.sdk.AppSdk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The sponsored item the forecast's settings bring into the home's news; the audience measurement. */
public class SponsoredTest extends AppTestBase {

    /**
     * The headline of the sponsored item the server returns; each test matches it against what the
     * home shows.
     */
    private static final String SPONSORED = "Le mete piu' soleggiate per il fine settimana";

    @Test
    public void theSponsoredItemTakesTheNewsRowOfASmallScreen() {
        MainActivity main = startApp();
        ListView list = main.findViewById(R.id.home_days_list);
        // The row is read again on each poll because the list may rebuild its rows while the news
        // load; the wait ends once the news row's text equals SPONSORED.
        waitFor("the sponsored item", () -> SPONSORED.equals(((TextView) row(list, FooterBannerNewsAdapter.NEWS_ROW)
                .findViewById(R.id.news_text)).getText().toString()));
        View news = row(list, FooterBannerNewsAdapter.NEWS_ROW);
        assertEquals(View.VISIBLE, news.findViewById(R.id.news_taboola).getVisibility());
        assertTrue(text(news, R.id.news_sponsored_by).endsWith("Stand-in Viaggi"));
        // The request log holds method, path and query as one string, so the query must match
        // exactly, parameter order included.
        assertTrue(server.requests().contains("GET /taboola?key=standin&id=standin&placement=home"));
    }

    /**
     * The h720dp qualifier gives a tall screen, where the news row holds a ViewPager of news
     * instead of the single item checked in the test above.
     */
    @Test
    @Config(qualifiers = "h720dp")
    public void onATallScreenItIsAPageOfTheNewsPagerAndTheAudienceIsMeasured() throws Exception {
        // as on a phone, the splash finishes once it has started the main screen
        locateAt(41.89, 12.48);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, SplashActivity.class.getName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // nextStarted returns the intent the splash started, so the main screen is built with the
        // splash's own extras.
        Intent next = nextStarted(MainActivity.class);
        splash.pause().stop().destroy();
        MainActivity main = startMain(next);
        // The SDK instance is read from a private static field of AppSDKNielsenManager; being
        // static, it is the same instance across the activities of this test.
        AppSdk nielsen = ReflectionHelpers.getStaticField(AppSDKNielsenManager.class, "sAppSdk");
        assertFalse(nielsen.isInBackground());

        // the two home news, then the sponsored page at the forecast's home position (2)
        waitFor("the sponsored item", () -> TaboolaManager.getInstance(app).isTaboolaNewsAvailableForHome());
        ViewPager pager = row(main.findViewById(R.id.home_days_list), FooterBannerNewsAdapter.NEWS_ROW).findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // getItem builds a fresh fragment whose arguments carry the TaboolaNews under
        // taboola_news, so page 2's item can be read without displaying it.
        TaboolaNews page = (TaboolaNews) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(2).getArguments().getSerializable("taboola_news");
        assertEquals(SPONSORED, page.getName());
        // the measurement knows whose home is on view
        org.json.JSONObject shown = nielsen.getLoadedMetadata().get(nielsen.getLoadedMetadata().size() - 1);
        assertEquals("static", shown.getString("type"));
        assertEquals("lid-5913", shown.getString("assetid"));

        // Pausing and stopping main through the base's controller must send the SDK to the
        // background, and restart with resume must bring it back to the foreground.
        mainController.pause().stop();
        assertTrue(nielsen.isInBackground());
        mainController.restart().resume();
        assertFalse(nielsen.isInBackground());
    }
}
