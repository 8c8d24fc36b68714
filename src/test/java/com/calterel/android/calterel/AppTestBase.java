package com.calterel.android.calterel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.calterel.android.calterel.config.AppConfiguration;
import com.calterel.android.calterel.config.AppIndexing;
import com.calterel.android.calterel.gcm.GcmManager;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.manager.LocationManager;
import com.calterel.android.calterel.manager.SettingsManager;
import com.calterel.android.calterel.manager.TaboolaManager;
import com.calterel.android.calterel.manager.VideoBackgroundManager;
import com.calterel.android.calterel.manager.WSManager;
import com.calterel.android.calterel.model.MenuItem;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.StandInServer;

/**
 * Starts the stand-in server for each test and drives the app as it starts: SplashActivity from the
 * launcher intent, then MainActivity with the intent Splash starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StandInServer server;
    protected Application app;
    protected ActivityController<MainActivity> mainController;
    private Set<Thread> threadsBefore;

    @Before
    public void startServer() throws Exception {
        threadsBefore = new HashSet<>(Thread.getAllStackTraces().keySet());
        // the app's singletons outlive a test in this JVM: each test starts as a new process would
        for (Class<?> c : new Class<?>[]{FragmentsManager.class, LocationManager.class, TaboolaManager.class,
                VideoBackgroundManager.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        ReflectionHelpers.setStaticField(AppIndexing.class, "mInstance", null);
        retrofitAnswersOnTheMainThread();
        server = StandInServer.start(0);
        System.setProperty("calterel.server", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // the bundled database is the server's current one
        SettingsManager.setDatabaseTimestamp(app, StandInServer.DATABASE_TIMESTAMP);
    }

    @After
    public void stopServer() {
        // the app's requests of this test answer in this test, not in the next one
        pump(() -> !appThreadsBusy(), 15000);
        // then the user leaves the main screen: an answer still on its way finds it closed
        if (mainController != null) {
            Lifecycle.State state = mainController.get().getLifecycle().getCurrentState();
            if (state.isAtLeast(Lifecycle.State.RESUMED)) mainController.pause();
            if (state.isAtLeast(Lifecycle.State.STARTED)) mainController.stop();
            if (state.isAtLeast(Lifecycle.State.CREATED)) mainController.destroy();
        }
        server.stop();
        // the setting keeps naming the stopped server: a request the app's threads still make
        // (radar tiles) fails on this machine instead of going out
        System.clearProperty("standin.db.timestamp");
    }

    private boolean appThreadsBusy() {
        // AsyncTask's pool keeps its threads from test to test: ask the pool itself
        if (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
            return true;
        }
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // OkHttp's pool too keeps its threads: a call under way counts on any thread
            boolean earlier = threadsBefore.contains(thread.getKey());
            for (StackTraceElement frame : thread.getValue()) {
                if (!earlier && frame.getClassName().startsWith("com.calterel.") || frame.getClassName().startsWith("okhttp3.RealCall")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Retrofit picks its platform by the VM's name: on a phone ("Dalvik") its callbacks run on the
     * main thread, elsewhere on OkHttp's threads. The app's callbacks touch views, so the JVM that
     * runs Robolectric is named as a phone while Retrofit's Platform class loads (once per sandbox).
     */
    static void retrofitAnswersOnTheMainThread() throws Exception {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppTestBase.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Runs the main looper, letting the app's own threads work, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        assertTrue("timed out waiting for " + what, pump(condition, 20000));
    }

    /** Runs the main looper until the condition holds or the time is up; whether it holds. */
    private static boolean pump(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** Whether the server was asked a request line holding this. */
    protected boolean asked(String part) {
        return server.requests().stream().anyMatch(line -> line.contains(part));
    }

    /** How many request lines the server was asked holding this. */
    protected long requests(String part) {
        return server.requests().stream().filter(line -> line.contains(part)).count();
    }

    /** The forecasts the app keeps (for ten minutes) get old, so the next load asks the server. */
    protected static void anHourLater() {
        for (File cached : new File(AppConfiguration.DATA_PATH).listFiles((dir, name) -> name.endsWith(".cache"))) {
            cached.setLastModified(System.currentTimeMillis() - 3600_000);
        }
    }

    /** The id the push server gave this device, "" until it has one. */
    protected String pushId() {
        return app.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE).getString(GcmManager.PROPERTY_PUSHD_ID, "");
    }

    /** What the server answers this path, read as any client reads it. */
    protected byte[] fetch(String path) throws IOException {
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The topics the push server holds for this device, "" while it cannot tell. */
    protected String topics() {
        try {
            return new String(fetch("/subscriber/" + pushId() + "/subscriptions"), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** The text of that view under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The screen on top of the content stack. */
    protected static Fragment content() {
        return FragmentsManager.getInstance().getActualContentFragment();
    }

    /** Waits until the screen on top is of this class and running. */
    protected static <T extends Fragment> T waitForScreen(Class<T> screen) {
        waitFor(screen.getSimpleName(), () -> screen.isInstance(content()) && content().isResumed());
        return screen.cast(content());
    }

    /** Opens the drawer, taps its entry of this menu type (0 = settings) and waits for its screen. */
    protected static <T extends Fragment> T openEntry(MainActivity main, int type, Class<T> screen) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        ListView menu = main.findViewById(R.id.menu_list);
        drawer.openDrawer(GravityCompat.START, false);
        for (int position = 0; position < menu.getCount(); position++) {
            MenuItem item = (MenuItem) menu.getAdapter().getItem(position);
            if ((item == null ? 0 : item.getType()) == type) {
                menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, 0);
                // the drawer slides shut only while drawn
                drawer.closeDrawer(GravityCompat.START, false);
                return waitForScreen(screen);
            }
        }
        throw new AssertionError("no drawer entry " + type);
    }

    /** The remote config as the app has it, with these values changed. */
    protected static void remoteConfig(String... keysAndValues) {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        Map<String, Object> values = new HashMap<>();
        for (String key : config.getKeysByPrefix("")) {
            values.put(key, config.getString(key));
        }
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        config.setDefaultsAsync(values);
    }

    /** The answer of one of the app's web-service calls, once it comes: its result, or the error it gives. */
    protected Object answerOf(Consumer<WSManager> call) {
        Object[] answer = new Object[1];
        call.accept(new WSManager(app, new WSManager.WSManagerListener() {
            @Override
            public void onWSError(Exception exc) {
                answer[0] = exc == null ? new Exception("error") : exc;
            }

            @Override
            public void onWSConnectionError() {
                answer[0] = new Exception("no connection");
            }

            @Override
            public void onWSResponse(Object result) {
                answer[0] = result;
            }
        }));
        waitFor("the answer", () -> answer[0] != null);
        return answer[0];
    }

    /** The device knows this position and the app may use it. */
    protected void locateAt(double latitude, double longitude) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String shownPlace(MainActivity main) {
        TextView label = main.findViewById(R.id.home_header_location_label);
        return label == null ? null : label.getText().toString();
    }

    /** Waits for the home screen of this place. */
    protected static void home(MainActivity main, String place) {
        waitFor(place + " on screen", () -> place.equals(shownPlace(main)));
    }

    protected SplashActivity launchSplash() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashActivity.class.getName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    /** The next activity the app starts, once it starts one of that class. */
    protected Intent nextStarted(Class<?> activity) {
        Intent[] found = new Intent[1];
        waitFor(activity.getSimpleName() + " to start", () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(activity.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The app as it starts at Rome: Splash, then MainActivity with its home screen loaded. */
    protected MainActivity startApp() {
        locateAt(41.89, 12.48);
        launchSplash();
        return startMain(nextStarted(MainActivity.class));
    }

    protected MainActivity startMain(Intent intent) {
        mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = mainController.get();
        waitFor("the forecast on screen", () -> FragmentsManager.getInstance().getCurrentMeteoInfo() != null
                && main.findViewById(R.id.home_content_container) != null
                && main.findViewById(R.id.home_content_container).isShown());
        return main;
    }
}
