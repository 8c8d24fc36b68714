/*
 * Feeds a navigation menu list. Row 0 is a fixed settings row, followed by the highlighted items
 * and then the regular items, with positions shifted down by one to index those two lists. Any row
 * can show a "news" badge. The badge appears when the remote configuration holds a highlight tag
 * for that menu id that has not passed its expiry date and has not yet reached its show count,
 * which is read from default SharedPreferences. A separate flag controls an alert marker on the
 * row whose title matches the weather-alert string.
 */
package com.calterel.android.calterel.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.manager.FirebaseRemoteConfigManager;
import com.calterel.android.calterel.model.HighlightMenuTag;
import com.calterel.android.calterel.model.MenuItem;
import com.calterel.android.calterel.utils.AnalyticsUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MenuAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MenuItem> highlightedMenuItems;
    private ArrayList<MenuItem> menuItems;

    /**
     * Only stored and returned here; nothing in this adapter reads it while drawing rows.
     */
    private int selectedItemPosition = 0;

    /**
     * Read in getView, so a change shows only after the rows are drawn again.
     */
    private boolean showAlertIcon = false;

    /**
     * Row type ids returned by getItemViewType; position 0 is the settings row and every other
     * position is selectable.
     */
    private static final int SELECTABLE_ROW = 0;
    private static final int SETTINGS_ROW = 1;
    private static final int SOCIAL_ROW = 2;
    private static final int HEADER_ROW = 3;


    public MenuAdapter(Context context, ArrayList<MenuItem> highlightedMenuItems, ArrayList<MenuItem> menuItems) {
        this.context = context;
        this.highlightedMenuItems = highlightedMenuItems;
        this.menuItems = menuItems;
    }

    /**
     * A badge is shown only if a tag exists for the id, is not expired and has not been shown its
     * allotted number of times. The settings row uses id 0.
     */
    private boolean checkHighlightTagsMenuItem(int menuId) {
        HighlightMenuTag highlightMenuTag = FirebaseRemoteConfigManager.getInstance().getHighlightMenuTagByMenuId(menuId);

        if (highlightMenuTag != null) {
            return !isDateExpire(highlightMenuTag.getBody().getExpireDate()) && !isAlreadyClicked(highlightMenuTag);
        }

        return false;
    }

    private boolean isAlreadyClicked(HighlightMenuTag highlightMenuTag) {
        // The key combines the menu id with the tag's creation date, so a tag with a new creation
        // date starts from a fresh counter. This class only reads the counter.
        String key = String.format("highlight_menu_tag_is_shown_v2_%s_%s", highlightMenuTag.getMenuId(), highlightMenuTag.getBody().getCreatinDate());

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (sharedPreferences.contains(key)) {
            int numberOfTimesShown = sharedPreferences.getInt(key, 0);

            // For example, a show count of 3 with a stored value of 3 counts as already clicked. A
            // missing key always counts as not clicked.
            if (numberOfTimesShown >= highlightMenuTag.getBody().getShowCount()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * The date is read as day-month-year and parsed to the start of that day, so a tag counts as
     * expired from that moment. A string that fails to parse is treated as not expired.
     */
    private boolean isDateExpire(String expireDateString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ITALIAN);

        try {
            Date expireDate = dateFormat.parse(expireDateString);
            Date currentDate = new Date();


            if(expireDate.getTime() < currentDate.getTime()) {
                return true;
            }
            else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public int getCount() {
        // One settings row plus both lists. For example, 2 highlighted and 5 regular items give 8
        // rows.
        return 1 + highlightedMenuItems.size() + menuItems.size();
    }

    @Override
    public Object getItem(int position) {

        position -= 1; // -1 per la riga delle impostazioni

        // The settings row has no backing item. For example, with 2 highlighted items, position 4
        // becomes index 3, which maps to menuItems.get(1).
        if(position < 0) {
            return null;
        }
        else if (position < highlightedMenuItems.size()) {
            return highlightedMenuItems.get(position);
        }
        else {
            return menuItems.get(position - highlightedMenuItems.size());
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        MenuItem menuItem;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Chooses the layout branch from the row position.
        int type = getItemViewType(position);

        if (type == SETTINGS_ROW) {
            // A recycled view is reused as it is, because both selectable branches inflate the
            // same layout and rebind every field they use.
            if (vi == null)
                vi = inflater.inflate(R.layout.menu_selectable_row, null);

            ((ImageView)vi.findViewById(R.id.menu_item_icon)).setImageResource(R.drawable.menu_settings);
            ((ImageView)vi.findViewById(R.id.detail_disclosure)).setImageDrawable(null);
            ((TextView)vi.findViewById(R.id.menu_item_title)).setText(context.getString(R.string.menu_settings));

            boolean menuItemHasNews = checkHighlightTagsMenuItem(0);

            ViewGroup menuNewsContainer = vi.findViewById(R.id.menuNewsContainer);

            menuNewsContainer.setVisibility(menuItemHasNews ?  View.VISIBLE : View.GONE);
        }
        else if (type == SELECTABLE_ROW) {
            // Same position mapping as getItem: highlighted items first, then regular items.
            position -= 1; // -1 riga impostazioni
            if (vi == null)
                vi = inflater.inflate(R.layout.menu_selectable_row, null);

            if (position < highlightedMenuItems.size()) {
                menuItem = highlightedMenuItems.get(position);
            }
            else {
                menuItem = menuItems.get(position - highlightedMenuItems.size());
            }

            ((ImageView)vi.findViewById(R.id.menu_item_icon)).setImageResource(menuItem.getIconID());
            ((ImageView)vi.findViewById(R.id.detail_disclosure)).setImageDrawable(null);
            ((TextView)vi.findViewById(R.id.menu_item_title)).setText(menuItem.getTitle());

            // Shows the alert marker only on the row whose title matches the weather-alert string,
            // ignoring case, while the alert flag is on.
            if ((menuItem.getTitle().equalsIgnoreCase(context.getString(R.string.meteo_alert)))&& showAlertIcon) {
                ((TextView)vi.findViewById(R.id.alert_on_img)).setVisibility(View.VISIBLE);
            }

            // The item's type doubles as the menu id used to look up its highlight tag.
            boolean menuItemHasNews = checkHighlightTagsMenuItem(menuItem.getType());

            ViewGroup menuNewsContainer = vi.findViewById(R.id.menuNewsContainer);

            menuNewsContainer.setVisibility(menuItemHasNews ?  View.VISIBLE : View.GONE);
        }
        else if (type == SOCIAL_ROW) {
            if (vi == null) {
                vi = inflater.inflate(R.layout.menu_social_row, null);

                ((ImageButton)vi.findViewById(R.id.menu_item_fb)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AnalyticsUtils.getInstance().sendEvent("social", "pagina facebook");

                        Intent intent = null;

                        try {
                            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/65880874339"));
                        } catch (Exception e) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/CalteRel"));
                        }

                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                            Toast toast = Toast.makeText(context, "Non è possibile aprire la pagina facebook", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                });

                ((ImageButton)vi.findViewById(R.id.menu_item_tw)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AnalyticsUtils.getInstance().sendEvent("social", "pagina twitter");

                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=ilmeteoit"));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/ilmeteoit"));
                            context.startActivity(intent);
                        }
                    }
                });

            }
        }
        else {
            if (vi == null)
                vi = inflater.inflate(R.layout.menu_header_row, null);
        }
        return vi;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public boolean isEnabled(int position) {
        int type = getItemViewType(position);

        return type == SELECTABLE_ROW || type == SETTINGS_ROW;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the settings row; every other position is drawn as a selectable row.
        if (position == 0) {
            return SETTINGS_ROW;
        }
        else {
            return SELECTABLE_ROW;
        }
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public void setSelectedItemPosition(int selectedItemPosition) {
        this.selectedItemPosition = selectedItemPosition;
    }

    /**
     * Takes effect only when rows are next drawn; this setter does not refresh the list itself.
     */
    public void setShowAlertIcon(boolean show) {
        showAlertIcon = show;
    }

    public boolean isShowAlertIcon() {
        return showAlertIcon;
    }

}
