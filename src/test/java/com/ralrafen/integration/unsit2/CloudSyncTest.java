package com.ralrafen.integration.unsit2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    App.Server server;

    @Before
    public void startServer() throws Exception {
        // App.Server points the app's server and tracker properties at the new process, so it has
        // to exist before any activity launches; stopServer restores them.
        server = new App.Server();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static SharedPreferences cloud(MainActivity activity) {
        return activity.getSharedPreferences("unsit-cloud", Context.MODE_PRIVATE);
    }

    /** Launches the app and lets its first resume register the device and ask for its last hour. */
    private ActivityController<MainActivity> launchRegistered() throws Exception {
        ActivityController<MainActivity> app = App.launch();
        assertTrue(App.waitFor(() -> server.requests("/last-hour").size() == 1, 20));
        // The condition never holds, so this only idles about one more second, letting any late
        // request reach the log before the tests count them.
        App.waitFor(() -> false, 1);
        return app;
    }

    @Test
    public void firstResumeRegistersTheDevice() throws Exception {
        MainActivity activity = launchRegistered().get();
        String serial = cloud(activity).getString("serial", null);
        String token = cloud(activity).getString("token", null);
        // The serial is the adapter address set by App.launch, with the colons dropped, followed
        // by ten digits.
        assertTrue(serial.matches("001EC0AABBCC\\d{10}"));
        assertEquals(1, server.requests("POST /devices {\"serial\":\"" + serial + "\"} -> 200 {\"token\": \"" + token + "\"}").size());
        // The same resume's sync waits for the registration, then goes out with its serial and token.
        assertEquals(List.of("GET /devices/" + serial + "/last-hour  -> 200 {\"unix_time\": 0}"), server.requests("/last-hour"));
    }

    @Test
    public void laterResumesUploadOnlyNewerHoursWithSteps() throws Exception {
        ActivityController<MainActivity> app = launchRegistered();
        DataManager data = new DataManager(app.get());
        // Unix times 1000, 2000 and 3000 carry 5, 0 and 7 steps, and the empty hour 01 is expected
        // to stay local.
        data.saveHour(hour("2026010100", 1000, 5));
        data.saveHour(hour("2026010101", 2000, 0));
        data.saveHour(hour("2026010102", 3000, 7));
        app.pause().resume();
        assertTrue(App.waitFor(() -> uploads().size() == 2, 20));
        assertEquals(List.of("2026010100", "2026010102"), uploads());

        // Hour 03 (unix time 4000, 2 steps) is newer than 3000, the newest hour uploaded so far;
        // hour 04 (2500) is not, so only 03 should follow.
        data.saveHour(hour("2026010103", 4000, 2));
        data.saveHour(hour("2026010104", 2500, 3));
        app.pause().resume();
        assertTrue(App.waitFor(() -> uploads().size() == 3, 20));
        // Two more seconds of idling give a wrong upload of hour 04 time to show up before the
        // exact list is checked.
        App.waitFor(() -> false, 2);
        assertEquals(List.of("2026010100", "2026010102", "2026010103"), uploads());
    }

    private static DataHour hour(String timestamp, long unixTime, int steps) {
        DataHour hour = new DataHour(timestamp);
        hour.setUnixTime(unixTime);
        hour.setSteps(steps);
        return hour;
    }

    /** The timestamps of the hours that the server stored, sorted. */
    private List<String> uploads() {
        List<String> timestamps = new ArrayList<>();
        // Matches only stores that the server answered with 200, capturing the timestamp echoed in
        // its reply.
        Pattern stored = Pattern.compile("/hours .* -> 200 \\{\"timestamp\": \"(\\d+)\"}");
        for (String line : server.requests("/hours")) {
            Matcher m = stored.matcher(line);
            if (m.find()) {
                timestamps.add(m.group(1));
            }
        }
        // Sorting makes the check independent of the order in which the uploads were logged.
        Collections.sort(timestamps);
        return timestamps;
    }

    @Test
    public void eachReadingPostsItsStepDelta() throws Exception {
        // Recreated, as on rotation: only the new activity takes the readings.
        App.Desk desk = App.connect(launchRegistered().recreate().get());
        // Cumulative steps of 100, 104 and 110 should post 0, because the first reading is the
        // baseline, then 4 and 6; the server's reply carries its running total of 0, 4 and 10.
        desk.send(App.reading(1, 0, 100, 100, 10));
        desk.send(App.reading(1, 30, 110, 104, 10));
        desk.send(App.reading(2, 0, 125, 110, 10));
        assertTrue(App.waitFor(() -> server.requests("POST /steps").size() == 3, 20));
        List<String> posts = server.requests("POST /steps");
        assertTrue(posts.get(0).startsWith("POST /steps {\"steps\":0} -> 200 {\"steps\": 0}"));
        assertTrue(posts.get(1).startsWith("POST /steps {\"steps\":4} -> 200 {\"steps\": 4}"));
        assertTrue(posts.get(2).startsWith("POST /steps {\"steps\":6} -> 200 {\"steps\": 10}"));
    }

    @Test
    public void withTheServerDownResumeKeepsTheAppRunningWithoutAToken() throws Exception {
        // Waiting for the process to exit makes sure no request can reach it, while the properties
        // still point at its address.
        server.process.destroy();
        server.process.waitFor();
        MainActivity activity = App.start();
        // The registration fails once its retries are spent, and no sync follows it.
        assertTrue(App.waitFor(() -> ShadowLog.getLogs().stream().filter(l -> l.msg.contains("onFailure")).count() >= 1, 30));
        assertFalse(activity.isFinishing());
        assertNull(cloud(activity).getString("token", null));
    }
}
