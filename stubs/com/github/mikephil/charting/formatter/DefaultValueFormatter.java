// Stand-in for com.github.mikephil.charting.formatter.DefaultValueFormatter (MPAndroidChart 3.0.x):
// values with a fixed number of decimals, used when a data set has no formatter of its own.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class DefaultValueFormatter implements IValueFormatter {
    protected DecimalFormat mFormat;

    public DefaultValueFormatter(int digits) {
        mFormat = format(digits);
    }

    /** Grouped thousands and {@code digits} decimals (also the axis labels' format). */
    static DecimalFormat format(int digits) {
        StringBuilder pattern = new StringBuilder("###,###,###,##0");
        if (digits > 0) pattern.append('.');
        for (int i = 0; i < digits; i++) pattern.append('0');
        return new DecimalFormat(pattern.toString());
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return mFormat.format(value);
    }
}
