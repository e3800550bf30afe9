/*
 * Feeds a tab strip and pager with the caller's child fragments in list order, taking each tab
 * label from the fragment's getTitle.
 */
package vn.welnora.store.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import vn.welnora.store.ui.fragments.childs.BaseChildFragment;

/**
 * The tabs of a group fragment, one child fragment a page, titled by the child.
 */
public class AppsPagerAdapter extends FragmentPagerAdapter {

    private final List<BaseChildFragment> mFragments;

    /**
     * Positions index straight into this one list, so each page and its title always come from the
     * same fragment.
     */
    public AppsPagerAdapter(FragmentManager fm, List<BaseChildFragment> fragments) {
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

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragments.get(position).getTitle();
    }
}
