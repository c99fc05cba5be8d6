/*
 * Drives MainActivity through the desk flow, with App.Desk playing the controller. Switching on
 * scans and connects only to the desk named BM70_DT, and messages update the live status.
 * Switching off or a dropped link disconnects, readings land as deltas in the current hour, and
 * each of the four tabs shows today's totals and one bar. Each test starts from a launched
 * activity after three seconds of app time.
 */
package com.ralrafen.integration.unsit2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattDescriptor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;
import android.widget.Switch;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceFlowTest {
    MainActivity activity;
    Switch connectionSwitch;

    @Before
    public void launch() {
        activity = App.start();
        // Three seconds of main-looper time let the work posted at launch run before a test
        // begins.
        App.idle(3000);
        connectionSwitch = (Switch) activity.findViewById(R.id.connectionSwitch);
    }

    @Test
    public void switchingOnScansAndConnectsOnlyToTheDesk() {
        connectionSwitch.setChecked(true);
        // The switch's text serves as the status line.
        assertEquals("CONNECTING...", App.text(activity, R.id.connectionSwitch));
        assertNotNull(shadowOf(App.adapter()).getSingleLeScanCallback());

        // A device with any other name gets no GATT connection from the scan.
        App.Desk other = new App.Desk("OTHER_DEVICE");
        other.advertise();
        assertTrue(shadowOf(other.device).getBluetoothGatts().isEmpty());

        App.Desk desk = new App.Desk("BM70_DT");
        desk.advertise();
        assertEquals(1, shadowOf(desk.device).getBluetoothGatts().size());
        // The desk gets exactly one connection and the scan is stopped, leaving no LE scan
        // callback.
        assertTrue(shadowOf(App.adapter()).getLeScanCallbacks().isEmpty());

        desk.acceptConnection();
        assertTrue(activity.mFinder.isConnected());
        // The app is expected to write the indication value to the 2902 descriptor, both on the
        // descriptor and as the GATT's latest write.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, desk.descriptor.getValue());
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, shadowOf(desk.gatt).getLatestWrittenBytes());
    }

    @Test
    public void deviceMessagesShowLiveStatus() {
        App.Desk desk = App.connect(activity);
        // Speed byte 0x0F is 15 tenths, shown as "1.5", and the test expects progress 75 for it.
        desk.send(App.reading(0, 10, 0, 5, 0x0F));
        assertEquals("1.5", App.text(activity, R.id.speedDouble));
        assertEquals(75, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
        assertEquals("WALKING", App.text(activity, R.id.connectionSwitch));
        assertEquals(R.drawable.ic_status_walking, App.icon(activity));
        assertTrue(connectionSwitch.isChecked());

        desk.send(App.status(true));
        assertEquals("STANDING", App.text(activity, R.id.connectionSwitch));
        assertEquals(R.drawable.ic_status_standing, App.icon(activity));
        // A standing report resets the shown speed to 0.0.
        assertEquals("0.0", App.text(activity, R.id.speedDouble));

        desk.send(App.status(false));
        assertEquals("AWAY FROM DESK", App.text(activity, R.id.connectionSwitch));
        assertEquals(R.drawable.ic_status_disabled, App.icon(activity));
    }

    @Test
    public void switchingOffOrADroppedLinkDisconnects() {
        App.Desk desk = App.connect(activity);
        desk.send(App.reading(0, 10, 0, 5, 0x0F));
        connectionSwitch.setChecked(false);
        // Switching off here and the dropped link below must both reach the same state, which
        // assertDisconnected checks.
        assertDisconnected(desk);

        App.Desk again = App.connect(activity);
        again.send(App.reading(0, 20, 0, 9, 0x0F));
        again.drop();
        assertDisconnected(again);
    }

    @Test
    public void readingsAreRecordedAsDeltasInTheCurrentHour() {
        App.Desk desk = App.connect(activity);
        desk.send(App.reading(1, 0, 100, 100, 10));
        desk.send(App.reading(1, 30, 110, 104, 10));
        desk.send(App.reading(2, 0, 125, 110, 10));
        // The readings go from 60 s, 1.00 miles and 100 steps to 120 s, 1.25 miles and 110 steps.
        // The first reading is the baseline, so the hour holds 4 + 6 steps, 0.10 + 0.15 miles and
        // 30 + 30 walking seconds.
        assertHour(10, 0.25, 60);

        // 20 steps in one scan: the last accepted deltas count again and the scan restarts.
        desk.send(App.reading(2, 30, 140, 130, 10));
        // This reading's 20 steps are dropped and the previous deltas repeat, giving 10 + 6 steps,
        // 0.25 + 0.15 miles and 60 + 30 seconds.
        assertHour(16, 0.40, 90);
        // The old GATT is closed and a new scan callback is registered.
        assertTrue(shadowOf(desk.gatt).isClosed());
        assertNotNull(shadowOf(App.adapter()).getSingleLeScanCallback());
    }

    private void assertHour(int steps, double miles, int walking) {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, while getHoursForDay takes the month as 1 to 12.
        List<DataHour> hours = new DataManager(activity).getHoursForDay(
                now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        assertEquals(1, hours.size());
        DataHour hour = hours.get(0);
        assertEquals(now.get(Calendar.HOUR_OF_DAY), hour.getHour());
        assertEquals(steps, hour.getSteps());
        assertEquals(miles, hour.getMiles(), 1e-9);
        assertEquals(walking, hour.getWalking());
        // Calories are expected as 0.33 × 160 × miles, so 0.25 miles gives 13.2, the "13.20" that
        // the tabs show.
        assertEquals(0.33 * 160 * miles, hour.getCalories(), 1e-9);
    }

    @Test
    public void eachTabShowsItsTotalsDateAndBars() {
        App.Desk desk = App.connect(activity);
        desk.send(App.reading(1, 0, 100, 100, 10));
        desk.send(App.reading(2, 0, 125, 110, 10));
        Calendar now = Calendar.getInstance();
        // The two readings give 10 steps, 0.25 miles and 60 walking seconds. The day bar sits at
        // the current hour with value 60, and the other tabs' bars carry 10.
        assertTab(0, new SimpleDateFormat("MMM d").format(now.getTime()).toUpperCase(), now.get(Calendar.HOUR_OF_DAY), 60);
        // Week bars are indexed from Sunday as 0, month bars from day 1 as 0, and year bars by the
        // zero-based Calendar.MONTH.
        assertTab(1, "SUN - SAT", now.get(Calendar.DAY_OF_WEEK) - 1, 10);
        assertTab(2, new SimpleDateFormat("LLLL").format(now.getTime()).toUpperCase(), now.get(Calendar.DAY_OF_MONTH) - 1, 10);
        assertTab(3, Integer.toString(now.get(Calendar.YEAR)), now.get(Calendar.MONTH), 10);
    }

    @Test
    public void switchingTabsLeavesOnlyTheShownTabRefreshing() {
        for (int tab : new int[] {1, 0, 1, 0}) {
            activity.mTabHost.setCurrentTab(tab);
            App.idle(10);
        }
        // Letting the tab switches' own updates finish and then clearing the log leaves only
        // steady-state refreshes in the count.
        App.idle(3000);
        ShadowLog.clear();
        App.idle(5000);
        // Exactly five updates in five seconds are expected; a refresher left running by an
        // earlier tab would add to the count.
        assertEquals(5, ShadowLog.getLogsForTag("Unsitx").stream().filter(l -> l.msg.equals("screen updated")).count());
    }

    private void assertTab(int index, String date, int barX, float barValue) {
        activity.mTabHost.setCurrentTab(index);
        App.idle(3000);
        // The selected tab's indicator is white.
        assertEquals(Color.WHITE, ((ColorDrawable) activity.mTabHost.getTabWidget().getChildTabViewAt(index).getBackground()).getColor());
        assertEquals(date, App.text(activity, R.id.dateText));
        assertEquals("10", App.text(activity, R.id.stepsInt));
        assertEquals("0.25", App.text(activity, R.id.milesDouble));
        assertEquals("13.20", App.text(activity, R.id.caloriesInt));
        assertEquals("0:01", App.text(activity, R.id.timeInt));
        assertEquals("0:00", App.text(activity, R.id.standingInt));
        assertEquals("0:01", App.text(activity, R.id.tutInt));
        IBarDataSet bars = ((BarChart) activity.findViewById(R.id.barChart)).getData().getDataSets().get(0);
        assertEquals(1, bars.getEntryCount());
        assertEquals(barX, bars.getEntryForIndex(0).getXIndex());
        assertEquals(barValue, bars.getEntryForIndex(0).getVal(), 0);
    }

    private void assertDisconnected(App.Desk desk) {
        assertFalse(connectionSwitch.isChecked());
        assertEquals("NOT CONNECTED", App.text(activity, R.id.connectionSwitch));
        assertEquals("0.0", App.text(activity, R.id.speedDouble));
        assertEquals(R.drawable.ic_status_disconnected, App.icon(activity));
        assertTrue(shadowOf(desk.gatt).isClosed());
        assertFalse(activity.mFinder.isConnected());
        assertTrue(shadowOf(App.adapter()).getLeScanCallbacks().isEmpty());
    }
}
