/*
 * Fills the day tab with today's figures: updateScreen reads today's hourly rows and five daily
 * sums from mDataManager and passes them to chart and text updaters inherited from RangeFragment.
 * Nothing is read or drawn unless the fragment is visible.
 */
package com.ralrafen.integration.unsit2;

import android.util.Log;

import com.github.mikephil.charting.data.BarEntry;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DayFragment extends RangeFragment {
    public void updateScreen() {
        if (isVisible()) {
            Log.v("Unsitx", "updating day...");
            int year = Calendar.getInstance().get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so March gives 2 and is queried as 3.
            int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
            int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            List<DataHour> hours = mDataManager.getHoursForDay(year, month, day);
            // These names go straight into SUM(...); SQLite matches them to the upper-case columns
            // regardless of case, and calories and miles are read as double to match their DOUBLE
            // columns.
            Number standing = mDataManager.getStatisticForDay("standing", year, month, day, false);
            Number walking = mDataManager.getStatisticForDay("walking", year, month, day, false);
            Number calories = mDataManager.getStatisticForDay("calories", year, month, day, true);
            Number steps = mDataManager.getStatisticForDay("steps", year, month, day, false);
            Number miles = mDataManager.getStatisticForDay("miles", year, month, day, true);
            // Formatted in the default locale and upper-cased, e.g. "MAR 5" in English.
            DateFormat dateFormat = new SimpleDateFormat("MMM d");
            Calendar cal = Calendar.getInstance();
            String dateString = dateFormat.format(cal.getTime()).toUpperCase();
            updateBarChart(hours);
            updatePieChart(standing, walking);
            updateCalories(calories);
            updateSteps(steps);
            updateMiles(miles);
            updateWalking(walking);
            updateDate(dateString);
            updateStanding(standing);
            // Passes the sum of standing and walking, e.g. 30 and 15 give 45.
            updateTUT(standing.intValue() + walking.intValue());
        }
    }

    public void updateBarChart(List<DataHour> hours) {
        // A null list means no rows for today, and the chart is left as it was.
        if (hours != null) {
            ArrayList<BarEntry> barEntries = new ArrayList<BarEntry>();
            Log.v("Unsitx", "hours found: " + hours.size());
            for (DataHour hour : hours) {
                // Bar height is standing plus walking for that hour, and the hour is the x index
                // into getXAxis, so hour 13 lands on 1PM.
                barEntries.add(new BarEntry(hour.getStanding() + hour.getWalking(), hour.getHour()));
            }
            ChartMaker.addBarPoints(mBarChart, getActivity().getApplicationContext(), getXAxis(), barEntries);
        }
    }

    String[] getXAxis() {
        // Twenty-four labels whose index equals the hour of day, 0 to 23.
        String[] xAxis = {"12AM", "1AM", "2AM", "3AM", "4AM", "5AM", "6AM", "7AM", "8AM", "9AM", "10AM", "11AM", "12PM", "1PM", "2PM", "3PM", "4PM", "5PM", "6PM", "7PM", "8PM", "9PM", "10PM", "11PM"};
        return xAxis;
    }
    @Override
    public void onResume() {
        super.onResume();

        // Index 0 is the DAY tab, the first one added in MainActivity.setupTabs.
        colorTab(0, mView);
    }
}
