/*
 * Turns cumulative device readings into per-hour totals. recordIncident takes steps, miles and
 * walking time from an intent, and recordStanding takes the seconds elapsed since standing began.
 * Both go through fileAwayIncident, which diffs each value against the last reading kept in
 * mScoreBoard and clamps negative results to zero. It replaces implausibly large jumps with the
 * previously accepted deltas, posts the steps to the tracker, then adds the deltas to the current
 * DataHour and saves it. A new DataHour starts whenever the clock enters a new hour.
 */
package com.ralrafen.integration.unsit2;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class WatchTower {

    Context mContext;
    MainActivity mActivity;
    DataHour mHour;
    DataManager mDataManager;
    /**
     * Holds the last raw reading for each key. steps, standing and walking are stored as Integer
     * and miles as Double, and the casts in calculateDelta rely on those types.
     */
    HashMap mScoreBoard;
    Number mStandingStartTime = null;
    Number mStartTime;

    int lastSteps;
    double lastMiles;
    double lastCalories;
    int lastWalking;
    int lastStanding;

    public WatchTower(Context context, MainActivity activity) {
        mContext = context;
        mActivity = activity;
        mDataManager = new DataManager(context);
        mScoreBoard = new HashMap();

        mStartTime = getCurrentSeconds();

        mScoreBoard.put("steps", 0);
        mScoreBoard.put("miles", (double) 0);
        mScoreBoard.put("calories", (double) 0);
        mScoreBoard.put("standing", 0);
        mScoreBoard.put("walking", 0);

        Date now = new Date();
        // determineHour later replaces this DataHour if it is null or belongs to a different hour.
        mHour = mDataManager.getHour(getPresentTimestamp(now));
    }

    public Number getCurrentSeconds() {
        return System.currentTimeMillis()/1000L;
    }

    public void recordStanding(Intent intent) {
        // Nothing is recorded until setStandingStartTime has been called.
        if (getStandingStartTime() != null) {
            // The last device readings are passed on unchanged, so their baselines stay.
            int steps = (Integer) mScoreBoard.get("steps");
            double miles = (Double) mScoreBoard.get("miles");
            int walking = (Integer) mScoreBoard.get("walking");
            // The elapsed standing seconds keep growing, and calculateDelta turns them into only
            // the part added since the last record.
            int standOffset = getCurrentSeconds().intValue() - getStandingStartTime().intValue();
            fileAwayIncident(steps, miles, walking, standOffset);
        }
    }

    public void recordIncident(Intent intent) {
        // The last standing reading is passed on unchanged, so its baseline stays.
        int standOffset = (Integer) mScoreBoard.get("standing");
        // The extras must hold numeric strings. A missing or malformed value throws
        // NumberFormatException.
        int steps = Integer.parseInt(intent.getStringExtra("steps"));
        double miles = Double.parseDouble(intent.getStringExtra("miles"));
        int walking = Integer.parseInt(intent.getStringExtra("time"));
        fileAwayIncident(steps, miles, walking, standOffset);
    }

    public void fileAwayIncident(int recSteps, double recMiles, int recWalking, int recStanding) {
        // Check if a new DataHour needs to be instantiated
        determineHour();

        // Get delta of values since last scan
        int steps = calculateDelta("steps", recSteps);
        double miles = calculateDelta("miles", recMiles);
        int walking = calculateDelta("walking", recWalking);
        // Calories are computed from the walking and miles deltas before those deltas are clamped
        // at zero.
        double calories = Calculator.calculateCalories(walking, miles, mContext);
        int standing = calculateDelta("standing", recStanding);

        if (steps < 0) {
            steps = 0;
        }
        if (miles < 0) {
            miles = 0;
        }
        if (calories < 0) {
            calories = 0;
        }
        if (walking < 0) {
            walking = 0;
        }
        if (standing < 0) {
            standing = 0;
        }

        // Sanitize huge deltas
        if ((miles > 1) || (steps > 10)) {
            mActivity.mFinder.disconnect();
            mActivity.mFinder.findDevices();
            steps = lastSteps;
            miles = lastMiles;
            calories = lastCalories;
            walking = lastWalking;
            standing = lastStanding;
        } else {
            lastSteps = steps;
            lastMiles = miles;
            lastCalories = calories;
            lastWalking = walking;
            lastStanding = standing;
        }

        // Sync data to /steps
        syncSteps(steps);

        // Update the DataHour
        mHour.setSteps( mHour.getSteps() + steps );
        mHour.setMiles( mHour.getMiles() + miles );
        mHour.setCalories( mHour.getCalories() + calories );
        mHour.setWalking(mHour.getWalking() + walking);
        mHour.setStanding(mHour.getStanding() + standing);
        Log.v("Unsitx", "NEW CALORIES: " + mHour.getCalories());

        // Persist the DataHour
        updateHour();
    }

    public void setStandingStartTime(Number unixSeconds) {
        mStandingStartTime = unixSeconds;
    }

    public Number getStandingStartTime() {
        return mStandingStartTime;
    }

    public void syncSteps(int steps) {
        SyncStepsTask task = new SyncStepsTask();
        task.execute(new String[] {Integer.toString(steps)});
    }

    public void updateHour() {
        mDataManager.saveHour(mHour);
    }

    public void determineHour() {
        Date currentTime = new Date();
        String currentTimestamp = getPresentTimestamp(currentTime);
        Log.v("Unsitx", "" + currentTimestamp);
        // Timestamps are "yyyyMMddHH" strings, so readings at 14:59 and at 15:00 go into different
        // DataHour objects.
        if( (mHour == null) || (! mHour.getTimestamp().equals(currentTimestamp)) ) {
            mHour = createDataHour(currentTime);
        }
    }

    /**
     * Returns 0 whenever the stored prior is 0, so the first reading only sets the baseline. For
     * example, prior 0 and current 50 gives 0, and a following current of 55 gives 5.
     */
    public int calculateDelta(String key, int current) {
        int prior;
        prior = (Integer) mScoreBoard.get(key);
        mScoreBoard.put(key, current);
        if( prior == 0 ) {
            return 0;
        } else {
            return current - prior;
        }
    }

    /**
     * Applies the same zero-baseline rule to Double values such as miles.
     */
    public double calculateDelta(String key, double current) {
        double prior;
        prior = (Double) mScoreBoard.get(key);
        mScoreBoard.put(key, current);
        if( prior == 0 ) {
            return 0;
        } else {
            return current - prior;
        }
    }

    public DataHour createDataHour(Date current) {
        Log.v("Unsitx", "CREATE");
        DataHour hour = new DataHour(getPresentTimestamp(current));

        hour.setTimes(current);

        return hour;
    }

    public String getPresentTimestamp(Date currentTime) {
        // Locale.US fixes the digits that are used, so the same hour always yields the same key
        // string whatever the device locale.
        SimpleDateFormat ft = new SimpleDateFormat("yyyyMMddHH", Locale.US);
        return ft.format(currentTime);
    }
}
