/*
 * Robolectric tests of the backup screen in MainActivity. Each test starts from three fake
 * installed apps with the store's own launcher hidden, and with MainActivity's static app cache
 * and sort option reset; startBackupScreen then opens the screen and pumps the main looper until
 * the background load fills the list. The helpers lay the list out to reach its rows, type into
 * the search box and register share targets, and the tests check listing, searching, sorting and
 * its saved setting, backup to ApkBackup, and the three share items.
 */
package com.android.bj.getapk;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.bj.getapk.model.PInfo;
import com.android.bj.getapk.utils.SharedPreferenceHelper;
import com.quinny898.library.persistentsearch.SearchBox;
import com.welnora.bj.apkstoregp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackupScreenTest {

    private MainActivity activity;
    private ListView list;

    @Before
    public void installApps() throws Exception {
        // The device's launchable apps are the three below: the store's own launcher is left out.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).clearIntentFilterForActivity(
                new ComponentName(RuntimeEnvironment.getApplication(), com.android.bj.apkstoregp.MainActivity.class));
        // Sizes are 2, 5 and 1 MiB, so sorting by size gives Camera, Notes, Atlas and by name
        // Atlas, Camera, Notes.
        DeviceApps.install(RuntimeEnvironment.getApplication(), "org.example.notes", "Notes", 2 << 20, 3000L);
        DeviceApps.install(RuntimeEnvironment.getApplication(), "org.example.camera", "Camera", 5 << 20, 1000L);
        DeviceApps.install(RuntimeEnvironment.getApplication(), "com.acme.maps", "Atlas", 1 << 20, 2000L);
        // These statics outlive an activity, so without the reset one test's cached list or sort
        // would reach the next.
        MainActivity.installedApps.clear();
        MainActivity.currentFilterOption = 0;
    }

    /** Starts the backup screen as the launcher does and waits for the background load. */
    private void startBackupScreen() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("screen_name", "BACK_UP").putExtra("pre_screen", "MAIN");
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        list = (ListView) activity.findViewById(R.id.listview);
        // The adapter fills after a background load, so the screen is only ready once it has rows.
        waitFor(() -> list.getAdapter().getCount() > 0);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s; on timeout it just returns and the caller's
        // assertion fails. The last idle runs anything posted after the final check.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        shadowOf(getMainLooper()).idle();
    }

    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((PInfo) list.getAdapter().getItem(i)).getAppName());
        }
        return names;
    }

    /**
     * Rows exist only after layout; getChildAt counts visible rows, which matches adapter
     * positions while the list is at the top.
     */
    private View row(int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position);
    }

    /**
     * The SearchBox's EditText is one of its direct children; setting its text runs the list
     * filter.
     */
    private void type(String text) throws InterruptedException {
        SearchBox box = (SearchBox) activity.findViewById(R.id.searchbox);
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof EditText) {
                ((EditText) box.getChildAt(i)).setText(text);
            }
        }
        settle();
    }

    /** Lets the list filter's worker thread publish to the main looper. */
    private static void settle() throws InterruptedException {
        // A fixed wait of 10 rounds, about 200 ms, because a filter result such as an empty list
        // gives no condition to poll for.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void installedAppsAreListedWithNamePackageAndSize() throws Exception {
        startBackupScreen();

        // Sort option 0 orders by name.
        assertEquals(Arrays.asList("Atlas", "Camera", "Notes"), shownNames());
        View row = row(2);
        assertEquals("Notes", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        assertEquals("org.example.notes", ((TextView) row.findViewById(R.id.package_name)).getText().toString());
        // 2<<20 = 2,097,152 bytes is shown as 2.0 MB.
        assertEquals("2.0 MB", ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
    }

    @Test
    public void searchFiltersByNameOrPackageAndClosingRestoresTheList() throws Exception {
        startBackupScreen();
        View box = activity.findViewById(R.id.searchbox);

        shadowOf(activity).clickMenuItem(R.id.menu_search);
        assertEquals(View.VISIBLE, box.getVisibility());
        // Matching ignores case: CAM finds Camera.
        type("CAM");
        assertEquals(Arrays.asList("Camera"), shownNames());
        // acme occurs only in Atlas' package name, so packages are searched too.
        type("acme");
        assertEquals(Arrays.asList("Atlas"), shownNames());
        type("nothing-matches");
        assertEquals("no match shows no app", Arrays.asList(), shownNames());

        // The first back closes the search and restores all three apps; only the second one
        // finishes the activity.
        activity.onBackPressed();
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(View.GONE, box.getVisibility());
        assertEquals(Arrays.asList("Atlas", "Camera", "Notes"), shownNames());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sortReordersIsSavedAndSurvivesSearchAndRestart() throws Exception {
        startBackupScreen();

        // Option 2 orders by size, largest first (5, 2, 1 MiB), and is stored as apk_filter.
        shadowOf(activity).clickMenuItem(R.id.menu_filter2);
        assertEquals(Arrays.asList("Camera", "Notes", "Atlas"), shownNames());
        assertEquals(2, SharedPreferenceHelper.getInstance(activity).getInt("apk_filter", 0));

        // A PopupMenu only supplies a real Menu; after onPrepareOptionsMenu the chosen option's
        // title carries 0xFF00A652 and the others 0xFF2A2A2A.
        Menu menu = new PopupMenu(activity, list).getMenu();
        activity.getMenuInflater().inflate(R.menu.menu_main, menu);
        activity.onPrepareOptionsMenu(menu);
        assertEquals(0xFF00A652, titleColor(menu, R.id.menu_filter2));
        assertEquals(0xFF2A2A2A, titleColor(menu, R.id.menu_filter0));

        // Searching and closing must not reset the chosen order.
        shadowOf(activity).clickMenuItem(R.id.menu_search);
        type("a");
        activity.onBackPressed();
        settle();
        assertEquals(Arrays.asList("Camera", "Notes", "Atlas"), shownNames());

        // MainActivity's statics still hold the list and option here.
        startBackupScreen();
        assertEquals("a second screen fills from the cache", Arrays.asList("Camera", "Notes", "Atlas"), shownNames());

        // With both statics cleared the order can only come from the saved apk_filter.
        MainActivity.installedApps.clear();
        MainActivity.currentFilterOption = 0;
        startBackupScreen();
        assertEquals(Arrays.asList("Camera", "Notes", "Atlas"), shownNames());
    }

    /**
     * Relies on onPrepareOptionsMenu having set a spanned title; the first ForegroundColorSpan is
     * taken.
     */
    private static int titleColor(Menu menu, int id) {
        Spanned title = (Spanned) menu.findItem(id).getTitle();
        return title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }

    @Test
    public void sortOrders() {
        // Sizes 30, 10, 20 and install values 2, 3, 1 are chosen so that options 0 to 5 give name
        // ascending and descending, size descending and ascending, and install value descending
        // and ascending.
        PInfo a = app("beta", 30, 2), b = app("Alpha", 10, 3), c = app("gamma", 20, 1);
        String[] expected = {"Alpha beta gamma", "gamma beta Alpha", "beta gamma Alpha",
                "Alpha gamma beta", "Alpha beta gamma", "gamma beta Alpha"};
        for (int filter = 0; filter < expected.length; filter++) {
            // A fresh list each round because sortAppList reorders the list it is given.
            List<PInfo> apps = new ArrayList<>(Arrays.asList(a, b, c));
            MainActivity.sortAppList(apps, filter);
            assertEquals("filter " + filter, expected[filter],
                    apps.get(0).getAppName() + " " + apps.get(1).getAppName() + " " + apps.get(2).getAppName());
        }
    }

    private static PInfo app(String name, long size, long installed) {
        PInfo info = new PInfo();
        info.setAppName(name);
        info.setPackageName("p." + name);
        info.setApkSize(size);
        info.setInstalledTime(installed);
        return info;
    }

    @Test
    public void tappingARowBacksUpItsApk() throws Exception {
        startBackupScreen();
        // A plain file named ApkBackup sits where the folder must be created, so the first copy
        // fails and must report failure.
        File blocked = new File(Environment.getExternalStorageDirectory(), "ApkBackup");
        blocked.getParentFile().mkdirs();
        assertTrue(blocked.createNewFile());
        row(2).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("a failed copy is not told as done", "Could not extract the apk", ShadowToast.getTextOfLatestToast());
        // With the file gone the second tap can create the folder and copy.
        assertTrue(blocked.delete());
        ShadowToast.reset();

        row(2).performClick();
        File backup = new File(Environment.getExternalStorageDirectory(), "ApkBackup/Notes_1.0_7.apk");
        // Both the copy and its toast are awaited before either is checked.
        waitFor(backup::exists);
        waitFor(() -> ShadowToast.getLatestToast() != null);

        // The copy has the full installed apk size, 2<<20 = 2,097,152 bytes.
        assertEquals(2 << 20, backup.length());
        assertEquals("Extracted to path: " + backup.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareItemsSendTheApk() throws Exception {
        // Two apps that accept ACTION_SEND of text/plain; item 0 is expected to target the first
        // and item 1 the second.
        ComponentName bluetooth = shareTarget("com.android.bluetooth");
        ComponentName gmail = shareTarget("com.google.android.gm");
        startBackupScreen();
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "org.example.notes.apk");

        // Item 0 sends the copy in the cache directory straight to the first target.
        Intent sent = share(2, 0);
        assertEquals(bluetooth, sent.getComponent());
        assertEquals(Uri.fromFile(apk), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // Item 2 sends the same file with no component, leaving the choice of app open.
        sent = share(2, 2);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(null, sent.getComponent());
        assertEquals(Uri.fromFile(apk), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        File copy = new File(Environment.getExternalStorageDirectory(), "ApkBackup/Notes_1.0_7.apk");
        // Item 1 sends the ApkBackup copy instead, which must exist afterwards.
        sent = share(2, 1);
        assertEquals(gmail, sent.getComponent());
        assertEquals(Uri.fromFile(copy), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(copy.exists());
    }

    private ComponentName shareTarget(String packageName) throws Exception {
        ComponentName send = new ComponentName(packageName, packageName + ".Send");
        // Adding the activity and its filter lets the package manager resolve it for ACTION_SEND.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(send);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(send, filter);
        return send;
    }

    private Intent share(int row, int item) throws InterruptedException {
        // Clears earlier starts so the intent returned is the one this share caused.
        shadowOf(activity).clearNextStartedActivities();
        row(row).findViewById(R.id.btn_option).performClick();
        // The option button opens a PopupWindow whose content children are the share items,
        // indexed from 0.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(item).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
