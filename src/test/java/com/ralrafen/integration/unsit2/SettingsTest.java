/*
 * Checks the settings screen from the main activity's side: its icon opens it for a result, and
 * the weight entered there sets the calories that WatchTower records. The Fitbit entry opens the
 * authorize address in a browser, registering the device first when the cloud preferences hold no
 * serial.
 */
package com.ralrafen.integration.unsit2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    MainActivity activity;

    @Before
    public void launch() {
        // Launching sets the adapter address that registered serials begin with.
        activity = App.start();
    }

    @Test
    public void settingsIconOpensTheSettingsScreen() {
        activity.findViewById(R.id.settings_icon).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());
        // The screen is started for a result with request code 1.
        assertEquals(1, started.requestCode);
    }

    /** Types a weight into the Weight entry's dialog and presses OK. */
    private static void enterWeight(SettingsActivity settings, String weight) {
        EditTextPreference preference = (EditTextPreference) settings.findPreference("Weight");
        // EditTextPreference applies the text only when its dialog is dismissed after the positive
        // button, so both calls are needed.
        preference.getEditText().setText(weight);
        preference.onClick(null, DialogInterface.BUTTON_POSITIVE);
        preference.onDismiss(null);
    }

    @Test
    public void enteredWeightSetsTheCaloriesThatAreRecorded() {
        enterWeight(Robolectric.setupActivity(SettingsActivity.class), "200");
        // The second call adds 1.0 mile over the first, and 0.33 × 200 × 1.0 gives the 66 calories
        // checked below.
        activity.mWatchTower.fileAwayIncident(1, 1.0, 10, 0);
        activity.mWatchTower.fileAwayIncident(2, 2.0, 20, 0);
        String now = activity.mWatchTower.getPresentTimestamp(new Date());
        assertEquals(66.0, new DataManager(activity).getHour(now).getCalories(), 1e-9);

        // The screen opens again over the stored int; an empty or non-numeric entry keeps it.
        SettingsActivity reopened = Robolectric.setupActivity(SettingsActivity.class);
        enterWeight(reopened, "");
        enterWeight(reopened, "heavy");
        // Integer.parseInt rejects both entries and the listener returns false, so the stored 200
        // stays; the 160 default would show if nothing were stored.
        assertEquals(200, PreferenceManager.getDefaultSharedPreferences(activity).getInt("Weight", 160));
    }

    @Test
    public void fitbitOpensTheAuthorizeAddressInABrowser() {
        // A stored serial and token mean no registration is needed, so the browser intent starts
        // at once.
        activity.getSharedPreferences("unsit-cloud", Context.MODE_PRIVATE).edit()
                .putString("serial", "001EC0AABBCC1797000000").putString("token", "t").commit();
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        Preference fitbit = settings.findPreference("Fitbit");
        fitbit.getOnPreferenceClickListener().onPreferenceClick(fitbit);
        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("/devices/001EC0AABBCC1797000000/fitbit-authorize-url"));
    }

    @Test
    public void fitbitRegistersTheDeviceFirstWhenItIsNotYetRegistered() throws Exception {
        // The server is started here rather than in a setup method, and the finally block stops it
        // so the server properties are restored even if an assertion fails.
        App.Server server = new App.Server();
        try {
            SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
            Preference fitbit = settings.findPreference("Fitbit");
            fitbit.getOnPreferenceClickListener().onPreferenceClick(fitbit);
            // Registration answers asynchronously, so the test waits for a started activity before
            // reading the serial it stored.
            assertTrue(App.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null, 20));
            String serial = activity.getSharedPreferences("unsit-cloud", Context.MODE_PRIVATE).getString("serial", null);
            assertTrue(shadowOf(settings).getNextStartedActivity().getDataString()
                    .endsWith("/devices/" + serial + "/fitbit-authorize-url"));
            assertTrue(serial.startsWith("001EC0AABBCC"));
        } finally {
            server.stop();
        }
    }
}
