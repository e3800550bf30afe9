/*
 * Gives the base pager two local tabs from injected string-resource titles: downloading apps first
 * and installed apps second. The add order sets the tab indexes, so a current_item of 0 opens the
 * downloads and 1 opens the installed list.
 */
package vn.welnora.store.ui.fragments.groups;

import com.welnora.bj.apkstoregp.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.res.StringRes;

import vn.welnora.store.ui.fragments.childs.AppsDownloadingFragment_;
import vn.welnora.store.ui.fragments.childs.AppsInstalledFragment_;
import vn.welnora.store.ui.fragments.childs.BaseChildFragment;

/**
 * Local Bundle. Tab : Download, Installed
 */
@EFragment(R.layout.fragment_groups)
public class AppsLocalFragment extends BaseGroupsFragment {

    @StringRes(R.string.title_downloading)
    String mStrDownloading;
    @StringRes(R.string.installed)
    String mStrInstalled;
    BaseChildFragment appDownloadingFrg, appInstalledFrag;

    @Override
    protected void addFragments() {
        appDownloadingFrg = AppsDownloadingFragment_.builder()
                .mTitle(mStrDownloading)
                .build();
        appInstalledFrag = AppsInstalledFragment_.builder()
                .mTitle(mStrInstalled)
                .build();
        mFragments.add(appDownloadingFrg);
        mFragments.add(appInstalledFrag);
    }

}
