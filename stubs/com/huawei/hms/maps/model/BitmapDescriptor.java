// Stand-in for com.huawei.hms.maps.model.BitmapDescriptor (Huawei Map Kit), compile-level (the HMS
// path does not run here): the image of a marker; nothing is drawn, so no bitmap is kept.
package com.huawei.hms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
