// Stand-in for com.huawei.hms.maps.model.BitmapDescriptorFactory (Huawei Map Kit):
// makes marker images from bitmaps.
package com.huawei.hms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
