/*
 * Refreshes the shared range screen with totals for the current week and a bar chart with one slot
 * per weekday. updateScreen gets the week and year from a DataHour set to the current time. It
 * then reads that week's hours and statistics from mDataManager and passes them to the base
 * class's view updaters. onResume highlights tab index 1.
 */
package com.ralrafen.integration.unsit2;

import android.util.Log;

import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeekFragment extends RangeFragment {

    public void updateScreen() {
        if (isVisible()) {
            Log.v("Unsitx", "updating week...");

            // The week and year are worked out as DataHour stores them, so late-December days
            // find their own week.
            DataHour today = new DataHour(null);
            today.setTimes(new Date());
            int week = today.getWeek();
            int year = today.getYear();

            List<DataHour> hourlyStats = mDataManager.getHoursForWeek(week, year);
            Number standing = mDataManager.getStatisticForWeek("standing", week, year, false);
            Number walking = mDataManager.getStatisticForWeek("walking", week, year, false);
            Number calories = mDataManager.getStatisticForWeek("calories", week, year, true);
            Number steps = mDataManager.getStatisticForWeek("steps", week, year, false);
            Number miles = mDataManager.getStatisticForWeek("miles", week, year, true);

            updateBarChart(hourlyStats);
            updatePieChart(standing, walking);
            updateCalories(calories);
            updateSteps(steps);
            updateMiles(miles);
            updateWalking(walking);
            // The header is a fixed label, not the dates of the week.
            updateDate("SUN - SAT");
            updateStanding(standing);
            // The total is standing plus walking seconds, each truncated to int before they are
            // added.
            updateTUT(standing.intValue() + walking.intValue());
        }
    }

    public void updateBarChart(List<DataHour> hourlyStats) {
        if (hourlyStats != null) {
            Calendar cal = Calendar.getInstance();

            ArrayList<BarEntry> barEntries = new ArrayList<BarEntry>();
            Log.v("Unsitx", "hours found: " + hourlyStats.size());

            for (DataHour hourStats : hourlyStats) {
                // new Date reads getUnixTime as milliseconds since the epoch, and the weekday is
                // taken in the default time zone.
                cal.setTime(new Date(hourStats.getUnixTime()));
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting 1 maps Sunday
                // to index 0 ("SUN") and Saturday to index 6 ("SAT").
                int dow = cal.get(Calendar.DAY_OF_WEEK) - 1;
                Log.v("Unsitx", Integer.toString(dow));
                // One entry is added per DataHour, so a day with several stored hours has several
                // entries at the same index.
                BarEntry entry = new BarEntry(hourStats.getSteps(), dow);
                barEntries.add(entry);
            }

            ChartMaker.addBarPoints(mBarChart, getActivity().getApplicationContext(), getXAxis(), barEntries);

        }
    }

    String[] getXAxis() {
        String[] xAxis = {"SUN",
                          "MON",
                          "TUE",
                          "WED",
                          "THU",
                          "FRI",
                          "SAT"};
        return xAxis;
    }

    @Override
    public void onResume() {
        super.onResume();
        colorTab(1, mView);
    }

}
