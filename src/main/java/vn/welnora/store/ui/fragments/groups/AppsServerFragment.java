/*
 * Gives the base pager seven server-backed tabs: categories, home, new, most downloaded, choice
 * collections, liked and shared. Each child fragment gets a string-resource title and a URL built
 * by APKClient from the activity. All children are built first and added together at the end, so
 * the add calls, not the build order, fix the tab order.
 */
package vn.welnora.store.ui.fragments.groups;

import com.welnora.bj.apkstoregp.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.res.StringRes;

import vn.welnora.store.apis.APKClient;
import vn.welnora.store.ui.fragments.childs.AppCollectionFragment_;
import vn.welnora.store.ui.fragments.childs.AppsGridFragment_;
import vn.welnora.store.ui.fragments.childs.AppsListFragment_;
import vn.welnora.store.ui.fragments.childs.BaseChildFragment;
import vn.welnora.store.ui.fragments.childs.CategoriesFragment_;
import vn.welnora.store.ui.fragments.childs.HomeFragment_;
import vn.welnora.store.utils.APKLog;

/**
 * Server Bundle. Tab : category, home, new, download, choice, like, share
 */
@EFragment(R.layout.fragment_groups)
public class AppsServerFragment extends BaseGroupsFragment {

    @StringRes(R.string.category_2)
    String mResCategory;
    @StringRes(R.string.home)
    String mStrHome;
    @StringRes(R.string.apps_new)
    String mResAppsNew;
    @StringRes(R.string.download_much)
    String mResDownloadMuch;
    @StringRes(R.string.apps_like)
    String mResAppsLike;
    @StringRes(R.string.apps_share)
    String mResShare;
    @StringRes(R.string.apps_choice)
    String mResChoice;

    @Override
    protected void addFragments() {
        // If any URL or builder call throws, the exception is logged before any add has run. The
        // pager then gets no tabs rather than a partial set.
        try {
            BaseChildFragment categoriesFragment = CategoriesFragment_.builder()
                    .mTitle(mResCategory)
                    .mUrlToLoad(APKClient.urlCategories(getActivity()))
                    .build();

            // Only the home tab is told to show the ads banner.
            BaseChildFragment homeFragment = HomeFragment_.builder()
                    .mTitle(mStrHome)
                    .mUrlToLoad(APKClient.urlAppsGroupHome(getActivity()))
                    .mIsDisplayAdsBanner(true)
                    .build();

            BaseChildFragment newFragment = AppsListFragment_.builder()
                    .mTitle(mResAppsNew)
                    .mUrlToLoad(APKClient.urlAppsPartner(getActivity()))
                    .build();

            BaseChildFragment faveFragment = AppsListFragment_.builder()
                    .mTitle(mResAppsLike)
                    .mUrlToLoad(APKClient.urlAppsLike(getActivity()))
                    .build();

            BaseChildFragment downloadFragment = AppsListFragment_.builder()
                    .mTitle(mResDownloadMuch)
                    .mUrlToLoad(APKClient.urlAppsDownload(getActivity()))
                    .build();

            BaseChildFragment choiceFragment = AppCollectionFragment_.builder()
                    .mTitle(mResChoice)
                    .mUrlToLoad(APKClient.urlCollections(getActivity()))
                    .build();

            BaseChildFragment shareFragment = AppsGridFragment_.builder()
                    .mTitle(mResShare)
                    .mUrlToLoad(APKClient.urlAppsShare(getActivity()))
                    .build();

            // These adds fix the tab indexes that current_item refers to: categories 0, home 1,
            // new 2, download 3, choice 4, liked 5, share 6. The liked tab is built before
            // download but lands after choice.
            mFragments.add(categoriesFragment);
            mFragments.add(homeFragment);
            mFragments.add(newFragment);
            mFragments.add(downloadFragment);
            mFragments.add(choiceFragment);
            mFragments.add(faveFragment);
            mFragments.add(shareFragment);

        } catch (Exception ex) {
            APKLog.e(ex);
        }
    }

}
