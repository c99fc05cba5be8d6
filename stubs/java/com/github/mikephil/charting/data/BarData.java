/*
 * Stand-in for the MPAndroidChart 2.x charting library: the x labels and the data sets of a bar
 * chart.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData {
    private final List<String> mXVals;
    private final List<IBarDataSet> mDataSets;

    public BarData(List<String> xVals, List<IBarDataSet> dataSets) {
        mXVals = xVals;
        mDataSets = dataSets;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public List<IBarDataSet> getDataSets() {
        return mDataSets;
    }
}
