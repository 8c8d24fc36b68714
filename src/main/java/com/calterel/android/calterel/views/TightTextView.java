/*
 * TextView that, once given a maximum width, shrinks to its widest wrapped line instead of keeping
 * the full maximum width. setMaxEms and setMaxWidth turn on the behaviour through a flag.
 * onMeasure then runs a second measure pass when the text wraps and the width is not fixed by the
 * parent.
 */
package com.calterel.android.calterel.views;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class TightTextView extends TextView {
    /**
     * This field has no initializer, so a true value set by any call during the superclass
     * constructor is kept.
     */
    private boolean hasMaxWidth;

    public TightTextView(Context context) {
        this(context, null);
    }

    public TightTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A width that is already EXACTLY is left alone, since the parent has fixed it.
        if (this.hasMaxWidth && View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.EXACTLY) {
            Layout layout = this.getLayout();
            int n_lines = layout.getLineCount();

            if (n_lines > 1) {
                float textRealMaxWidth = 0f;

                for(int n=0; n < n_lines; ++n) {
                    textRealMaxWidth = Math.max(textRealMaxWidth, layout.getLineWidth(n));
                }

                int w = Math.round(textRealMaxWidth);

                // Re-measures only when the widest line is strictly narrower, so the view never
                // grows.
                if (w < this.getMeasuredWidth()) {
                    super.onMeasure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST), heightMeasureSpec);
                }
            }
        }
    }

    @Override
    public void setMaxEms(int maxems) {
        super.setMaxEms(maxems);
        this.hasMaxWidth = true;
    }

    @Override
    public void setMaxWidth(int maxpixels) {
        super.setMaxWidth(maxpixels);
        this.hasMaxWidth = true;
    }
}
