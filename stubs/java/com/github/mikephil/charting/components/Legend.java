/*
 * Stand-in for the MPAndroidChart 2.x charting library: the chart's legend.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
