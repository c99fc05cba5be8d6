/*
 * Stand-in for the MPAndroidChart 2.x charting library: a labelled list of bar entries with
 * their colours.
 */
package com.github.mikephil.charting.data;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet implements IBarDataSet {
    private final List<BarEntry> mEntries;
    private final String mLabel;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    private int[] mColors = {Color.rgb(140, 234, 255)};

    public BarDataSet(List<BarEntry> entries, String label) {
        mEntries = entries;
        mLabel = label;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    /**
     * Resolves the colour resource ids through the context; the colours are used in turn.
     */
    public void setColors(int[] colorIds, Context context) {
        mColors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            mColors[i] = context.getResources().getColor(colorIds[i], context.getTheme());
        }
    }

    @Override
    public int getEntryCount() {
        return mEntries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    @Override
    public int getColor(int index) {
        return mColors[index % mColors.length];
    }
}
