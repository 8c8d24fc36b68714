// Stand-in for com.github.mikephil.charting.components.Description (MPAndroidChart 3.0.x): the text a
// chart draws in its bottom-right corner; the app only switches it off (setDescription(null)).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
