/*
 * Drives the whole app inside Robolectric as one JUnit test. start() runs StandInServer, grants
 * location and sets a GPS fix, launches the splash, then polls until the splash starts another
 * activity and builds MainActivity from that intent. step() is the one pump used everywhere: it
 * idles the main looper, then sleeps so background threads can deliver results. settle() repeats
 * step() until no progress bar shows, show() prints visible texts and saves a PNG, and
 * openMenuEntry() can then tap a drawer entry. The server exists only inside the try and is
 * stopped in finally whatever happens.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.SplashActivity;
import com.calterel.android.calterel.model.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * Starts the app in its host, Robolectric, the way a phone does: the stand-in server plays the
 * app's servers, the launcher intent opens SplashActivity, and the main looper runs until the next
 * screen shows. Prints the texts on screen and saves screenshots under target/. With -Dmenu=<id>
 * (a drawer entry's type, 0 for settings) it then opens that entry.
 * Run: mvn -B -Pstart test [-Dmenu=8]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0);
        // Set before any activity is built, so app code that reads calterel.server during startup
        // gets this server's address.
        System.setProperty("calterel.server", server.baseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The phone's side: location allowed, and a position (Rome) the location service knows.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(41.89);
            here.setLongitude(12.48);
            here.setTime(System.currentTimeMillis());
            // On a phone Retrofit answers on the main thread; it tells a phone by the VM's name.
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            // forName with initialize set to true runs the class's static initialization now,
            // while the property reads Dalvik. A class is initialized only once per class loader,
            // so putting the real name back right after leaves the rest of the JVM seeing its own
            // value.
            Class.forName("retrofit2.Platform", true, StartApp.class.getClassLoader());
            System.setProperty("java.vm.name", vm);
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                    .simulateLocation(here);

            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(app, SplashActivity.class.getName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setup() drives the splash through create, start and resume, as a launcher tap would.
            Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

            Intent next = null;
            // Polls for up to 30 s. getNextStartedActivity removes and returns the oldest intent
            // the app started, so the first activity the splash opens is the one captured.
            long end = System.currentTimeMillis() + 30000;
            while (next == null && System.currentTimeMillis() < end) {
                step();
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next == null) {
                // The splash never moved on: its screen is still printed and saved, and the test
                // ends without failing.
                show("splash", splash);
                return;
            }
            // Built from the captured intent, so the extras the splash set (place, forecast) reach
            // MainActivity.onCreate.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            settle(main);
            show("main", main);

            String menu = System.getProperty("menu");
            if (menu != null && !menu.trim().isEmpty()) {
                // A non-numeric -Dmenu makes parseInt throw NumberFormatException and fails the
                // test; the finally block still stops the server.
                openMenuEntry(main, Integer.parseInt(menu.trim()));
                settle(main);
                show("menu-" + menu.trim(), main);
            }
        } finally {
            server.stop();
        }
    }

    /** Opens the drawer and taps the entry of that type, as the user does. */
    private void openMenuEntry(MainActivity main, int type) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        // One pump lets the drawer open and the list get its rows before they are counted.
        step();
        ListView list = main.findViewById(R.id.menu_list);
        for (int position = 0; position < list.getCount(); position++) {
            MenuItem item = (MenuItem) list.getAdapter().getItem(position);
            // A null adapter item matches type 0, the settings entry; only the first match is
            // clicked.
            if ((item == null && type == 0) || (item != null && item.getType() == type)) {
                // getView inflates a fresh row to pass as the clicked view, and performItemClick
                // then runs the list's item-click listener as a tap would.
                list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
                return;
            }
        }
        System.out.println("No drawer entry of type " + type);
    }

    private static void step() {
        // idle() runs every task that is due now on the paused main looper. The 20 ms sleep gives
        // real network threads time to post their results before the next pump.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException ignored) {
        }
    }

    /** Runs the main looper until no progress bar has shown for a second (at most 20 s). */
    private static void settle(Activity activity) {
        long end = System.currentTimeMillis() + 20000;
        long quietSince = System.currentTimeMillis();
        // Example: a spinner last seen 3.2 s into the loop resets quietSince, so the loop exits
        // about 4.2 s in. A spinner that never goes away is cut off at 20 s.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1000) {
            step();
            if (hasVisibleProgress(activity.getWindow().getDecorView())) {
                quietSince = System.currentTimeMillis();
            }
        }
    }

    private static boolean hasVisibleProgress(View view) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) return false;
        if (view instanceof ProgressBar) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasVisibleProgress(group.getChildAt(i))) return true;
            }
        }
        return false;
    }

    private static void show(String name, Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("==== " + activity.getClass().getSimpleName() + " (" + name + ")");
        if (activity.getTitle() != null && activity.getTitle().length() > 0) {
            System.out.println("title: " + activity.getTitle());
        }
        printTexts(decor);
        // Math.max(1, ...) is needed because createBitmap rejects a zero width or height, which a
        // decor that was never laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the target folder must already exist or
        // FileOutputStream throws.
        File file = new File("target/start-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Buttons and edit fields are TextViews too. Blank texts are dropped and line breaks
            // are flattened, so each text prints on one line.
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
