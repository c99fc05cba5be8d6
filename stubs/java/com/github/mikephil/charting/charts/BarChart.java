/*
 * Stand-in for the MPAndroidChart 2.x charting library: a View that keeps its BarData, takes the
 * styling calls, and draws one plain bar per entry in its x slot, scaled to the largest value,
 * in the data set's colour.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * A chart view that keeps its data and styling, but onDraw paints only one bar per entry: each x
 * label gets an equal slot, and each bar is scaled to the largest value and filled with its data
 * set's colour.
 */
public class BarChart extends View {
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Paint mPaint = new Paint();
    private String mDescription = "";
    private float mDescriptionTextSize = 8f;
    private BarData mData;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setDescriptionTextSize(float size) {
        mDescriptionTextSize = size;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setData(BarData data) {
        mData = data;
    }

    public BarData getData() {
        return mData;
    }

    /**
     * The description, legend and axis settings are stored but never drawn here, unlike
     * MPAndroidChart, which draws them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getXVals().isEmpty()) {
            return;
        }
        float max = 0;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                max = Math.max(max, set.getEntryForIndex(i).getVal());
            }
        }
        if (max <= 0) {
            return;
        }
        float slot = (float) getWidth() / mData.getXVals().size();
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float left = entry.getXIndex() * slot;
                float top = getHeight() * (1 - entry.getVal() / max);
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(left + slot * 0.1f, top, left + slot * 0.9f, getHeight(), mPaint);
            }
        }
    }
}
