package com.calterel.android.calterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calterel.android.calterel.adapter.FooterBannerNewsAdapter;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.model.Meteo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The home forecast of a place: header, days, 7/14-day toggle, pull-to-refresh, background, errors. */
public class HomeTest extends AppTestBase {

    static int rows(ListView list, int type) {
        int found = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == type) found++;
        }
        return found;
    }

    /** A new view of the first row of that type, bound as the list binds it. */
    static View row(ListView list, int type) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == type) return list.getAdapter().getView(i, null, list);
        }
        throw new AssertionError("no row of type " + type);
    }

    /**
     * The user's finger pulls the home down from its top. On a phone the spinner's animation then
     * calls the layout's refresh listener; Robolectric does not end view animations, so the test
     * makes that call.
     */
    private static void pullDown(MainActivity main) {
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int i = 1; i <= 10; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, 20 + 60 * i, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, 620, 0));
        assertTrue(swipe.isRefreshing());
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    @Test
    public void theHomeShowsThePlaceItsDaysAndRefreshes() {
        MainActivity main = startApp();
        Meteo meteo = FragmentsManager.getInstance().getCurrentMeteoInfo();
        String symbol = meteo.getSituazione().get("simbolo");
        assertEquals("Roma", ((TextView) main.findViewById(R.id.home_header_location_label)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.home_header_temp_label)).getText().toString().matches("-?\\d+\\.\\d°"));
        ImageView icon = main.findViewById(R.id.home_header_weather_icon);
        assertEquals(main.getResources().getIdentifier("cartoonw" + symbol, "drawable", main.getPackageName()),
                shadowOf(icon.getDrawable()).getCreatedFromResId());

        // the server gives 14 days: the first 7 show, the button shows the other 7 and back
        ListView list = main.findViewById(R.id.home_days_list);
        assertEquals(7, rows(list, FooterBannerNewsAdapter.DAY_ROW));
        TextView firstDay = row(list, FooterBannerNewsAdapter.DAY_ROW).findViewById(R.id.day_label);
        assertEquals(meteo.getDaily().get(0).get("numero"), firstDay.getText().toString());
        row(list, FooterBannerNewsAdapter.NEXT_DAYS_BUTTON).findViewById(R.id.container).performClick();
        assertEquals(14, rows(list, FooterBannerNewsAdapter.DAY_ROW));
        row(list, FooterBannerNewsAdapter.LESS_DAYS_BUTTON).findViewById(R.id.container).performClick();
        assertEquals(7, rows(list, FooterBannerNewsAdapter.DAY_ROW));

        String forecast = "method=situationAndForecast&type=0&id=5913&";
        long asked = requests(forecast);
        anHourLater();
        pullDown(main);
        waitFor("the forecast asked again", () -> requests(forecast) == asked + 1 && list.getVisibility() == View.VISIBLE);
        assertEquals(7, rows(list, FooterBannerNewsAdapter.DAY_ROW));

        // the background: the symbol's video, fetched from the address the forecast gives
        waitFor("the weather video", () -> main.findViewById(R.id.video_background).getVisibility() == View.VISIBLE);
        assertTrue(server.requests().contains("GET /anim/sfondow" + symbol + ".mp4"));
    }

    @Test
    public void theNewsRowShowsOnlyOnTheDaysFirstLaunches() {
        // the forecast's config allows the news on the first 3 launches of a day: this is the 4th
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("today_launch_count", 3)
                .putString("today_launch_date", new SimpleDateFormat("yyyyMMdd", Locale.ITALY).format(new Date())).commit();
        MainActivity main = startApp();
        ListView list = main.findViewById(R.id.home_days_list);
        assertEquals(0, rows(list, FooterBannerNewsAdapter.NEWS_ROW));
        assertEquals(7, rows(list, FooterBannerNewsAdapter.DAY_ROW));
    }

    @Test
    public void withTheServerDownTheErrorsShow() {
        MainActivity main = startApp();
        server.stop();
        // a place never loaded before: nothing kept to show instead
        main.onNewIntent(new Intent(app, MainActivity.class).putExtra("widget_place_id", 3406));
        waitFor("the error message", () -> main.getString(R.string.xmldataparse_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, main.findViewById(R.id.connection_error_view).getVisibility());

        // without a network the connection error shows
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.onNewIntent(new Intent(app, MainActivity.class).putExtra("widget_place_id", 4403));
        waitFor("the connection error", () -> main.findViewById(R.id.connection_error_view).getVisibility() == View.VISIBLE);
    }
}
