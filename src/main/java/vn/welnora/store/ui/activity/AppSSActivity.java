/*
 * Full-screen screenshot viewer: once the views are injected it wraps each URL passed in the
 * Intent in an AppSSFragment, hands the list to a pager adapter and opens the page whose index
 * came in as the selection extra.
 */
package vn.welnora.store.ui.activity;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.welnora.bj.apkstoregp.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import vn.welnora.store.adapters.AppSSPagerAdapter;
import vn.welnora.store.handlers.GATracker;
import vn.welnora.store.ui.fragments.childs.AppSSFragment;

@EActivity(R.layout.activity_app_ss)
public class AppSSActivity extends FragmentActivity {

    public static final String SELECTION = "selection";
    public static final String URLS = "urls";

    @Extra(SELECTION)
    int mSelection;

    @Extra(URLS)
    String[] urls;

    List<AppSSFragment> mSSFragments;
    AppSSPagerAdapter mSSPagerAdapter;

    @ViewById(R.id.viewpager)
    ViewPager mPager;

    @AfterViews
    void loadImages() {
        // Records a screen view with the tracker before building the pages.
        GATracker.getInstance(this).trackView("Ảnh màn hình");
        mSSFragments = new ArrayList<>();
        // One fragment per URL, in array order, so page index i shows urls[i]; for three URLs and
        // a selection of 2, the third image opens first.
        for (String url : urls) {
            mSSFragments.add(AppSSFragment.newInstance(url));
        }

        mSSPagerAdapter = new AppSSPagerAdapter(getSupportFragmentManager(), mSSFragments);
        mPager.setAdapter(mSSPagerAdapter);
        // Called after setAdapter, since the pager can only select a page once its adapter exists.
        mPager.setCurrentItem(mSelection);
    }
}
