/*
 * Robolectric tests cover the store's information, tracking, URL helpers, the API data layer,
 * paging, search and posting, all against StoreServer started as a proxy. The class also holds the
 * static helpers StoreBackgroundTest imports. resetSingletons clears cached instances, and offline
 * cuts the server off. await is the polling primitive: it idles the main looper, calls the probe
 * and returns its first result that is neither null nor FALSE. event and analyticsLabel build on
 * await to wait for a request the server recorded or for a logged analytics hit.
 */
package vn.welnora.store;

import android.app.Application;
import android.content.Intent;

import com.android.bj.getapk.DeviceApps;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.android.gms.analytics.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import storeserver.StoreServer;
import vn.welnora.store.apis.APKClient;
import vn.welnora.store.app.APKApplication;
import vn.welnora.store.handlers.APKTracker;
import vn.welnora.store.handlers.GATracker;
import vn.welnora.store.models.AppCollection;
import vn.welnora.store.models.AppComment;
import vn.welnora.store.models.AppDetails;
import vn.welnora.store.models.ads.inapp.AdsBanner;
import vn.welnora.store.models.ads.inapp.AdsInapp;
import vn.welnora.store.utils.APKApiUtils;
import vn.welnora.store.utils.APKShared;
import vn.welnora.store.utils.APKStoreUtils;
import vn.welnora.store.utils.URLUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store's non-screen code against the replacement server (stubs/storeserver). */
@RunWith(RobolectricTestRunner.class)
public class StoreCoreTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StoreServer.startAsProxy();
        app = RuntimeEnvironment.getApplication();
        // Only the singletons these tests reach are cleared; StoreBackgroundTest passes a longer
        // list.
        resetSingletons(APKStoreUtils.class, APKShared.class, APKTracker.class, GATracker.class);
    }

    /** The singletons keep the context of the first caller: each test starts them on its own. */
    static void resetSingletons(Class<?>... classes) throws Exception {
        for (Class<?> c : classes) {
            // Each class must have a static field named instance. Setting it to null makes the
            // next getInstance build a fresh object on the current test's context.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** The device goes offline: nothing answers where the server was, until the next startAsProxy. */
    static void offline() throws IOException {
        // Port 0 asks the system for a free port. Closing the socket at the end of the try leaves
        // a port where nothing listens, so proxied connections are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    /**
     * Tries 250 times with 20 ms sleeps, about five seconds. The main looper is idled before each
     * probe, so results posted to the main thread become visible.
     */
    static <T> T await(Callable<T> found) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(getMainLooper()).idle();
            T t = found.call();
            // Boolean probes count Boolean.FALSE as not yet: a probe returning FALSE keeps the
            // loop going, TRUE ends it.
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Returns the first recorded request whose path ends with path and whose full field map
     * contains the text in any field, waiting until one exists.
     */
    static Map<String, String> event(String path, String containing) throws Exception {
        return await(() -> {
            for (Map<String, String> e : StoreServer.events()) {
                if (e.get("path").endsWith(path) && e.toString().contains(containing)) {
                    return e;
                }
            }
            return null;
        });
    }

    /** The label of the analytics event of this category and action, as Google Analytics logs the hit. */
    static String analyticsLabel(String category, String action) throws Exception {
        // The pattern depends on the hit listing ea, ec and el in that order. The label group
        // stops at the next comma, and action and category are inserted as regex text.
        Pattern hit = Pattern.compile("Hit delivery requested: .*ea=" + action + ", ec=" + category + ", el=([^,]*)");
        return await(() -> {
            for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
                Matcher m = hit.matcher(log.msg);
                if (m.find()) {
                    return m.group(1);
                }
            }
            return null;
        });
    }

    /**
     * Reads a list URL directly with the app's object mapper, replacing the {page} placeholder,
     * and bypasses the APKApiUtils list calls.
     */
    private List<AppDetails> list(String url, int page) throws Exception {
        return APKApiUtils.getObjectMapper().readValue(new URL(url.replace("{page}", String.valueOf(page))),
                new TypeReference<List<AppDetails>>() {});
    }

    private static List<String> ids(List<AppDetails> apps) {
        List<String> ids = new ArrayList<>();
        for (AppDetails a : apps) {
            ids.add(a.getId());
        }
        return ids;
    }

    @Test
    public void storeInfoComesFromPropertiesIsRefreshedFromTheServerAndCached() throws Exception {
        APKStoreUtils store = APKStoreUtils.getInstance(app);
        assertEquals("welnora", store.getPartner());
        assertEquals("APK Store", store.getStore().getName());

        // The refresh from the server runs in the background. Once APKShared holds the server's
        // store, getStore returns its name instead of the one from the properties.
        await(() -> APKShared.getInstance(app).getStore());
        assertEquals("App Store", store.getStore().getName());

        // Calling setUp again clears the singletons. A fresh APKStoreUtils must still report the
        // server's name, read from what APKShared cached.
        setUp();
        assertEquals("App Store", APKStoreUtils.getInstance(app).getStore().getName());
    }

    @Test
    public void trackerPostsItsFormsAndAnalyticsReachesTheTracker() throws Exception {
        AppDetails notes = new AppDetails().setId("com.example.notes").setName("Quick Notes").setCid(2);
        // Both calls post their forms asynchronously; event waits for each one, matching the
        // failure reason and the partner.
        APKTracker.getInstance(app).appDownloadFail(notes, "disk full");
        APKTracker.getInstance(app).storeOpen("open_webstore");

        assertTrue(event("/track/app/download_fail", "disk full").get("app").contains("\"id\":\"com.example.notes\""));
        Map<String, String> open = event("/track/store/open_webstore", "welnora");
        assertTrue(open.get("device").contains("\"os\":\"android\""));
        assertEquals("0", open.get("encrypt"));

        GATracker.getInstance(app).trackView("Search");
        Tracker tracker = APKApplication.getApplication().getTracker(APKApplication.TrackerName.STORE_TRACKER);
        // The tracker must hold the screen name as &cd and the configured id as &tid once
        // trackView has run.
        assertEquals("Search", tracker.get("&cd"));
        assertEquals("UA-00000000-1", tracker.get("&tid"));
    }

    @Test
    public void urlDataRoundTripsAndLinksOpenInTheMarketOrABrowser() throws Exception {
        String data = "app_id=com.example.notes&partner=welnora";
        // The sealed form must hide the plain text, and once URL-decoded it must decrypt back to
        // the exact input.
        String sealed = URLUtils.encryptUrlData(data);
        assertFalse(sealed.contains("example"));
        assertEquals(data, URLUtils.decryptUrlData(URLDecoder.decode(sealed, "UTF-8")));

        DeviceApps.install(app, "com.android.vending", "Play Store", 1, 0L);
        // With the Play Store installed, a market link is sent to that package explicitly. The
        // http link, with true, goes out as a plain ACTION_VIEW with no component and with
        // CLEAR_TOP set.
        URLUtils.openWithBrowser(app, "market://details?id=com.example.notes", false);
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.example.notes", market.getDataString());
        assertEquals("com.android.vending", market.getComponent().getPackageName());

        URLUtils.openWithBrowser(app, "http://appshop.example/promo", true);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://appshop.example/promo", browser.getDataString());
        assertNull(browser.getComponent());
        assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void dataLayerReturnsWhatTheServerComputed() throws Exception {
        AppDetails puzzle = APKApiUtils.getAppDetails(app, "com.example.puzzle");
        assertEquals("Block Puzzle", puzzle.getName());
        assertEquals("Games", puzzle.getCname());
        // An unknown id yields null rather than an exception.
        assertNull(APKApiUtils.getAppDetails(app, "com.example.missing"));

        assertEquals("[com.example.puzzle, com.example.racer, com.example.chess]",
                ids(APKApiUtils.getAppByCategory(app, 1)).toString());
        List<AppCollection> collections = APKApiUtils.getAppCollections(app);
        assertEquals("Editor's picks", collections.get(0).name);
        assertEquals("[com.example.chess, com.example.recipes]", collections.get(1).apps.toString());

        AdsBanner banner = APKApiUtils.getAdsBanner(app);
        assertEquals(1, banner.status);
        List<String> ads = new ArrayList<>();
        for (AdsInapp ad : banner.apps) {
            ads.add(ad.id);
        }
        // The banner's first entry carries an empty id, and the order of entries is the server's.
        assertEquals("[, com.example.racer, com.example.notes]", ads.toString());
    }

    @Test
    public void commentsAndListsPageAndSearchFilters() throws Exception {
        // The app has seven comments, five per page, newest first: page 1 holds 5, page 2 holds 2,
        // page 3 is empty.
        List<AppComment> first = APKApiUtils.getAppComments(app, "com.example.puzzle", 1);
        assertEquals(5, first.size());
        assertTrue(first.get(0).time > first.get(4).time);
        assertEquals(2, APKApiUtils.getAppComments(app, "com.example.puzzle", 2).size());
        assertTrue(APKApiUtils.getAppComments(app, "com.example.puzzle", 3).isEmpty());

        List<String> pages = ids(list(APKClient.urlAppsPartner(app), 1));
        assertEquals(5, pages.size());
        pages.addAll(ids(list(APKClient.urlAppsPartner(app), 2)));
        // The set of ids confirms the two pages don't overlap: 5 plus 2 ids, all 7 distinct.
        assertEquals(7, new java.util.HashSet<>(pages).size());

        assertEquals("[com.example.notes]", ids(list(APKClient.urlAppsSearch(app, "quick notes"), 1)).toString());
        assertTrue(list(APKClient.urlAppsSearch(app, "nothing like it"), 1).isEmpty());
    }

    @Test
    public void likeAndCommentArePostedAndAnsweredOnTheMainThread() throws Exception {
        AppDetails weather = APKApiUtils.getAppDetails(app, "com.example.weather");
        final List<Boolean> answers = new ArrayList<>();
        // The listener checks it is called on the main looper; both answers must be true.
        APKClient.ResponseListener<Boolean> listener = ok -> {
            assertTrue(getMainLooper().isCurrentThread());
            answers.add(ok);
        };
        APKClient.like(app, weather, listener);
        APKClient.comment(app, weather, "Ann", "Accurate every morning", listener);
        // await idles the main looper on each try, which delivers the posted answers to the
        // listener.
        await(() -> answers.size() == 2);

        assertEquals("[true, true]", answers.toString());
        assertTrue(APKShared.getInstance(app).isLiked("com.example.weather"));
        // The like count must be exactly one above the value read before liking, and the new
        // comment must come first in page 1.
        assertEquals(weather.total_like + 1, APKApiUtils.getAppDetails(app, "com.example.weather").total_like);
        assertEquals("Accurate every morning", APKApiUtils.getAppComments(app, "com.example.weather", 1).get(0).content);
    }
}
