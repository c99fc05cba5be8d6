package com.ralrafen.integration.unsit2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;

/**
 * Class to make charts. Purely stylistic.
 */
public class ChartMaker {

    /**
     * Finds the bar chart in the view and styles it.
     *
     * @param view The view containing the chart.
     * @return The styled chart.
     */
    public static BarChart makeBarChart(View view) {
        // The view must contain a BarChart with id barChart, otherwise the cast or the calls below
        // fail.
        BarChart chart = (BarChart) view.findViewById(R.id.barChart);

        // Disables the description
        chart.setDescription("");
        chart.setDescriptionTextSize(18f);

        // disable legend
        Legend l = chart.getLegend();
        l.setEnabled(false);

        // styling for the x axis
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(12f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(Color.BLACK);

        // styling for the left side y axis
        YAxis left = chart.getAxisLeft();
        left.setDrawLabels(false); // no axis labels
        // Bars start from zero so their heights compare directly.
        left.setStartAtZero(true);
        left.setDrawAxisLine(false); // no axis line
        left.setDrawGridLines(false); // no grid lines
        left.setDrawZeroLine(true); // draw a zero line

        // custom format for the right side y axis
        YAxis right = chart.getAxisRight();
        // The right axis is hidden like the left one. Both still draw the zero line.
        right.setDrawLabels(false);
        right.setDrawAxisLine(false);
        right.setDrawGridLines(false);
        right.setDrawZeroLine(true);

        return chart;
    }

    /**
     * Adds data and labels to the chart.
     *
     * @param chart     The BarChart to which we are adding data (the data that the bars represent along with the labels)
     * @param context   Used to resolve the color resources
     * @param labels    The x axis labels
     * @param barPoints The data points
     */
    public static void addBarPoints(BarChart chart, Context context, String[] labels, ArrayList<BarEntry> barPoints) {
        // BarData takes its x labels as a list, so the array is copied in order.
        ArrayList<String> xValues = new ArrayList<String>();

        for (int i = 0; i < labels.length; i++) {
            xValues.add(labels[i]);
        }

        BarDataSet set1 = new BarDataSet(barPoints, "You");
        // Plotted against the left axis, which is the one forced to start at zero.
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        // Color resource ids are resolved through the context, and the colors are used in turn
        // across the bars.
        set1.setColors(new int[]{R.color.black, R.color.black, R.color.black, R.color.black}, context);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        // Each x label pairs with the bar entry at the same x index.
        BarData data = new BarData(xValues, dataSets);

        chart.setData(data);
        // Redraws so the new data shows at once.
        chart.invalidate();
    }
}
