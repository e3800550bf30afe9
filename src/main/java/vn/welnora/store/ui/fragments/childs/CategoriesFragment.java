/*
 * Shows the categories from mUrlToLoad in a grid. mCates is both the adapter's backing list and
 * the list that addItems appends to, so each loaded page appears after one notify. A tap
 * serializes the whole of mCates to JSON and sends it with the tapped position to the category
 * activity.
 */
package vn.welnora.store.ui.fragments.childs;

import android.content.Intent;
import android.widget.GridView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.welnora.bj.apkstoregp.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

import vn.welnora.store.adapters.CategoryAdapter;
import vn.welnora.store.adapters.CategoryAdapter_;
import vn.welnora.store.models.Category;
import vn.welnora.store.ui.activity.AppsCategoryActivity_;
import vn.welnora.store.utils.APKApiUtils;
import vn.welnora.store.utils.APKLog;
import vn.welnora.store.utils.Const;
import vn.welnora.store.utils.Utils;

/**
 * The categories of mUrlToLoad as tiles. A tap opens the category screen with every category, at
 * the tapped one.
 */
@EFragment(R.layout.fragment_apps_grid)
public class CategoriesFragment extends BaseChildFragment {

    @ViewById(R.id.listview)
    GridView mGridView;

    List<Category> mCates;
    CategoryAdapter mAdapter;

    @AfterViews
    void initViews() {
        // The fragment instance outlives its view, so the list and adapter are created once. Each
        // later view creation reattaches the same adapter and calls loadNextPage again, which
        // loads more only if the last page has not been reached.
        if (mAdapter == null) {
            mCates = new ArrayList<>();
            mAdapter = CategoryAdapter_.getInstance_(getActivity());
            // The adapter holds this same list instance; assigning a new list to mCates would
            // leave the adapter showing the old one.
            mAdapter.setCates(mCates);
        }
        // The column count comes from Utils for the current activity and is reapplied on every
        // view creation.
        mGridView.setNumColumns(Utils.getGridNumColumns(getActivity(), Utils.GRID_TYPE_NORMAL));
        mGridView.setAdapter(mAdapter);
        loadNextPage();
    }

    @Override
    TypeReference<? extends List<?>> itemsType() {
        return new TypeReference<List<Category>>() {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    void addItems(List<?> items) {
        // The unchecked cast holds because itemsType declares List<Category> for this fragment's
        // pages.
        mCates.addAll((List<Category>) items);
        mAdapter.notifyDataSetChanged();
    }

    @ItemClick(R.id.listview)
    void categoryClicked(int position) {
        try {
            Intent intent = new Intent(getActivity(), AppsCategoryActivity_.class);
            // The position indexes mCates, which the grid shows in the same order.
            intent.putExtra(Const.SELECTION, position);
            intent.putExtra(Const.CATEGORIES, APKApiUtils.getObjectMapper().writeValueAsString(mCates));
            startActivity(intent);
        } catch (JsonProcessingException e) {
            APKLog.e(e);
        }
    }
}
