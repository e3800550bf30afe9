/*
 * Uses AppsListFragment's paging and scroll loading over a GridView. It swaps in the grid adapter,
 * turns off the null ad rows, and sets the column count before the shared list setup runs.
 */
package vn.welnora.store.ui.fragments.childs;

import android.widget.GridView;

import com.welnora.bj.apkstoregp.R;

import org.androidannotations.annotations.EFragment;

import vn.welnora.store.adapters.AppsBaseAdapter;
import vn.welnora.store.adapters.AppsGridAdapter_;
import vn.welnora.store.utils.Utils;

/**
 * The apps of mUrlToLoad as grid cells, paged like the list.
 */
@EFragment(R.layout.fragment_apps_grid)
public class AppsGridFragment extends AppsListFragment {

    @Override
    AppsBaseAdapter newAdapter() {
        return AppsGridAdapter_.getInstance_(getActivity());
    }

    /**
     * With no ad rows, addItems appends each page's apps only.
     */
    @Override
    boolean hasAdRows() {
        return false;
    }

    /**
     * Sets the column count from Utils.getGridNumColumns first, so the grid is laid out before
     * super.initViews attaches the adapter and may load the first page.
     */
    @Override
    void initViews() {
        ((GridView) mListView).setNumColumns(Utils.getGridNumColumns(getActivity(), Utils.GRID_TYPE_NORMAL));
        super.initViews();
    }
}
