package com.calterel.android.calterel.manager;

import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.fragment.MenuFragment;
import com.calterel.android.calterel.model.Meteo;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation of MainActivity's screens: the content stack in R.id.content_frame, the menu in the
 * left drawer (R.id.left_drawer) and the place detail in the right drawer (R.id.right_drawer).
 * <p>
 * setContentFragment(fragment, true) makes a new root screen (a drawer entry, a place picked):
 * the stack is emptied first. setContentFragment(fragment) and (fragment, false) push a screen
 * over the current one, which Back brings back. Both close the drawers and hide the connection
 * error and the toolbar's search button.
 * <p>
 * There is an instance only while a MainActivity exists: getInstance() returns null otherwise
 * (the search screens also run inside the widgets' SearchActivity and test for that).
 */
public class FragmentsManager {

    private static final String CONTENT_ENTRY = "content:";
    private static final String CUSTOM_ENTRY = "custom";

    private static FragmentsManager instance;

    private MainActivity mainActivity;
    private Meteo currentMeteoInfo;
    /**
     * The screens of the content stack, root first; each screen above the root matches a back
     * stack entry named CONTENT_ENTRY + its index.
     */
    private final List<Fragment> contentStack = new ArrayList<>();
    /**
     * Navigation asked while MainActivity's state is saved (another activity in front), run when it
     * resumes.
     */
    private final List<Runnable> pending = new ArrayList<>();
    private final FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            trimContentStack();
        }
    };

    private FragmentsManager() {
    }

    public static FragmentsManager getInstance() {
        return instance;
    }

    /**
     * Creates the instance, or binds it to this activity.
     */
    public static FragmentsManager getInstance(MainActivity mainActivity) {
        if (instance == null) {
            instance = new FragmentsManager();
        }
        if (instance.mainActivity != mainActivity) {
            instance.mainActivity = mainActivity;
            instance.contentStack.clear();
            instance.pending.clear();
            FragmentManager fm = mainActivity.getSupportFragmentManager();
            Fragment current = fm.findFragmentById(R.id.content_frame);
            if (current != null) {
                int pushed = 0;
                for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                    String name = fm.getBackStackEntryAt(i).getName();
                    if (name != null && name.startsWith(CONTENT_ENTRY)) {
                        pushed++;
                    }
                }
                for (int i = 0; i < pushed; i++) {
                    Fragment below = fm.findFragmentByTag(CONTENT_ENTRY + i);
                    if (below != null) {
                        instance.contentStack.add(below);
                    }
                }
                instance.contentStack.add(current);
            }
            mainActivity.getSupportFragmentManager().addOnBackStackChangedListener(instance.backStackListener);
        }
        return instance;
    }

    /**
     * Drops the instance when its activity goes away.
     */
    public static void release(MainActivity mainActivity) {
        if (instance != null && instance.mainActivity == mainActivity) {
            instance = null;
        }
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public Meteo getCurrentMeteoInfo() {
        return currentMeteoInfo;
    }

    public void setCurrentMeteoInfo(Meteo meteo) {
        currentMeteoInfo = meteo;
    }

    private FragmentManager fragmentManager() {
        return mainActivity.getSupportFragmentManager();
    }

    private void run(Runnable operation) {
        if (mainActivity == null || fragmentManager().isDestroyed()) {
            return;
        }
        if (fragmentManager().isStateSaved()) {
            pending.add(operation);
        } else {
            operation.run();
        }
    }

    /**
     * Runs the navigation asked while the activity was in the background; MainActivity calls it
     * when it resumes.
     */
    public void runPending() {
        List<Runnable> operations = new ArrayList<>(pending);
        pending.clear();
        for (Runnable operation : operations) {
            operation.run();
        }
    }

    private void trimContentStack() {
        int pushed = 0;
        FragmentManager fm = fragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            String name = fm.getBackStackEntryAt(i).getName();
            if (name != null && name.startsWith(CONTENT_ENTRY)) {
                pushed++;
            }
        }
        while (contentStack.size() > pushed + 1) {
            contentStack.remove(contentStack.size() - 1);
        }
    }

    public void setContentFragment(Fragment fragment) {
        setContentFragment(fragment, false);
    }

    public void setContentFragment(final Fragment fragment, final boolean root) {
        run(new Runnable() {
            @Override
            public void run() {
                mainActivity.closeMenu();
                mainActivity.hideConnectionError();
                // the search button is the home screen's: it shows it again when it resumes
                mainActivity.updateSearchButtonVisibility(false);
                FragmentManager fm = fragmentManager();
                if (root || contentStack.isEmpty()) {
                    if (fm.getBackStackEntryCount() > 0) {
                        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                    contentStack.clear();
                    contentStack.add(fragment);
                    fm.beginTransaction().replace(R.id.content_frame, fragment, CONTENT_ENTRY + 0).commit();
                } else {
                    contentStack.add(fragment);
                    fm.beginTransaction().replace(R.id.content_frame, fragment, CONTENT_ENTRY + (contentStack.size() - 1))
                            .addToBackStack(CONTENT_ENTRY + (contentStack.size() - 1)).commit();
                }
            }
        });
    }

    /**
     * Pushes a screen opened from the right drawer.
     */
    public void setContentFragmentAndAddToBackStack(Fragment fragment) {
        setContentFragment(fragment, false);
    }

    /**
     * Shows a fragment over the current screen in one of its inner containers; Back removes it.
     */
    public void showCustomFragment(final int containerId, final Fragment fragment) {
        run(new Runnable() {
            @Override
            public void run() {
                fragmentManager().beginTransaction().add(containerId, fragment)
                        .addToBackStack(CUSTOM_ENTRY).commit();
            }
        });
    }

    /**
     * The screen on top of the content stack (not a fragment shown with showCustomFragment).
     */
    public Fragment getActualContentFragment() {
        return contentStack.isEmpty() ? null : contentStack.get(contentStack.size() - 1);
    }

    /**
     * The screen at this place in the content stack, 0 being the root; null out of range.
     */
    public Fragment getContentFragmentAtIndex(int index) {
        if (index < 0 || index >= contentStack.size()) {
            return null;
        }
        return contentStack.get(index);
    }

    public MenuFragment getActualMenuFragment() {
        if (mainActivity == null) {
            return null;
        }
        return (MenuFragment) fragmentManager().findFragmentById(R.id.left_drawer);
    }

    /**
     * One step back, as the Back key.
     */
    public void goBack() {
        run(new Runnable() {
            @Override
            public void run() {
                mainActivity.onBackPressed();
            }
        });
    }

    /**
     * After a place is picked for a weather alert, closes the search screens pushed since the
     * alert's screen: that screen is the target fragment the search screens carry.
     */
    public void goBackUntilMeteoAlertDetail() {
        run(new Runnable() {
            @Override
            public void run() {
                Fragment target = null;
                for (int i = contentStack.size() - 1; i >= 0 && target == null; i--) {
                    target = contentStack.get(i).getTargetFragment();
                }
                int index = target == null ? -1 : contentStack.indexOf(target);
                if (index < 0 || index == contentStack.size() - 1) {
                    return;
                }
                fragmentManager().popBackStack(CONTENT_ENTRY + (index + 1), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });
    }

    /**
     * The hamburger: the toolbar opens the menu and the menu can be pulled out.
     */
    public void setDrawerMenu() {
        mainActivity.getDrawerToggle().setDrawerIndicatorEnabled(true);
        mainActivity.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
    }

    /**
     * The back arrow: the toolbar goes back and the menu stays closed.
     */
    public void setDrawerBack() {
        mainActivity.getDrawerToggle().setDrawerIndicatorEnabled(false);
        mainActivity.getToolbar().setNavigationIcon(R.drawable.back_icon);
        mainActivity.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
    }

    public void openRightMenu() {
        mainActivity.openRightDrawer();
    }

    /**
     * Puts the place detail into the right drawer and lets the user open it.
     */
    public void setRightDrawerFragment(Fragment fragment, DrawerLayout.DrawerListener listener) {
        if (mainActivity == null || fragmentManager().isDestroyed()) {
            return;
        }
        fragmentManager().beginTransaction().replace(R.id.right_drawer, fragment).commitAllowingStateLoss();
        if (listener != null) {
            mainActivity.getDrawerLayout().addDrawerListener(listener);
        }
        mainActivity.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
    }

    /**
     * Empties the right drawer and locks it closed; the listener may be null.
     */
    public void removeRightDrawerFragment(DrawerLayout.DrawerListener listener) {
        if (mainActivity == null) {
            return;
        }
        DrawerLayout drawerLayout = mainActivity.getDrawerLayout();
        if (listener != null) {
            drawerLayout.removeDrawerListener(listener);
        }
        View rightDrawer = mainActivity.findViewById(R.id.right_drawer);
        if (rightDrawer != null && drawerLayout.isDrawerOpen(rightDrawer)) {
            drawerLayout.closeDrawer(rightDrawer, false);
        }
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
        FragmentManager fm = fragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.right_drawer);
        if (fragment != null && !fm.isDestroyed()) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
