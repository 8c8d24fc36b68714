/*
 * Lets the user split home widgets into an enabled list, which can be reordered by dragging, and a
 * disabled list, and also toggle news on or off. onCreate reads a JSON array of HomeWidget from
 * the default shared preferences and splits it by isEnabled into two lists. Each list is handed to
 * its own adapter. The adapters report adds, removals and reorders through the listener methods,
 * which move items between the two shared lists and set change flags. onPause saves the flags.
 * When widgets changed, it also renumbers both lists and stores them again, enabled widgets first
 * and disabled widgets after.
 */
package com.calterel.android.calterel;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calterel.android.calterel.adapter.CustomizeHomeWidgetDisabledAdapter;
import com.calterel.android.calterel.adapter.CustomizeHomeWidgetEnabledAdapter;
import com.calterel.android.calterel.model.HomeWidget;
import com.calterel.android.calterel.utils.AnalyticsUtils;
import com.calterel.android.calterel.utils.ItemMoveCallback;
import com.calterel.android.calterel.utils.ThemeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CustomizeHomeWidgetActivity extends AppCompatActivity implements CustomizeHomeWidgetEnabledAdapter.CustomizeWidgetEnabledListener, CustomizeHomeWidgetDisabledAdapter.CustomizeWidgetDisabledListener {

    /**
     * Set by any widget edit or news toggle. onPause saves it under
     * "customize_widget_has_changes".
     */
    private boolean containsChanges = false;
    /**
     * Only widget edits set this flag. It decides whether onPause rewrites the JSON list, so
     * toggling news alone leaves the stored widget list as it was.
     */
    private boolean containsChangesOnWidget = false;

    private LinearLayout enabledWidgetContainer;
    private RecyclerView enabledWidgetRecyclerView;
    private LinearLayout disabledWidgetContainer;
    private RecyclerView disabledWidgetRecyclerView;

    /**
     * These same list instances are passed to the adapters, so changes here appear in the rows
     * once the adapters are notified.
     */
    private ArrayList<HomeWidget> enabledWidgets;
    private ArrayList<HomeWidget> disabledWidgets;

    private ItemTouchHelper touchHelper;


    /**
     * Hides any section whose list is empty. onCreate passes false because the adapters were just
     * built on these lists. The callbacks pass true because they change the lists after the
     * adapters are bound.
     */
    private void updateListContainers(boolean notifyAdapters) {
        if (enabledWidgets.size()==0){
            enabledWidgetContainer.setVisibility(View.GONE);
        }else {
            enabledWidgetContainer.setVisibility(View.VISIBLE);
        }

        if (disabledWidgets.size()==0){
            disabledWidgetContainer.setVisibility(View.GONE);
        }else {
            disabledWidgetContainer.setVisibility(View.VISIBLE);
        }

        if (notifyAdapters){
            enabledWidgetRecyclerView.getAdapter().notifyDataSetChanged();
            disabledWidgetRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public void onCloseClicked(View view){
        finish();
    }

    /**
     * Saves the preference at once with apply instead of waiting for onPause. It sets
     * containsChanges but not containsChangesOnWidget.
     */
    public void onNewsSwitchChanged(SharedPreferences prefs, CompoundButton buttonView, boolean isChecked){
        containsChanges = true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("news_enabled", isChecked);
        editor.apply();

        if (isChecked){
            AnalyticsUtils.getInstance().sendEvent("abilita notizie","on");
        }else {
            AnalyticsUtils.getInstance().sendEvent("abilita notizie","off");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These window flags are set before super.onCreate and setContentView, so the window draws
        // its own status bar background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // The theme is applied before super.onCreate, so the views inflated below use it.
        ThemeUtils.setCurrentTheme(this);
        super.onCreate(savedInstanceState);
        ThemeUtils.adjustFontScale(this,getResources().getConfiguration());
        setContentView(R.layout.activity_customize_widget_home);

        enabledWidgetContainer = findViewById(R.id.enabled_widget_container);
        enabledWidgetRecyclerView = findViewById(R.id.enabled_widget_recycler_view);
        disabledWidgetContainer = findViewById(R.id.disabled_widget_container);
        disabledWidgetRecyclerView = findViewById(R.id.disabled_widget_recycler_view);

        findViewById(R.id.close_btn).setOnClickListener(view -> onCloseClicked(view));

        enabledWidgetRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        enabledWidgetRecyclerView.setNestedScrollingEnabled(false);

        disabledWidgetRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        disabledWidgetRecyclerView.setNestedScrollingEnabled(false);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SwitchCompat newsSwitch = findViewById(R.id.customize_news_switch);
        // News counts as enabled when the key has never been written.
        newsSwitch.setChecked(prefs.getBoolean("news_enabled",true));
        newsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onNewsSwitchChanged(prefs, buttonView, isChecked));

        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<HomeWidget>>() {}.getType();
        // The list comes back in the order onPause last saved it, which is sorted by position.
        List<HomeWidget> widgets = gson.fromJson(prefs.getString("widget_customization_settings",""),type);

        enabledWidgets = new ArrayList<>();
        disabledWidgets = new ArrayList<>();

        // Splitting the list keeps each widget's relative order inside its own group.
        for (HomeWidget widget : widgets){
            if (widget.isEnabled()){
                enabledWidgets.add(widget);
            }else {
                disabledWidgets.add(widget);
            }
        }

        CustomizeHomeWidgetEnabledAdapter enabledAdapter = new CustomizeHomeWidgetEnabledAdapter(this, enabledWidgets, this);
        // The touch helper is attached only to the enabled list, so only enabled widgets can be
        // dragged.
        ItemMoveCallback callback = new ItemMoveCallback(enabledAdapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(enabledWidgetRecyclerView);
        enabledWidgetRecyclerView.setAdapter(enabledAdapter);

        CustomizeHomeWidgetDisabledAdapter disabledAdapter = new CustomizeHomeWidgetDisabledAdapter(this, disabledWidgets, this);
        disabledWidgetRecyclerView.setAdapter(disabledAdapter);
        updateListContainers(false);
    }

    @Override
    public void onItemAdded(HomeWidget item) {
        containsChanges = true;
        containsChangesOnWidget = true;
        // Example: enabled [A,B] and disabled [C]. Adding C gives enabled [A,B,C] and an empty
        // disabled list, so the disabled section is hidden.
        disabledWidgets.remove(item);
        enabledWidgets.add(item);
        updateListContainers(true);
    }

    @Override
    public void onItemDeleted(HomeWidget item) {
        containsChanges = true;
        containsChangesOnWidget = true;
        enabledWidgets.remove(item);
        // A removed widget goes to the top of the disabled list, not the end.
        disabledWidgets.add(0,item);
        updateListContainers(true);
    }

    @Override
    public void onListReordered(List<HomeWidget> items) {
        // The items argument is not read here. Only the flags are set, and onPause saves whatever
        // order enabledWidgets has at that moment.
        containsChanges = true;
        containsChangesOnWidget = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();

        // Written on every pause, so a new instance that is paused without edits stores false.
        editor.putBoolean("customize_widget_has_changes",containsChanges);

        if (containsChangesOnWidget){

            // Positions count on across both lists. With enabled [A,B] and disabled [C], A gets 0,
            // B gets 1 and C gets 2. Each widget's enabled flag is rewritten to match the list it
            // is in.
            int i = 0;
            for (HomeWidget widget : enabledWidgets){
                widget.setPosition(i);
                widget.setEnabled(true);
                i+=1;
            }

            for (HomeWidget widget : disabledWidgets){
                widget.setPosition(i);
                widget.setEnabled(false);
                i+=1;
            }

            // Joining the lists in this order keeps the saved array in the same order as the
            // positions just assigned.
            ArrayList<HomeWidget> widgets = new ArrayList<>(enabledWidgets);
            widgets.addAll(disabledWidgets);

            Gson gson = new Gson();

            editor.putString("widget_customization_settings",gson.toJson(widgets));
        }

        editor.apply();
    }

    @Override
    public void requestDrag(RecyclerView.ViewHolder viewHolder){
        touchHelper.startDrag(viewHolder);
    }
}
