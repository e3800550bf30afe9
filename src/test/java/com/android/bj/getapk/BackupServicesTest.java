/*
 * Drives the app's push-message path and two of its screens under Robolectric, checking results
 * through shadows of the notification manager, popups, dialogs, toasts and the main looper. Push
 * tests broadcast c2dm intents, let the receiver start GCMIntentService, then run that service by
 * hand, because Robolectric starts no services itself. Work that the service or a screen hands to
 * other threads reaches the main thread only when a test idles the main looper, so tests sleep and
 * idle in short rounds until the expected result shows. The backup test creates its files in
 * external storage first, and the history test goes through the DAO that MainActivity holds.
 */
package com.android.bj.getapk;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.bj.getapk.gcm.GCMIntentService;
import com.android.bj.getapk.gcm.GcmManager;
import com.android.bj.getapk.model.PInfo;
import com.android.bj.getapk.utils.SearchHistoryDAO;
import com.android.bj.getapk.utils.SearchHistorySQLiteHelper;
import com.android.bj.getapk.utils.SharedPreferenceHelper;

import org.junit.Test;
import storeserver.StoreServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackupServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each round sleeps 20 ms so background threads can post their results, then runs everything
     * queued on the main looper; settle(2) gives two such chances.
     */
    private static void settle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Broadcasts a c2dm intent as GCM does and runs the service that the receiver starts. */
    private void deliver(Intent c2dm) {
        // The category has to be the app's package name for the app's receiver to take the
        // broadcast, and idling the main looper runs that receiver.
        app.sendBroadcast(c2dm.addCategory(app.getPackageName()));
        shadowOf(getMainLooper()).idle();
        // The receiver only queues a service start, so the test reads the started intent back,
        // checks where it points, and runs handleIntent on this thread with that intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
    }

    @Test
    public void pushRegistrationIsKeptAndAMessageBecomesANotificationOpeningTheBackupScreen() throws Exception {
        // A REGISTRATION intent carries the new id in registration_id, and the service must store
        // it under GcmManager.PREF_GCM_ID; "" is only the default if nothing was stored.
        deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-42"));
        assertEquals("reg-42", SharedPreferenceHelper.getInstance(app).getString(GcmManager.PREF_GCM_ID, ""));

        // The title holds <b> markup and the message has cancelable false, so the asserts below
        // expect plain text "New apps" and an ongoing notification with id 7.
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("data",
                "{\"response\":200,\"data\":{\"id\":7,\"title\":\"New <b>apps</b>\",\"message\":\"Back up before you update\",\"cancelable\":false}}"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification can be posted after handleIntent returns, so this polls up to 250
        // rounds of about 20 ms each, roughly 5 s, before the asserts read it.
        for (int i = 0; i < 250 && shadowOf(manager).getNotification(7) == null; i++) {
            settle(1);
        }

        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals("New apps", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Back up before you update", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // cancelable false in the payload has to become FLAG_ONGOING_EVENT, so the user cannot
        // swipe the notification away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The saved intent of the PendingIntent shows what a tap opens: MainActivity, with
        // from_gcm_noti set to true.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("from_gcm_noti", false));

        // Two messages reaching the running service close together each keep their own content.
        for (int id = 21; id <= 22; id++) {
            // Both broadcasts are sent before either start is handled, so two start intents wait
            // in the queue at the same time.
            app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                    .putExtra("data", "{\"response\":200,\"data\":{\"id\":" + id + ",\"message\":\"text " + id + "\"}}"));
        }
        shadowOf(getMainLooper()).idle();
        // Both starts go to one created service with start ids 1 and 2, the same way the system
        // hands a second message to a service that is already running.
        GCMIntentService running = Robolectric.buildIntentService(GCMIntentService.class).create().get();
        running.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        running.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        Thread.sleep(500);
        // Notification 7 from above is ongoing and stays posted, so three notifications means both
        // 21 and 22 have arrived.
        for (int i = 0; i < 250 && shadowOf(manager).size() < 3; i++) {
            settle(1);
        }
        for (int id = 21; id <= 22; id++) {
            // Each notification has to keep the text from its own message, so "text 21" must not
            // be overwritten by the second message.
            assertEquals("text " + id, shadowOf(manager).getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
    }

    @Test
    public void aPushWithABannerUsesTheBannerLayout() throws Exception {
        // The replacement server serves the icon and banner URLs, so the service can download both
        // images without a real network.
        StoreServer.startAsProxy();
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("data",
                "{\"response\":200,\"data\":{\"id\":8,\"message\":\"Sale\",\"icon\":\"http://store.example/images/icon.png\","
                        + "\"banner\":\"http://store.example/images/banner.png\"}}"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 250 && shadowOf(manager).getNotification(8) == null; i++) {
            settle(1);
        }

        Notification notification = shadowOf(manager).getNotification(8);
        // With a banner in the payload, the expanded view has to use layout_notification, and the
        // icon has to become the large icon.
        assertEquals(com.welnora.bj.apkstoregp.R.layout.layout_notification, notification.bigContentView.getLayoutId());
        assertTrue(notification.extras.containsKey(Notification.EXTRA_LARGE_ICON));
    }

    @Test
    public void savedApkPopupDeletesAfterConfirmingAndRunsTheInstallHooks() throws Exception {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The APK lives under ApkBackup and the OBB under the package's own obb folder, so the
        // delete step has to remove files in two places.
        File apk = new File(Environment.getExternalStorageDirectory(), "ApkBackup/Gone_1.0_1.apk");
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/org.example.gone/main.1.obb");
        // mkdirs returns false when the folder already exists, so these asserts rely on each test
        // getting fresh external storage.
        assertTrue(apk.getParentFile().mkdirs() && apk.createNewFile());
        assertTrue(obb.getParentFile().mkdirs() && obb.createNewFile());
        PInfo saved = new PInfo();
        saved.setPackageName("org.example.gone");
        saved.setAbsoluteFilePath(apk.getAbsolutePath());
        final List<String> hooks = new ArrayList<>();
        // The subclass records which hook each action calls, so the final list shows the order of
        // the hook calls.
        AppActionOption option = new AppActionOption(screen, saved) {
            @Override
            protected void onFileExist() {
                hooks.add("exist");
            }

            @Override
            protected void onFileNotExist() {
                hooks.add("missing");
            }
        };

        // Item 0 checks whether the file exists; the file is still there, so this click should add
        // "exist".
        click(option, screen, 0);
        // Item 1 asks for a confirm dialog before deleting and calls neither hook.
        click(option, screen, 1);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Bạn muốn xóa file này?", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        settle(2);
        assertFalse(apk.exists());
        // Deleting has to remove the package's whole obb folder as well as the APK.
        assertFalse(obb.getParentFile().exists());
        assertEquals("Xóa file thành công!", ShadowToast.getTextOfLatestToast());

        // The file is gone now, so the same item 0 should call onFileNotExist; that makes the list
        // [exist, missing] and shows the deleted-file toast.
        click(option, screen, 0);
        settle(2);
        assertEquals("[exist, missing]", hooks.toString());
        assertEquals("File đã bị xóa!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the popup against the screen's list view, clicks the row at index item, and requires
     * the popup to close after the click.
     */
    private void click(AppActionOption option, MainActivity screen, int item) {
        option.show(screen.findViewById(com.welnora.bj.apkstoregp.R.id.listview));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(item).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void searchHistoryReplacesTheSameTextListsNewestFirstAndDeletes() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchHistoryDAO history = screen.getSearchHistoryDAO();

        // "camera" is inserted twice, 9000 ms apart, with "notes" in between.
        history.insertHistory("camera", 1700000000000L);
        history.insertHistory("notes", 1700000005000L);
        history.insertHistory("camera", 1700000009000L);
        List<SearchHistorySQLiteHelper.SearchHistory> all = history.getSearchHistories();
        // The second "camera" replaces the first instead of adding a row, so there are 2 entries.
        // It keeps the later time, 1700000009000, which puts it ahead of "notes" in the
        // newest-first order.
        assertEquals(2, all.size());
        assertEquals("camera", all.get(0).getText());
        assertEquals(1700000009000L, all.get(0).getTime());
        assertEquals("notes", all.get(1).getText());

        // Deleting goes by text, so only "notes" is left.
        history.deleteHistory("camera");
        assertEquals(1, history.getSearchHistories().size());
        assertEquals("notes", history.getSearchHistories().get(0).getText());
    }
}
