package com.android.bj.getapk;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.welnora.bj.apkstoregp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class BackupListTest {

    /** Starts the backup screen as the launcher does and waits for the background load. */
    static MainActivity startBackupScreen() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("screen_name", "BACK_UP").putExtra("pre_screen", "MAIN");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void installedAppsAreListedWithNamePackageAndSize() throws Exception {
        DeviceApps.install(RuntimeEnvironment.getApplication(), "org.example.notes", "Notes", 2 * 1024 * 1024, 1000L);
        MainActivity.installedApps.clear();

        ListView list = (ListView) startBackupScreen().findViewById(R.id.listview);

        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Notes", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        assertEquals("org.example.notes", ((TextView) row.findViewById(R.id.package_name)).getText().toString());
        assertEquals("2.0 MB", ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
    }
}
