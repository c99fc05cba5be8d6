/*
 * Refreshes the shared range screen with totals for the current calendar month and a bar chart of
 * steps per day. The base class's repeating refresh loop calls updateScreen, which reads the
 * month's hours and statistics from mDataManager and passes them to the base class's view
 * updaters. updateBarChart turns each DataHour into one bar on the 31-slot day axis from getXAxis.
 * onResume highlights tab index 2.
 */
package com.ralrafen.integration.unsit2;

import android.util.Log;

import com.github.mikephil.charting.data.BarEntry;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthFragment extends RangeFragment {

    @Override
    public void updateScreen() {
        // Only a visible fragment refreshes. The loop keeps calling this method while the fragment
        // is hidden, and each such call does nothing.
        if (isVisible()) {
            Log.v("Unsitx", "updating month...");

            int year = Calendar.getInstance().get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so adding 1 gives 1 for January through 12 for
            // December.
            int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
            List<DataHour> hourlyStats = mDataManager.getHoursForMonth(year, month);

            Number standing = mDataManager.getStatisticForMonth("standing", year, month, false);
            Number walking = mDataManager.getStatisticForMonth("walking", year, month, false);
            Number calories = mDataManager.getStatisticForMonth("calories", year, month, true);
            Number steps = mDataManager.getStatisticForMonth("steps", year, month, false);
            Number miles = mDataManager.getStatisticForMonth("miles", year, month, true);

            // "LLLL" gives the full stand-alone month name in the default locale, which is then
            // upper-cased for the header.
            DateFormat dateFormat = new SimpleDateFormat("LLLL");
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
                // Day 1 goes to x index 0, which getXAxis labels "1". Day 31 goes to index 30, the
                // last label.
                BarEntry entry = new BarEntry(hourStats.getSteps(), hourStats.getDay() - 1);
                barEntries.add(entry);
            }

            ChartMaker.addBarPoints(mBarChart, getActivity().getApplicationContext(), getXAxis(), barEntries);

        }
    }

    String[] getXAxis() {
        String[] xAxis = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
                          "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
                          "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};
        return xAxis;
    }

    @Override
    public void onResume() {
        super.onResume();
        colorTab(2, mView);
    }
}
