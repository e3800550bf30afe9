/*
 * Pages through a fixed list of screenshot fragments built by the caller, returning the same
 * instance for each position.
 */
package vn.welnora.store.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import vn.welnora.store.ui.fragments.childs.AppSSFragment;

/**
 * One page a screenshot.
 */
public class AppSSPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Kept as given, not copied; the count follows its current size, so after any change the
     * caller must call notifyDataSetChanged.
     */
    private final List<AppSSFragment> mFragments;

    public AppSSPagerAdapter(FragmentManager fm, List<AppSSFragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
