/*
 * Drives the store's download flow end to end under Robolectric. Each test starts StoreServer as a
 * proxy, resets the store singletons and creates APKService so its receivers listen, then taps
 * buttons on real screens and item views. Progress and completion are faked on the shadow
 * DownloadManager's requests, and complete writes the file and broadcasts ACTION_DOWNLOAD_COMPLETE
 * as the system would. Assertions read APKShared's per-package download id, the activities the app
 * started and the tracking events the server recorded since setUp. FailingDownloads swaps in a
 * cursor so that a failed download carries a reason code.
 */
package vn.welnora.store;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.bj.getapk.DeviceApps;

import com.welnora.bj.apkstoregp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import storeserver.StoreServer;
import vn.welnora.store.adapters.itemviews.AdsListItemView;
import vn.welnora.store.adapters.itemviews.AppDownloadingItemView;
import vn.welnora.store.adapters.itemviews.AppDownloadingItemView_;
import vn.welnora.store.adapters.itemviews.AppListItemView;
import vn.welnora.store.adapters.itemviews.AppListItemView_;
import vn.welnora.store.handlers.APKHandler;
import vn.welnora.store.handlers.APKTracker;
import vn.welnora.store.handlers.GATracker;
import vn.welnora.store.models.APKNotification;
import vn.welnora.store.models.AppDetails;
import vn.welnora.store.receivers.NotifyReceiver;
import vn.welnora.store.redirect.ApkURIHandler;
import vn.welnora.store.redirect.RedirectURIHandler;
import vn.welnora.store.services.APKService;
import vn.welnora.store.ui.activity.AppDetailsActivity_;
import vn.welnora.store.utils.APKApiUtils;
import vn.welnora.store.utils.APKShared;
import vn.welnora.store.utils.APKStoreUtils;
import vn.welnora.store.utils.Const;
import vn.welnora.store.utils.DownloadUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloading, installing, opening and cancelling store apps, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class StoreDownloadsTest {

    private Application app;
    private DownloadManager dm;
    /**
     * Size of the server's event list when the test began; event scans only entries from this
     * index on, so events posted by earlier tests never match.
     */
    private int eventsBefore;

    @Before
    public void setUp() throws Exception {
        StoreServer.startAsProxy();
        app = RuntimeEnvironment.getApplication();
        // Read after the server has started, so the baseline is taken from the event list this
        // test's requests will append to.
        eventsBefore = StoreServer.events().size();
        StoreCoreTest.resetSingletons(APKStoreUtils.class, APKShared.class, APKTracker.class, GATracker.class, APKHandler.class);
        dm = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
        // The shadow counts ids from 0, which APKShared reads as "no download"; a device never gives it.
        dm.enqueue(new DownloadManager.Request(Uri.parse("http://appshop.example/other.apk")));
        // The service registers the download and installation receivers, as the main screen starts it.
        Robolectric.buildService(APKService.class).create();
    }

    /**
     * Shadow of the request enqueued under id, whose status, sizes and destination the tests set
     * and read; after a cancel getRequest returns null, which the cancel test asserts.
     */
    private ShadowDownloadManager.ShadowRequest request(long id) {
        return shadowOf(shadowOf(dm).getRequest(id));
    }

    /**
     * Polls until APKShared holds a positive id for pkg; null keeps the poll going, so the 0 that
     * means "no download" is never returned.
     */
    private long enqueued(String pkg) throws Exception {
        return StoreCoreTest.await(() -> {
            long id = APKShared.getInstance(app).getDownloadID(pkg);
            return id > 0 ? id : null;
        });
    }

    /** A tracking event this test caused. */
    private Map<String, String> event(String path, String containing) throws Exception {
        // Waits because tracking posts arrive asynchronously; e.toString() covers every field, so
        // containing may be a package name or a notification id.
        return StoreCoreTest.await(() -> {
            List<Map<String, String>> events = StoreServer.events();
            for (Map<String, String> e : events.subList(eventsBefore, events.size())) {
                if (e.get("path").endsWith(path) && e.toString().contains(containing)) {
                    return e;
                }
            }
            return null;
        });
    }

    /**
     * Finishes a download as the system would: status first, then the file at its destination,
     * then the broadcast, so a receiver that queries the request or reads the file finds both in
     * place.
     */
    private void complete(long id, int status) throws Exception {
        request(id).setStatus(status);
        File file = new File(request(id).getDestination().getPath());
        // The destination's Download directory may not exist yet in the test filesystem, and
        // FileOutputStream fails without it.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[100]);
        }
        // The broadcast carries the id that APKShared recorded, so the receiver can match it to
        // the package.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .setPackage(app.getPackageName()).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Runs the receivers on the main looper now, so the assertions after complete see their
        // effects.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void downloadFromTheDetailsScreenShowsProgressInstallsAndOpens() throws Exception {
        Intent intent = new Intent(app, AppDetailsActivity_.class)
                .putExtra("app_details", new AppDetails().setId("com.example.puzzle").setName("Block Puzzle").setCid(1))
                .putExtra("source", "home");
        ActivityController<AppDetailsActivity_> screen = Robolectric.buildActivity(AppDetailsActivity_.class, intent).setup();
        AppDetailsActivity_ details = screen.get();
        // The tap enqueues through APKHandler, which stores the id, the AppDetails and a
        // download_click event with the screen's source extra.
        details.findViewById(R.id.bt_download).performClick();

        long id = enqueued("com.example.puzzle");
        assertEquals("http://appshop.example/apk/com.example.puzzle.apk", request(id).getUri().toString());
        // The file name comes from the app's name with its space replaced: "Block Puzzle" becomes
        // Block_Puzzle.apk.
        assertTrue(request(id).getDestination().toString().endsWith("/Download/Block_Puzzle.apk"));
        assertEquals("Block Puzzle", APKShared.getInstance(app).getAppDetails("com.example.puzzle").getName());
        assertEquals("home", event("/track/app/download_click", "com.example.puzzle").get("source"));

        request(id).setTotalSize(200);
        request(id).setBytesSoFar(50);
        ProgressBar bar = (ProgressBar) details.findViewById(R.id.prg_downloading);
        // The screen's timer reads bytes over total: 50 of 200 gives 25 percent.
        StoreCoreTest.await(() -> bar.getVisibility() == View.VISIBLE && bar.getProgress() == 25);
        assertEquals(View.VISIBLE, details.findViewById(R.id.bt_cancel).getVisibility());

        complete(id, DownloadManager.STATUS_SUCCESSFUL);
        // Success starts the package installer on the downloaded file, identified by its APK MIME
        // type.
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(request(id).getDestination(), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        event("/track/app/download_success", "com.example.puzzle");
        assertEquals(100.0, DownloadUtils.getDownloadedProgress(app, "com.example.puzzle"), 0);

        // The installer has done its work: the system reports the new package.
        DeviceApps.install(app, "com.example.puzzle", "Block Puzzle", 1, 0L);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.puzzle")));
        // An install of a package the store downloaded is tracked with source "appstore"; compare
        // "googleplay" in the market test.
        assertEquals("appstore", event("/track/app/install", "com.example.puzzle").get("source"));

        View open = details.findViewById(R.id.bt_open);
        StoreCoreTest.await(() -> open.getVisibility() == View.VISIBLE);
        open.performClick();
        // Open starts the package's launcher activity, which DeviceApps.install registered as
        // <package>.Main.
        assertEquals("com.example.puzzle.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        event("/track/app/open", "com.example.puzzle");
        // A package with no launcher activity opens nothing.
        DeviceApps.install(app, "com.example.torch", "Torch Light", 1, 0L);
        // Removing the launcher filter leaves no activity to resolve, so open must start nothing.
        shadowOf(app.getPackageManager()).clearIntentFilterForActivity(new ComponentName("com.example.torch", "com.example.torch.Main"));
        APKHandler.getInstance(app).open("com.example.torch");
        assertNull(shadowOf(app).getNextStartedActivity());
        // Leaving the screen stops its progress timer.
        screen.pause().stop();
    }

    @Test
    public void aListRowStartsTheDownloadTheDownloadingRowShowsAndCancelsIt() throws Exception {
        // The generated subclass inflates the row's layout; the plain class would have no child
        // views.
        AppListItemView row = AppListItemView_.build(app);
        row.bind(APKApiUtils.getAppDetails(app, "com.example.racer"), "list");
        row.findViewById(R.id.bt_download).performClick();
        long id = enqueued("com.example.racer");
        assertEquals("list", event("/track/app/download_click", "com.example.racer").get("source"));
        // Running, its size not known yet.
        assertEquals(-1.0, DownloadUtils.getDownloadedProgress(app, "com.example.racer"), 0);
        assertTrue(DownloadUtils.isDownloading(app, "com.example.racer"));

        request(id).setTotalSize(1000);
        request(id).setBytesSoFar(400);
        AppDownloadingItemView downloading = AppDownloadingItemView_.build(app);
        downloading.bind("com.example.racer");
        assertEquals("Street Racer", ((TextView) downloading.findViewById(R.id.tv_name)).getText().toString());
        ProgressBar bar = (ProgressBar) downloading.findViewById(R.id.progress_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // 400 of 1000 bytes gives 40.
        assertEquals(40, bar.getProgress());
        // Rebinding re-reads the download state, showing the circular progress in place of the
        // download button.
        row.bind(row.app, "list");
        assertEquals(View.VISIBLE, row.findViewById(R.id.circularProgress).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.bt_download).getVisibility());

        downloading.findViewById(R.id.bt_cancel).performClick();
        // Cancel removes the request from DownloadManager, clears the stored id to 0 and tracks
        // download_cancel.
        assertNull(shadowOf(dm).getRequest(id));
        assertEquals(0, APKShared.getInstance(app).getDownloadID("com.example.racer"));
        assertEquals("appstore", event("/track/app/download_cancel", "com.example.racer").get("source"));
        assertFalse(DownloadUtils.isDownloading(app, "com.example.racer"));
        row.bind(row.app, "list");
        assertEquals(View.VISIBLE, row.findViewById(R.id.bt_download).getVisibility());
    }

    @Test
    public void aNotificationTapDownloadsTheAppItNames() throws Exception {
        // As NotifyHandler builds the notification's broadcast.
        app.sendBroadcast(new Intent(app, NotifyReceiver.class)
                .putExtra("action", Const.INTENT_ACTION_APP_DOWNLOAD)
                .putExtra("package", "com.example.notes").putExtra("app_id", "com.example.notes")
                .putExtra("app_name", "Quick Notes")
                .putExtra("notification", new APKNotification().setId("n7").setApp_id("com.example.notes").setType(1)));
        long id = enqueued("com.example.notes");
        assertEquals("http://appshop.example/apk/com.example.notes.apk", request(id).getUri().toString());
        // The notification's app_name extra becomes the download's title.
        assertEquals("Quick Notes", request(id).getTitle().toString());
        assertEquals("notification", event("/track/app/download_click", "com.example.notes").get("source"));
        // The notification's own id is tracked separately on the GCM click endpoint.
        event("/gcm/track/click", "n7");
    }

    @Test
    public void aGooglePlayLinkOpensTheMarketAndItsInstallAndUninstallAreTracked() throws Exception {
        DeviceApps.install(app, "com.android.vending", "Play Store", 1, 0L);
        AppDetails chess = APKApiUtils.getAppDetails(app, "com.example.chess");
        // As the Google Play popup and the grid's popup call it.
        APKHandler.getInstance(app).download(chess, "ads_gp_popup", (AdsListItemView) null);

        Intent market = StoreCoreTest.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals("market://details?id=com.example.chess", market.getDataString());
        assertEquals("com.android.vending", market.getComponent().getPackageName());
        assertTrue(APKShared.getInstance(app).isGPApp("com.example.chess"));
        assertEquals("ads_gp_popup", event("/track/app/gp_view", "com.example.chess").get("source"));
        // Only setUp's request exists: no download was enqueued for the chess app.
        assertEquals(1, shadowOf(dm).getRequestCount());

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chess")));
        // Because isGPApp is set, the later install is tracked with source "googleplay".
        assertEquals("googleplay", event("/track/app/install", "com.example.chess").get("source"));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.chess")));
        event("/track/app/uninstall", "com.example.chess");

        // With no app for market links, the row gets its download button back.
        shadowOf(app.getPackageManager()).deletePackage("com.android.vending");
        // Robolectric now throws when an intent resolves to no activity, so the market intent
        // fails and the row must recover its button.
        shadowOf(app).checkActivities(true);
        AppListItemView row = AppListItemView_.build(app);
        row.bind(chess, "list");
        row.findViewById(R.id.bt_download).performClick();
        StoreCoreTest.await(() -> row.findViewById(R.id.bt_download).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPagesIntentLinkIsOfferedAsItsMarketLinkOnce() throws Exception {
        List<String> done = new ArrayList<>();
        // done collects each resolved market link; onProcess is not checked here.
        ApkURIHandler handler = new ApkURIHandler(app, new ApkURIHandler.ApkURIHandlerCallback() {
            @Override
            public void onProcess(String processLink) {
            }

            @Override
            public void done(String resolvedLink) {
                done.add(resolvedLink);
            }
        });
        // The WebView of the handler, whose client the device's WebView calls on each navigation.
        Field handlerField = ApkURIHandler.class.getDeclaredField("redirectURIHandler");
        Field pageField = RedirectURIHandler.class.getDeclaredField("webView");
        handlerField.setAccessible(true);
        pageField.setAccessible(true);
        // The WebView is private inside RedirectURIHandler, itself private in ApkURIHandler, so
        // both fields are read by reflection.
        WebView page = (WebView) pageField.get(handlerField.get(handler));
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.shouldOverrideUrlLoading(page, "intent://open/#Intent;package=com.example.notes;end");
        client.shouldOverrideUrlLoading(page, "intent://open/#Intent;package=com.example.torch;end");
        assertEquals("[market://details?id=com.example.notes&referrer=%2F%2Fopen%2F]", done.toString());

        // A fragment with no end marker is read to its last ';'.
        handler.open("http://appshop.example/promo");
        // Called from another thread with a five-second bound, so a call that blocks fails the
        // test instead of hanging it.
        Executors.newSingleThreadExecutor().submit(() -> client.shouldOverrideUrlLoading(page,
                "intent://open/#Intent;package=com.example.torch;")).get(5, TimeUnit.SECONDS);
        assertEquals("market://details?id=com.example.torch&referrer=%2F%2Fopen%2F", done.get(1));
    }

    @Test
    @Config(shadows = FailingDownloads.class)
    public void failuresClearTheRecordToastAndAreTracked() throws Exception {
        AppListItemView row = AppListItemView_.build(app);
        row.bind(APKApiUtils.getAppDetails(app, "com.example.weather"), "list");
        row.findViewById(R.id.bt_download).performClick();
        long id = enqueued("com.example.weather");
        // Set before complete, since the receiver reads the reason while handling the broadcast.
        FailingDownloads.reason = DownloadManager.ERROR_INSUFFICIENT_SPACE;
        complete(id, DownloadManager.STATUS_FAILED);
        assertEquals(0, APKShared.getInstance(app).getDownloadID("com.example.weather"));
        assertEquals("Tải lỗi, Bộ nhớ của bạn không đủ để tải ứng dụng.", ShadowToast.getTextOfLatestToast());
        // ERROR_INSUFFICIENT_SPACE is 1006, so the failure's reason code appears in the tracked
        // app text.
        assertTrue(event("/track/app/download_fail", "com.example.weather").get("app").contains("reason code {1006}"));

        // An app the server does not have: no link, the row gets its button back.
        row.bind(new AppDetails().setId("com.example.gone").setName("Gone").setCid(-1), "list");
        row.findViewById(R.id.bt_download).performClick();
        event("/track/app/download_fail_link", "com.example.gone");
        StoreCoreTest.await(() -> row.findViewById(R.id.bt_download).getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("(Code -5)"));

        // An installed app is not downloaded again.
        DeviceApps.install(app, "com.example.torch", "Torch Light", 1, 0L);
        row.bind(APKApiUtils.getAppDetails(app, "com.example.torch"), "list");
        row.showLoader();
        // The loader hides the download button; download on an installed package enqueues nothing
        // and restores it.
        APKHandler.getInstance(app).download(row.app, "list", row);
        assertEquals(View.VISIBLE, row.findViewById(R.id.bt_download).getVisibility());
        // Two requests: setUp's and the weather app's; the torch app added none.
        assertEquals(2, shadowOf(dm).getRequestCount());
    }

    /** The device's DownloadManager reporting a failure reason, which the shadow's cursor leaves at 0. */
    @Implements(DownloadManager.class)
    public static class FailingDownloads extends ShadowDownloadManager {
        /**
         * Static because Robolectric creates the shadow itself; the test sets it before a download
         * completes.
         */
        static int reason;

        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // Wraps the shadow's cursor and changes only what getInt returns for the reason
            // column; every other column passes through.
            return new CursorWrapper(super.query(query)) {
                @Override
                public int getInt(int column) {
                    return column == getColumnIndex(DownloadManager.COLUMN_REASON) ? reason : super.getInt(column);
                }
            };
        }
    }
}
