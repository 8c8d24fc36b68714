package com.calterel.android.calterel.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

/**
 * Density conversions and screen-size checks.
 */
public class Dips {

    /**
     * dp to px with the system density; needs no Context, so it can serve static initialisers.
     */
    public static int parseDP(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static float dipsToFloatPixels(float dips, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, context.getResources().getDisplayMetrics());
    }

    public static int dipsToIntPixels(float dips, Context context) {
        return Math.round(dipsToFloatPixels(dips, context));
    }

    /**
     * Size in pixels of a box given in dips (the radar seek bar sizes its timestamp box around
     * 40 px text with 20 and 40).
     */
    public static int pixelsToIntDips(float dips, Context context) {
        return dipsToIntPixels(dips, context);
    }

    /**
     * Decodes a drawable scaled down by a power of two so that it is no smaller than the size
     * asked.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        int inSampleSize = 1;
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Width available to text: the screen width in dp shrunk by the user's font scale, so a large
     * font counts like a narrower screen.
     */
    private static float textWidthDp(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        float fontScale = configuration.fontScale > 0 ? configuration.fontScale : 1f;
        return configuration.screenWidthDp / fontScale;
    }

    public static boolean isScreenSmallOrZoomed(Context context) {
        return isScreenSmallOrZoomed(context, false);
    }

    /**
     * With veryStrict the check only holds for very narrow or much zoomed screens (under 320 dp of
     * text width); otherwise for narrow ones (under 360 dp).
     */
    public static boolean isScreenSmallOrZoomed(Context context, boolean veryStrict) {
        return textWidthDp(context) < (veryStrict ? 320 : 360);
    }

    public static boolean isScreenHeightSmall(Context context) {
        return context.getResources().getConfiguration().screenHeightDp < 560;
    }

    public static boolean isScreenSmallForWidgets(Context context) {
        return textWidthDp(context) < 340;
    }
}
