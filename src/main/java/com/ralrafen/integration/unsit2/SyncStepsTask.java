/*
 * Posts one step count to a tracker service on a background thread. doInBackground builds a JSON
 * body from its first argument and posts it to "/steps" under the base URL read from the
 * "unsit.tracker" system property. It returns 1 when the request completes and 0 on a protocol or
 * I/O error. The response is never read.
 */
package com.ralrafen.integration.unsit2;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class SyncStepsTask extends AsyncTask<String, Integer, Long> {
    protected Long doInBackground(String... steps) {
        long result = 0;

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(System.getProperty("unsit.tracker", "https://tracker.example") + "/steps");
        try {
            httppost.setHeader("content-type", "application/json");

            // steps[0] is inserted unquoted, so it must already be a JSON number. WatchTower
            // passes Integer.toString output.
            httppost.setEntity(new StringEntity("{ \"steps\": " + steps[0] + " }"));

            httpclient.execute(httppost);
        } catch (ClientProtocolException e) {
            return new Long(result);
        } catch (IOException e) {
            return new Long(result);
        } finally {
            // Releases the connection that the unread response holds.
            httpclient.getConnectionManager().shutdown();
        }

        // This line is reached whenever execute returns, whatever HTTP status the server sent.
        result = 1;
        return new Long(result);
    }


    protected void onProgressUpdate(Integer... progress) {

    }

    protected void onPostExecute(Long result) {
    }
}
