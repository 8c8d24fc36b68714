/*
 * Binds a list of earthquake records to expandable RecyclerView rows. Each row shows date and
 * time, place with its province code, and a magnitude badge coloured from the record's own colour
 * string. Tapping a row flips the record's selected flag and animates a detail panel open or shut.
 * Because the flag lives on the record, a recycled holder gets the same open or closed state back
 * on rebind. The detail panel opens a news screen for the event's link, and its weather icon swaps
 * the main content to a home fragment for the event's place id.
 */
package com.calterel.android.calterel.adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.NewsDetailActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.fragment.HomeFragment;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.manager.LocationManager;
import com.calterel.android.calterel.model.MeteoEarthquake;

import java.util.ArrayList;

public class ListEarthquakeAdapter extends RecyclerView.Adapter<ListEarthquakeAdapter.ListEarthquakeViewHolder> {

    private static final String TAG = ListEarthquakeAdapter.class.getSimpleName();
    /**
     * Backing list, read by position on every bind; the records also hold each row's expanded
     * state.
     */
    private ArrayList<MeteoEarthquake.Terremoto> terremoti;
    /**
     * Host activity, used for resources, animation loading, starting activities and the fragment
     * manager.
     */
    private MainActivity mainActivity;

    public ListEarthquakeAdapter(MainActivity mainActivity, ArrayList<MeteoEarthquake.Terremoto> terremoti) {
        this.mainActivity = mainActivity;

        this.terremoti = terremoti;
    }

    /**
     * Caches every view lookup once per inflated row, so binding does no findViewById calls.
     */
    public class ListEarthquakeViewHolder extends RecyclerView.ViewHolder {

        public TextView dateTimeTxt;
        public TextView localitaTxt;
        public TextView magnitudoTxt;
        public ImageView expandCollapseBtn;
        public LinearLayout container;
        public View infoContainer;
        public View subContainer;

        public ImageView subIconDistance;
        public ImageView subIconWeather;

        public TextView subLocalitaTxt;
        public TextView subMagnitudoTxt;
        public TextView subProfonditaTxt;
        public TextView subOraDataTxt;
        public TextView subCoordinateTxt;
        public TextView subDistanceTxt;

        public ListEarthquakeViewHolder(View view) {
            super(view);

            container = view.findViewById(R.id.eart_item_container);

            infoContainer = view.findViewById(R.id.earthquake_info_panel_container);
            subContainer = view.findViewById(R.id.eart_item_sub_container);

            dateTimeTxt = view.findViewById(R.id.eart_item_date_time);
            localitaTxt = view.findViewById(R.id.eart_item_loc_name);
            expandCollapseBtn = view.findViewById(R.id.eart_item_expand);
            magnitudoTxt = view.findViewById(R.id.eart_item_magnitudo);

            subLocalitaTxt = view.findViewById(R.id.eart_item_sub_localita);
            subMagnitudoTxt = view.findViewById(R.id.eart_item_sub_magnitudo);
            subProfonditaTxt = view.findViewById(R.id.eart_item_sub_profondita);
            subOraDataTxt = view.findViewById(R.id.eart_item_sub_ora_data);
            subCoordinateTxt = view.findViewById(R.id.eart_item_sub_coordinate);
            subIconDistance = view.findViewById(R.id.eart_item_sub_icon_distance);
            subDistanceTxt = view.findViewById(R.id.eart_item_sub_distance);
            subIconWeather = view.findViewById(R.id.eart_item_sub_icon_weather);


        }
    }

    /**
     * Shrinks the view from its current measured height to zero over 500 ms, slowing as it ends.
     * With a start height of 300 px, a frame at interpolated time 0.5 sets the height to 300 - 150
     * = 150 px.
     */
    private static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is hidden instead of being given a height, so it
                // leaves the layout entirely.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            // Tells the animation system that this animation resizes the view, so layout is redone
            // each frame.
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(500);
        a.setInterpolator(new DecelerateInterpolator());
        v.startAnimation(a);
    }

    /**
     * Returns the straight-line distance in whole kilometres from the last known device location,
     * or -1 when there is no location yet. For example, 12,499 m becomes 12.499 km and rounds to
     * 12.
     */
    private int distanceFrom(float lat, float lon) {
        Location currentLocation = LocationManager.getInstance().getCurrentLocation();

        if(currentLocation == null) {
            return -1;
        }

        // The provider string only labels this point; the distance uses nothing but the latitude
        // and longitude.
        Location locationWaypoint = new Location("B");
        locationWaypoint.setLatitude(lat);
        locationWaypoint.setLongitude(lon);

        // distanceTo gives metres, so dividing by 1000 gives kilometres before rounding to the
        // nearest int.
        int distanceInKm = Math.round(currentLocation.distanceTo(locationWaypoint) / 1000);

        return distanceInKm;
    }

    /**
     * Grows the view from 1 px to its natural height over 500 ms. On the last frame the height
     * becomes WRAP_CONTENT, so later changes to the content can still resize the panel.
     */
    private static void expand(final View v) {
        // Measures at the parent's exact width with unbounded height to find the natural height.
        // The parent must already be laid out, or its width is 0.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // The view starts almost collapsed and is made visible before the first frame, so growth
        // begins from the top.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(500);
        a.setInterpolator(new DecelerateInterpolator());
        v.startAnimation(a);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read directly.
        return terremoti.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ListEarthquakeViewHolder holder, final int position) {
        // A null entry is skipped and its holder is left unbound.
        final MeteoEarthquake.Terremoto terremoto = terremoti.get(position);

        if (terremoto != null) {
            // Bold date on the first line and time on the second, rendered through Html.fromHtml.
            String dateTime = String.format("<b>%s</b><br>%s", terremoto.getData(), terremoto.getOra());
            Spanned dateTimeSpannable = Html.fromHtml(dateTime);

            holder.dateTimeTxt.setText(dateTimeSpannable);

            String localita = String.format("%s (%s)", terremoto.getLocalita().getName(), terremoto.getLocalita().getPid());
            holder.localitaTxt.setText(localita);

            holder.magnitudoTxt.setText(terremoto.getMagnitudo());
            // The colour string must be something Color.parseColor accepts, such as "#RRGGBB";
            // otherwise it throws IllegalArgumentException.
            holder.magnitudoTxt.setBackgroundColor(Color.parseColor(terremoto.getColore()));

            // Text is white for magnitudes in [2, 4) or at least 6, and black otherwise. For
            // example, 3.5 and 6.1 give white, while 1.8 and 4.2 give black. The magnitude string
            // must parse as a float.
            float mag = Float.parseFloat(terremoto.getMagnitudo());
            if((mag >= 2 && mag < 4) || mag >= 6) {
                holder.magnitudoTxt.setTextColor(mainActivity.getResources().getColor(android.R.color.white));
            }
            else {
                holder.magnitudoTxt.setTextColor(mainActivity.getResources().getColor(android.R.color.black));
            }

            Resources res = mainActivity.getResources();

            String stringLocalita = String.format("<b>%s</b> (%s)", terremoto.getLocalita().getName(), terremoto.getLocalita().getPid());
            Spanned localitaSpannable = Html.fromHtml(stringLocalita);

            holder.subLocalitaTxt.setText(localitaSpannable);
            holder.subMagnitudoTxt.setText(terremoto.getMagnitudo());

            // Depth, date/time and coordinates are filled into formatted string resources with the
            // record's raw values.
            String stringProfondita = res.getString(R.string.eart_label_depth, terremoto.getProfondita());
            holder.subProfonditaTxt.setText(stringProfondita);

            String stringOraData = res.getString(R.string.eart_label_date, terremoto.getData(), terremoto.getOra());
            holder.subOraDataTxt.setText(stringOraData);

            String stringCoordinate = res.getString(R.string.eart_label_coordinates, terremoto.getLat(), terremoto.getLon());
            holder.subCoordinateTxt.setText(stringCoordinate);

            // Latitude and longitude strings are parsed to floats here, so a malformed value
            // throws NumberFormatException during binding.
            int distance = distanceFrom(Float.valueOf(terremoto.getLat()), Float.valueOf(terremoto.getLon()));

            // Only the distance icon is hidden when there is no location fix.
            if(distance == -1) {
                holder.subIconDistance.setVisibility(View.GONE);
            }
            else {
                // For example, a distance of 12 gives "12 Km".
                String stringDistance = String.format("%s Km", distance);
                holder.subDistanceTxt.setText(stringDistance);
                holder.subIconDistance.setVisibility(View.VISIBLE);
            }

            // Stops any rotation or resize animation left over from the holder's previous item
            // before the static state is applied.
            holder.expandCollapseBtn.clearAnimation();
            holder.subContainer.clearAnimation();
            // Sets the arrow angle directly, 180 when the record is expanded and 0 otherwise.
            holder.expandCollapseBtn.setRotation(terremoto.isSelected() ? 180 : 0);
            if(terremoto.isSelected()) {
                holder.infoContainer.setVisibility(View.VISIBLE);
                // Undoes any fixed height left by a finished animation, so the restored panel fits
                // its content.
                holder.subContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.subContainer.setVisibility(View.VISIBLE);
            }
            else {
                holder.subContainer.setVisibility(View.GONE);
            }

            // Toggles this record's expansion and animates both the arrow and the panel.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isSelected = terremoto.isSelected();

                    Animation rotate180Degrees = AnimationUtils.loadAnimation(mainActivity, R.anim.rotate_180_degrees);
                    // fillAfter keeps each rotation's end transform after the animation stops, so
                    // the arrow stays in its new position.
                    rotate180Degrees.setFillAfter(true);

                    Animation rotate0Degrees = AnimationUtils.loadAnimation(mainActivity, R.anim.rotate_0_degrees);
                    rotate0Degrees.setFillAfter(true);

                    // The model is updated first, so a rebind after scrolling shows the new state.
                    terremoto.setSelected(!isSelected);
                    // Clears the static rotation so that only the rotation animation decides the
                    // arrow's angle.
                    holder.expandCollapseBtn.setRotation(0);

                    if(terremoto.isSelected()) {
                        holder.expandCollapseBtn.startAnimation(rotate180Degrees);
                        // The outer info container is made visible before the panel expands.
                        holder.infoContainer.setVisibility(View.VISIBLE);
                        expand(holder.subContainer);
                    }
                    else {
                        holder.expandCollapseBtn.startAnimation(rotate0Degrees);
                        collapse(holder.subContainer);
                    }

                }
            });

            // Opens the detail activity, passing the event's link URL under the "TERREMOTO_URL"
            // extra.
            holder.subContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mainActivity, NewsDetailActivity.class);
                    intent.putExtra("TERREMOTO_URL", terremoto.getLink().getUrl());

                    mainActivity.startActivity(intent);
                }
            });

            // Replaces the main content with a new home fragment that receives the event place's
            // "lid" as an argument.
            holder.subIconWeather.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment homeFragment = new HomeFragment();
                    Bundle arguments = new Bundle();
                    arguments.putInt("lid", terremoto.getLocalita().getLid());
                    homeFragment.setArguments(arguments);

                    FragmentsManager.getInstance(mainActivity).setContentFragment(homeFragment);
                }
            });
        }
    }

    @NonNull
    @Override
    public ListEarthquakeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_earthquake_item, parent, false);

        return new ListEarthquakeViewHolder(view);
    }

    /**
     * Replaces the list reference and redraws every row, because notifyDataSetChanged does not
     * compute per-item changes.
     */
    public void setTerremoti(ArrayList<MeteoEarthquake.Terremoto> terremoti) {
        this.terremoti = terremoti;

        notifyDataSetChanged();
    }
}
