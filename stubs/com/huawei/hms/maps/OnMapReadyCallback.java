// Stand-in for com.huawei.hms.maps.OnMapReadyCallback (Huawei Map Kit), compile-level (the HMS path
// does not run here): told when the map of a SupportMapFragment is ready to use.
package com.huawei.hms.maps;

public interface OnMapReadyCallback {
    void onMapReady(HuaweiMap huaweiMap);
}
