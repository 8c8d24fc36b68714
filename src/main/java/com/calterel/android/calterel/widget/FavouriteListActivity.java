/*
 * Hosts FavouritesFragment in a toolbar screen that the widget configuration starts for a result.
 * The screen starts out as cancelled. setSelectedLocation, called with the chosen place, replaces
 * that with RESULT_OK plus the place extras and closes the screen.
 */
package com.calterel.android.calterel.widget;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.fragment.FavouritesFragment;
import com.calterel.android.calterel.utils.ScreenUtils;

public class FavouriteListActivity extends AppCompatActivity {
    /**
     * Request code ConfigurationActivity uses to start this screen and to recognise its result.
     */
    public static final int FAVOURITE_REQUEST_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_configuration_frag);

        Toolbar toolbar = findViewById(R.id.toolbar);

        try {
            setSupportActionBar(toolbar);
        } catch (final Throwable e) {
            // errors while setting the toolbar are ignored
        }
        getSupportActionBar().setTitle(getString(R.string.favourite_title));

        // Limita l'orientamento dal device
        ScreenUtils.setOrientationByDevice(this);

        Fragment fragFavouriteList = new FavouritesFragment();
        Bundle bundle = new Bundle();

        // The fragment receives from_widget_config=true in its arguments.
        bundle.putBoolean("from_widget_config", true);

        fragFavouriteList.setArguments(bundle);

        // On recreation the fragment manager restores the fragment it already holds, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.frag_container, fragFavouriteList);
            fragmentTransaction.commit();
        }

        // Backing out therefore returns resultCode 0, and ConfigurationActivity answers that by
        // resetting the location to automatic.
        setResult(RESULT_CANCELED);
    }

    /**
     * The extra keys place_name, place_id and place_type are the ones
     * ConfigurationActivity.onActivityResult reads.
     */
    public void setSelectedLocation(String placeName, int placeId, int placeType) {
        Intent intent = new Intent();

        intent.putExtra("place_name", placeName);
        intent.putExtra("place_id", placeId);
        intent.putExtra("place_type", placeType);

        setResult(RESULT_OK, intent);
        finish();
    }
}
