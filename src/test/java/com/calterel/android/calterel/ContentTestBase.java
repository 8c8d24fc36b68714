package com.calterel.android.calterel;

import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.model.MenuItem;

/** Opens the content screens (issue 13) from the drawer, as the user does. */
public abstract class ContentTestBase extends AppTestBase {

    protected static Fragment content() {
        return FragmentsManager.getInstance().getActualContentFragment();
    }

    protected static <T extends Fragment> T waitForScreen(Class<T> screen) {
        waitFor(screen.getSimpleName(), () -> screen.isInstance(content()) && content().isResumed());
        return screen.cast(content());
    }

    protected static <T extends Fragment> T openEntry(MainActivity main, int type, Class<T> screen) {
        ListView menu = main.findViewById(R.id.menu_list);
        for (int position = 1; position < menu.getCount(); position++) {
            MenuItem item = (MenuItem) menu.getAdapter().getItem(position);
            if (item != null && item.getType() == type) {
                menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, 0);
                return waitForScreen(screen);
            }
        }
        throw new AssertionError("no drawer entry " + type);
    }

    /** Whether the server was asked a request line holding this. */
    protected boolean asked(String part) {
        return server.requests().stream().anyMatch(line -> line.contains(part));
    }
}
