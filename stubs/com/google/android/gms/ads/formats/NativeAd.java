// Stand-in for com.google.android.gms.ads.formats.NativeAd (Google Mobile Ads): a native ad and the
// images it carries (only the image's address is used by the app).
package com.google.android.gms.ads.formats;

import android.net.Uri;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Uri getUri();
    }
}
