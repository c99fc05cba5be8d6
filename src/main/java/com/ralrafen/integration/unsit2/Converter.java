package com.ralrafen.integration.unsit2;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Class only used for converting between DataHours, database values and cursors.
 */
public class Converter {


    /**
     * Converts a DataHour to database values.
     * @param dataHour The hour to convert
     * @return contentValues The values for the hours table
     */
    public static ContentValues convertHourToValues( DataHour dataHour ) {

        // These keys must match the hours table columns and the names read back in
        // convertCursorToHours.
        ContentValues contentValues = new ContentValues();

        contentValues.put("TIMESTAMP", dataHour.getTimestamp());
        contentValues.put("UNIX_TIME", dataHour.getUnixTime());

        contentValues.put("YEAR", dataHour.getYear());
        contentValues.put("MONTH", dataHour.getMonth());
        contentValues.put("WEEK", dataHour.getWeek());
        contentValues.put("DAY", dataHour.getDay());
        contentValues.put("HOUR", dataHour.getHour());

        contentValues.put("STEPS", dataHour.getSteps());
        contentValues.put("MILES", dataHour.getMiles());
        contentValues.put("CALORIES", dataHour.getCalories());

        contentValues.put("STANDING", dataHour.getStanding());
        contentValues.put("WALKING", dataHour.getWalking());

        return contentValues;
    }

    /**
     * This converts the rows of a cursor to DataHours.
     * @param c The cursor over the hours table
     * @return A list of DataHours from the cursor.
     */
    public static List<DataHour> convertCursorToHours( Cursor c ) {

        // An empty cursor gives an empty list, never null.
        List<DataHour> dataHours = new ArrayList();

        // Reading starts from the cursor's current position, so a fresh cursor yields all rows.
        // The cursor is not closed here.
        while (c.moveToNext()) {
            // The cursor must include every column named below. getColumnIndex returns -1 for a
            // missing one, and the get call then fails.
            DataHour dataHour  = new DataHour(c.getString(c.getColumnIndex("TIMESTAMP")));

            dataHour.setUnixTime(c.getLong(c.getColumnIndex("UNIX_TIME")));

            dataHour.setYear(c.getInt(c.getColumnIndex("YEAR")));
            dataHour.setMonth(c.getInt(c.getColumnIndex("MONTH")));
            dataHour.setWeek(c.getInt(c.getColumnIndex("WEEK")));
            dataHour.setDay(c.getInt(c.getColumnIndex("DAY")));
            dataHour.setHour(c.getInt(c.getColumnIndex("HOUR")));

            dataHour.setSteps(c.getInt(c.getColumnIndex("STEPS")));
            dataHour.setMiles(c.getDouble(c.getColumnIndex("MILES")));
            dataHour.setCalories(c.getDouble(c.getColumnIndex("CALORIES")));

            dataHour.setWalking(c.getInt(c.getColumnIndex("WALKING")));
            dataHour.setStanding(c.getInt(c.getColumnIndex("STANDING")));

            Log.v("Unsitx", "found:" + dataHour.getTimestamp() + " calories:" + dataHour.getCalories() + " miles:" + dataHour.getMiles()
                    + " steps:" + dataHour.getSteps() + " walking:" + dataHour.getWalking() + " year:" + dataHour.getYear() + " month:"
                    + dataHour.getMonth() + " week:" + dataHour.getWeek()  + " day:" + dataHour.getDay() + " hour:" + dataHour.getHour()
            );

            dataHours.add(dataHour);
        }

        return dataHours;
    }

    /**
     * This translates a cursor into an int
     * @param c cursor whose first column holds the value
     * @return the first column of the last row, or 0 if there are no rows
     */
    public static int convertCursorToInt( Cursor c ) {
        // Only the last row's value is kept. For a one-row aggregate such as a SUM, this is that
        // single result.
        int attribute = 0;
        while (c.moveToNext()) {
           attribute = c.getInt(0);
        }
        return attribute;
    }

    /**
     * This translates a cursor into a double
     * @param c cursor whose first column holds the value
     * @return the first column of the last row, or 0 if there are no rows
     */
    public static double convertCursorToDouble( Cursor c ) {
        // Same as convertCursorToInt: the last row wins, and no rows give 0.
        double attribute = 0;
        while (c.moveToNext()) {
            attribute = c.getDouble(0);
        }
        return attribute;
    }


}
