/*
 * Refreshes the shared range screen with totals for the current calendar year and a bar chart with
 * one slot per month. updateScreen reads the year's hours and statistics from mDataManager and
 * passes them to the base class's view updaters. updateBarChart places each DataHour's steps on
 * the twelve-slot month axis from getXAxis. onResume highlights tab index 3.
 */
package com.ralrafen.integration.unsit2;

import android.util.Log;

import com.github.mikephil.charting.data.BarEntry;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class YearFragment extends RangeFragment {

    public void updateScreen() {
        // Only a visible fragment refreshes. Calls made while the fragment is hidden do nothing.
        if (isVisible()) {
            Log.v("Unsitx", "updating year...");

            int year = Calendar.getInstance().get(Calendar.YEAR);
            List<DataHour> hourlyStats = mDataManager.getHoursForYear(year);

            Number standing = mDataManager.getStatisticForYear("standing", year, false);
            Number walking = mDataManager.getStatisticForYear("walking", year, false);
            Number calories = mDataManager.getStatisticForYear("calories", year, true);
            Number steps = mDataManager.getStatisticForYear("steps", year, false);
            Number miles = mDataManager.getStatisticForYear("miles", year, true);

            // "yyyy" gives the four-digit year, and upper-casing leaves the digits unchanged.
            DateFormat dateFormat = new SimpleDateFormat("yyyy");
            Calendar cal = Calendar.getInstance();
            String dateString = dateFormat.format(cal.getTime()).toUpperCase();

            updateBarChart(hourlyStats);
            updatePieChart(standing, walking);
            updateCalories(calories);
            updateSteps(steps);
            updateMiles(miles);
            updateWalking(walking);
            updateDate(dateString);
            updateStanding(standing);
            // The total is standing plus walking seconds, each truncated to int before they are
            // added.
            updateTUT(standing.intValue() + walking.intValue());
        }
    }

    public void updateBarChart(List<DataHour> hourlyStats) {
        if (hourlyStats != null) {

            ArrayList<BarEntry> barEntries = new ArrayList<BarEntry>();
            Log.v("Unsitx", "hours found: " + hourlyStats.size());

            for (DataHour hourStats : hourlyStats) {
                // getMonth is treated as 1-based: month 1 goes to index 0 ("JAN") and month 12 to
                // index 11 ("DEC"). Each DataHour adds its own entry, so a month has one entry per
                // stored hour.
                BarEntry entry = new BarEntry(hourStats.getSteps(), hourStats.getMonth() - 1);
                barEntries.add(entry);
            }

            ChartMaker.addBarPoints(mBarChart, getActivity().getApplicationContext(), getXAxis(), barEntries);

        }
    }

    String[] getXAxis() {
        String[] xAxis = {"JAN",
                          "FEB",
                          "MAR",
                          "APR",
                          "MAY",
                          "JUN",
                          "JUL",
                          "AUG",
                          "SEP",
                          "OCT",
                          "NOV",
                          "DEC"};
        return xAxis;
    }

    @Override
    public void onResume() {
        super.onResume();
        colorTab(3, mView);
    }

}
