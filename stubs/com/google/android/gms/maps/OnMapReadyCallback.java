// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Play services maps): told when
// the map of a SupportMapFragment is ready to use.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
