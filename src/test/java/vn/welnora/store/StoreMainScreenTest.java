/*
 * Exercises the launcher activity and the store's MainActivity_ under Robolectric. setUp starts
 * the server proxy, resets the store singletons, takes the event baseline and enqueues one
 * unrelated download so later ids start above 0. Helpers open the store through the launcher with
 * the language property set to "vi", run the drawer's slide by idling the looper, tap tabs on the
 * shown group's strip and wait for the pager's child fragment to fill its list, and lay lists out
 * at a fixed size so row views exist. tracked reduces recorded events to their paths after
 * "/api/", which count and awaitTracked poll.
 */
package vn.welnora.store;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.SearchView;

import com.android.bj.getapk.DeviceApps;
import com.welnora.bj.apkstoregp.R;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import storeserver.StoreServer;
import vn.welnora.store.adapters.itemviews.AdsListItemView;
import vn.welnora.store.ads.AdsBottomUtils;
import vn.welnora.store.ads.AdsDialogUtils;
import vn.welnora.store.ads.HomePageListAppUtils;
import vn.welnora.store.handlers.APKHandler;
import vn.welnora.store.handlers.APKTracker;
import vn.welnora.store.handlers.GATracker;
import vn.welnora.store.models.AppCollection;
import vn.welnora.store.models.AppDetails;
import vn.welnora.store.models.AppsGroup;
import vn.welnora.store.models.Category;
import vn.welnora.store.ui.activity.AppDetailsActivity_;
import vn.welnora.store.ui.activity.AppsSearchActivity_;
import vn.welnora.store.ui.activity.MainActivity_;
import vn.welnora.store.ui.fragments.groups.AppsLocalFragment_;
import vn.welnora.store.ui.fragments.groups.AppsServerFragment_;
import vn.welnora.store.ui.layouts.AdsBannerLayout;
import vn.welnora.store.utils.APKApiUtils;
import vn.welnora.store.utils.APKShared;
import vn.welnora.store.utils.APKStoreUtils;
import vn.welnora.store.utils.GcmUtils;
import vn.welnora.store.utils.UpdateUtils;
import vn.welnora.store.views.indicator.CirclePageIndicator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher and the store's main screen, its drawer, tabs and lists, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class StoreMainScreenTest {

    private Application app;
    /**
     * Size of the server's event list at setUp; tracked reads only later entries.
     */
    private int eventsBefore;

    @Before
    public void setUp() throws Exception {
        StoreServer.startAsProxy();
        // Every singleton a screen may touch is reset, so no cached state crosses from one test to
        // the next.
        StoreCoreTest.resetSingletons(APKStoreUtils.class, APKShared.class, APKTracker.class, GATracker.class, APKHandler.class,
                HomePageListAppUtils.class, AdsDialogUtils.class, AdsBottomUtils.class, GcmUtils.class, UpdateUtils.class);
        app = RuntimeEnvironment.getApplication();
        eventsBefore = StoreServer.events().size();
        // The device's download ids then start at 1: the store reads id 0 as no download.
        downloads().enqueue(new DownloadManager.Request(Uri.parse("http://appshop.example/other.apk")));
    }

    /** Lets the screens' loads end inside the test, so that none of them posts into the next one. */
    @After
    public void tearDown() throws Exception {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        ThreadPoolExecutor background = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        // Stops after five quiet polls in a row, about 100 ms with both executors idle, or after
        // 500 polls, about 10 s; any active task resets quiet to 0.
        for (int i = 0, quiet = 0; i < 500 && quiet < 5; i++) {
            Thread.sleep(20);
            // Idling between polls delivers what finished tasks posted to the main thread, which
            // may start more tasks.
            shadowOf(getMainLooper()).idle();
            quiet = tasks.getActiveCount() + background.getActiveCount() == 0 ? quiet + 1 : 0;
        }
    }

    private DownloadManager downloads() {
        return (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** Opens the store from the launcher on a device set to Vietnamese. */
    private MainActivity_ openStore() {
        ShadowSystemProperties.override("persist.sys.language", "vi");
        // Fully qualified because two MainActivity classes are in play: this launcher and the
        // backup screen in com.android.bj.getapk.
        Activity launcher = Robolectric.buildActivity(com.android.bj.apkstoregp.MainActivity.class).create().get();
        // The launcher only starts the next screen, so its started intent is built here as the
        // real store activity.
        return start(shadowOf(launcher).getNextStartedActivity());
    }

    private static MainActivity_ start(Intent intent) {
        // setup runs create, start and resume, so the screen's views and first loads exist on
        // return.
        return Robolectric.buildActivity(MainActivity_.class, intent).setup().get();
    }

    private Intent storeIntent(String action) {
        // The store reads its mode from the "action" extra.
        return new Intent(app, MainActivity_.class).putExtra("action", action);
    }

    /** The tracking endpoints posted to since the test began. */
    private List<String> tracked() {
        List<Map<String, String>> events = StoreServer.events();
        List<String> paths = new ArrayList<>();
        for (Map<String, String> e : events.subList(eventsBefore, events.size())) {
            // The greedy pattern drops everything through the last "/api/": a path ending
            // ".../api/track/store/open" becomes "track/store/open".
            paths.add(e.get("path").replaceAll(".*/api/", ""));
        }
        return paths;
    }

    private long count(String path) {
        // Counts exact matches, so "track/store/open" does not count "track/store/open_webstore".
        return tracked().stream().filter(path::equals).count();
    }

    private long shortcuts() {
        // Counts every shortcut broadcast the app has sent so far, so a second shortcut for the
        // same store would show as 2.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
    }

    /** The id of the app's download, once the store has enqueued it. */
    private long downloadId(String pkg) throws Exception {
        // Polls until the stored id is positive; null keeps the poll going.
        return StoreCoreTest.await(() -> APKShared.getInstance(app).getDownloadID(pkg) > 0 ? APKShared.getInstance(app).getDownloadID(pkg) : null);
    }

    private void awaitTracked(String path) throws Exception {
        StoreCoreTest.await(() -> tracked().contains(path));
    }

    /** Runs the drawer's slide to its end, as the frames of a device would, and tells whether it is open. */
    private static boolean settledOpen(DrawerLayout drawer) {
        // Eight frames of 100 ms give the drawer 800 ms of simulated time; computeScroll advances
        // its scroller as a device's frame would.
        for (int i = 0; i < 8; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            drawer.computeScroll();
        }
        shadowOf(getMainLooper()).idle();
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    private static Fragment content(MainActivity_ store) {
        return store.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps the tab at position on the shown group's tab strip, and waits for its list to hold rows. */
    private static AbsListView tab(MainActivity_ store, int position, int rows) throws Exception {
        // Child 0 of the strip is the row that holds the tab views, so position indexes the tabs
        // themselves.
        ViewGroup strip = (ViewGroup) content(store).getView().findViewById(R.id.tabs);
        ((ViewGroup) strip.getChildAt(0)).getChildAt(position).performClick();
        return StoreCoreTest.await(() -> {
            Fragment tab = content(store).getChildFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
            AbsListView list = tab == null || tab.getView() == null ? null : (AbsListView) tab.getView().findViewById(R.id.listview);
            // A count below rows returns null and keeps waiting, as when a page is still loading.
            return list != null && list.getCount() >= rows ? list : null;
        });
    }

    private static List<String> names(AbsListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Only apps, categories, collections and groups give a name; other items such as the
            // banner header are skipped.
            Object item = list.getItemAtPosition(i);
            if (item instanceof AppDetails) {
                names.add(((AppDetails) item).getName());
            } else if (item instanceof Category) {
                names.add(((Category) item).name);
            } else if (item instanceof AppCollection) {
                names.add(((AppCollection) item).name);
            } else if (item instanceof AppsGroup) {
                names.add(((AppsGroup) item).name);
            }
        }
        return names;
    }

    /** The row view at position, laid out as on a 480x800 screen. */
    private static View row(AbsListView list, int position) {
        // A list that has not been measured and laid out has no child views, so getChildAt would
        // return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Children are indexed from the first visible row; a position off screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void launcherInAnyOtherLanguageOpensTheBackupScreenWithItsExtras() {
        ShadowSystemProperties.override("persist.sys.language", "en");
        Activity launcher = Robolectric.buildActivity(com.android.bj.apkstoregp.MainActivity.class).create().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // Any language but "vi" sends the launcher to the backup screen instead of the store.
        assertEquals(com.android.bj.getapk.MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("BACK_UP", next.getStringExtra("screen_name"));
        assertEquals("MAIN", next.getStringExtra("pre_screen"));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void launcherWithoutTheLanguagePropertyFollowsTheDeviceLocale() {
        // An empty property makes the launcher fall back to the device locale, here Vietnamese,
        // which opens the store.
        ShadowSystemProperties.override("persist.sys.language", "");
        RuntimeEnvironment.setQualifiers("vi-rVN");
        Activity launcher = Robolectric.buildActivity(com.android.bj.apkstoregp.MainActivity.class).create().get();
        assertEquals(MainActivity_.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upIconAndMenuKeyToggleTheDrawerWhoseRowsSwitchBetweenStoreAndMyApps() {
        MainActivity_ store = openStore();
        DrawerLayout drawer = (DrawerLayout) store.findViewById(R.id.drawer_layout);
        ListView rows = (ListView) store.findViewById(R.id.drawer_list);

        shadowOf(store).clickMenuItem(android.R.id.home);
        assertTrue(settledOpen(drawer));
        // Raw positions: the hidden header row is 0 and does nothing; the drawer stays open.
        rows.performItemClick(null, 0, 0);
        assertTrue(settledOpen(drawer));
        assertTrue(content(store) instanceof AppsServerFragment_);
        rows.performItemClick(null, 2, 2);
        // Choosing a real row closes the drawer and swaps the content fragment.
        assertFalse(settledOpen(drawer));
        assertTrue(content(store) instanceof AppsLocalFragment_);

        // The menu key toggles the drawer as the up icon does.
        store.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(settledOpen(drawer));
        store.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(settledOpen(drawer));
        shadowOf(store).clickMenuItem(android.R.id.home);
        assertTrue(settledOpen(drawer));
        shadowOf(store).clickMenuItem(android.R.id.home);
        assertFalse(settledOpen(drawer));
    }

    @Test
    public void backWalksTheHistoryThenAsksToPressAgainAndExitsOnTheSecondPress() {
        MainActivity_ store = openStore();
        ListView rows = (ListView) store.findViewById(R.id.drawer_list);
        String again = store.getString(R.string.pressed_back_again);

        // Switching back to store apps clears the history: back asks at once.
        rows.performItemClick(null, 2, 2);
        // Returning to store apps from my apps leaves no history, so the first back already asks
        // to press again.
        rows.performItemClick(null, 1, 1);
        store.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals(again, ShadowToast.getTextOfLatestToast());
        assertFalse(store.isFinishing());

        // Two seconds later the first press has expired; my apps then walks back to store apps.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowToast.reset();
        rows.performItemClick(null, 2, 2);
        shadowOf(getMainLooper()).idle();
        // With my apps opened from store apps, back returns to store apps and shows no toast.
        store.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(content(store) instanceof AppsServerFragment_);
        assertEquals(0, ShadowToast.shownToastCount());

        store.onBackPressed();
        assertEquals(again, ShadowToast.getTextOfLatestToast());
        assertFalse(store.isFinishing());
        // A second back within the window finishes the screen.
        store.onBackPressed();
        assertTrue(store.isFinishing());
    }

    @Test
    public void theStoreIsTrackedGetsOneShortcutAndASearchFromTheBarOpensTheResults() throws Exception {
        MainActivity_ store = openStore();
        // The shortcut broadcast is sent asynchronously after the first open.
        StoreCoreTest.await(() -> shortcuts() == 1);
        openStore();
        // Each open is tracked, but the install event and the shortcut come only from the first.
        StoreCoreTest.await(() -> count("track/store/open") == 2);
        assertEquals(1, count("track/store/install"));
        assertEquals(1, shortcuts());

        SearchView search = find(store.getWindow().getDecorView(), SearchView.class);
        // Submitting the query starts the search screen with the text in search_string.
        search.setQuery("notes", true);
        Intent results = shadowOf(store).getNextStartedActivity();
        assertEquals(AppsSearchActivity_.class.getName(), results.getComponent().getClassName());
        assertEquals("notes", results.getStringExtra("search_string"));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth first over the view tree; returns the first view of the type, or null when none is
        // found.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theDownloadIntentOpensTheAppsDetailsAndStartsItsDownload() throws Exception {
        MainActivity_ store = start(storeIntent("intent_action_app_download").putExtra("app_package", "com.example.puzzle"));
        Intent details = shadowOf(store).getNextStartedActivity();
        assertEquals(AppDetailsActivity_.class.getName(), details.getComponent().getClassName());
        // The download action opens the app's details marked with source "webstore".
        assertEquals("webstore", details.getStringExtra("source"));
        awaitTracked("track/store/open_webstore");

        // Setting up the details screen starts the download by itself; no tap is needed.
        Robolectric.buildActivity(AppDetailsActivity_.class, details).setup();
        long id = downloadId("com.example.puzzle");
        assertEquals("http://appshop.example/apk/com.example.puzzle.apk",
                shadowOf(shadowOf(downloads()).getRequest(id)).getUri().toString());

        // An app the server does not have: the screen says so and closes, and leaving it throws nothing.
        ActivityController<AppDetailsActivity_> missing = Robolectric.buildActivity(AppDetailsActivity_.class,
                new Intent(details).putExtra("app_package", "com.example.missing")).setup();
        // The screen finishes itself after its lookup fails, so the wait polls isFinishing.
        StoreCoreTest.await(() -> missing.get().isFinishing());
        assertEquals(app.getString(R.string.app_not_found), ShadowToast.getTextOfLatestToast());
        // Driving the screen through its full teardown shows that leaving it after the failure
        // throws nothing.
        missing.pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void storeOpenIntentsAreTrackedAndAFirstOpenWithADownloadIdOpensThatApp() throws Exception {
        start(storeIntent("intent_action_store_open"));
        awaitTracked("track/store/open_webstore");
        start(storeIntent("intent_action_app_download").putExtra("source", "ads").putExtra("app_package", "com.example.notes"));
        awaitTracked("track/store/open");

        // The download action's source extra is passed on to the details screen.
        assertEquals("ads", shadowOf(app).getNextStartedActivity().getStringExtra("source"));

        // A download_id info value makes the first plain open go to that app's details with source
        // "cinstall".
        APKStoreUtils.getInstance(app).getInfos().put("download_id", "com.example.weather");
        Intent details = shadowOf(start(new Intent(app, MainActivity_.class))).getNextStartedActivity();
        assertEquals("com.example.weather", details.getStringExtra("app_package"));
        assertEquals("cinstall", details.getStringExtra("source"));
        assertEquals("intent_action_app_download", details.getStringExtra("action"));
        // Only the first open.
        assertEquals(null, shadowOf(start(new Intent(app, MainActivity_.class))).getNextStartedActivity());
    }

    @Test
    public void everyServerTabShowsTheServersItemsAndListsLoadTheNextPageOnScroll() throws Exception {
        MainActivity_ store = openStore();
        // Tab 0 lists the server's categories by name.
        assertEquals("[Games, Tools, Lifestyle]", names(tab(store, 0, 3)).toString());
        // Home: the banner header over the two groups.
        assertTrue(row(tab(store, 1, 3), 0) instanceof AdsBannerLayout);
        assertEquals("[Weather Now, Quick Notes, Block Puzzle, Home Recipes, Street Racer]", names(tab(store, 2, 5)).toString());
        assertEquals("[Editor's picks, Rainy day]", names(tab(store, 4, 2)).toString());
        assertEquals("[Quick Notes, Block Puzzle, Weather Now, Street Racer, Torch Light]", names(tab(store, 5, 5)).toString());
        // The grid shows all its rows at once, so it loads every page.
        assertEquals("[Home Recipes, Chess Master, Block Puzzle, Weather Now, Street Racer, Torch Light, Quick Notes]",
                names(tab(store, 6, 7)).toString());

        AbsListView most = tab(store, 3, 5);
        assertEquals("[Torch Light, Street Racer, Quick Notes, Block Puzzle, Weather Now]", names(most).toString());
        // Selecting the last row reaches the end of the list, which loads the next page: five rows
        // become seven.
        most.setSelection(most.getCount() - 1);
        StoreCoreTest.await(() -> names(most).size() == 7);
        assertEquals("[Torch Light, Street Racer, Quick Notes, Block Puzzle, Weather Now, Chess Master, Home Recipes]",
                names(most).toString());
    }

    @Test
    public void homeShowsTheAutoScrollingBannerWithItsIndicatorAndListsShowAnAdAfterAPage() throws Exception {
        // Log.isLoggable answers true for the GAv4 tag at verbose level, so code that checks it
        // before logging does log.
        ShadowLog.setLoggable("GAv4", Log.VERBOSE);
        MainActivity_ store = openStore();
        ListView home = (ListView) tab(store, 1, 3);
        ViewPager banner = StoreCoreTest.await(() -> {
            ViewPager pager = (ViewPager) home.findViewById(R.id.apps_banner_pager);
            return pager.getAdapter() != null ? pager : null;
        });
        // The server's active banner ads, less the one for mobile data on another carrier.
        assertEquals(2, banner.getAdapter().getCount());
        CirclePageIndicator indicator = (CirclePageIndicator) home.findViewById(R.id.indicator);
        assertEquals(store.getResources().getColor(R.color.main), indicator.getFillColor());
        int shown = banner.getCurrentItem();
        // The analytics display label is the package of whichever banner is shown first.
        assertEquals(Arrays.asList("com.example.racer", "com.example.notes").get(shown), StoreCoreTest.analyticsLabel("ads_banner", "display"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
        // Fifteen seconds of simulated time advance the banner one page, wrapping: with two pages,
        // 0 goes to 1 and 1 to 0.
        assertEquals((shown + 1) % 2, banner.getCurrentItem());

        // The list ads come from HomePageListAppUtils, so they must be loaded before the list is
        // shown.
        StoreCoreTest.await(() -> HomePageListAppUtils.getInstance(app).getAppItems());
        AbsListView most = tab(store, 3, 6);
        // After a page of five apps the list inserts an ad row at position 5.
        View ad = row(most, 5);
        assertTrue(ad instanceof AdsListItemView && ad.getVisibility() == View.VISIBLE);
        ad.findViewById(R.id.item_layout).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The ad is picked from several kinds, so its tap may open app details, collection details
        // or a web page; the check accepts any of them.
        String target = opened.getComponent() != null ? opened.getComponent().getShortClassName() : opened.getDataString();
        assertTrue(target, Arrays.asList(".ui.activity.AppDetailsActivity_", ".ui.activity.AppCollectionDetailsActivity_",
                "http://appshop.example/news").contains(target.replace("vn.welnora.store", "")));
    }

    @Test
    public void myAppsShowARunningDownloadWithItsProgressAndCancelAndTheInstalledStoreApps() throws Exception {
        // The store downloads two apps; Quick Notes has finished and is installed since.
        APKHandler.getInstance(app).download(APKApiUtils.getAppDetails(app, "com.example.weather"), "list");
        APKHandler.getInstance(app).download(APKApiUtils.getAppDetails(app, "com.example.notes"), "list");
        long weather = downloadId("com.example.weather");
        long notes = downloadId("com.example.notes");
        ShadowDownloadManager.ShadowRequest running = shadowOf(shadowOf(downloads()).getRequest(weather));
        // 420 of 1000 bytes is the 42 percent the downloading row must show.
        running.setStatus(DownloadManager.STATUS_RUNNING);
        running.setTotalSize(1000);
        running.setBytesSoFar(420);
        // A successful download whose package is installed drops out of the downloading tab and
        // shows under installed apps.
        shadowOf(shadowOf(downloads()).getRequest(notes)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        DeviceApps.install(app, "com.example.notes", "Quick Notes", 1, 0L);

        MainActivity_ store = openStore();
        ((ListView) store.findViewById(R.id.drawer_list)).performItemClick(null, 2, 2);
        AbsListView downloading = tab(store, 0, 1);
        assertEquals("[com.example.weather]", items(downloading));
        View row = row(downloading, 0);
        assertEquals("Weather Now", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(42, ((ProgressBar) row.findViewById(R.id.progress_bar)).getProgress());
        row.findViewById(R.id.bt_cancel).performClick();
        // The row is removed after a delay, so the clock is advanced a second before checking.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[]", items(downloading));
        assertEquals(null, shadowOf(downloads()).getRequest(weather));
        awaitTracked("track/app/download_cancel");

        AbsListView installed = tab(store, 1, 1);
        // Installed apps lists only packages the store downloaded, so the unrelated installed
        // packages do not appear.
        assertEquals("[Quick Notes]", names(installed).toString());
        row(installed, 0).findViewById(R.id.item_layout).performClick();
        assertEquals("com.example.notes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        awaitTracked("track/app/open");
    }

    private static String items(AbsListView list) {
        // The downloading tab's items are package names, so their raw string form is compared.
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            items.add(list.getItemAtPosition(i));
        }
        return items.toString();
    }
}
