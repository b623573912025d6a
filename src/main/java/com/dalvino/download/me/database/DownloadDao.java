/*
 * Keeps download progress in a SQLite table keyed by URL, so a download can resume after the app
 * restarts. save writes the whole row with replace, so a second save for the same URL overwrites
 * the first. The readers look a row up by any column and value, and each call opens and closes the
 * database.
 */
package com.dalvino.download.me.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/** The downloads table: one row a URL with its package, progress, size and state. */
public class DownloadDao extends SQLiteOpenHelper {

    /**
     * Stored in the state column by DownloadTask: DOWNLOADING while bytes arrive, PAUSED when it
     * stops short and DONE when it completes.
     */
    public static final int DOWNLOADING = 0;
    public static final int PAUSED = 1;
    public static final int DONE = 2;

    public DownloadDao(Context context) {
        super(context, "downloads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE downloads (downloadurl TEXT PRIMARY KEY, packName TEXT, appId TEXT,"
                + " progress INTEGER, totalSize INTEGER, state INTEGER)");
    }

    /**
     * The constructor passes version 1, so there is no upgrade to run.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Records a download of the params (packName, appId, downloadurl). */
    public synchronized void save(HashMap params, long progress, long totalSize, int state) {
        ContentValues values = new ContentValues();
        // Only these three params keys are copied. A missing key stores null, other keys are
        // ignored, and a value that is not a String throws ClassCastException.
        for (String key : new String[] { "downloadurl", "packName", "appId" }) {
            values.put(key, (String) params.get(key));
        }
        values.put("progress", progress);
        values.put("totalSize", totalSize);
        values.put("state", state);
        try (SQLiteDatabase db = getWritableDatabase()) {
            // replace deletes any row with the same downloadurl and inserts this one, so every
            // save must carry all columns.
            db.replace("downloads", null, values);
        }
    }

    /** The params of the row whose column has the value, or null. */
    public synchronized HashMap<String, String> find(String column, String value) {
        // column is pasted into the SQL text, so only column names from the code belong there;
        // value is passed as a bound argument.
        try (SQLiteDatabase db = getReadableDatabase(); Cursor c = query(db, column, value, "downloadurl, packName, appId")) {
            if (!c.moveToFirst()) {
                return null;
            }
            HashMap<String, String> params = new HashMap<String, String>();
            // Relies on the three selected columns coming back in the order listed; when several
            // rows match, only the first is used.
            for (int i = 0; i < 3; i++) {
                params.put(c.getColumnName(i), c.getString(i));
            }
            return params;
        }
    }

    /** -1 none, 0 downloading, 1 paused, 2 done. */
    public int getState(String column, String value) {
        // Narrows the stored long to int; the stored states run from 0 to 2.
        return (int) getLong(column, value, "state", -1);
    }

    public long getProgress(String column, String value) {
        // Gives 0 for a missing row, the same as a row with no bytes yet.
        return getLong(column, value, "progress", 0);
    }

    public long getTotalSize(String column, String value) {
        return getLong(column, value, "totalSize", 0);
    }

    public synchronized void delete(String column, String value) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            // Deletes every matching row, which for downloadurl is at most one.
            db.delete("downloads", column + " = ?", new String[] { value });
        }
    }

    private synchronized long getLong(String column, String value, String field, long none) {
        try (SQLiteDatabase db = getReadableDatabase(); Cursor c = query(db, column, value, field)) {
            return c.moveToFirst() ? c.getLong(0) : none;
        }
    }

    private static Cursor query(SQLiteDatabase db, String column, String value, String fields) {
        return db.rawQuery("SELECT " + fields + " FROM downloads WHERE " + column + " = ?",
                new String[] { value });
    }
}
