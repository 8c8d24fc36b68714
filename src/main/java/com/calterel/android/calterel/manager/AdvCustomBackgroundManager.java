/*
 * Offers no instance, image or state: getInstance and getPrimaryImage return null, and resetValues
 * does nothing.
 */
package com.calterel.android.calterel.manager;

import com.google.android.gms.ads.formats.NativeAd;

public class AdvCustomBackgroundManager {
    public static AdvCustomBackgroundManager getInstance() {
        return null;
    }

    public void resetValues() {
    }

    public NativeAd.Image getPrimaryImage() {
      return null;
    }
}
