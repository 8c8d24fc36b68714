package com.calterel.android.calterel.fragment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;

import com.calterel.android.calterel.AppTestBase;
import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;

import java.time.Duration;
/** The map and report screens, reached as the user reaches them. */
abstract class MapsTestBase extends AppTestBase {

    /** Lets the screen draw its frames for a second, so a drawer's slide comes to its end. */
    static void frames(MainActivity main) {
        View decor = main.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    /** The home's drawer action: the place detail slides in from the right. */
    static View openPlaceDetail(MainActivity main) {
        main.findViewById(R.id.action_drawer).performClick();
        frames(main);
        if (!main.getDrawerLayout().isDrawerOpen(GravityCompat.END)) {
            fail("the place detail did not open");
        }
        return main.getSupportFragmentManager().findFragmentById(R.id.right_drawer).getView();
    }
}
