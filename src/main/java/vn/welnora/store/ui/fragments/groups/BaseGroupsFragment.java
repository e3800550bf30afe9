/*
 * Abstract host that puts a subclass's child fragments into a ViewPager with a tab strip. After
 * the views are injected, initViews creates an empty list and lets the subclass fill it through
 * addFragments. It then wraps the list in a pager adapter on the child fragment manager, attaches
 * the strip and selects the current_item page. Each page selection is reported to the tracker
 * under the page's title.
 */
package vn.welnora.store.ui.fragments.groups;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.welnora.bj.apkstoregp.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import vn.welnora.store.adapters.AppsPagerAdapter;
import vn.welnora.store.handlers.GATracker;
import vn.welnora.store.ui.fragments.childs.BaseChildFragment;
import vn.welnora.store.views.PagerSlidingTabStrip;

/**
 * Group fragments in TabLayout
 * Call BaseGroupsFragment to init tab, Child tab phải là con của BaseChildFragment
 */
@EFragment(R.layout.fragment_groups)
public abstract class BaseGroupsFragment extends Fragment {

    /**
     * This is the tab index to open, read from the "current_item" argument, and stays 0 when the
     * argument is absent.
     */
    @FragmentArg("current_item")
    int currentItem = 0;
    @ViewById(R.id.viewpager)
    ViewPager mViewPager;
    AppsPagerAdapter mPagerAdapter;
    List<BaseChildFragment> mFragments;
    @ViewById(R.id.tabs)
    PagerSlidingTabStrip mTabStrip;

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // getPageTitle must return a non-null title for every page, or toString throws here.
            GATracker.getInstance(getActivity()).trackView(mPagerAdapter.getPageTitle(position).toString());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @AfterViews
    void initViews() {
        // The list must exist before addFragments, which only appends to it. The adapter is built
        // from the filled list afterwards.
        mFragments = new ArrayList<BaseChildFragment>();
        addFragments();
        mPagerAdapter = new AppsPagerAdapter(getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(mPagerAdapter);
        mTabStrip.setViewPager(mViewPager);
        mTabStrip.setOnPageChangeListener(onPageChangeListener);

        // set current Item
        mViewPager.setCurrentItem(currentItem);
    }

    /**
     * add all childFragments into mFragments
     */
    abstract protected void addFragments();
}
