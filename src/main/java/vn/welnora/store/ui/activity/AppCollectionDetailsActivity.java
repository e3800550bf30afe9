/*
 * AndroidAnnotations generates the subclass that injects the extras and views and calls initViews
 * once the layout is set. initViews builds a header that cannot be selected and binds the adapter
 * to mApps. loadCollection then runs on a background thread: it fetches the collection when only
 * its id was passed, always fetches the collection's apps, and hands both to showCollection on the
 * UI thread. The progress spinner is hidden after success and after an IOException.
 */
package vn.welnora.store.ui.activity;

import android.widget.ListView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.welnora.bj.apkstoregp.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import vn.welnora.store.adapters.AppsListAdapter;
import vn.welnora.store.adapters.AppsListAdapter_;
import vn.welnora.store.adapters.itemviews.AppCollectionItemView;
import vn.welnora.store.adapters.itemviews.AppCollectionItemView_;
import vn.welnora.store.apis.APKClient;
import vn.welnora.store.handlers.GATracker;
import vn.welnora.store.models.AppCollection;
import vn.welnora.store.models.AppDetails;
import vn.welnora.store.utils.APKApiUtils;
import vn.welnora.store.utils.APKLog;
import vn.welnora.store.utils.Const;
import vn.welnora.store.views.cpb.CircularProgressButton;

/**
 * A collection's header and apps. A collection row passes the collection itself; a collection ad
 * passes only its id and title, and the collection is fetched.
 */
@EActivity(R.layout.fragment_apps_list)
public class AppCollectionDetailsActivity extends BaseActivity {

    @Extra(Const.COLLECTION)
    AppCollection mCollection;

    @Extra(Const.COLLECTION_ID)
    String mCollectionId;

    @Extra(Const.TITLE)
    String mTitle;

    @ViewById(R.id.listview)
    ListView mListView;

    @ViewById(R.id.circularProgress)
    CircularProgressButton mProgress;

    AppCollectionItemView mHeader;
    /**
     * The adapter holds this same list, so showCollection fills it in place and then only notifies
     * the adapter.
     */
    final List<AppDetails> mApps = new ArrayList<>();
    AppsListAdapter mAdapter;

    @AfterViews
    void initViews() {
        GATracker.getInstance(this).trackView(Const.GA.AppCollectionDetailsActivity);
        configActionBar();
        // When the activity is started with only an id, the title comes from the mTitle extra.
        setTitle(mCollection != null ? mCollection.name : mTitle);
        mHeader = AppCollectionItemView_.build(this).setFullDesc(true).setDisableClick(true);
        // With only an id, mCollection is still null here; the header is bound again once the
        // collection has been fetched.
        mHeader.bind(mCollection);
        // Passing false makes the header not selectable, so tapping it does nothing.
        mListView.addHeaderView(mHeader, null, false);
        mAdapter = AppsListAdapter_.getInstance_(this);
        mAdapter.setSource(Const.COLLECTION);
        mAdapter.setApps(mApps);
        mListView.setAdapter(mAdapter);
        configCircularProgress(mProgress);
        loadCollection();
    }

    @Background
    void loadCollection() {
        try {
            // The collection's Oid when a collection was passed, otherwise the id extra.
            String id = mCollection != null ? mCollection.Oid : mCollectionId;
            AppCollection collection = mCollection != null ? mCollection
                    : APKApiUtils.getObjectMapper().readValue(APKClient.urlCollectionDetails(this, id), AppCollection.class);
            List<AppDetails> apps = APKApiUtils.getObjectMapper().readValue(APKClient.urlAppsInCollection(this, id),
                    new TypeReference<List<AppDetails>>() {
                    });
            showCollection(collection, apps);
        } catch (IOException e) {
            APKLog.e(e);
        }
        // Reached after success and after an IOException alike.
        hideCircularProgress(mProgress);
    }

    @UiThread
    void showCollection(AppCollection collection, List<AppDetails> apps) {
        // Keeps the fetched collection so that mCollection is no longer null afterwards.
        mCollection = collection;
        mHeader.bind(collection);
        mApps.addAll(apps);
        mAdapter.notifyDataSetChanged();
    }
}
