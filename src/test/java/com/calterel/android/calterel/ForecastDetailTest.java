/*
 * Tests the screens opened from the home forecast of a started app: the day pager with its 3-hour
 * or hourly rows, the hour detail, today's radar row, a day's long-press summary, the compact and
 * extended charts, the air quality detail, the marine days and the ephemeris dialog. Most checks
 * compare what a view shows with the Meteo the FragmentsManager holds for the home place, or with
 * values re-read from the server's own graphData answer. Helpers find list rows by item identity
 * or class and poll for the pager's shown page, because pages and rows get their views only after
 * the looper runs.
 */
package com.calterel.android.calterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calterel.android.calterel.adapter.ChartsExtendedAdapter;
import com.calterel.android.calterel.adapter.FooterBannerAdapter;
import com.calterel.android.calterel.fragment.AirQualityFragment;
import com.calterel.android.calterel.fragment.ChartsFragment;
import com.calterel.android.calterel.fragment.DayDetailPagerFragment;
import com.calterel.android.calterel.fragment.EffemeridiFragment;
import com.calterel.android.calterel.fragment.HourDetailFragment;
import com.calterel.android.calterel.fragment.InteractiveRadarMapFragment;
import com.calterel.android.calterel.fragment.MarineDetailPagerFragment;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.model.AirQuality;
import com.calterel.android.calterel.model.MarineWidgetForecast;
import com.calterel.android.calterel.model.MenuItem;
import com.calterel.android.calterel.model.Meteo;
import com.calterel.android.calterel.views.HomeChartsWidget;
import com.github.mikephil.charting.charts.BarLineChartBase;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The forecast details opened from the home screen. */
public class ForecastDetailTest extends AppTestBase {

    /**
     * The forecast the home screen shows; the tests take their expected texts from it rather than
     * from fixed strings.
     */
    static Meteo meteo() {
        return FragmentsManager.getInstance().getCurrentMeteoInfo();
    }

    /** The list row holding this item of the adapter. */
    static int rowOf(ListView list, Object item) {
        // Matches by identity or, when given a Class, takes the first row that is an instance of
        // it. So rowOf(days, AirQuality.class) finds the air widget's row wherever the adapter
        // puts it, and a missing row fails the test here.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row == item || item instanceof Class && ((Class<?>) item).isInstance(row)) return i;
        }
        throw new AssertionError("no row " + item);
    }

    /** The rows of the page the day pager shows, null until that page has its view. */
    static ListView shownPage(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.day_pager);
        // This is the fragment the adapter returns for the current position. Its view is null
        // until it is laid out, which callers wait on by polling this method.
        View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return page == null ? null : page.findViewById(R.id.day_hours_list);
    }

    /** Home row of the second day, opened. */
    private ListView openSecondDay(MainActivity main) {
        ListView days = main.findViewById(R.id.home_days_list);
        // The clicked view may be null because only the position reaches the listener: the row
        // holding the second daily entry, index 1.
        days.performItemClick(null, rowOf(days, meteo().getDaily().get(1)), 0);
        waitForScreen(DayDetailPagerFragment.class);
        // Waiting for the screen is not enough, since the page's own view comes later.
        waitFor("the day's rows", () -> shownPage(main) != null);
        return shownPage(main);
    }

    @Test
    public void aDayRowOpensThatDayAndTheHourButtonSwitchesToHourlyRows() {
        MainActivity main = startApp();
        Meteo home = meteo();
        ListView hours = openSecondDay(main);
        // The pager opens on the clicked day, index 1, and the action bar shows that day's number.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.day_pager)).getCurrentItem());
        assertEquals(home.getDaily().get(1).get("numero"), main.getSupportActionBar().getTitle());
        // Eight rows are a day in 3-hour steps (24 / 3), and row 2 must show the hour of forecast
        // entry 2 of day 1.
        assertEquals(8, hours.getCount());
        assertEquals(home.getForecast().get(1).get(2).get("ora"), text(hours.getAdapter().getView(2, null, hours), R.id.hour_label));

        main.findViewById(R.id.hour_button).performClick();
        // Switching to hourly rows makes a new request (type=10 for place 5913) and stores
        // detail_hour_three as false, while the pager stays on the same day.
        waitFor("the hourly rows", () -> shownPage(main) != null && shownPage(main).getCount() == 24);
        assertTrue(asked("type=10&id=5913"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("detail_hour_three", true));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.day_pager)).getCurrentItem());

        main.findViewById(R.id.hour_button).performClick();
        waitFor("the 3-hour rows again", () -> shownPage(main) != null && shownPage(main).getCount() == 8);
        // The two reads use opposite defaults, true above and false here, so each assert fails if
        // the key was never written.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("detail_hour_three", false));
    }

    @Test
    public void aDayRowOpensTheHourDetailWithThatHoursValues() {
        MainActivity main = startApp();
        ListView hours = openSecondDay(main);
        // Position 3 of the 3-hour rows is forecast entry 3 of day 1, which is read below.
        hours.performItemClick(null, 3, 0);
        // The detail fragment takes the day container, and its value views exist only once its
        // view is inflated, hence the second condition.
        waitFor("the hour detail", () -> main.getSupportFragmentManager().findFragmentById(R.id.day_content_container) instanceof HourDetailFragment
                && main.findViewById(R.id.value_temp) != null);
        Map<String, String> hour = meteo().getForecast().get(1).get(3);
        View detail = main.getSupportFragmentManager().findFragmentById(R.id.day_content_container).getView();
        assertTrue(text(detail, R.id.hour_detail_hour).contains(" " + hour.get("ora") + " "));
        assertEquals(hour.get("temperatura") + "C", text(detail, R.id.value_temp));
        assertEquals(hour.get("umidita"), text(detail, R.id.value_hum));
        assertEquals(hour.get("pressione"), text(detail, R.id.value_press));
        String probability = text(detail, R.id.value_prob_prec);
        // A zero probability shows as a dash and any other value gets a percent sign; for example,
        // 30 becomes 30%.
        assertEquals(hour.get("precipitazioni_prob").equals("0") ? "-" : hour.get("precipitazioni_prob") + "%", probability);
    }

    @Test
    public void todaysRadarRowOpensTheRadarMapOnThePlace() {
        MainActivity main = startApp();
        ListView days = main.findViewById(R.id.home_days_list);
        days.performItemClick(null, rowOf(days, meteo().getDaily().get(0)), 0);
        waitForScreen(DayDetailPagerFragment.class);
        waitFor("today's rows", () -> shownPage(main) != null);
        ListView hours = shownPage(main);
        // The radar row is the last of today's rows, and its view type confirms this before the
        // click.
        int radar = hours.getAdapter().getCount() - 1;
        assertEquals(FooterBannerAdapter.INTERACTIVE_RADAR, hours.getAdapter().getItemViewType(radar));
        hours.setSelection(radar);
        // The row must be on screen so getChildAt can reach its view; the child index is the
        // adapter position minus the first visible position.
        waitFor("the radar row on screen", () -> hours.getLastVisiblePosition() == radar);
        hours.getChildAt(radar - hours.getFirstVisiblePosition()).findViewById(R.id.mapClick).performClick();
        waitForScreen(InteractiveRadarMapFragment.class);
        // These are the place's coordinates, not the 41.89, 12.48 the device was located at,
        // compared within 0.0001.
        assertEquals(41.8931f, content().getArguments().getFloat("LATITUDE"), 0.0001f);
        assertEquals(12.4828f, content().getArguments().getFloat("LONGITUDE"), 0.0001f);
    }

    @Test
    public void aLongPressOnADayRowShowsThatDaysSummary() {
        MainActivity main = startApp();
        ListView days = main.findViewById(R.id.home_days_list);
        Map<String, String> day = meteo().getDaily().get(2);
        // The listener is called directly with a null view, as with the day click, since only the
        // position matters.
        days.getOnItemLongClickListener().onItemLongClick(days, null, rowOf(days, day), 0);
        // The summary is a DialogFragment added under the tag homeDayDialogFragment, so the test
        // waits for that transaction to run.
        waitFor("the day dialog", () -> main.getSupportFragmentManager().findFragmentByTag("homeDayDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("homeDayDialogFragment");
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(day.get("numero") + " " + day.get("mese"), text(dialog.getView(), R.id.date_tv));
        assertEquals(day.get("attendibilita_prob"), text(dialog.getView(), R.id.reliability_index_tv));
        assertEquals(day.get("wind"), text(dialog.getView(), R.id.wind_tv));
    }

    /** The values of one series of a chart in the server's graphData answer, in order. */
    private List<Float> served(String chart, String series) throws Exception {
        String path = null;
        for (String request : server.requests()) {
            // The last graphData request wins. substring(4) drops the four leading characters, the
            // "GET " of the request line, so the same answer can be fetched again.
            if (request.contains("method=graphData")) path = request.substring(4);
        }
        String xml = new String(fetch(path), StandardCharsets.UTF_8);
        // Cuts the XML down to the chart with the given id, up to its closing grafico tag, so a
        // same-named series of another chart is not read.
        xml = xml.substring(xml.indexOf("id=\"" + chart + "\""));
        xml = xml.substring(0, xml.indexOf("</grafico>"));
        List<Float> values = new ArrayList<>();
        // A series starting with "<" is an element whose text is read, so "<valori" matches
        // <valori>1,2<; any other series is an attribute, e.g. max="10,12". Each match is split on
        // commas, and matches are appended in document order.
        Matcher m = Pattern.compile(series.startsWith("<") ? series + ">([^<]*)<" : series + "=\"([^\"]*)\"").matcher(xml);
        while (m.find()) {
            for (String v : m.group(1).split(",")) values.add(Float.valueOf(v));
        }
        return values;
    }

    /** The values of a chart's data sets, set after set. */
    private static List<Float> yValues(BarLineChartBase<?> chart) {
        List<Float> values = new ArrayList<>();
        // Flattens the data sets in index order, so a two-set temperature chart gives all its
        // first-set values and then all its second-set values, the same order as the served max
        // list followed by the min list.
        for (int set = 0; set < chart.getData().getDataSetCount(); set++) {
            for (int i = 0; i < chart.getData().getDataSetByIndex(set).getEntryCount(); i++) {
                values.add(chart.getData().getDataSetByIndex(set).getEntryForIndex(i).getY());
            }
        }
        return values;
    }

    @Test
    public void theChartsActionDrawsTheServedDaysCompactThenExtended() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.action_graphs).performClick();
        waitForScreen(ChartsFragment.class);
        RecyclerView charts = main.findViewById(R.id.charts_rv);
        // The compact adapter shows two charts: temperature first, rain second.
        waitFor("the charts", () -> charts.getAdapter() != null && charts.getChildCount() == 2);
        List<Float> maxThenMin = served("temperatura", "max");
        maxThenMin.addAll(served("temperatura", "min"));
        assertEquals(maxThenMin, yValues(charts.getChildAt(0).findViewById(R.id.temperature_chart)));
        assertEquals(served("tempo", "pioggia"), yValues(charts.getChildAt(1).findViewById(R.id.rain_chart)));

        main.findViewById(R.id.chart_tv).performClick();
        // Pressing the chart title swaps in the extended adapter of five charts, where rain comes
        // before temperature.
        waitFor("the extended charts", () -> charts.getAdapter() instanceof ChartsExtendedAdapter && charts.getChildCount() > 1);
        assertEquals(5, charts.getAdapter().getItemCount());
        assertEquals(served("tempo", "<valori"), yValues(charts.getChildAt(0).findViewById(R.id.rain_chart)));
        assertEquals(served("temperatura", "<valori"), yValues(charts.getChildAt(1).findViewById(R.id.temperature_chart)));
    }

    @Test
    public void theChartsWidgetOpenedBeforeItsDataShowsThemWhenTheyCome() {
        MainActivity main = startApp();
        // The widget is inflated directly, not through the home list, and expanded at once; it
        // must still fill its two charts once the data arrive.
        HomeChartsWidget widget = HomeChartsWidget.inflateAndLoad(main, null, meteo(), Integer.parseInt(meteo().getLocalita().get("lid")));
        widget.findViewById(R.id.expandContainer).performClick();
        RecyclerView charts = widget.findViewById(R.id.charts_rv);
        waitFor("the charts", () -> charts.getAdapter() != null);
        assertEquals(2, charts.getAdapter().getItemCount());
    }

    @Test
    public void theChartsWidgetDrawsTheTemperaturesAndItsMoreOpensTheExtendedCharts() throws Exception {
        MainActivity main = startApp();
        ListView days = main.findViewById(R.id.home_days_list);
        // The charts widget row is found by its data class and then scrolled to, so that its view
        // exists.
        int row = rowOf(days, HomeChartsWidget.HomeChartsData.class);
        days.setSelection(row);
        waitFor("the charts widget", () -> days.getLastVisiblePosition() >= row);
        View widget = days.getChildAt(row - days.getFirstVisiblePosition());
        RecyclerView charts = widget.findViewById(R.id.charts_rv);
        // The widget's own list holds one chart, the temperatures.
        waitFor("its chart", () -> charts.getChildCount() == 1);
        List<Float> maxThenMin = served("temperatura", "max");
        maxThenMin.addAll(served("temperatura", "min"));
        assertEquals(maxThenMin, yValues(charts.getChildAt(0).findViewById(R.id.temperature_chart)));

        widget.findViewById(R.id.moreInformationContainer).performClick();
        waitForScreen(ChartsFragment.class);
        RecyclerView extended = main.findViewById(R.id.charts_rv);
        waitFor("the extended charts", () -> extended.getAdapter() instanceof ChartsExtendedAdapter && extended.getChildCount() > 1);
    }

    @Test
    public void theAirWidgetOpensTheAirDetailWithTheIndexAndLegend() {
        MainActivity main = startApp();
        ListView days = main.findViewById(R.id.home_days_list);
        // The row is built through getView rather than found on screen, and a click on it must
        // still open the detail.
        View widget = days.getAdapter().getView(rowOf(days, AirQuality.class), null, days);
        widget.findViewById(R.id.real_time_container).performClick();
        waitForScreen(AirQualityFragment.class);
        View air = content().getView();
        assertEquals(text(widget, R.id.real_time_value_index), text(air, R.id.real_time_value_index));
        assertEquals(meteo().getForecast().get(0).get(0).get("aria_iqa"), text(air, R.id.air_quality_tv));
        assertEquals("Roma", text(air, R.id.location_tv));
        // Five legend entries sit on each side.
        assertEquals(5, ((ViewGroup) air.findViewById(R.id.legend_left_container)).getChildCount());
        assertEquals(5, ((ViewGroup) air.findViewById(R.id.legend_right_container)).getChildCount());
        // each circle keeps its own colour
        ImageView first = (ImageView) ((ViewGroup) ((ViewGroup) air.findViewById(R.id.legend_left_container)).getChildAt(0)).getChildAt(0);
        // Reads the fill the GradientDrawable was given, as the default colour of its colour state
        // list.
        assertEquals(0xFF0099FF, ((GradientDrawable) first.getDrawable()).getColor().getDefaultColor());
    }

    /** The app started at Fiumicino, a seaside city (home with a marine widget). */
    MainActivity startAtTheSea() {
        // Fiumicino's coordinates: the place found there has a marine forecast, so its home screen
        // holds the marine widget.
        locateAt(41.7714, 12.2278);
        launchSplash();
        return startMain(nextStarted(MainActivity.class));
    }

    @Test
    public void theMarineWidgetOpensTheMarineDaysInTheChosenSeaWindUnit() {
        // Written with commit rather than apply, so the preference is stored before the app starts
        // and reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("sea_wind_unit", "km").commit();
        MainActivity main = startAtTheSea();
        ListView days = main.findViewById(R.id.home_days_list);
        days.getAdapter().getView(rowOf(days, MarineWidgetForecast.class), null, days).findViewById(R.id.real_time_container).performClick();
        waitForScreen(MarineDetailPagerFragment.class);
        waitFor("the marine rows", () -> shownPage(main) != null);
        ListView rows = shownPage(main);
        List<Map<String, String>> marine = meteo().getMarine().get(0);
        // A header row comes before the marine entries and one more row follows them, hence size +
        // 2.
        assertEquals(marine.size() + 2, rows.getCount());
        assertEquals(app.getString(R.string.day_subtitle_wind), text(rows.getAdapter().getView(0, null, rows), R.id.marine_subtitle_wind));
        for (int i = 0; i < marine.size(); i++) {
            View row = rows.getAdapter().getView(i + 1, null, rows);
            // With km chosen, each row shows its entry's windKM value.
            assertEquals(marine.get(i).get("windKM"), text(row, R.id.hour_wind_label));
            assertEquals(marine.get(i).get("altezza_onda"), text(row, R.id.hour_wave_height_label));
        }
    }

    @Test
    public void theMarineHeadersNameTheUnitTheirValuesAreIn() {
        MainActivity main = startAtTheSea();
        ListView hours = openSecondDay(main);
        String knots = app.getString(R.string.day_subtitle_wind_kn);
        // With no unit chosen, the headers say knots, both in the pager's own subtitle and in the
        // header row inside the day list.
        assertEquals(knots, text(((DayDetailPagerFragment) content()).getMarineSubtitle(), R.id.marine_subtitle_wind));
        // Scans view types until the first marine header; the row after it is marine entry 0 of
        // day 1.
        int header = 0;
        while (hours.getAdapter().getItemViewType(header) != FooterBannerAdapter.MARINE_FORECAST_HEADER) header++;
        assertEquals(knots, text(hours.getAdapter().getView(header, null, hours), R.id.marine_subtitle_wind));
        // With the default unit, rows show the plain wind value.
        assertEquals(meteo().getMarine().get(1).get(0).get("wind"), text(hours.getAdapter().getView(header + 1, null, hours), R.id.hour_wind_label));
    }

    /** The drawer entry of type 6005: no list holds it, so the test gives the menu one, as a list would. */
    static void pressEphemerisEntry(MainActivity main) {
        ListView menu = main.findViewById(R.id.menu_list);
        // Reads the adapter's private menuItems list by reflection and appends to it, so the new
        // entry takes the last position.
        ArrayList<MenuItem> items = ReflectionHelpers.getField(menu.getAdapter(), "menuItems");
        items.add(new MenuItem(MenuItem.Type.EFFEMERIDI, 0, "Effemeridi"));
        int position = menu.getAdapter().getCount() - 1;
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, 0);
    }

    @Test
    public void theMenuEphemerisEntryShowsTheSunAndMoonOfThePlace() {
        MainActivity main = startApp();
        pressEphemerisEntry(main);
        Fragment menuFragment = FragmentsManager.getInstance().getActualMenuFragment();
        // The ephemeris is a child fragment of the menu fragment, not of the activity, so the test
        // waits until one is added there.
        waitFor("the ephemeris", () -> !menuFragment.getChildFragmentManager().getFragments().isEmpty());
        EffemeridiFragment dialog = (EffemeridiFragment) menuFragment.getChildFragmentManager().getFragments().get(0);
        Map<String, String> sky = meteo().getEffemeridi();
        // Checks that the served ephemeris has a sunrise before the texts are compared with it.
        assertNotNull(sky.get("sole_sorge"));
        assertEquals("Roma", text(dialog.getView(), R.id.effemeridi_location));
        assertEquals(sky.get("sole_sorge") + " / " + sky.get("sole_tramonta"), text(dialog.getView(), R.id.sun_label));
        assertEquals(sky.get("luna_leva") + " / " + sky.get("luna_cala"), text(dialog.getView(), R.id.moon_label));
        assertEquals(sky.get("fase_lunare"), text(dialog.getView(), R.id.moon_phase_label));
        // The close button must remove the dialog from the menu fragment's children.
        dialog.getView().findViewById(R.id.close_button).performClick();
        waitFor("the dialog closed", () -> menuFragment.getChildFragmentManager().getFragments().isEmpty());
    }
}
