/*
 * Checks the rules beneath the screens without a desk. InterpreterService turns raw messages into
 * local broadcasts, and WatchTower turns cumulative readings into per-hour deltas. DataManager
 * upserts hours and sums or groups them by day, week, month and year.
 */
package com.ralrafen.integration.unsit2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void interpreterReadsMessageTypesOffsetsAndUnsignedSteps() {
        // A fresh broadcast manager keeps receivers registered by earlier tests from getting these
        // messages.
        App.freshBroadcasts();
        // The numbers that MainActivity and WatchTower parse keep their point in a comma locale.
        Locale.setDefault(Locale.GERMANY);
        Context context = RuntimeEnvironment.getApplication();
        final List<Intent> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter("seekArcReceive");
        filter.addAction("statusReceive");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);

        // Minutes 2 and seconds 5 give a time of 125, and 0x012C hundredths give "3.00" miles.
        // 0xFFFE read unsigned gives 65534 steps, not -2, and speed 0x19 is 25 tenths, "2.5".
        InterpreterService.interpret(App.reading(2, 5, 0x012C, 0xFFFE, 0x19), context);
        // A type-03 message with status 02 and a type-04 message are expected to broadcast
        // nothing, so only two intents arrive.
        InterpreterService.interpret(new byte[] {0, 0, 0x03, 0x02, 0x01}, context);
        InterpreterService.interpret(new byte[] {0, 0, 0x04, 0x03, 0x01}, context);
        InterpreterService.interpret(App.status(false), context);
        // LocalBroadcastManager delivers on the main looper, so the receiver sees nothing until
        // the looper idles.
        App.idle(10);

        assertEquals(2, received.size());
        Intent reading = received.get(0);
        assertEquals("2.5", reading.getStringExtra("speed"));
        assertEquals("3.00", reading.getStringExtra("miles"));
        assertEquals("65534", reading.getStringExtra("steps"));
        assertEquals("125", reading.getStringExtra("time"));
        assertEquals("statusReceive", received.get(1).getAction());
        assertEquals("00", received.get(1).getStringExtra("standing"));
        // Restores the default locale, which would otherwise stay set for the rest of the test run
        // in this JVM.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void watchTowerKeepsDeltasClampsNegativesAndRepeatsOversizedOnes() {
        MainActivity activity = App.start();
        WatchTower tower = activity.mWatchTower;
        // The first call sets the baseline. The next has 5 fewer steps, which count as 0, along
        // with 0.1 miles and 30 s.
        tower.fileAwayIncident(50, 2.0, 100, 0);
        tower.fileAwayIncident(45, 2.1, 130, 0);
        // 1.4 miles in one scan is oversized: the last deltas (0 steps, 0.1 miles, 30 s) count again.
        tower.fileAwayIncident(48, 3.5, 160, 0);
        // The last two calls change only the last argument and the steps, adding 0 and then 2
        // steps with no miles or walking.
        tower.fileAwayIncident(48, 3.5, 160, 40);
        tower.fileAwayIncident(50, 3.5, 160, 100);

        DataHour hour = new DataManager(activity).getHour(tower.getPresentTimestamp(new Date()));
        // The totals are 0 + 0 + 0 + 2 steps, 0.1 + 0.1 miles and 30 + 30 walking seconds, and
        // calories use 0.33 × 160 × 0.2.
        assertEquals(2, hour.getSteps());
        assertEquals(0.2, hour.getMiles(), 1e-9);
        assertEquals(60, hour.getWalking());
        assertEquals(60, hour.getStanding());
        assertEquals(0.33 * 160 * 0.2, hour.getCalories(), 1e-9);
    }

    /**
     * Builds the reading broadcast in the form InterpreterService sends it, with every value as a
     * string.
     */
    private static Intent reading(String steps, String miles, String time) {
        return new Intent("seekArcReceive").putExtra("steps", steps).putExtra("miles", miles).putExtra("time", time);
    }

    @Test
    public void standingReportsAndDeviceReadingsKeepEachOthersBaselines() {
        MainActivity activity = App.start();
        WatchTower tower = activity.mWatchTower;
        tower.recordIncident(reading("10", "0.10", "60"));
        tower.setStandingStartTime(tower.getCurrentSeconds().longValue() - 100);
        tower.recordStanding(null);
        // The standing report between the readings must not move their baseline, so steps, miles
        // and walking come out as 14 − 10, 0.15 − 0.10 and 90 − 60.
        tower.recordIncident(reading("14", "0.15", "90"));
        tower.setStandingStartTime(tower.getStandingStartTime().longValue() - 60);
        tower.recordStanding(null);

        DataHour hour = new DataManager(activity).getHour(tower.getPresentTimestamp(new Date()));
        assertEquals(4, hour.getSteps());
        assertEquals(0.05, hour.getMiles(), 1e-9);
        assertEquals(30, hour.getWalking());
        // 60 s more of standing, and one more if the clock's second turned between the reports.
        assertEquals(60, hour.getStanding(), 1);
    }

    private static DataHour hour(int year, int month, int day, int hourOfDay, int steps, double miles) {
        // GregorianCalendar takes a zero-based month, while the timestamp key is yyyyMMddHH with
        // the month as written.
        Date date = new GregorianCalendar(year, month - 1, day, hourOfDay, 0).getTime();
        DataHour hour = new DataHour(String.format("%04d%02d%02d%02d", year, month, day, hourOfDay));
        hour.setTimes(date);
        hour.setSteps(steps);
        hour.setMiles(miles);
        return hour;
    }

    @Test
    public void dataManagerUpsertsByTimestampAndSumsAndGroupsRanges() {
        DataManager data = new DataManager(RuntimeEnvironment.getApplication());
        data.saveHour(hour(2026, 3, 2, 9, 1, 0.5));
        // This has the same timestamp as the line above, so the row is replaced and the hour holds
        // 4 steps, not 5.
        data.saveHour(hour(2026, 3, 2, 9, 4, 1.0));
        data.saveHour(hour(2026, 3, 2, 10, 6, 0.25));
        data.saveHour(hour(2026, 3, 4, 8, 10, 2.0));
        data.saveHour(hour(2026, 5, 1, 8, 100, 3.0));
        data.saveHour(hour(2025, 3, 2, 9, 1000, 1.0));

        assertEquals(4, data.getHour("2026030209").getSteps());
        assertEquals(2, data.getHoursForDay(2026, 3, 2).size());
        // March 2 keeps hours 9 and 10, with 4 + 6 steps and 1.0 + 0.25 miles; week 10 adds March
        // 4's 10 steps for a total of 20.
        assertEquals(10, data.getStatisticForDay("steps", 2026, 3, 2, false));
        assertEquals(1.25, data.getStatisticForDay("miles", 2026, 3, 2, true));
        assertEquals(20, data.getStatisticForWeek("steps", 10, 2026, false));

        // Grouped rows carry each day's (or month's) sums under the plain column names.
        List<DataHour> week = data.getHoursForWeek(10, 2026);
        assertEquals(2, week.size());
        for (DataHour day : week) {
            assertEquals(10, day.getSteps());
        }
        // March has two days of 10 steps each and 1.0 + 0.25 + 2.0 miles; the May row and the 2025
        // row stay out.
        List<DataHour> month = data.getHoursForMonth(2026, 3);
        assertEquals(2, month.size());
        assertEquals(10, month.get(0).getSteps());
        assertEquals(10, month.get(1).getSteps());
        assertEquals(3.25, data.getStatisticForMonth("miles", 2026, 3, true));

        // 2026 groups into March (20 steps) and May (100), 120 in all, and the 2025 row's 1000
        // steps are excluded. A year without rows gives null.
        List<DataHour> year = data.getHoursForYear(2026);
        assertEquals(2, year.size());
        assertEquals(120, year.get(0).getSteps() + year.get(1).getSteps());
        assertEquals(120, data.getStatisticForYear("steps", 2026, false));
        assertNull(data.getHoursForYear(2024));

        // A late-December day in next year's week 1 stays in its own year, as that year's week 53.
        data.saveHour(hour(2026, 12, 30, 9, 7, 0.5));
        // The January 1 hour's 3 steps form week 1 alone, and the December 30 hour's 7 go to week
        // 53.
        data.saveHour(hour(2026, 1, 1, 9, 3, 0.5));
        assertEquals(3, data.getStatisticForWeek("steps", 1, 2026, false));
        assertEquals(7, data.getStatisticForWeek("steps", 53, 2026, false));
    }
}
