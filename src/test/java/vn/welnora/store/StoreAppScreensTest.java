/*
 * Starts the store's screens the way the app does: with the intents and extras that clicks,
 * submits and list rows create. It waits on their asynchronous loads through StoreCoreTest.await.
 * setUp points the app at the replacement server and clears the process-wide state that could
 * carry over from an earlier test. The helpers follow the next started activity, read the app
 * names a list shows, and fill in the comment dialog, so each test can walk from one screen to the
 * next and compare what is shown with the server's data.
 */
package vn.welnora.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnora.bj.apkstoregp.R;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import storeserver.StoreServer;
import vn.welnora.store.adapters.itemviews.AdsListItemView;
import vn.welnora.store.adapters.itemviews.AdsListItemView_;
import vn.welnora.store.adapters.itemviews.AppCollectionItemView;
import vn.welnora.store.adapters.itemviews.AppCollectionItemView_;
import vn.welnora.store.ads.AdsBottomUtils;
import vn.welnora.store.ads.AdsDialogUtils;
import vn.welnora.store.ads.HomePageListAppUtils;
import vn.welnora.store.handlers.APKTracker;
import vn.welnora.store.handlers.GATracker;
import vn.welnora.store.models.AppComment;
import vn.welnora.store.models.AppDetails;
import vn.welnora.store.models.ads.inapp.ListAppItem;
import vn.welnora.store.ui.activity.AppCollectionDetailsActivity_;
import vn.welnora.store.ui.activity.AppCommentsActivity_;
import vn.welnora.store.ui.activity.AppDescriptionActivity_;
import vn.welnora.store.ui.activity.AppDetailsActivity_;
import vn.welnora.store.ui.activity.AppSSActivity_;
import vn.welnora.store.ui.activity.AppsCategoryActivity_;
import vn.welnora.store.ui.activity.AppsCommonActivity_;
import vn.welnora.store.ui.activity.AppsSearchActivity_;
import vn.welnora.store.ui.activity.AppsSimilarActivity_;
import vn.welnora.store.ui.activity.MainActivity_;
import vn.welnora.store.ui.managers.Navigator;
import vn.welnora.store.utils.APKApiUtils;
import vn.welnora.store.utils.APKShared;
import vn.welnora.store.utils.APKStoreUtils;
import vn.welnora.store.utils.GcmUtils;
import vn.welnora.store.utils.UpdateUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.welnora.store.StoreCoreTest.await;

/**
 * The details screen and the screens it opens, search, category, collection and common lists, as
 * the program starts them, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreAppScreensTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The replacement server must be running before any screen or API helper makes its first
        // request.
        StoreServer.startAsProxy();
        app = RuntimeEnvironment.getApplication();
        // Static fields stay alive between tests in the same class loader, so the listed classes
        // go through StoreCoreTest.resetSingletons, and Navigator's static navigator field is set
        // to null by reflection below.
        StoreCoreTest.resetSingletons(APKStoreUtils.class, APKShared.class, APKTracker.class, GATracker.class,
                HomePageListAppUtils.class, AdsDialogUtils.class, AdsBottomUtils.class, GcmUtils.class, UpdateUtils.class);
        Field navigator = Navigator.class.getDeclaredField("navigator");
        navigator.setAccessible(true);
        navigator.set(null, null);
        // The image loader is process-wide: loads that an earlier test left running would take over
        // this test's loads of the same URLs (it keys URL-only loads by URL).
        ImageLoader.getInstance().stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Builds the screen that the last click or submit on this activity started. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // This takes the oldest intent that has not been read yet, so each click has to be
        // followed by exactly one next() or getNextStartedActivity before the following click.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Building the activity from the started intent keeps its extras, so the new screen gets
        // the same data the app passed on.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** The apps that a list screen shows, in order, once it holds that many. */
    private static List<String> listed(Activity screen, int count) throws Exception {
        return listed((AbsListView) screen.findViewById(R.id.listview), count);
    }

    private static List<String> listed(AbsListView list, int count) throws Exception {
        // Only AppDetails rows are counted as names, so headers or ad rows in the list are
        // skipped. Because of that, the result can be shorter than count, even after the wait
        // succeeds.
        await(() -> list.getAdapter() != null && list.getCount() >= count);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof AppDetails) {
                names.add(((AppDetails) item).getName());
            }
        }
        return names;
    }

    /** The details screen as a list row opens it, with the app as the list has it. */
    private AppDetailsActivity_ details(String pkg, int cid) throws Exception {
        AppDetails row = null;
        // The loop keeps the last row whose id is pkg, and row stays null if the category has no
        // such app. Passing the list's own object, as a click on a row does, means the screen
        // starts from list data rather than a full details fetch.
        for (AppDetails a : APKApiUtils.getAppByCategory(app, cid)) {
            row = a.getId().equals(pkg) ? a : row;
        }
        Intent intent = new Intent(app, AppDetailsActivity_.class).putExtra("app_details", row).putExtra("source", "list");
        return Robolectric.buildActivity(AppDetailsActivity_.class, intent).setup().get();
    }

    private static void writeComment(View button, String name, String comment) {
        // The click opens the comment dialog. The fields are filled before the positive button is
        // pressed, and idling the main looper then runs the send or the refusal toast.
        button.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_comment)).setText(comment);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void detailsOpenTheTappedScreenshotTheDescriptionSimilarAppsAndBottomAds() throws Exception {
        // The analytics tag's verbose lines are recorded, so StoreCoreTest.analyticsLabel can find
        // the ads_bottom display event further down.
        ShadowLog.setLoggable("GAv4", Log.VERBOSE);
        AppDetailsActivity_ details = details("com.example.puzzle", 1);
        ViewGroup shots = (ViewGroup) details.findViewById(R.id.scroll_images_child);
        // The spinner, then one slot a screenshot, each clickable once its image has loaded.
        await(() -> shots.getChildCount() == 4 && shots.getChildAt(3).findViewById(R.id.iv_ss).hasOnClickListeners());
        // Child 2 is the second screenshot, because child 0 is the spinner. So the viewer must
        // open at page 1 of the 3 screenshots.
        shots.getChildAt(2).findViewById(R.id.iv_ss).performClick();
        Activity viewer = next(details, AppSSActivity_.class);
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(3, ((ViewPager) viewer.findViewById(R.id.viewpager)).getAdapter().getCount());

        await(() -> details.findViewById(R.id.bt_readmore).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.bt_readmore).performClick();
        Activity description = next(details, AppDescriptionActivity_.class);
        assertEquals("Block Puzzle", description.getTitle().toString());
        assertTrue(text(description.getWindow().getDecorView(), R.id.tv_desc).contains("Small download."));

        ViewGroup similar = (ViewGroup) details.findViewById(R.id.layout_similar);
        await(() -> similar.getChildCount() > 0);
        // The app itself comes first in its similar list.
        assertEquals("Block Puzzle", text(similar.getChildAt(0), R.id.tv_name));
        details.findViewById(R.id.bt_more_similar).performClick();
        Activity more = next(details, AppsSimilarActivity_.class);
        // The more-similar screen takes the app's category as its title, "Games", and lists all
        // three games.
        assertEquals("Games", more.getTitle().toString());
        assertEquals("[Block Puzzle, Street Racer, Chess Master]", listed(more, 3).toString());

        // The bottom strip pages through the bottom ads; a tap opens that app's details instead.
        ViewPager bottom = (ViewPager) details.findViewById(R.id.apps_banner_pager);
        await(() -> details.findViewById(R.id.adsBottom).getVisibility() == View.VISIBLE);
        assertEquals(2, bottom.getAdapter().getCount());
        // The display event has to name the ad on the page being shown, whichever of the two that
        // is.
        assertEquals(Arrays.asList("com.example.weather", "com.example.recipes").get(bottom.getCurrentItem()),
                StoreCoreTest.analyticsLabel("ads_bottom", "display"));
        // Child 0 of the pager may not be the page being shown, so the asserts accept either ad's
        // package.
        bottom.getChildAt(0).findViewById(R.id.iv_ss).performClick();
        Intent ad = shadowOf(details).getNextStartedActivity();
        assertEquals("ads_bottom", ad.getStringExtra("source"));
        assertTrue(((AppDetails) ad.getSerializableExtra("app_details")).getId().matches("com.example.(weather|recipes)"));
        // A bottom-ad tap replaces this details screen instead of stacking a new one on top of it.
        assertTrue(details.isFinishing());
    }

    @Test
    public void commentsShowFiveAPageOnDetailsAndPageOnOnTheirOwnScreen() throws Exception {
        AppDetailsActivity_ details = details("com.example.puzzle", 1);
        ViewGroup comments = (ViewGroup) details.findViewById(R.id.layout_comments);
        // The details screen shows only the first 5 comments, and the more button stays visible
        // because there are more.
        await(() -> comments.getChildCount() == 5);
        assertEquals("Thu", text(comments.getChildAt(0), R.id.tv_name));
        View more = details.findViewById(R.id.bt_more_comment);
        assertEquals(View.VISIBLE, more.getVisibility());

        more.performClick();
        Activity all = next(details, AppCommentsActivity_.class);
        ListView list = (ListView) all.findViewById(R.id.listview);
        await(() -> list.getCount() == 5);
        // The next page loads on the annotations' default executor, so its completed-task count
        // shows when the load has finished.
        ThreadPoolExecutor background = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        long done = background.getCompletedTaskCount();
        all.findViewById(R.id.bt_more_comment).performClick();
        // The page arrives while the main thread is busy: the list's adapter grows only as the list
        // is told, or the list throws at its next layout.
        for (int i = 0; i < 250 && (background.getCompletedTaskCount() == done || background.getActiveCount() > 0); i++) {
            Thread.sleep(20);
        }
        assertEquals(list.getCount(), list.getAdapter().getCount());
        // 5 plus a short page of 2 gives 7. Lan is the last of them, and the button hides because
        // the page was not full.
        await(() -> list.getCount() == 7);
        assertEquals("Lan", ((AppComment) list.getItemAtPosition(6)).name);
        assertEquals(View.INVISIBLE, all.findViewById(R.id.bt_more_comment).getVisibility());
        // Another tap finds nothing more to load.
        all.findViewById(R.id.bt_more_comment).performClick();
        await(() -> all.getString(R.string.comment_nothing_to_load).equals(text(all.getWindow().getDecorView(), R.id.tv_comment_notify)));
        assertEquals(7, list.getCount());
    }

    @Test
    public void likesSharesAndCommentsAreSentAndShown() throws Exception {
        AppDetailsActivity_ details = details("com.example.racer", 1);
        TextView notify = (TextView) details.findViewById(R.id.tv_comment_notify);
        // The racer app starts with no comments, so the notice shows comment_not_found.
        await(() -> details.getString(R.string.comment_not_found).equals(notify.getText().toString()));

        int likes = Integer.parseInt(text(details.getWindow().getDecorView(), R.id.tv_like));
        int shares = Integer.parseInt(text(details.getWindow().getDecorView(), R.id.tv_share));
        details.findViewById(R.id.likeLayout).performClick();
        details.findViewById(R.id.shareLayout).performClick();
        // Each button accepts one tap. Once both are unclickable, the counts shown and the
        // server's total_like should each have gone up by exactly 1.
        await(() -> !details.findViewById(R.id.likeLayout).isClickable() && !details.findViewById(R.id.shareLayout).isClickable());
        assertEquals(String.valueOf(likes + 1), text(details.getWindow().getDecorView(), R.id.tv_like));
        assertEquals(String.valueOf(shares + 1), text(details.getWindow().getDecorView(), R.id.tv_share));
        assertEquals(likes + 1, APKApiUtils.getAppDetails(app, "com.example.racer").getTotal_like());

        // A comment needs a name and a text: a blank one is refused with the toast.
        View write = details.findViewById(R.id.bt_comment);
        // A name made only of spaces counts as blank, so the comment is refused with the same
        // toast as an empty field.
        writeComment(write, "  ", "Fast cars");
        assertEquals(details.getString(R.string.comment_notify_empty), ShadowToast.getTextOfLatestToast());
        writeComment(write, "Ann", "Fast cars");
        assertEquals(details.getString(R.string.comment_has_sent), ShadowToast.getTextOfLatestToast());
        ViewGroup comments = (ViewGroup) details.findViewById(R.id.layout_comments);
        // The sent comment has to appear as the only comment on the details screen.
        await(() -> comments.getChildCount() == 1 && "Fast cars".equals(text(comments.getChildAt(0), R.id.tv_comment)));

        // The comments screen, opened as the details screen opens it, sends through the same rules.
        Intent intent = new Intent(app, AppCommentsActivity_.class)
                .putExtra("app_details", APKApiUtils.getAppDetails(app, "com.example.racer")).putExtra("source", "app_comments");
        Activity all = Robolectric.buildActivity(AppCommentsActivity_.class, intent).setup().get();
        ListView list = (ListView) all.findViewById(R.id.listview);
        await(() -> list.getCount() == 1);
        writeComment(all.findViewById(R.id.bt_comment), "Binh", "");
        assertEquals(all.getString(R.string.comment_notify_empty), ShadowToast.getTextOfLatestToast());
        writeComment(all.findViewById(R.id.bt_comment), "Binh", "Needs more tracks");
        await(() -> list.getCount() == 2);
        // The new comment goes at the top of the list, so it is at position 0.
        assertEquals("Needs more tracks", ((AppComment) list.getItemAtPosition(0)).content);
    }

    @Test
    public void offlineTheDetailsScreenAsksForItsBottomAdsOnceAndHidesTheStrip() throws Exception {
        // The details are fetched while the server is still reachable. Only the bottom-ads request
        // then runs against StoreCoreTest.offline().
        AppDetails puzzle = APKApiUtils.getAppDetails(app, "com.example.puzzle");
        StoreCoreTest.offline();
        Intent intent = new Intent(app, AppDetailsActivity_.class).putExtra("app_details", puzzle).putExtra("source", "list");
        AppDetailsActivity_ details = Robolectric.buildActivity(AppDetailsActivity_.class, intent).setup().get();
        // Fifty rounds of about 20 ms give any retry about a second to show up in the log.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // Every bottom-ads request writes an APKLog line that mentions AdsBottomLayout, so a count
        // of 1 means the failed request was not retried.
        long fetches = ShadowLog.getLogs().stream().filter(l -> "APKLog".equals(l.tag) && l.msg.contains("AdsBottomLayout")).count();
        assertEquals(1, fetches);
        assertEquals(View.GONE, details.findViewById(R.id.adsBottom).getVisibility());
    }

    /** The list in a tab of the group fragment that a screen shows, once it has loaded. */
    private static AbsListView tabList(FragmentActivity screen, int tab) throws Exception {
        Fragment group = screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return await(() -> {
            // The tag is the one FragmentPagerAdapter gives the page at position tab of the view
            // pager. The lambda returns null until that page's list has items, so await keeps
            // waiting.
            Fragment f = group.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
            AbsListView list = f == null || f.getView() == null ? null : (AbsListView) f.getView().findViewById(R.id.listview);
            return list != null && list.getCount() > 0 ? list : null;
        });
    }

    private MainActivity_ mainScreen() {
        return Robolectric.buildActivity(MainActivity_.class, new Intent(app, MainActivity_.class)).setup().get();
    }

    @Test
    public void aCategoryTapOpensTheCategoryScreenAtThatCategory() throws Exception {
        MainActivity_ store = mainScreen();
        AbsListView categories = tabList(store, 0);
        // Position 1 is clicked with id 1, and the category screen has to open with its tab 1,
        // "Tools", selected out of 3 tabs.
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        AppsCategoryActivity_ screen = next(store, AppsCategoryActivity_.class);
        ViewPager tabs = (ViewPager) screen.findViewById(R.id.viewpager);
        assertEquals(1, tabs.getCurrentItem());
        assertEquals("Tools", tabs.getAdapter().getPageTitle(1).toString());
        assertEquals(3, tabs.getAdapter().getCount());
        assertEquals("[Quick Notes, Torch Light]", listed(tabList(screen, 1), 2).toString());
    }

    @Test
    public void aHomeGroupsMoreListsTheGroupAndASearchFromTheBarOpensItsResults() throws Exception {
        MainActivity_ store = mainScreen();
        AbsListView home = tabList(store, 1);
        // The banner header counts in the list before the groups arrive, so wait for the last group.
        View more = await(() -> home.getAdapter().getView(home.getCount() - 1, null, home).findViewById(R.id.bt_more));
        more.performClick();
        Activity common = next(store, AppsCommonActivity_.class);
        assertEquals("Everyday tools", common.getTitle().toString());
        // The common screen is titled with the group's name and lists the group's four apps in the
        // group's order.
        assertEquals("[Torch Light, Quick Notes, Weather Now, Home Recipes]", listed(common, 4).toString());

        // Passing true submits the query, which starts the search screen.
        searchView(store.getWindow().getDecorView()).setQuery("weather", true);
        Activity results = next(store, AppsSearchActivity_.class);
        assertEquals("[Weather Now]", listed(results, 1).toString());
        // The search also has to be reported to the server as an app-search event that includes
        // the query.
        await(() -> {
            for (Map<String, String> e : StoreServer.events()) {
                if (e.get("path").endsWith("/track/app-search") && e.toString().contains("weather")) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * A depth-first search of the view tree that returns the first SearchView it finds, or null
     * when there is none.
     */
    private static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aCollectionRowAndACollectionAdOpenTheCollectionsApps() throws Exception {
        // A plain activity is enough to host the rows, and it records which activity each click
        // starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppCollectionItemView row = AppCollectionItemView_.build(host);
        // The row is bound to collection 1, "Rainy day", and its click opens that collection's
        // apps.
        row.bind(APKApiUtils.getAppCollections(app).get(1));
        row.findViewById(R.id.item_layout).performClick();
        Activity rainy = next(host, AppCollectionDetailsActivity_.class);
        assertEquals("Rainy day", rainy.getTitle().toString());
        assertEquals("[Chess Master, Home Recipes]", listed(rainy, 2).toString());

        ListAppItem collectionAd = null;
        // The loop keeps the last ad whose type is "collection". An ad row for a collection has to
        // open the collection screen as well.
        for (ListAppItem ad : APKApiUtils.getAdsList(app)) {
            collectionAd = "collection".equals(ad.type) ? ad : collectionAd;
        }
        AdsListItemView adRow = AdsListItemView_.build(host);
        adRow.bind(collectionAd);
        adRow.findViewById(R.id.item_layout).performClick();
        Activity picks = next(host, AppCollectionDetailsActivity_.class);
        assertEquals("Editor's picks", picks.getTitle().toString());
        assertEquals("[Block Puzzle, Quick Notes, Weather Now]", listed(picks, 3).toString());
        ListView list = (ListView) picks.findViewById(R.id.listview);
        // Child 0 of the list shows the collection's description above the apps.
        assertTrue(text(list.getChildAt(0), R.id.tv_desc).contains("Apps our editors use every day."));
    }
}
