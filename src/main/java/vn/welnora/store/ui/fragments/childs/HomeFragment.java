/*
 * Home tab that lists app groups from mUrlToLoad. It optionally places an ads banner as the list
 * header and uses the paging of the base class. mGroups is both the adapter's backing list and the
 * list that addItems appends to. The adapter is tagged with the home source.
 */
package vn.welnora.store.ui.fragments.childs;

import android.widget.ListView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.welnora.bj.apkstoregp.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import vn.welnora.store.adapters.AppsGroupHomeAdapter;
import vn.welnora.store.adapters.AppsGroupHomeAdapter_;
import vn.welnora.store.models.AppsGroup;
import vn.welnora.store.ui.layouts.AdsBannerLayout;
import vn.welnora.store.ui.layouts.AdsBannerLayout_;
import vn.welnora.store.utils.Const;

/**
 * The home tab: the app groups of mUrlToLoad, under the ads banner when it is asked for and the
 * server has one.
 */
@EFragment(R.layout.fragment_apps_list)
public class HomeFragment extends BaseChildFragment {

    /**
     * This literal key must equal IS_DISPLAY_ADS_BANNER_ARG in HomeFragment_, which injects it;
     * left false when absent.
     */
    @FragmentArg("is_display_ads_banner")
    boolean mIsDisplayAdsBanner;

    @ViewById(R.id.listview)
    ListView mListView;

    List<AppsGroup> mGroups;
    AppsGroupHomeAdapter mAdapter;

    @AfterViews
    void initViews() {
        // Created once per fragment instance and reused when the view is recreated; Const.HOME
        // tells the adapter where its items came from.
        if (mAdapter == null) {
            mGroups = new ArrayList<>();
            mAdapter = AppsGroupHomeAdapter_.getInstance_(getActivity());
            mAdapter.setSource(Const.HOME);
            mAdapter.setApps(mGroups);
        }
        // The header is added before setAdapter, an order older ListView versions require. A new
        // banner is built on each view creation.
        if (mIsDisplayAdsBanner) {
            final AdsBannerLayout banner = AdsBannerLayout_.build(getActivity());
            mListView.addHeaderView(banner);
            // Whatever the callback's argument, the banner is removed from the list when the
            // callback fires.
            banner.bind(new AdsBannerLayout.OnAdsLoaded() {
                @Override
                public void onAdsLoaded(boolean isAdsLoaded) {
                    // HomeFragment_ nulls mListView in onDestroyView, so a callback after the view
                    // is gone does nothing.
                    if (mListView != null) {
                        mListView.removeHeaderView(banner);
                    }
                }
            });
        }
        mListView.setAdapter(mAdapter);
        loadNextPage();
    }

    @Override
    TypeReference<? extends List<?>> itemsType() {
        return new TypeReference<List<AppsGroup>>() {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    void addItems(List<?> items) {
        // The cast holds because itemsType declares List<AppsGroup>; the pages are appended to the
        // list the adapter already holds.
        mGroups.addAll((List<AppsGroup>) items);
        mAdapter.notifyDataSetChanged();
    }
}
