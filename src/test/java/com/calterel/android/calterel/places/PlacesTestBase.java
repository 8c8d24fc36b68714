package com.calterel.android.calterel.places;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Adapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.AppTestBase;
import com.calterel.android.calterel.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The places screens, reached from the drawer as the user does. */
public abstract class PlacesTestBase extends AppTestBase {

    /** Taps the toolbar action of the screen on top. */
    protected static void action(MainActivity main, int id) {
        shadowOf(main).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of a list of maps whose value under key is text. */
    protected static void tapRow(ListView list, String key, String text) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (text.equals(((Map<?, ?>) adapter.getItem(i)).get(key))) {
                list.performItemClick(adapter.getView(i, null, list), i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The texts of one view of each row. */
    protected static List<String> texts(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(text(list.getAdapter().getView(i, null, list), textId));
        }
        return texts;
    }

    protected static void assertOpened(Class<? extends Fragment> screen, int lid, int type) {
        Fragment shown = waitForScreen(screen);
        assertEquals(lid, shown.getArguments().getInt("lid"));
        assertEquals(type, shown.getArguments().getInt("type"));
    }
}
