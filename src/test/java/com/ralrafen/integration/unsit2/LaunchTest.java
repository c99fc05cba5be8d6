package com.ralrafen.integration.unsit2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchShowsFourTabsWithDayHighlightedAndTodaysEmptyTotals() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("00:1E:C0:AA:BB:CC");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        TabWidget tabs = activity.mTabHost.getTabWidget();
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"DAY", "WEEK", "MONTH", "YEAR"};
        for (int i = 0; i < 4; i++) {
            TextView title = (TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
            assertEquals(titles[i], title.getText().toString());
            int background = ((ColorDrawable) tabs.getChildTabViewAt(i).getBackground()).getColor();
            assertEquals(i == 0 ? Color.WHITE : Color.BLACK, background);
        }
        assertTrue(Fabric.isInitialized());
        String today = new SimpleDateFormat("MMM d").format(new Date()).toUpperCase();
        assertEquals(today, text(activity, R.id.dateText));
        assertEquals("0", text(activity, R.id.stepsInt));
        assertEquals("0.00", text(activity, R.id.milesDouble));
        assertEquals("0.00", text(activity, R.id.caloriesInt));
        assertEquals("0:00", text(activity, R.id.tutInt));
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
