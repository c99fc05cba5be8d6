package com.ralrafen.integration.unsit2;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;

import org.json.JSONObject;

/**
 * Registers the device with the cloud service, uploads recorded hours to it and opens
 * the Fitbit authorization page. The serial and token are kept in shared preferences.
 */
public class CloudSyncer {

    /**
     * A single client is used for every request. A header added to it in syncWithCloud is sent
     * with all later requests.
     */
    AsyncHttpClient mClient;
    Context mContext;
    Activity mActivity;
    SharedPreferences mPreferences;
    SharedPreferences.Editor mEditor;
    DataManager mDataManager;
    // The service's base address; the unsit.server system property points it elsewhere.
    String mServer = System.getProperty("unsit.server", "https://sync-service.example");

    /**
     * Constructor that keeps track of:
     * Activity (to get certain preferences)
     * Context
     * Preferences that we come across frequently
     * Data Manager
     * @param activity Activity that we keep track of
     */
    public CloudSyncer(Activity activity) {
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
        // The serial and token live in their own private file, separate from the default
        // preferences that Calculator reads.
        mPreferences = mActivity.getSharedPreferences("unsit-cloud", Context.MODE_PRIVATE);
        // One editor is reused for every save.
        mEditor = mPreferences.edit();
        mClient = new AsyncHttpClient();
        mDataManager = new DataManager(mContext);
    }

    /**
     * Returns a stored string preference.
     * @param preference key of the preference
     * @return the stored value, or null if none is stored
     */
    String getPreference(String preference) {
        return mPreferences.getString(preference, null);
    }

    /**
     * Saves a preference
     * @param key identifier for what you want to save
     * @param value value to save
     */
    void savePreference( String key, String value ) {
        mEditor.putString(key, value);
        // commit writes synchronously and returns only after the file is written.
        mEditor.commit();
    }

    /**
     * The device counts as registered only when both values are present. createDeviceInCloud saves
     * both together on success.
     */
    boolean deviceExistsInCloud() {
        String serial = getPreference("serial");
        String token = getPreference("token");

        if (serial == null) return false;
        if (token == null) return false;

        return true;
    }


    /**
     * Uploads each hour that has steps to the web API.
     * @param dataHours List of hours to sync.
     */
    void sendHours(List<DataHour> dataHours) {

        Log.v("Unsitx", "sending hours...");
        Log.v("Unsitx", Integer.toString(dataHours.size()));

        for (DataHour h : dataHours) {

            // Hours with no steps are never uploaded, even if they hold standing or walking time.
            if (h.getSteps() == 0) {
                continue;
            }

            Log.v("Unsitx", h.getTimestamp());

            JSONObject jsonParams = new JSONObject();
            // Stays null if building the JSON fails, and then that hour is not posted.
            StringEntity entity = null;
            try {
                jsonParams.put("unix_time", h.getUnixTime());
                jsonParams.put("year", h.getYear());
                jsonParams.put("month", h.getMonth());
                jsonParams.put("week", h.getWeek());
                jsonParams.put("day", h.getDay());
                jsonParams.put("hour", h.getHour());

                jsonParams.put("steps", h.getSteps());
                jsonParams.put("miles", h.getMiles());
                jsonParams.put("calories", h.getCalories());

                jsonParams.put("standing", h.getStanding());
                jsonParams.put("walking", h.getWalking());

                jsonParams.put("timestamp", h.getTimestamp());

                entity = new StringEntity(jsonParams.toString());

            } catch (Exception e) {
                Log.v("Unsitx", e.getStackTrace().toString());
            }

            if (entity != null) {
                // Each hour is posted as a separate asynchronous request, so responses may arrive
                // in any order.
                String url = mServer + "/devices/" + getPreference("serial") + "/hours";
                mClient.post(mContext, url, entity, "application/json", new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // called before request is started
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                        try {
                            // The response timestamp is only logged. Nothing local is marked as
                            // sent.
                            String timestamp = response.get("timestamp").toString();
                            Log.v("Unsitx", timestamp);
                        } catch (Exception e) {
                            Log.v("Unsitx", e.toString());
                        }
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        // called when request is retried
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.v("Unsitx", responseString);
                    }
                });
            }
        }
    }

    /**
     * Asks the cloud for the last synced hour and uploads all local hours recorded since then.
     */
    void sendHoursSinceLastSync() {
        String url = mServer + "/devices/" + getPreference("serial") + "/last-hour";
        mClient.get(mContext, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {
                    // A missing or non-numeric unix_time ends in the catch below, and then nothing
                    // is sent.
                    String unix_string = response.get("unix_time").toString();
                    Long unix_time;

                    unix_time = Long.parseLong(unix_string);

                    // Local hours hold unix_time as set by DataHour.setTimes, in milliseconds.
                    // sendHours posts that same value.
                    List<DataHour> results = mDataManager.getHoursSince(unix_time);

                    if (results != null) {
                        sendHours(results);
                    }

                    Log.v("Unsitx", unix_string);
                } catch (Exception e) {
                    Log.v("Unsitx",  e.toString());
                }
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.v("Unsitx", responseString);
            }
        });
    }

    /**
     * Registers this device in the cloud with a serial built from the Bluetooth address and
     * the current time, stores the returned token and the serial, then runs whenRegistered.
     */
    void createDeviceInCloud(final Runnable whenRegistered) {
        StringEntity entity = null;

        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        String address = bluetoothAdapter.getAddress();
        address = address.replace(":", "");

        // The serial is the adapter address without colons, followed by epoch seconds. Example:
        // AA:BB:CC:DD:EE:FF at 1500000000 s gives AABBCCDDEEFF1500000000.
        final String serial = address + Long.toString(System.currentTimeMillis() / 1000L);
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("serial", serial);
            entity = new StringEntity(jsonParams.toString());
        } catch (Exception e) {
        }

        if (entity != null) {
            mClient.post(mContext, mServer + "/devices", entity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        String token = response.get("token").toString();
                        // The token and serial are stored only once the server has answered with a
                        // token, so deviceExistsInCloud stays false until then.
                        savePreference("token", token);
                        savePreference("serial", serial);
                        Log.v("Unsitx", "token saved");
                        whenRegistered.run();
                    } catch (Exception e) {
                        Log.v("Unsitx", e.toString());
                    }
                }


                @Override
                public void onRetry(int retryNo) {
                    // called when request is retried
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.v("Unsitx", responseString);
                }
            });
        }
    }

    void syncWithCloud() {

        if (!deviceExistsInCloud()) {
            Log.v("Unsitx", "device does not exist in cloud");
            // The sync goes on once the registration has saved the serial and token.
            createDeviceInCloud(new Runnable() {
                public void run() {
                    syncWithCloud();
                }
            });
            return;
        }

        Log.v("Unsitx", "device exists in cloud");
        // AsyncHttpClient keeps added headers, so the token goes with every later request from
        // mClient.
        mClient.addHeader("token", getPreference("token"));

        sendHoursSinceLastSync();
    }

    void connectToFitBit() {

        if (!deviceExistsInCloud()) {
            Log.v("Unsitx", "device does not exist in cloud");
            // The browser opens once the registration has saved the serial.
            createDeviceInCloud(new Runnable() {
                public void run() {
                    connectToFitBit();
                }
            });
            return;
        }

        String url = mServer + "/devices/" + getPreference("serial") + "/fitbit-authorize-url";

        // ACTION_VIEW with an https URI lets the system choose a browser. startActivity throws if
        // no app can handle it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        mActivity.startActivity(browserIntent);
    }

}
