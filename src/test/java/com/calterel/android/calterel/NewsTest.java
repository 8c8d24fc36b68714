/*
 * Drives MainActivity under Robolectric through four flows: the news screen, the category picker,
 * one news article in NewsDetailActivity with its share menu and link handling, and the screenshot
 * counting that an article does while it is resumed. Each test starts from AppTestBase helpers and
 * checks what the views show against the answers of the test server. The Images provider and
 * imageAdded work as a pair: the provider answers every query with whatever path the last
 * imageAdded call stored, and the change notification is what makes the app query it. Row lookups
 * idle the main looper first, so adapter work posted there has bound its view holders.
 */
package com.calterel.android.calterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calterel.android.calterel.fragment.HomeNewsFragment;
import com.calterel.android.calterel.fragment.search.SearchNewsFragment;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** News list and categories picker, a news article and its share actions. */
public class NewsTest extends AppTestBase {

    /**
     * Idling the main looper lets posted layout and binding run. Without it,
     * findViewHolderForAdapterPosition can return null and the itemView dereference throws. Only
     * rows already laid out have a holder, so a position past the laid-out rows fails here.
     */
    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Goes through row, so the looper is idled before the title view is read.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.home_news_recyclerview_title)).getText().toString();
    }

    /**
     * The request check comes after the wait, so by then the list call has been made. The list is
     * returned only once it has an adapter and is visible.
     */
    private RecyclerView openNews(MainActivity main) {
        openEntry(main, 7, HomeNewsFragment.class);
        RecyclerView list = main.findViewById(R.id.home_news_recyclerview);
        waitFor("the news", () -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        assertTrue(asked("method=listNews"));
        return list;
    }

    @Test
    public void newsListsTheCategoriesAndThePickerShowsOne() {
        MainActivity main = startApp();
        RecyclerView list = openNews(main);
        // the first category pages at the top, the second one's news follow
        assertEquals(4, list.getAdapter().getItemCount());
        // Row 0 holds the category pager with two pages. Position 1 is therefore the first plain
        // news row.
        ViewPager pager = row(list, 0).findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1 ora fa", text(pager, R.id.home_news_pager_timeago));
        assertEquals("Nebbia in pianura padana al mattino", title(list, 1));

        // The categories menu item swaps the content to SearchNewsFragment. Its ListView is looked
        // up only after waitForScreen has seen that fragment.
        shadowOf(main).clickMenuItem(R.id.news_categories);
        waitForScreen(SearchNewsFragment.class);
        ListView categories = main.findViewById(R.id.news_categories_list);
        // the category the feed hides is not offered
        assertEquals(2, categories.getCount());
        // Clicking position 1 picks the second offered category. The action bar title and the
        // category's own list then follow that choice: two news items, the first titled as
        // asserted.
        categories.performItemClick(null, 1, 0);
        assertEquals("Scienza", main.getSupportActionBar().getTitle());
        RecyclerView news = main.findViewById(R.id.news_category_recyclerview);
        assertEquals(2, news.getAdapter().getItemCount());
        assertEquals("Come nasce un temporale", title(news, 0));
    }

    @Test
    public void aNewsRowOpensTheArticleWithItsShareActions() throws Exception {
        MainActivity main = startApp();
        RecyclerView list = openNews(main);
        row(list, 1).findViewById(R.id.home_news_recyclerview_container).performClick();
        // The row click only records the start intent. Building the activity from the intent that
        // nextStarted returns, then calling setup, runs its lifecycle so the WebView loads.
        NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class, nextStarted(NewsDetailActivity.class)).setup().get();
        WebView page = article.findViewById(R.id.detail_wv);
        // The loaded URL carries the article id plus extra query parameters, while the shared text
        // below carries only the id.
        assertEquals(server.baseUrl() + "/news?id=3&a=x&theme=dark", shadowOf(page).getLastLoadedUrl());

        shadowOf(article).clickMenuItem(R.id.action_share);
        // The share item starts a wrapping intent, so the ACTION_SEND intent is read from its
        // EXTRA_INTENT rather than from the started intent itself.
        Intent share = shadowOf(article).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(server.baseUrl() + "/news?id=3", share.getStringExtra(Intent.EXTRA_TEXT));

        // the page's own links: mail, and WhatsApp only where it is installed
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:meteo@example.org");
        // A mailto link handed to the WebViewClient starts an activity whose data is the same URI.
        assertEquals(Uri.parse("mailto:meteo@example.org"), shadowOf(article).getNextStartedActivity().getData());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "whatsapp://send?text=Nebbia%20al%20mattino");
        // Before any package named com.whatsapp is installed, the same link only shows the
        // not-found toast.
        assertEquals(article.getString(R.string.application_not_found), ShadowToast.getTextOfLatestToast());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installing the package into the shadow package manager is what lets the second attempt
        // start an intent.
        shadowOf(article.getPackageManager()).installPackage(whatsapp);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "whatsapp://send?text=Nebbia%20al%20mattino");
        Intent toWhatsapp = shadowOf(article).getNextStartedActivity();
        assertEquals("com.whatsapp", toWhatsapp.getPackage());
        // The percent-encoded text of the link arrives decoded in EXTRA_TEXT: each %20 becomes a
        // space.
        assertEquals("Nebbia al mattino", toWhatsapp.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The media store, holding one image: the one the last change names. */
    public static class Images extends ContentProvider {
        /**
         * Static, so it is shared by every query. imageAdded sets it before notifying, so a query
         * always returns the last image added.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row is built for the caller's projection. Column one gets the full path and
            // column two the file name after the last slash, e.g. Screenshot_2.png. addRow
            // requires the projection to have exactly two columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path, path.substring(path.lastIndexOf('/') + 1)});
            return cursor;
        }

        /**
         * onCreate returns true so the provider counts as ready. The write methods do nothing
         * because the tests only query.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Each logged event's first element is compared with the name screenshot_gesture, and the
     * matches are counted.
     */
    private int screenshotsCounted() {
        return (int) FirebaseAnalytics.getInstance(app).getLoggedEvents().stream().filter(e -> e.first.equals("screenshot_gesture")).count();
    }

    /**
     * Stores the path, then notifies a change on the image's own URI: the external images URI with
     * the id appended, e.g. id 2 ends it with /2. Finally it idles the main looper, so the app's
     * observer has run before the caller asserts.
     */
    private void imageAdded(String path, int id) {
        Images.path = path;
        app.getContentResolver().notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aScreenshotOfTheOpenArticleIsCounted() {
        // The provider has to be registered under the media store authority, and the read
        // permission granted, before the article starts. Otherwise its observer has nothing to
        // query.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The article is opened directly with an earthquake URL extra, without going through the
        // news list.
        Intent quake = new Intent(app, NewsDetailActivity.class).putExtra(NewsDetailActivity.TERREMOTO_URL, server.baseUrl() + "/terremoto?id=1");
        ActivityController<NewsDetailActivity> article = Robolectric.buildActivity(NewsDetailActivity.class, quake).setup();
        // A camera path is not counted but a screenshot path is. After pause and stop, a further
        // screenshot leaves the count at 1.
        imageAdded("/storage/emulated/0/DCIM/Camera/IMG_1.jpg", 1);
        assertEquals(0, screenshotsCounted());
        imageAdded("/storage/emulated/0/Pictures/Screenshots/Screenshot_2.png", 2);
        assertEquals(1, screenshotsCounted());
        article.pause().stop();
        imageAdded("/storage/emulated/0/Pictures/Screenshots/Screenshot_3.png", 3);
        assertEquals(1, screenshotsCounted());
    }
}
