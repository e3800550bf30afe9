/*
 * Shows a paged list of AppCollection rows. initViews wires mListView to an adapter backed by
 * mCollections and asks the base class for a page. itemsType gives the base class the Jackson
 * element type for each page, and addItems appends each page and redraws the list.
 */
package vn.welnora.store.ui.fragments.childs;

import android.widget.ListView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.welnora.bj.apkstoregp.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import vn.welnora.store.adapters.AppsCollectionAdapter;
import vn.welnora.store.adapters.AppsCollectionAdapter_;
import vn.welnora.store.models.AppCollection;

/**
 * The collections of mUrlToLoad; a row opens its collection.
 */
@EFragment(R.layout.fragment_apps_list)
public class AppCollectionFragment extends BaseChildFragment {

    @ViewById(R.id.listview)
    ListView mListView;

    List<AppCollection> mCollections;
    AppsCollectionAdapter mAdapter;

    @AfterViews
    void initViews() {
        // The adapter and its list are made once per fragment instance, so rows already loaded
        // survive when the view is rebuilt; only the ListView is rebound.
        if (mAdapter == null) {
            mCollections = new ArrayList<>();
            mAdapter = AppsCollectionAdapter_.getInstance_(getActivity());
            mAdapter.setCollections(mCollections);
        }
        mListView.setAdapter(mAdapter);
        // Called every time the view is created, with no page check.
        loadNextPage();
    }

    @Override
    TypeReference<? extends List<?>> itemsType() {
        return new TypeReference<List<AppCollection>>() {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    void addItems(List<?> items) {
        // Appended in place: the adapter was handed this same list in setCollections, so
        // notifyDataSetChanged is enough to show the new rows.
        mCollections.addAll((List<AppCollection>) items);
        mAdapter.notifyDataSetChanged();
    }
}
