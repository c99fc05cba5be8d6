/*
 * Reads and writes hourly activity rows in the app's SQLite table through DataReaderContract, and
 * turns them into DataHour lists or single summed numbers. Each public query only builds a
 * projection, a WHERE clause with ? placeholders, its argument strings and an optional GROUP BY,
 * then hands them to getHoursResult or getStatisticResult. Those two, like saveHour, open a fresh
 * DataReaderDbHelper on every call and close the cursor and database before returning, so no
 * connection is held between calls. Week, month and year lists come back as one summed row per day
 * or month; the day and since queries return raw hourly rows.
 */
package com.ralrafen.integration.unsit2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;

public class DataManager {

    /**
     * Context given to every DataReaderDbHelper, so each call opens the same database file.
     */
    Context mContext;
    /**
     * Supplies the query and replace methods, and is the outer instance needed to build a
     * DataReaderDbHelper.
     */
    DataReaderContract mDataReaderContract;

    public DataManager(Context context) {
        mContext = context;
        mDataReaderContract = new DataReaderContract(context);
    }

    public void saveHour(DataHour hour) {
        // A new helper per save; DataReaderDbHelper is an inner class, so it is made through
        // mDataReaderContract.
        DataReaderContract.DataReaderDbHelper mDbHelper = (mDataReaderContract).new DataReaderDbHelper(mContext);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // updateRow uses replace, so with the unique TIMESTAMP index a second save of the same
        // timestamp removes the earlier row and inserts this one instead of failing; updateRow
        // also closes db itself.
        mDataReaderContract.updateRow(db, Converter.convertHourToValues(hour));
        db.close();
    }

    public DataHour getHour(String timestamp) {
        String[] columns = null;
        String where = "timestamp = ?";
        String[] args = {timestamp};
        String group = null;

        List<DataHour> hours = getHoursResult(columns, where, args, group);
        // getHoursResult returns null rather than an empty list, so null means no row has this
        // timestamp; the unique index allows at most one match.
        return hours == null ? null : hours.get(0);
    }

    public List<DataHour> getHoursForDay(int year, int month, int day) {
        String[] columns = null;
        String where = "year = ? and month = ? and day = ?";
        // Numbers are bound as strings; SQLite applies the INTEGER columns' affinity to them
        // before comparing.
        String[] args = {Integer.toString(year), Integer.toString(month), Integer.toString(day)};
        String group = null;

        return getHoursResult(columns, where, args, group);
    }

    public Number getStatisticForDay(String column, int year, int month, int day, boolean isDouble) {
        // The column is written into the SQL text rather than bound, so it has to be a DATA column
        // name; "steps" gives SUM(steps) over every hour of that day.
        String[] columns = {"SUM(" + column + ")"};
        String where = "year = ? and month = ? and day = ?";
        String[] args = {Integer.toString(year), Integer.toString(month), Integer.toString(day)};
        String group = null;

        // isDouble picks the cursor converter, true for the DOUBLE columns miles and calories.
        return getStatisticResult(columns, where, args, group, isDouble);
    }

    public List<DataHour> getHoursForMonth(int year, int month) {
        // With group "day" each result row sums the five metrics of one day; unsummed columns such
        // as TIMESTAMP or HOUR hold values taken from one row of that day's group.
        String[] columns = getSummedFields();
        String where = "year = ? and month = ?";
        String[] args = {Integer.toString(year), Integer.toString(month)};
        String group = "day";

        return getHoursResult(columns, where, args, group);
    }

    public Number getStatisticForMonth(String column, int year, int month, boolean isDouble) {
        String[] columns = {"SUM(" + column + ")"};
        String where = "year = ? and month = ?";
        String[] args = {Integer.toString(year), Integer.toString(month)};
        String group = null;

        return getStatisticResult(columns, where, args, group, isDouble);
    }

    public List<DataHour> getHoursForYear(int year) {
        String[] columns = getSummedFields();
        String where = "year = ?";
        String[] args = {Integer.toString(year)};
        // Same as the month query but with one summed row per month of the year.
        String group = "month";

        return getHoursResult(columns, where, args, group);
    }

    public Number getStatisticForYear(String column, int year, boolean isDouble) {
        String[] columns = {"SUM(" + column + ")"};
        String where = "year = ?";
        String[] args = {Integer.toString(year)};
        String group = null;

        return getStatisticResult(columns, where, args, group, isDouble);
    }

    public List<DataHour> getHoursForWeek(int week, int year) {
        String[] columns = getSummedFields();
        String where = "year = ? and week = ?";
        // Arguments follow the placeholder order, year first, although the method takes week
        // first.
        String[] args = {Integer.toString(year), Integer.toString(week)};
        String group = "day";

        return getHoursResult(columns, where, args, group);
    }

    /**
     * Sums the week of the given year, the same rows that getHoursForWeek groups.
     */
    public Number getStatisticForWeek(String column, int week, int year, boolean isDouble) {
        String[] columns = {"SUM(" + column + ")"};
        String where = "year = ? and week = ?";
        String[] args = {Integer.toString(year), Integer.toString(week)};
        String group = null;

        return getStatisticResult(columns, where, args, group, isDouble);
    }

    public List<DataHour> getHoursSince(long unixTime) {
        String[] columns = null;
        // Strictly greater, so a row at exactly unixTime is left out.
        String where = "unix_time > ?";
        String[] args = {Long.toString(unixTime)};
        String group = null;

        return getHoursResult(columns, where, args, group);
    }

    private List<DataHour> getHoursResult(String[] columns, String where, String[] args, String group) {
        // implode turns a null projection or argument array into an empty string, and a null group
        // prints as "null".
        Log.v("Unsitx", DataManager.implode(",", columns)+" "+where+" "+DataManager.implode(",", args)+" "+group);
        DataReaderContract.DataReaderDbHelper mDbHelper = (mDataReaderContract).new DataReaderDbHelper(mContext);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor c = mDataReaderContract.getRows(db, columns, where, args, group);
        List<DataHour> hours = Converter.convertCursorToHours(c);
        // The converter reads the whole cursor before the cursor and then the database are closed.
        c.close();
        db.close();
        // Empty results become null, so every caller must test for null before using the list.
        return hours.size() == 0 ? null : hours;
    }

    private Number getStatisticResult(String[] columns, String where, String[] args, String group, boolean isDouble) {
        // Both branches below overwrite this starting value.
        Number result = 0;
        Log.v("Unsitx", DataManager.implode(",", columns)+" "+where+" "+DataManager.implode(",", args)+" "+group);
        DataReaderContract.DataReaderDbHelper mDbHelper = (mDataReaderContract).new DataReaderDbHelper(mContext);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor c = mDataReaderContract.getRows(db, columns, where, args, group);
        if (!isDouble) {
            result = Converter.convertCursorToInt(c);
        } else {
            result = Converter.convertCursorToDouble(c);
        }
        c.close();
        db.close();
        return result;
    }

    /**
     * Key columns as they stand plus SUM of steps, miles, calories, standing and walking, each
     * aliased back to its own name so a grouped cursor has the same column names as
     * getDefaultColumns.
     */
    private String[] getSummedFields() {
        String[] columns = {
                DataReaderContract.DataEntry.COLUMN_NAME_ID,
                DataReaderContract.DataEntry.COLUMN_NAME_TIMESTAMP,
                DataReaderContract.DataEntry.COLUMN_NAME_UNIX_TIME,
                DataReaderContract.DataEntry.COLUMN_NAME_YEAR,
                DataReaderContract.DataEntry.COLUMN_NAME_MONTH,
                DataReaderContract.DataEntry.COLUMN_NAME_WEEK,
                DataReaderContract.DataEntry.COLUMN_NAME_DAY,
                DataReaderContract.DataEntry.COLUMN_NAME_HOUR,
                "SUM(" + DataReaderContract.DataEntry.COLUMN_NAME_STEPS + ") AS " + DataReaderContract.DataEntry.COLUMN_NAME_STEPS,
                "SUM(" + DataReaderContract.DataEntry.COLUMN_NAME_MILES + ") AS " + DataReaderContract.DataEntry.COLUMN_NAME_MILES,
                "SUM(" + DataReaderContract.DataEntry.COLUMN_NAME_CALORIES + ") AS " + DataReaderContract.DataEntry.COLUMN_NAME_CALORIES,
                "SUM(" + DataReaderContract.DataEntry.COLUMN_NAME_STANDING + ") AS " + DataReaderContract.DataEntry.COLUMN_NAME_STANDING,
                "SUM(" + DataReaderContract.DataEntry.COLUMN_NAME_WALKING + ") AS " + DataReaderContract.DataEntry.COLUMN_NAME_WALKING,
        };
        return columns;
    }


    /**
     * Joins items with separator, skipping any item before the last that is empty or only spaces
     * and trimming the last; null or empty input gives "". For example implode(",", "a", " ", "b
     * ") gives "a,b", while implode(",", "a", " ") gives "a," since the last item is always
     * appended. Items must not be null, as matches and trim are called on them.
     */
    public static String implode(String separator, String... data) {
        if(data == null || data.length < 1)
            return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length - 1; i++) {
            //data.length - 1 => to not add separator at the end
            if (!data[i].matches(" *")) {
                sb.append(data[i]);
                sb.append(separator);
            }
        }
        sb.append(data[data.length - 1].trim());
        return sb.toString();
    }
}
