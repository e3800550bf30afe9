/*
 * Shows apps from the current app's category in a grid and opens a fuller list on request. bind()
 * sets up an empty list, the adapter and a column count, then starts loadSimilarApps(), which
 * fetches by category id on a background thread and appends the result on the UI thread. The more
 * button starts the similar-apps screen with the category id and name as extras. mContext must be
 * an Activity, both for the column count and for runOnUiThread.
 */
package vn.welnora.store.ui.layouts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.welnora.bj.apkstoregp.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import vn.welnora.store.adapters.AppsGridAdapter;
import vn.welnora.store.models.AppDetails;
import vn.welnora.store.ui.activity.AppsSimilarActivity_;
import vn.welnora.store.utils.APKApiUtils;
import vn.welnora.store.utils.APKLog;
import vn.welnora.store.utils.Utils;
import vn.welnora.store.views.HFGridView;

@EViewGroup(R.layout.layout_apps_similar)
public class AppsSimilarLayout extends RelativeLayout {

    @ViewById(R.id.gridview)
    HFGridView mGvSimilar;

    @Bean
    AppsGridAdapter mAdapterSimilar;

    List<AppDetails> mAppsSimilar;
    AppDetails mApp;

    Context mContext;

    /**
     * Set once in bind() from the screen width rules in Utils for a normal grid.
     */
    Integer mGvNumColumns;


    public AppsSimilarLayout(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * The list is new on each call, so rebinding drops earlier results before the fresh fetch.
     */
    public void bind(AppDetails app) {
        mApp = app;
        mAppsSimilar = new ArrayList<>();
        mGvNumColumns = Utils.getGridNumColumns((Activity)mContext, Utils.GRID_TYPE_NORMAL);
        mAdapterSimilar.setApps(mAppsSimilar);
        mGvSimilar.setAdapter(mAdapterSimilar);
        mGvSimilar.setNumColumns(mGvNumColumns);
        loadSimilarApps();
    }

    @Background
    public void loadSimilarApps() {
        try {
            // One fetch by category id with no paging. Each call appends to the shared list, on the
            // grid's own thread and with the adapter told at once.
            final List<AppDetails> fetchApps = APKApiUtils.getAppByCategory(getContext(), mApp.getCid());
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fetchApps != null && fetchApps.size() > 0) {
                        mAppsSimilar.addAll(fetchApps);
                    }
                    mAdapterSimilar.notifyDataSetChanged();
                }
            });
            // A second refresh, posted to the main thread, after the one in the UI step above.
            notifyAdapterSimilar();
        } catch (IOException exception) {
            // Only logged: the grid keeps what it had and no notice is shown.
            APKLog.e(exception);
        }
    }

    @UiThread
    public void notifyAdapterSimilar() {
        mAdapterSimilar.notifyDataSetChanged();
    }

    @Click
    void btMoreSimilarClicked() {
        Intent similar = new Intent(mContext, AppsSimilarActivity_.class);
        // Passes the category under the extras cid and cname, which the started screen reads.
        similar.putExtra("cid", mApp.getCid());
        similar.putExtra("cname", mApp.getCname());

        mContext.startActivity(similar);
    }
}
