package com.ralrafen.integration.unsit2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A representation of an hour datum. Includes all information relevant to the hour we want to put into the sqlite database.
 */
public class DataHour {

    /**
     * Calendar fields are filled by setTimes in the device's default time zone, or copied from the
     * database.
     */
    private int mYear;
    private int mMonth;
    private int mWeek;
    private int mDay;
    private int mHour;

    /**
     * Milliseconds since the epoch when set through setTimes.
     */
    private long mUnixTime;

    /**
     * Totals start at zero, so a new hour begins empty.
     */
    private int mSteps = 0;
    private double mMiles = 0;
    private double mCalories = 0;

    private int mStanding = 0;
    private int mWalking = 0;

    private String mTimestamp;

    /**
     * The timestamp is fixed at construction and has no setter.
     */
    public DataHour( String timestamp ) {
        mTimestamp = timestamp;
    }

    public void setTimes( Date date ) {
        setUnixTime(date.getTime());

        // Each field is formatted and parsed back to an int. For example, "MM" formats as "03" and
        // stores 3.
        setYear( Integer.parseInt(new SimpleDateFormat("yyyy", Locale.US).format(date)) );
        setMonth( Integer.parseInt(new SimpleDateFormat("MM", Locale.US).format(date)) );
        // Week numbers follow the US calendar, with weeks starting on Sunday. A late-December day
        // that formats as next year's week 1 is counted on from the week before it, as the last
        // week of its own year, so that year and week name one week.
        setWeek( Integer.parseInt(new SimpleDateFormat("w", Locale.US).format(date)) );
        if (mWeek == 1 && mMonth == 12) {
            Calendar weekBefore = Calendar.getInstance();
            weekBefore.setTime(date);
            weekBefore.add(Calendar.DATE, -7);
            setWeek( Integer.parseInt(new SimpleDateFormat("w", Locale.US).format(weekBefore.getTime())) + 1 );
        }
        setDay(Integer.parseInt(new SimpleDateFormat("dd", Locale.US).format(date)));
        // HH gives the hour in 0 to 23.
        setHour(Integer.parseInt(new SimpleDateFormat("HH", Locale.US).format(date)));
    }

    public long getUnixTime() {
        return this.mUnixTime;
    }

    public void setUnixTime( long unixTime ) {
        mUnixTime = unixTime;
    }

    public void setYear( int year ) {
        mYear = year;
    }

    public void setMonth( int month ) {
        mMonth = month;
    }

    public void setWeek( int week ) {
        mWeek = week;
    }

    public void setDay( int day ) {
        mDay = day;
    }

    public void setHour( int hour ) {
        mHour = hour;
    }


    public String getTimestamp() {
        return mTimestamp;
    }

    public int getSteps() { return mSteps; }

    public void setSteps( int steps ) { mSteps = steps; }

    public double getMiles() { return mMiles; }

    public void setMiles( double miles ) { mMiles = miles; }

    public double getCalories() { return mCalories; }

    public void setCalories( double calories ) { mCalories = calories; }

    public int getWalking() { return mWalking; }

    public void setWalking( int walking ) { mWalking = walking; }

    public int getStanding() { return mStanding; }

    public void setStanding( int standing ) { mStanding = standing; }

    public int getYear() { return mYear; }

    public int getMonth() { return mMonth; }

    public int getWeek() { return mWeek; }

    public int getDay() { return mDay; }

    public int getHour() { return mHour; }
}
