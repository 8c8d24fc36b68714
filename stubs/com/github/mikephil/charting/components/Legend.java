// Stand-in for com.github.mikephil.charting.components.Legend (MPAndroidChart 3.0.x): the legend of a
// chart; the stand-in charts keep its settings but draw no legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
