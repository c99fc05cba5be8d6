/*
 * Declares the DATA table's column names, its CREATE, DROP and index SQL, and the SQLiteOpenHelper
 * that builds the table and indexes the first time data.db is opened. DataManager gets a database
 * from DataReaderDbHelper, then passes it to updateRow to replace a row or to getRows for a
 * cursor. The unique TIMESTAMP index keeps one row per timestamp, and the other indexes cover the
 * year, month, week and day filters DataManager uses.
 */
package com.ralrafen.integration.unsit2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

public final class DataReaderContract {
    Context mContext;
    /**
     * Column name constants used by the SQL below and by DataManager's projections; BaseColumns
     * adds _ID, but the table's own key column is ID.
     */
    public static abstract class DataEntry implements BaseColumns {
        public static final String TABLE_NAME = "DATA";
        public static final String COLUMN_NAME_ID ="ID";
        public static final String COLUMN_NAME_TIMESTAMP = "TIMESTAMP";
        public static final String COLUMN_NAME_UNIX_TIME = "UNIX_TIME";
        public static final String COLUMN_NAME_YEAR = "YEAR";
        public static final String COLUMN_NAME_MONTH = "MONTH";
        public static final String COLUMN_NAME_WEEK = "WEEK";
        public static final String COLUMN_NAME_DAY = "DAY";
        public static final String COLUMN_NAME_HOUR = "HOUR";
        public static final String COLUMN_NAME_STEPS = "STEPS";
        public static final String COLUMN_NAME_MILES = "MILES";
        public static final String COLUMN_NAME_CALORIES = "CALORIES";
        public static final String COLUMN_NAME_STANDING = "STANDING";
        public static final String COLUMN_NAME_WALKING = "WALKING";
    }

    public DataReaderContract(Context context) {
        mContext = context;
    }

    /**
     * Inserts values, or on a clash with the unique TIMESTAMP index or the ID key deletes the old
     * row and inserts this one, returning the new row id; replaceOrThrow throws SQLException on
     * failure. Every column but ID is NOT NULL, so values must hold all of them. It closes db
     * itself, so the caller can't use that handle afterwards.
     */
    public long updateRow(SQLiteDatabase db, ContentValues values) {
        long newRowId = db.replaceOrThrow(DataReaderContract.DataEntry.TABLE_NAME, "NOT NULL", values);
        Log.v("Unsitx", Long.toString(newRowId));
        Log.v("Unsitx", values.toString());
        db.close();
        return newRowId;
    }

    /**
     * A null columns array means every column from getDefaultColumns. The returned cursor is open;
     * the caller reads and closes it before closing db.
     */
    public Cursor getRows(SQLiteDatabase db, String[] columns, String where, String[] whereArgs, String group) {
        String[] projection = columns == null ? getDefaultColumns(): columns;
        // Descending ID puts the most recently inserted rows first.
        String sortOrder = DataEntry.COLUMN_NAME_ID + " DESC";

        Cursor c = db.query(
                DataReaderContract.DataEntry.TABLE_NAME,  // The table to query
                projection,                               // The columns to return
                where,                                    // The columns for the WHERE clause
                whereArgs,                                // The values for the WHERE clause
                group,                                    // The columns to group the rows by
                null,                                     // don't filter by row groups
                sortOrder                                 // The sort order
        );
        return c;
    }

    private String[] getDefaultColumns() {
        // All thirteen table columns in schema order.
        String[] columns = {
                DataReaderContract.DataEntry.COLUMN_NAME_ID,
                DataReaderContract.DataEntry.COLUMN_NAME_TIMESTAMP,
                DataReaderContract.DataEntry.COLUMN_NAME_UNIX_TIME,
                DataReaderContract.DataEntry.COLUMN_NAME_YEAR,
                DataReaderContract.DataEntry.COLUMN_NAME_MONTH,
                DataReaderContract.DataEntry.COLUMN_NAME_WEEK,
                DataReaderContract.DataEntry.COLUMN_NAME_DAY,
                DataReaderContract.DataEntry.COLUMN_NAME_HOUR,
                DataReaderContract.DataEntry.COLUMN_NAME_STEPS,
                DataReaderContract.DataEntry.COLUMN_NAME_MILES,
                DataReaderContract.DataEntry.COLUMN_NAME_CALORIES,
                DataReaderContract.DataEntry.COLUMN_NAME_STANDING,
                DataReaderContract.DataEntry.COLUMN_NAME_WALKING
        };

        return columns;
    }

    /**
     * Every column but ID is NOT NULL, so a replace missing any of them fails; MILES and CALORIES
     * are DOUBLE, TIMESTAMP is TEXT and the rest are INTEGER.
     */
    static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + DataEntry.TABLE_NAME + "(" +
                    DataEntry.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    DataEntry.COLUMN_NAME_TIMESTAMP + " TEXT NOT NULL," +
                    DataEntry.COLUMN_NAME_UNIX_TIME + " INTEGER NOT NULL," +
                    DataEntry.COLUMN_NAME_YEAR + " INTEGER NOT NULL," +
                    DataEntry.COLUMN_NAME_MONTH + " INTEGER NOT NULL," +
                    DataEntry.COLUMN_NAME_WEEK + " INTEGER NOT NULL," +
                    DataEntry.COLUMN_NAME_DAY + " INTEGER NOT NULL," +
                    DataEntry.COLUMN_NAME_HOUR + " INTEGER NOT NULL," +
                    DataEntry.COLUMN_NAME_STEPS + " INTEGER NOT NULL," +
                    DataEntry.COLUMN_NAME_MILES + " DOUBLE NOT NULL," +
                    DataEntry.COLUMN_NAME_CALORIES + " DOUBLE NOT NULL," +
                    DataEntry.COLUMN_NAME_STANDING + " INTEGER NOT NULL," +
                    DataEntry.COLUMN_NAME_WALKING + " INTEGER NOT NULL)";


    /**
     * Built from a DataReaderContract instance; SQLiteOpenHelper calls onCreate only when data.db
     * does not exist yet.
     */
    public class DataReaderDbHelper extends SQLiteOpenHelper {
        // If you change the database schema, you must increment the database version.
        public static final int DATABASE_VERSION = 1;
        public static final String DATABASE_NAME = "data.db";

        public DataReaderDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        /**
         * The table comes first because the indexes refer to it.
         */
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SQL_CREATE_ENTRIES);
            // execSQL runs only one statement, so each index is created on its own
            for (String statement : SQL_CREATE_INDEXES.split(";")) {
                // Skips pieces that hold only whitespace.
                if (statement.trim().length() > 0) {
                    db.execSQL(statement);
                }
            }
        }
        /**
         * Left empty, so raising DATABASE_VERSION calls this and leaves an existing table and its
         * indexes as they are.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
        /**
         * An empty override replaces SQLiteOpenHelper's default, which throws on a downgrade.
         */
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
        /**
         * Drops DATA if it exists, without creating it again.
         */
        public void destroy(SQLiteDatabase db) {
            db.execSQL(SQL_DELETE_ENTRIES);
        }
    }
    static final String SQL_DELETE_ENTRIES =
        "DROP TABLE IF EXISTS " + DataEntry.TABLE_NAME;

    /**
     * Five statements joined by semicolons and split apart in onCreate; the unique TIMESTAMP index
     * is what makes updateRow's replace overwrite an hour.
     */
    static final String SQL_CREATE_INDEXES =
        "CREATE UNIQUE INDEX IDX_UNIQUE_TIMESTAMP ON " + DataEntry.TABLE_NAME + "(" + DataEntry.COLUMN_NAME_TIMESTAMP + "); " +
        "CREATE INDEX IDX_YEAR ON " + DataEntry.TABLE_NAME + "(" + DataEntry.COLUMN_NAME_YEAR + "); " +
        "CREATE INDEX IDX_YEAR_MONTH ON " + DataEntry.TABLE_NAME + "(" + DataEntry.COLUMN_NAME_YEAR + ", " + DataEntry.COLUMN_NAME_MONTH + "); " +
        "CREATE INDEX IDX_YEAR_WEEK ON " + DataEntry.TABLE_NAME + "(" + DataEntry.COLUMN_NAME_YEAR + ", " + DataEntry.COLUMN_NAME_WEEK + "); " +
        "CREATE INDEX IDX_YEAR_MONTH_DAY ON " + DataEntry.TABLE_NAME + "(" + DataEntry.COLUMN_NAME_YEAR + ", " + DataEntry.COLUMN_NAME_MONTH + ", " + DataEntry.COLUMN_NAME_DAY + ");";
}
