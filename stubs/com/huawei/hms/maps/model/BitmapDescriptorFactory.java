// Stand-in for com.huawei.hms.maps.model.BitmapDescriptorFactory (Huawei Map Kit), compile-level
// (the HMS path does not run here): makes marker images from bitmaps.
package com.huawei.hms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor();
    }
}
