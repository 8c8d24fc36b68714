/*
 * Seek bar that draws a timestamp label on a badge bitmap, both following the thumb horizontally.
 * init prepares the text paint and waits for the first global layout to rasterize the badge
 * drawable into a bitmap. onDraw measures the current text, places the badge and text at the thumb
 * position, and draws them over the standard bar. setTimestampTxt is the entry point that changes
 * the text and moves the thumb together.
 */
package com.calterel.android.calterel.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.utils.Dips;

public class InteractiveRadarMapSeekBarView extends AppCompatSeekBar {

    private static final String TAG = "InteractiveRadarMapSeek";

    /**
     * Starts empty so the text measurement in onDraw has a non-null string before any timestamp is
     * set.
     */
    private String timestapTxt = "";
    private TextPaint mTextPaint;
    private Rect bounds;

    private Bitmap backgroundTimestamp;
    private Paint bitmapPaint;
    int sizeHeightRect;
    int sizeWidthRect;

    Context context;

    public InteractiveRadarMapSeekBarView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public InteractiveRadarMapSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public InteractiveRadarMapSeekBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.BLACK);
        // Paint text size is in raw pixels, so the label does not scale with screen density.
        mTextPaint.setTextSize(40);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT,Typeface.BOLD));

        bounds = new Rect();

        bitmapPaint = new Paint();
        ViewTreeObserver observer = getViewTreeObserver();
        // Building the bitmap waits until the view has been laid out. It runs only once, because
        // the listener removes itself first thing.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                sizeHeightRect = Dips.pixelsToIntDips(20, context);
                sizeWidthRect = Dips.pixelsToIntDips(40,context);
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.background_timestamp_radar);
                if (Build.VERSION.SDK_INT < 21 && drawable != null) {
                    // On API levels below 21, the drawable is wrapped and mutated so this copy has
                    // its own state.
                    drawable = DrawableCompat.wrap(drawable).mutate();
                }

                // The bitmap matches the drawable's intrinsic size, and the drawable is stretched
                // to fill it exactly.
                backgroundTimestamp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(backgroundTimestamp);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
        });
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Text bounds are recomputed on every draw, so a changed timestamp gets its correct
        // height.
        mTextPaint.getTextBounds(timestapTxt, 0, timestapTxt.length(), bounds);

        float thumbPos = getProgress();
        float wdthMax = getMax();

        // Float division, so a max of 0 yields NaN or Infinity rather than an exception. Example:
        // progress 25 of max 100 on a 1000 px track with zero adjusted padding gives 0.25 × 1000 +
        // (0.5 − 0.25) × 20 = 255 px. At 0% the label shifts 10 px right, and at 100% it shifts 10
        // px left.
        float percentSeekBar = thumbPos / wdthMax;

        // The paddings minus the thumb offset give the span the thumb centre actually travels.
        int paddingLeftThumb = getPaddingLeft() - getThumbOffset();
        int paddingRigthThumb = getPaddingRight() - getThumbOffset();

        // Horizontal position of the thumb, nudged towards the centre so the label stays inside the bar
        float textX = percentSeekBar * (getWidth() - paddingLeftThumb - paddingRigthThumb) + paddingLeftThumb + (0.5f - percentSeekBar) * 20.0f;

        // Places the text baseline half the text height below half the badge height. This roughly
        // centres the label in the badge drawn from the top edge.
        float textY = bounds.height() / 2.0f + backgroundTimestamp.getHeight() / 2.0f;
        if(backgroundTimestamp != null) {
            // The badge is centred horizontally on textX. The text is also centred there, because
            // the paint aligns to CENTER.
            canvas.drawBitmap(backgroundTimestamp, textX - backgroundTimestamp.getWidth() / 2.0f, 0, bitmapPaint);
        }
        canvas.drawText(timestapTxt, textX, textY, mTextPaint);
    }

    public void setTimestampTxt(String txt, int progress) {
        timestapTxt = txt;
        // When the progress is unchanged, setProgress alone would not redraw the new text, so the
        // view is invalidated explicitly.
        if(progress == getProgress()) {
            invalidate();
        }
        setProgress(progress);
    }
}
