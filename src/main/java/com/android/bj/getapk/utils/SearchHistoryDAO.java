/*
 * Persists search terms and their timestamps in the search_history table, opened through
 * SearchHistorySQLiteHelper. The constructor opens a writable database. If that fails, db stays
 * null, every method quietly does nothing, and getSearchHistories returns an empty list.
 */
package com.android.bj.getapk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDAO {

    private SQLiteDatabase db;
    private SearchHistorySQLiteHelper dbHelper;

    public SearchHistoryDAO(Context context) {
        try {
            dbHelper = new SearchHistorySQLiteHelper(context);
            db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void close() {
        if (db != null)
            db.close();
    }

    public void insertHistory(String text, long time) {
        ContentValues values = new ContentValues();
        values.put("text", text);
        values.put("time", time);

        // CONFLICT_REPLACE deletes any row that violates a uniqueness constraint of the table and
        // inserts this one instead, so with a unique text column a repeated search keeps only its
        // newest time.
        if (db != null)
            db.insertWithOnConflict("search_history", null,
                    values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Deletes every row whose text equals the argument exactly.
     */
    public void deleteHistory(String text) {
        if (db != null)
            db.delete("search_history", "text = ?", new String[]{text});
    }


    public List<SearchHistorySQLiteHelper.SearchHistory> getSearchHistories() {
        List<SearchHistorySQLiteHelper.SearchHistory> histories = new ArrayList<SearchHistorySQLiteHelper.SearchHistory>();

        String[] tableColumns = new String[]{
                "text",
                "time"};
        if (db != null) {
            // Rows come newest first. Columns are read by position, 0 for text and 1 for time,
            // matching the order in tableColumns.
            Cursor cursor = db.query(
                    "search_history", tableColumns,
                    null, null, null, null, "time DESC");

            // On an empty result the cursor already reports isAfterLast, so the loop body never
            // runs and the list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                SearchHistorySQLiteHelper.SearchHistory his = new SearchHistorySQLiteHelper.SearchHistory();
                his.setText(cursor
                        .getString(0));
                his.setTime(cursor
                        .getLong(1));
                histories.add(his);
                cursor.moveToNext();
            }
            cursor.close();
        }

        return histories;
    }

}
