/*
 * Drives two of the store's screens under Robolectric against StoreServer, which setUp starts as
 * the JVM's HTTP proxy so the app's requests reach it. The first test follows the launcher's
 * hand-off to MainActivity_ and reads the Home tab's group list once it has loaded. The second
 * opens AppDetailsActivity_ with a bare AppDetails and checks that the fields shown come from the
 * server's answer. Expected texts rest on the fixed contents of the server's data file.
 */
package vn.welnora.store;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.welnora.bj.apkstoregp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

import storeserver.StoreServer;
import vn.welnora.store.ads.AdsBottomUtils;
import vn.welnora.store.ads.AdsDialogUtils;
import vn.welnora.store.ads.HomePageListAppUtils;
import vn.welnora.store.handlers.APKTracker;
import vn.welnora.store.handlers.GATracker;
import vn.welnora.store.models.AppDetails;
import vn.welnora.store.models.AppsGroup;
import vn.welnora.store.ui.activity.AppDetailsActivity_;
import vn.welnora.store.ui.activity.MainActivity_;
import vn.welnora.store.utils.APKShared;
import vn.welnora.store.utils.APKStoreUtils;
import vn.welnora.store.utils.GcmUtils;
import vn.welnora.store.utils.UpdateUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store's screens as the program starts them, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test: the server itself starts only on the first call, but every call
        // sets the proxy properties again.
        StoreServer.startAsProxy();
        StoreCoreTest.resetSingletons(APKStoreUtils.class, APKShared.class, APKTracker.class, GATracker.class,
                HomePageListAppUtils.class, AdsDialogUtils.class, AdsBottomUtils.class, GcmUtils.class, UpdateUtils.class);
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView, and
     * NullPointerException if the activity has no view with that id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherInVietnameseOpensTheStoreOnItsHomeTabWithTheServersGroups() throws Exception {
        // The property is in place before the launcher's onCreate runs.
        ShadowSystemProperties.override("persist.sys.language", "vi");
        Activity launcher = Robolectric.buildActivity(com.android.bj.apkstoregp.MainActivity.class).create().get();
        // The launcher is expected to hand over to MainActivity_ and finish itself rather than
        // show a screen of its own.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertTrue(launcher.isFinishing());
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());

        // Built from the launcher's own intent, so any extras the launcher set reach the store
        // activity.
        MainActivity_ store = Robolectric.buildActivity(MainActivity_.class, next).setup().get();
        Fragment server = store.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ListView home = StoreCoreTest.await(() -> {
            // The pager's adapter tags each tab's fragment with its position: the Home tab is 1.
            Fragment tab = server.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
            ListView list = tab == null || tab.getView() == null ? null : (ListView) tab.getView().findViewById(R.id.listview);
            // Null until the tab's view exists and holds exactly two rows beyond its headers, the
            // two home groups the data gives.
            return list != null && list.getCount() - list.getHeaderViewsCount() == 2 ? list : null;
        });
        List<String> groups = new ArrayList<>();
        // Starts at the header count, because positions below it are header rows, not AppsGroup
        // items.
        for (int i = home.getHeaderViewsCount(); i < home.getCount(); i++) {
            AppsGroup group = (AppsGroup) home.getItemAtPosition(i);
            groups.add(group.name + ": " + group.apps.get(0).getName());
        }
        assertEquals("[Top games: Street Racer, Everyday tools: Torch Light]", groups.toString());
        // Position 1 is the Home tab, the same index used in the fragment tag above.
        assertEquals(1, ((ViewPager) store.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void detailsOpenedFromAnAdRowShowTheAppAsTheServerHasIt() throws Exception {
        // As an ad row opens it: only the id and name are known, with no category.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailsActivity_.class)
                .putExtra("app_details", new AppDetails().setId("com.example.puzzle").setName("Block Puzzle").setCid(-1))
                .putExtra("source", "ads_list");
        // setup() takes the activity through create, start and resume, and makes it visible.
        Activity details = Robolectric.buildActivity(AppDetailsActivity_.class, intent).setup().get();

        // The intent's AppDetails carries no version, so the text reading 2.3 shows that the
        // server's answer has been applied before the other fields are read.
        StoreCoreTest.await(() -> "2.3".equals(text(details, R.id.tv_version)));
        assertEquals("Block Puzzle", text(details, R.id.tv_name));
        // The intent's cid of -1 names no category, so Games comes from the server's data.
        assertEquals("Games", text(details, R.id.tv_category));
        assertEquals("5400+", text(details, R.id.tv_download));
        assertEquals("5.0 MB", text(details, R.id.tv_size));
        assertEquals("120", text(details, R.id.tv_like));
        assertEquals("Block Puzzle", ((AppDetailsActivity_) details).getSupportActionBar().getTitle().toString());
    }
}
