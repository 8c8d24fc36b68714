// Stand-in for com.huawei.hms.maps.model.BitmapDescriptor (Huawei Map Kit): the
// image of a marker, kept as the Bitmap it was made from (null draws a plain dot).
package com.huawei.hms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
