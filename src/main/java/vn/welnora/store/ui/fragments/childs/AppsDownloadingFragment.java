/*
 * Lists the packages the store is still downloading. While the fragment is resumed, mRefresh runs
 * on the main thread once straight away and then every REFRESH_INTERVAL milliseconds. Each run
 * rebuilds mPackages from APKShared's download packages, filtered by DownloadUtils.isDownloading.
 * onPause removes the callback, so no polling happens while the fragment is paused.
 */
package vn.welnora.store.ui.fragments.childs;

import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import com.welnora.bj.apkstoregp.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import vn.welnora.store.adapters.AppsDownloadingAdapter;
import vn.welnora.store.adapters.AppsDownloadingAdapter_;
import vn.welnora.store.utils.APKShared;
import vn.welnora.store.utils.DownloadUtils;

/**
 * The store's running downloads with their progress, refreshed every second while shown, so
 * finished and cancelled ones drop out.
 */
@EFragment(R.layout.fragment_apps_list)
public class AppsDownloadingFragment extends BaseChildFragment {

    private static final long REFRESH_INTERVAL = 1000;

    @ViewById(R.id.listview)
    ListView mListView;

    /**
     * Final and refilled in place, because the adapter keeps this same list from setApps.
     */
    final List<String> mPackages = new ArrayList<>();
    AppsDownloadingAdapter mAdapter;

    /**
     * Bound to the main looper, so each refresh touches the list and adapter on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            refresh();
            // Re-posting itself forms the loop. With REFRESH_INTERVAL at 1000, a resume at time 0
            // refreshes at about 0, 1 and 2 seconds, and so on, until onPause.
            mHandler.postDelayed(this, REFRESH_INTERVAL);
        }
    };

    @AfterViews
    void initViews() {
        mAdapter = AppsDownloadingAdapter_.getInstance_(getActivity());
        mAdapter.setApps(mPackages);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        mHandler.post(mRefresh);
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mRefresh);
    }

    void refresh() {
        // Cleared first, so a package that stopped downloading since the last tick drops out of
        // the list.
        mPackages.clear();
        for (String pkg : APKShared.getInstance(getActivity()).getDownloadPackages()) {
            if (DownloadUtils.isDownloading(getActivity(), pkg)) {
                mPackages.add(pkg);
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
