/*
 * Robolectric tests drive the store's background parts: the boot, alarm and download receivers,
 * the services they start, notifications, push registration, dialog ads, the self-update, the
 * Google Play popup, device admin and connectivity. Each test checks the shadowed Android services
 * and the requests StoreServer recorded. Every test first starts the server as a proxy and clears
 * the singletons, because they keep the context of their first caller. The polling helpers await
 * and event come from StoreCoreTest. Inside a test, order matters: a broadcast must be followed by
 * idle() before the services or activities it started can be read from the shadows.
 */
package vn.welnora.store;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.admin.DeviceAdminReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.bj.getapk.DeviceApps;
import com.android.bj.getapk.gcm.GCMIntentService;
import com.welnora.bj.apkstoregp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import storeserver.StoreServer;
import vn.welnora.store.ads.AdsBottomUtils;
import vn.welnora.store.ads.AdsDialogUtils;
import vn.welnora.store.ads.HomePageListAppUtils;
import vn.welnora.store.handlers.APKHandler;
import vn.welnora.store.handlers.APKTracker;
import vn.welnora.store.handlers.GATracker;
import vn.welnora.store.models.AppDetails;
import vn.welnora.store.models.NetworkObservable;
import vn.welnora.store.models.ads.inapp.AdsDialog;
import vn.welnora.store.receivers.AlarmReceiver;
import vn.welnora.store.receivers.DeviceAdReceiver;
import vn.welnora.store.receivers.DownloadReceiver;
import vn.welnora.store.receivers.InstallationReceiver;
import vn.welnora.store.services.APKService;
import vn.welnora.store.services.AcmIntentService;
import vn.welnora.store.ui.activity.AppDetailsActivity_;
import vn.welnora.store.ui.activity.FacebookLoginActivity;
import vn.welnora.store.ui.activity.MainActivity_;
import vn.welnora.store.ui.fragments.childs.SessionLoginFragment;
import vn.welnora.store.ui.layouts.AdsGpPopupLayout;
import vn.welnora.store.ui.layouts.AdsGpPopupLayout_;
import vn.welnora.store.utils.APKApiUtils;
import vn.welnora.store.utils.APKShared;
import vn.welnora.store.utils.APKStoreUtils;
import vn.welnora.store.utils.GcmUtils;
import vn.welnora.store.utils.UpdateUtils;
import vn.welnora.store.views.APKToast;
import vn.welnora.store.views.AWindowManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.welnora.store.StoreCoreTest.await;
import static vn.welnora.store.StoreCoreTest.event;

/** The store's background parts (service, receivers, notifications, push, ads, update) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class StoreBackgroundTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so a proxy port left unreachable by StoreCoreTest.offline() in
        // an earlier test is pointed back at the server.
        StoreServer.startAsProxy();
        app = RuntimeEnvironment.getApplication();
        // Every singleton these tests reach is listed. A class left out would keep the Application
        // and state of an earlier test, and each listed class must declare a static field named
        // instance or the reflection throws.
        StoreCoreTest.resetSingletons(APKStoreUtils.class, APKShared.class, APKTracker.class, GATracker.class,
                APKHandler.class, GcmUtils.class, UpdateUtils.class, AdsDialogUtils.class, HomePageListAppUtils.class,
                AdsBottomUtils.class, DownloadReceiver.class, InstallationReceiver.class, NetworkObservable.class);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Runs every task already posted to the main looper. Broadcasts from sendBroadcast only reach
     * their receivers once this has run.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void bootStartsTheServiceWhichRegistersTheReceiversOnceAndSchedulesTheAlarm() {
        // The boot broadcast only starts APKService. The service is then driven by hand with two
        // startCommand calls, so the test can prove the second start registers nothing again.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(APKService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(APKService.class, started).create().startCommand(0, 1).startCommand(0, 2);

        // Exactly one receiver must answer each intent. A duplicate registration from the second
        // startCommand would make the list two long.
        assertEquals(Arrays.asList(DownloadReceiver.getInstance(app)),
                shadowOf(app).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
        assertEquals(Arrays.asList(InstallationReceiver.getInstance(app)), shadowOf(app).getReceiversForIntent(
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes"))));
        // Only one alarm may exist: it repeats every half day and its PendingIntent targets
        // AlarmReceiver.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HALF_DAY, alarm.interval);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aDueAlarmPostsTheServersNotificationWhoseTapStartsTheDownload() throws Exception {
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // An unrelated download is queued first, so the one started by the notification tap is the
        // second request. That is why the wait below looks for a count of 2 and request index 1,
        // and expects the stored id 1.
        downloads.enqueue(new DownloadManager.Request(Uri.parse("http://appshop.example/apk/none.apk")));
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AcmIntentService.class.getName(), started.getComponent().getClassName());
        // AlarmReceiver holds a wake lock while the service is pending. handleIntent runs the
        // service synchronously and must release it before returning.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        Robolectric.buildIntentService(AcmIntentService.class, started).create().handleIntent();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // The service reports receipt and display to the server; event blocks until each one is
        // recorded.
        event("/gcm/track/receive", "com.example.weather");
        event("/gcm/track/display", "com.example.weather");
        List<Notification> posted = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Weather Now", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Forecasts for your town, free.", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // send() fires the notification's PendingIntent. The download it causes starts
        // asynchronously, so await polls until the second request exists.
        posted.get(0).contentIntent.send();
        event("/gcm/track/click", "com.example.weather");
        DownloadManager.Request request = await(() -> shadowOf(downloads).getRequestCount() == 2 ? shadowOf(downloads).getRequest(1) : null);
        assertTrue(shadowOf(request).getUri().toString().endsWith("/apk/com.example.weather.apk"));
        assertEquals(1, APKShared.getInstance(app).getDownloadID("com.example.weather"));

        // Once the app is installed, the next alarm only reports that it exists.
        DeviceApps.install(app, "com.example.weather", "Weather Now", 1, 0L);
        notifications().cancelAll();
        // The service runs again directly, not through AlarmReceiver. With the app now installed,
        // the server's answer must give an exist event and no notification.
        Robolectric.buildIntentService(AcmIntentService.class, new Intent(app, AcmIntentService.class)).create().handleIntent();
        event("/gcm/track/exist", "com.example.weather");
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void aFinishedDownloadNotificationOpensTheApk() throws Exception {
        // Only the path is built; nothing reads the file, because the test checks only the intent
        // the notification fires.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Quick_Notes.apk");
        APKToast.showDownloaded(app, apk.getAbsolutePath(), "Quick_Notes.apk");

        Notification posted = shadowOf(notifications()).getAllNotifications().get(0);
        assertTrue(posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString().contains("Quick_Notes.apk"));
        posted.contentIntent.send();
        idle();
        // The PendingIntent must start ACTION_VIEW on the APK's file Uri with the package-archive
        // MIME type.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(apk), open.getData());
        assertEquals("application/vnd.android.package-archive", open.getType());
    }

    @Test
    public void pushRegistrationIsReportedWithTheDeviceAndStored() throws Exception {
        // This package is installed before registering, and the REGISTER intent is awaited as a
        // started service because it is sent in the background.
        DeviceApps.install(app, "com.google.android.gsf", "Google Services", 1, 0L);
        GcmUtils.getInstance(app).updateRegistrationID();
        Intent register = await(() -> shadowOf(app).getNextStartedService());
        assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
        assertEquals("100000000001", register.getStringExtra("sender"));

        // GCM answers with the id, through the receiver and the GCM service.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory(app.getPackageName())
                .putExtra("registration_id", "reg-store-1"));
        idle();
        // The receiver only starts GCMIntentService. Running that service here stores the id that
        // the next updateRegistrationID reports.
        Robolectric.buildIntentService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();

        // The next start reports it.
        GcmUtils.getInstance(app).updateRegistrationID();
        // The second call finds the stored id and posts it with the device JSON and the store. The
        // registration version is written after the post, so it is awaited rather than read at
        // once.
        Map<String, String> pushed = event("/gcm/push-device", "reg-store-1");
        assertTrue(pushed.get("device").contains("\"reg_id\":\"reg-store-1\""));
        assertTrue(pushed.get("store").contains("welnora"));
        await(() -> APKShared.getInstance(app).getRegistrationVersion() == 1);
        assertEquals("reg-store-1", APKShared.getInstance(app).getRegistrationID());
    }

    @Test
    public void theMainScreenShowsTheDialogAdWhoseActionOpensTheApp() throws Exception {
        // Starting MainActivity_ fetches the dialog ad in the background, and await polls the
        // shown dialogs until one carries the server's title.
        MainActivity_ store = Robolectric.buildActivity(MainActivity_.class).setup().get();
        AlertDialog ad = await(() -> dialogTitled("Try Street Racer"));
        assertEquals("Race through the city at night.", shadowOf(ad).getMessage().toString());
        ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent details = shadowOf(store).getNextStartedActivity();
        // Startup can launch other activities first, so the queue is drained until the details
        // screen appears. If none appears, details stays null and the cast below fails.
        while (details != null && !AppDetailsActivity_.class.getName().equals(details.getComponent().getClassName())) {
            details = shadowOf(store).getNextStartedActivity();
        }
        assertEquals("com.example.racer", ((AppDetails) details.getSerializableExtra("app_details")).getId());

        // A web ad's action opens its link in the browser.
        Method show = AdsDialogUtils.class.getDeclaredMethod("show", AlertDialog.Builder.class, AdsDialog.class);
        show.setAccessible(true);
        show.invoke(AdsDialogUtils.getInstance(store), new AlertDialog.Builder(store), APKApiUtils.getObjectMapper().readValue(
                "{\"status\":1,\"title\":\"Data pack\",\"action\":\"web\",\"p_button\":\"Go\",\"p_link\":\"http://appshop.example/promo\"}",
                AdsDialog.class));
        dialogTitled("Data pack").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent web = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://appshop.example/promo", web.getDataString());
    }

    /**
     * Returns the first shown AlertDialog that is still visible and has this exact title, or null
     * so await keeps polling. Dismissed dialogs stay in getShownDialogs, which is why isShowing is
     * checked.
     */
    private static AlertDialog dialogTitled(String title) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && title.equals(shadowOf((AlertDialog) d).getTitle().toString())) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    @Test
    public void aNewerServerVersionShowsTheUpdateDialogAndOkDownloadsAndInstallsIt() throws Exception {
        ActivityController<MainActivity_> first = Robolectric.buildActivity(MainActivity_.class).setup();
        MainActivity_ store = first.get();
        AlertDialog update = await(() -> dialogTitled(app.getString(R.string.update)));
        assertEquals("Version 1.1 of the store is out.\nUpdate now?", shadowOf(update).getMessage().toString());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The progress dialog is captured as soon as it appears, so the test can check afterwards
        // that it closed and had left indeterminate mode.
        ProgressDialog progress = (ProgressDialog) await(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog) {
                    return d;
                }
            }
            return null;
        });
        // The install intent only arrives once the download finishes, so await repeats this scan,
        // skipping every started activity that is not ACTION_VIEW.
        Intent install = await(() -> {
            Intent next = shadowOf(store).getNextStartedActivity();
            while (next != null && !Intent.ACTION_VIEW.equals(next.getAction())) {
                next = shadowOf(store).getNextStartedActivity();
            }
            return next;
        });
        assertFalse(progress.isShowing());
        assertFalse(progress.isIndeterminate());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(install.getData().getPath());
        assertEquals("com.welnora.bj.apkstoregp.apk", file.getName());
        // A positive length shows the server's APK bytes were written under the store's package
        // name.
        assertTrue(file.length() > 0);
        event("/track/store/update", "welnora");

        // The store left and opened again shows the update on its new screen.
        first.pause().stop().destroy();
        MainActivity_ again = Robolectric.buildActivity(MainActivity_.class).setup().get();
        await(() -> {
            AlertDialog shown = dialogTitled(app.getString(R.string.update));
            return shown != null && ((ContextWrapper) shown.getContext()).getBaseContext() == again;
        });
    }

    @Test
    public void anUnreachableServerLeavesTheUpdateCheckWithoutADialogOrACrash() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // The device's default handler is kept and restored in finally. In between, exceptions
        // from background threads are collected rather than ending the run, and later tests get
        // the usual handler back.
        Thread.UncaughtExceptionHandler device = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // The proxy now points at a closed port, so every request from the update check fails to
        // connect.
        StoreCoreTest.offline();
        try {
            Robolectric.buildActivity(MainActivity_.class).setup();
            ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            // The loop ends only after ten polls of 20 ms in a row find no active AsyncTask. Any
            // active task resets the count to 0: a sequence 1, 2, then a busy poll, starts again
            // at 0.
            for (int quiet = 0; quiet < 10; quiet = tasks.getActiveCount() == 0 ? quiet + 1 : 0) {
                Thread.sleep(20);
                idle();
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(device);
        }
        // Comparing the list's text puts any collected exceptions into the failure message.
        assertEquals("[]", crashes.toString());
        assertEquals(null, dialogTitled(app.getString(R.string.update)));
    }

    @Test
    public void theGooglePlayPopupBindsTheServersAppsAndItsButtonsWork() throws Exception {
        MainActivity_ store = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // The popup is built and bound directly with the data from APKApiUtils.getAdsGpPopup, then
        // shown through AWindowManager.
        AWindowManager windows = new AWindowManager(store);
        AdsGpPopupLayout popup = AdsGpPopupLayout_.build(store);
        popup.bind(windows, APKApiUtils.getAdsGpPopup(store));
        windows.showView(popup);
        idle();

        assertEquals("Chess Master", ((TextView) popup.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Classic chess against the computer or a friend.", ((TextView) popup.findViewById(R.id.tv_desc)).getText().toString().trim());
        // Each child of the grid carries its own tv_name, and the names must follow the server's
        // order.
        LinearLayout grid = popup.findViewById(R.id.layout_apps_grid);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        assertEquals("[Street Racer, Torch Light]", names.toString());

        // Install from the menu: the popup's app is a Google Play one, so the market opens.
        DeviceApps.install(app, "com.android.vending", "Play Store", 1, 0L);
        popup.findViewById(R.id.iv_dots_vertical).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu is never shown. Its click listener is called directly with the install item.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.install));
        event("/track/app/gp_view", "ads_gp_popup");
        Intent market = await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            while (next != null && !"market".equals(next.getScheme())) {
                next = shadowOf(app).getNextStartedActivity();
            }
            return next;
        });
        assertEquals("market://details?id=com.example.chess", market.getDataString());

        // A tap on the popup takes the overlay off the screen.
        View overlay = (View) popup.getParent();
        ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) shadowOf((WindowManager) store.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(wm.getViews().contains(overlay));
        popup.findViewById(R.id.adsLayout).performClick();
        idle();
        assertFalse(wm.getViews().contains(overlay));
    }

    @Test
    public void deviceAdminChangesAreTrackedAndNetworkChangesReachTheObservers() throws Exception {
        // Both broadcasts are addressed to DeviceAdReceiver explicitly. Each must post its own
        // tracking event, and enabling also sets the flag in APKShared.
        ComponentName admin = new ComponentName(app, DeviceAdReceiver.class);
        app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin));
        idle();
        event("/track/store/admin_enabled", "welnora");
        assertTrue(APKShared.getInstance(app).isDeviceAdminChecked());
        app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED).setComponent(admin));
        idle();
        event("/track/store/admin_disabled", "welnora");

        // A one-element array lets the lambda count. One CONNECTIVITY_ACTION must notify the
        // registered observer exactly once.
        final int[] changes = {0};
        NetworkObservable.getInstance().register(() -> changes[0]++);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(1, changes[0]);
    }

    @Test
    public void theLoginScreenShowsTheSignInStandIn() {
        ActivityController<FacebookLoginActivity> screen = Robolectric.buildActivity(FacebookLoginActivity.class).setup();
        // The fragment is found by its login tag and must sit in the content view.
        SessionLoginFragment fragment = (SessionLoginFragment) screen.get().getSupportFragmentManager().findFragmentByTag("login");
        assertTrue(fragment.isAdded());
        assertEquals(android.R.id.content, fragment.getId());
        // Turned or restored from its saved state, the screen still holds one sign-in fragment.
        assertEquals(1, screen.recreate().get().getSupportFragmentManager().getFragments().size());
    }
}
