/*
 * Opens the backup screen with the same extras the launcher uses, sends one event through
 * SuperActivity, lets about a second pass on the main looper, and then reads Google Analytics'
 * local hit queue to check that the screen view, the event and the tracker id were all recorded.
 */
package com.android.bj.getapk;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Google Analytics keeps one instance per process, bound to the first application, so each
 * *AnalyticsTest class runs alone in its own JVM with a single test (see pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class BackupAnalyticsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void analyticsHitsReachTheBackupTracker() throws Exception {
        Intent intent = new Intent(app, MainActivity.class).putExtra("screen_name", "BACK_UP").putExtra("pre_screen", "MAIN");
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        SuperActivity.sendGAEvent(screen, "BACKUP", "SHARE", "org.example.notes");
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }

        String hits = storedHits();
        // (?s) lets .* cross the newlines between hits; cd is the screen name and cd1 carries the
        // pre_screen extra.
        assertTrue(hits, hits.matches("(?s).*t=screenview.*") && hits.contains("cd=BACK_UP") && hits.contains("cd1=MAIN"));
        assertTrue(hits, hits.contains("ec=BACKUP") && hits.contains("ea=SHARE") && hits.contains("el=org.example.notes"));
        // tid names the tracker, so the hits went to the backup tracker.
        assertTrue(hits.contains("tid=BACKUP_TRACKER"));
    }

    /** The hits that Google Analytics queued for dispatch. */
    private String storedHits() {
        // Flag 0 opens the database read-write.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("google_analytics_v4.db").getPath(), null, 0);
        StringBuilder hits = new StringBuilder();
        try (Cursor cursor = db.rawQuery("SELECT hit_string FROM hits2", null)) {
            while (cursor.moveToNext()) {
                hits.append(cursor.getString(0)).append('\n');
            }
        }
        return hits.toString();
    }
}
