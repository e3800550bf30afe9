/*
 * Opens or creates the search history SQLite database and defines its one table; SearchHistory is
 * a plain holder for one row's text and time.
 */
package com.android.bj.getapk.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The search history database: one row per search text, with the time it was last searched.
 */
public class SearchHistorySQLiteHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "search_history.db";
    private static final int DATABASE_VERSION = 1;

    public SearchHistorySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With text as the primary key, a second insert of the same text fails unless it replaces
        // the row, which keeps one row per text.
        db.execSQL("CREATE TABLE search_history (text TEXT PRIMARY KEY, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so stored history is lost rather than migrated.
        db.execSQL("DROP TABLE IF EXISTS search_history");
        onCreate(db);
    }

    public static class SearchHistory {
        private String text;
        private long time;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
