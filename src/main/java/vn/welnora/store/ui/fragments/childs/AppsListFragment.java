/*
 * Pages apps from mUrlToLoad into mApps, shown through the adapter that newAdapter returns.
 * Subclasses can change the adapter, the ad rows and the view setup. initViews starts the first
 * page, and the scroll listener asks for the next page whenever the last row comes into view. The
 * base class hands each page to addItems, typed by itemsType.
 */
package vn.welnora.store.ui.fragments.childs;

import android.widget.AbsListView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.welnora.bj.apkstoregp.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import vn.welnora.store.adapters.AppsBaseAdapter;
import vn.welnora.store.adapters.AppsListAdapter_;
import vn.welnora.store.ads.HomePageListAppUtils;
import vn.welnora.store.models.AppDetails;
import vn.welnora.store.utils.Const;

/**
 * Apps of mUrlToLoad, a page more each time the list is scrolled to its end. After each page a
 * list ad row follows, when list ads are loaded.
 */
@EFragment(R.layout.fragment_apps_list)
public class AppsListFragment extends BaseChildFragment {

    /**
     * Handed to the adapter once, when the adapter is made.
     */
    @FragmentArg(Const.SOURCE)
    String mSource;

    @ViewById(R.id.listview)
    AbsListView mListView;

    /**
     * Shared with the adapter through setApps; null entries mark ad rows.
     */
    List<AppDetails> mApps;
    AppsBaseAdapter mAdapter;

    AppsBaseAdapter newAdapter() {
        return AppsListAdapter_.getInstance_(getActivity());
    }

    /**
     * The list adapter shows an ad in each null row.
     */
    boolean hasAdRows() {
        return true;
    }

    @AfterViews
    void initViews() {
        // Made once per fragment instance, so a rebuilt view gets the same adapter and rows
        // instead of starting over.
        if (mAdapter == null) {
            mApps = new ArrayList<>();
            mAdapter = newAdapter();
            mAdapter.setSource(mSource);
            mAdapter.setApps(mApps);
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads when the last visible row reaches the end. For example, with 20 rows, the
                // first visible at 14 and 6 visible, 14 + 6 >= 20, so another page is requested.
                // The mPage check leaves the very first load to initViews.
                if (mPage > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
        // Only while mPage is still 0; otherwise the kept rows are shown and further pages come
        // from scrolling.
        if (mPage == 0) {
            loadNextPage();
        }
    }

    @Override
    TypeReference<? extends List<?>> itemsType() {
        return new TypeReference<List<AppDetails>>() {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    void addItems(List<?> items) {
        mApps.addAll((List<AppDetails>) items);
        List<?> ads = HomePageListAppUtils.getInstance(getActivity()).getAppItems();
        // After each non-empty page, one null ad row is added when ads are loaded. A page of 10
        // apps adds 11 rows, the last one null; an empty page adds none.
        if (hasAdRows() && !items.isEmpty() && ads != null && !ads.isEmpty()) {
            mApps.add(null);
        }
        mAdapter.notifyDataSetChanged();
    }
}
