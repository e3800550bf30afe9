/*
 * Lists the apps the store has downloaded that are still installed. onResume rebuilds mApps from
 * APKShared's download packages, keeping those that have saved AppDetails and that
 * Utils.appInstalled reports as present. Because this runs on every resume, an app removed
 * elsewhere disappears when the user returns.
 */
package vn.welnora.store.ui.fragments.childs;

import android.widget.ListView;

import com.welnora.bj.apkstoregp.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import vn.welnora.store.adapters.AppsInstalledAdapter;
import vn.welnora.store.adapters.AppsInstalledAdapter_;
import vn.welnora.store.models.AppDetails;
import vn.welnora.store.utils.APKShared;
import vn.welnora.store.utils.Utils;

/**
 * The apps downloaded from the store that are installed, read again each time the tab resumes.
 */
@EFragment(R.layout.fragment_apps_list)
public class AppsInstalledFragment extends BaseChildFragment {

    @ViewById(R.id.listview)
    ListView mListView;

    /**
     * Final because the adapter keeps this list from setApps; it is refilled in place and never
     * replaced.
     */
    final List<AppDetails> mApps = new ArrayList<>();
    AppsInstalledAdapter mAdapter;

    @AfterViews
    void initViews() {
        mAdapter = AppsInstalledAdapter_.getInstance_(getActivity());
        mAdapter.setApps(mApps);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared first so that no stale entry from the previous resume remains.
        mApps.clear();
        for (String pkg : APKShared.getInstance(getActivity()).getDownloadPackages()) {
            AppDetails app = APKShared.getInstance(getActivity()).getAppDetails(pkg);
            // A package with no stored details is skipped even when it is installed.
            if (app != null && Utils.appInstalled(getActivity(), pkg)) {
                mApps.add(app);
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
