/*
 * Builds and drives the framework's PreferenceManager by reflection with access checks turned off.
 * onCreate makes the manager. addPreferencesFromResource inflates into it and binds the screen to
 * the ListView made in onCreateView. onActivityResult, onStop and onDestroy forward to it. Binding
 * is tried both after inflating and after the view exists, so either order works. Any reflection
 * failure becomes an IllegalStateException naming the member.
 */
package com.calterel.android.calterel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * An androidx Fragment showing framework preferences (android.preference) in a ListView, for the
 * settings screen that MainActivity's FragmentsManager shows: the framework's own
 * PreferenceFragment is an android.app.Fragment. The framework's PreferenceManager is made and
 * driven through the members the framework keeps for its own fragment, so the values live in the
 * default SharedPreferences and a preference change reaches their listeners.
 */
public abstract class PreferenceFragment extends Fragment {

    /**
     * Passed to the manager's constructor along with the activity.
     */
    private static final int FIRST_REQUEST_CODE = 100;

    private PreferenceManager preferenceManager;
    private ListView listView;

    /**
     * getDeclaredMethod finds only methods declared in PreferenceManager itself, not inherited
     * ones. args must match types in count and order.
     */
    private static Object call(Object target, String name, Class<?>[] types, Object... args) {
        try {
            Method method = PreferenceManager.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (Exception e) {
            throw new IllegalStateException("PreferenceManager." + name, e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Constructor<PreferenceManager> constructor = PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
            constructor.setAccessible(true);
            // Until this runs, preferenceManager is null and every call() on it fails, so
            // subclasses add preferences only after super.onCreate.
            preferenceManager = constructor.newInstance(getActivity(), FIRST_REQUEST_CODE);
        } catch (Exception e) {
            throw new IllegalStateException("PreferenceManager", e);
        }
    }

    public PreferenceScreen getPreferenceScreen() {
        return (PreferenceScreen) call(preferenceManager, "getPreferenceScreen", new Class<?>[0]);
    }

    public void addPreferencesFromResource(int preferencesResId) {
        // The current screen is passed as the root to inflate into; it is null on the first call.
        PreferenceScreen screen = (PreferenceScreen) call(preferenceManager, "inflateFromResource",
                new Class<?>[]{Context.class, int.class, PreferenceScreen.class},
                getActivity(), preferencesResId, getPreferenceScreen());
        call(preferenceManager, "setPreferences", new Class<?>[]{PreferenceScreen.class}, screen);
        // Binds now if the list already exists; otherwise onViewCreated binds.
        bindPreferences();
    }

    public Preference findPreference(CharSequence key) {
        // Returns null before onCreate instead of throwing.
        return preferenceManager == null ? null : preferenceManager.findPreference(key);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindPreferences();
    }

    private void bindPreferences() {
        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null && listView != null) {
            // bind sets the screen's adapter on the list and handles its item clicks.
            screen.bind(listView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets a preference that started an activity receive its result.
        call(preferenceManager, "dispatchActivityResult", new Class<?>[]{int.class, int.class, Intent.class},
                requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();
        call(preferenceManager, "dispatchActivityStop", new Class<?>[0]);
    }

    @Override
    public void onDestroyView() {
        // Cleared so a later bindPreferences does not bind to the list of a destroyed view.
        listView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        call(preferenceManager, "dispatchActivityDestroy", new Class<?>[0]);
    }
}
