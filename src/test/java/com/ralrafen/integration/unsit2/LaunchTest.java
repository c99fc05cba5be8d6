/*
 * Launches the app, lets three seconds of app time pass, and checks the first screen: four tabs
 * titled DAY to YEAR, the Fabric start log line, today's date and zero totals.
 */
package com.ralrafen.integration.unsit2;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchShowsFourTabsWithDayHighlightedAndTodaysEmptyTotals() {
        MainActivity activity = App.start();
        App.idle(3000);

        TabWidget tabs = activity.mTabHost.getTabWidget();
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"DAY", "WEEK", "MONTH", "YEAR"};
        for (int i = 0; i < 4; i++) {
            TextView title = (TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
            assertEquals(titles[i], title.getText().toString());
            int background = ((ColorDrawable) tabs.getChildTabViewAt(i).getBackground()).getColor();
            // Only the selected DAY tab is white; the other three are black.
            assertEquals(i == 0 ? Color.WHITE : Color.BLACK, background);
        }
        // The first log line under the Fabric tag reports that one kit started.
        assertEquals("started with 1 kit(s)", ShadowLog.getLogsForTag("Fabric").get(0).msg);
        assertEquals(new SimpleDateFormat("MMM d").format(new Date()).toUpperCase(), App.text(activity, R.id.dateText));
        assertEquals("0", App.text(activity, R.id.stepsInt));
        // Zero miles and zero calories still show two decimals.
        assertEquals("0.00", App.text(activity, R.id.milesDouble));
        assertEquals("0.00", App.text(activity, R.id.caloriesInt));
        assertEquals("0:00", App.text(activity, R.id.tutInt));
    }
}
