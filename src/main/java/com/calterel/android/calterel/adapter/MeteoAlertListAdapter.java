/*
 * Binds a list of MeteoAlert objects to list rows. Each row shows the alert's name, a location
 * name looked up through DBUtils, an on/off state image, a type icon and a bracketed settings
 * summary built from the alert's type and parameters. Rows reuse inflated views through a
 * ViewHolder kept in the view's tag. Taps go out through StateButtonListener: the state image
 * reports onStateButtonClicked on every row, while the type container reports onAlertButtonClicked
 * only when the alert's next value is not "0". Types are matched against localized string
 * resources, ignoring case, so a stored type gets a summary or icon only if it equals one of those
 * resources.
 */
package com.calterel.android.calterel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.model.DBUtils;
import com.calterel.android.calterel.model.MeteoAlert;
import com.calterel.android.calterel.utils.MeteoResourceUtil;

import java.util.ArrayList;

public class MeteoAlertListAdapter extends BaseAdapter {

    /**
     * Callbacks supplied by the hosting screen. getView sets new click listeners on every bind, so
     * each callback receives the MeteoAlert of the row currently shown, not the alert the recycled
     * view first held.
     */
    public interface StateButtonListener {
        public void onStateButtonClicked(ImageView btn, MeteoAlert meteoAlert);
        public void onAlertButtonClicked(MeteoAlert meteoAlert, String func);
    }

    private StateButtonListener listener;
    private Context context;
    private ArrayList<MeteoAlert> meteoAlertList;

    /**
     * Caches the child views of one inflated row so recycled rows skip findViewById. alertIMG
     * holds a TextView.
     */
    static class ViewHolder {
        public ImageView stateIMG;
        public ImageView typeIMG;
        public TextView alertIMG;
        public TextView nameTV;
        public TextView locationTV;
        public TextView settingsTV;
        public View typeContainer;
    }

    public MeteoAlertListAdapter(Context context, ArrayList<MeteoAlert> meteoAlertList, StateButtonListener listener) {
        this.context = context;
        this.meteoAlertList = meteoAlertList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return meteoAlertList.size();
    }

    @Override
    public MeteoAlert getItem(int position) {
        return meteoAlertList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final MeteoAlert meteoAlert = getItem(position);
        ViewHolder holder;
        View v = view;

        // A null view means no recycled row is available, so one is inflated, its children are
        // looked up once and the holder is stored in the tag. Otherwise the holder already in the
        // tag is reused.
        if (v == null) {
            holder = new ViewHolder();
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.view_list_item_meteo_alert, null);
            holder.typeIMG = (ImageView) v.findViewById(R.id.type_img);
            holder.stateIMG = (ImageView) v.findViewById(R.id.state_img);
            holder.nameTV = (TextView) v.findViewById(R.id.name_tv);
            holder.locationTV = (TextView) v.findViewById(R.id.location_tv);
            holder.settingsTV = (TextView) v.findViewById(R.id.settings_tv);
            holder.alertIMG = (TextView) v.findViewById(R.id.alert_img);
            holder.typeContainer = v.findViewById(R.id.type_container);
            v.setTag(holder);
        } else {
            holder = (ViewHolder)v.getTag();
        }

        holder.nameTV.setText(meteoAlert.getName());

        // The location text is cleared when no name is found for the alert's location and location
        // type.
        String locality = DBUtils.getLocName(meteoAlert.getLocation(), meteoAlert.getLocationType(), context);
        if (locality != null && !locality.isEmpty()) {
            holder.locationTV.setText(locality);
        } else {
            holder.locationTV.setText("");
        }

        // A state of "1" shows the green image. Any other state value shows the red one.
        if (meteoAlert.getState().equals("1")) {
            holder.stateIMG.setImageResource(R.drawable.meteoalert_activation_green_button);
        } else {
            holder.stateIMG.setImageResource(R.drawable.meteoalert_activation_red_button);
        }
        // The listener is replaced on each bind. The cast holds because the clicked view is the
        // stateIMG ImageView.
        holder.stateIMG.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                listener.onStateButtonClicked((ImageView)v, meteoAlert);
            }
        });

        String type = meteoAlert.getType();
        // Stays empty when the type matches no branch below, or when a branch's required parameter
        // is missing. The empty text then clears any settings a recycled row still shows.
        String settings = "";

        // Types 0 and 1 show the type text plus a lowercased level taken from q. A q of "1" adds
        // param_0's alert text, "2" adds param_1's, and any other non-empty value adds param_2's.
        // For example, q "2" gives "(type param_1-text)", while an empty or null q gives just
        // "(type)".
        if (type.equalsIgnoreCase(context.getString(R.string.meteo_alert_type_0)) ||
                type.equalsIgnoreCase(context.getString(R.string.meteo_alert_type_1))) {
            String q = meteoAlert.getQ();
            settings = "("+type;
            if (q != null && !q.isEmpty()) {
                if (q.equals("1")) {
                    settings += " "+context.getString(R.string.meteo_alert_type_settings_0_param_0_alert).toLowerCase();
                } else if (q.equals("2")) {
                    settings += " "+context.getString(R.string.meteo_alert_type_settings_0_param_1_alert).toLowerCase();
                } else {
                    settings += " "+context.getString(R.string.meteo_alert_type_settings_0_param_2_alert).toLowerCase();
                }
            }
            settings += ")";
        } else if (type.equalsIgnoreCase(context.getString(R.string.meteo_alert_type_2)) ||
                type.equalsIgnoreCase(context.getString(R.string.meteo_alert_type_3)) ||
                type.equalsIgnoreCase(context.getString(R.string.meteo_alert_type_4))) {
            if (type.equals(context.getString(R.string.meteo_alert_type_2))) {
                holder.typeIMG.setImageResource(MeteoResourceUtil.getWeatherIcon(context, "13"));
            }

            // Types 2, 3 and 4 show the resource text of the matching type in parentheses, not the
            // stored text. The resource's capitalisation therefore wins.
            if (type.equalsIgnoreCase(context.getString(R.string.meteo_alert_type_2))) {
                settings =  "("+context.getString(R.string.meteo_alert_type_2)+")";
            } else if (type.equalsIgnoreCase(context.getString(R.string.meteo_alert_type_3))) {
                settings = "("+context.getString(R.string.meteo_alert_type_3)+")";
            } else if (type.equalsIgnoreCase(context.getString(R.string.meteo_alert_type_4))) {
                settings =  "("+context.getString(R.string.meteo_alert_type_4)+")";
            }
        } else if (type.equalsIgnoreCase(context.getString(R.string.meteo_alert_type_5))) {
            String temp = meteoAlert.getT();
            String z = meteoAlert.getZ();

            // Type 5 needs both t and z. A z of exactly "m" gives "(T < t ºC)" and any other z
            // gives "(T >". For example, t "30" with z "M" yields "(T > 30ºC)", because the
            // comparison is case-sensitive.
            if (temp != null && !temp.isEmpty() && z != null && !z.isEmpty()) {
                settings = "";
                settings += "(";

                if (z.equals("m")) {
                    settings += "T <";
                } else {
                    settings += "T >";
                }

                settings += " "+temp+"ºC)";
            }
        } else if (type.equalsIgnoreCase(context.getString(R.string.meteo_alert_type_6))) {
            String speed = meteoAlert.getV();

            // Type 6 builds "(wind label, lowercased 'more' text, speed and km/h unit)" from
            // resources. An empty or null speed leaves the summary empty.
            if (speed != null && !speed.isEmpty()) {
                settings = "";
                settings += "(";
                settings += context.getString(R.string.wind_label)+" ";
                settings += context.getString(R.string.windsea_more).toLowerCase()+" ";
                settings += speed+context.getString(R.string.windsea_kmh)+")";
            }
        } else if (type.equalsIgnoreCase(context.getString(R.string.meteo_alert_type_7))) {
            String sea = meteoAlert.getM();

            // Type 7 follows the same pattern as wind, using the sea label, the value from getM
            // and the cm unit resource.
            if (sea != null && !sea.isEmpty()) {
                settings = "";
                settings += "(";
                settings += context.getString(R.string.sea_label)+" ";
                settings += context.getString(R.string.windsea_more).toLowerCase()+" ";
                settings += sea+context.getString(R.string.windsea_cm)+")";
            }
        }

        holder.settingsTV.setText(settings);

        // Picks the type icon by the same case-insensitive matching. Types 0 to 4 use weather
        // icons from MeteoResourceUtil, and types 5 to 7 use fixed drawables.
        if (type.equalsIgnoreCase(context.getString(R.string.meteo_alert_type_0))) {
            holder.typeIMG.setImageResource(MeteoResourceUtil.getWeatherIcon(context, "11"));
        } else if (type.equalsIgnoreCase(context.getString(R.string.meteo_alert_type_1))) {
            holder.typeIMG.setImageResource(MeteoResourceUtil.getWeatherIcon(context, "10"));
        } else if (type.equalsIgnoreCase(context.getString(R.string.meteo_alert_type_2))) {
            holder.typeIMG.setImageResource(MeteoResourceUtil.getWeatherIcon(context, "13"));
        } else if (type.equalsIgnoreCase(context.getString(R.string.meteo_alert_type_3))) {
            holder.typeIMG.setImageResource(MeteoResourceUtil.getWeatherIcon(context, "17"));
        } else if (type.equalsIgnoreCase(context.getString(R.string.meteo_alert_type_4))) {
            holder.typeIMG.setImageResource(MeteoResourceUtil.getWeatherIcon(context, "14"));
        } else if (type.equalsIgnoreCase(context.getString(R.string.meteo_alert_type_5))) {
            holder.typeIMG.setImageResource(R.drawable.meteo_alert_thermometer);
        } else if (type.equalsIgnoreCase(context.getString(R.string.meteo_alert_type_6))) {
            holder.typeIMG.setImageResource(R.drawable.meteo_alert_wind);
        } else if (type.equalsIgnoreCase(context.getString(R.string.meteo_alert_type_7))) {
            holder.typeIMG.setImageResource(R.drawable.mare);
        }

        // For automatic alerts (auto "1"), the auto description is prefixed to the settings text
        // set above and the type icon is overridden. This step must therefore run after both the
        // settings and icon steps.
        if (meteoAlert.getAuto().equals("1")) {
            holder.settingsTV.setText(context.getString(R.string.meteo_alert_auto_desc)+" "+holder.settingsTV.getText().toString());
            holder.typeIMG.setImageResource(R.drawable.meteoalert_automatic);
        }

        // Any next value other than "0" shows the alert marker and makes the type container
        // clickable. A value of "0" hides the marker and removes the listener, so a recycled row
        // keeps no handler from its previous alert.
        if (!meteoAlert.getNext().equals("0")) {
            holder.alertIMG.setVisibility(View.VISIBLE);
            holder.typeContainer.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // if manual, edit alert
                    if (meteoAlert.getAuto().equals("0")) {
                        listener.onAlertButtonClicked(meteoAlert, context.getString(R.string.meteo_alert_edit));
                    } else {
                        // Any auto value other than "0" sends "info" as func instead of the edit
                        // action string.
                        listener.onAlertButtonClicked(meteoAlert, "info");
                    }
                }
            });
        } else {
            holder.alertIMG.setVisibility(View.GONE);
            holder.typeContainer.setOnClickListener(null);
        }

        return v;
    }
}
