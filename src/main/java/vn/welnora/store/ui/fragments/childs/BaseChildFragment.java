/*
 * Shared base of the paged list fragments. A subclass supplies the list type through itemsType and
 * takes each parsed page through addItems, and it calls loadNextPage once its views are bound.
 * loadNextPage fetches one page of mUrlToLoad off the UI thread and parses it with the shared
 * object mapper. It then updates mPage, mLoading and mLastPage on the UI thread. Those three
 * fields decide whether the next call starts a request at all, and showProgress shows the spinner
 * around each request.
 */
package vn.welnora.store.ui.fragments.childs;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fasterxml.jackson.core.type.TypeReference;
import com.welnora.bj.apkstoregp.R;

import java.io.IOException;
import java.net.URL;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import vn.welnora.store.utils.APKApiUtils;
import vn.welnora.store.utils.APKLog;
import vn.welnora.store.utils.Const;
import vn.welnora.store.utils.NetworkUtils;
import vn.welnora.store.views.APKToast;
import vn.welnora.store.views.cpb.CircularProgressButton;

/**
 * A tab of a group fragment, or the list of a list screen. Fragments that show the server's items
 * load them from mUrlToLoad page by page.
 */
@EFragment
public abstract class BaseChildFragment extends Fragment {

    @FragmentArg(Const.TITLE)
    String mTitle;
    @FragmentArg(Const.URL_TO_LOAD)
    String mUrlToLoad;

    @ViewById(R.id.circularProgress)
    CircularProgressButton mProgress;

    /**
     * Number of the last page that loaded successfully; 0 before any load, so the first request
     * asks for page 1.
     */
    int mPage;
    /**
     * True while a request is in flight. It is set and cleared only on the UI thread, so two pages
     * never load at once.
     */
    boolean mLoading;
    /**
     * Once true, loadNextPage does nothing for the rest of this instance's life.
     */
    boolean mLastPage;

    /**
     * The tab title. The tab strip reads it before onCreate injects the arguments, so it falls back
     * to them.
     */
    public String getTitle() {
        if (mTitle == null && getArguments() != null) {
            mTitle = getArguments().getString(Const.TITLE);
        }
        // Never null: with neither the field nor the argument set, the tab gets an empty title.
        return mTitle != null ? mTitle : "";
    }

    /**
     * The list type of mUrlToLoad's answer, for the fragments that load from it.
     */
    TypeReference<? extends List<?>> itemsType() {
        // Base default; a subclass that calls loadNextPage overrides this, because the parse in
        // doInBackground uses whatever this returns.
        return null;
    }

    /**
     * Receives each loaded page on the UI thread.
     */
    void addItems(List<?> items) {
    }

    /**
     * Loads the next page off the UI thread, one page at a time. The URL's {page} counts from 1; a
     * URL without it is a single page, and an empty page is the last.
     */
    void loadNextPage() {
        // A call during a load or after the last page is dropped, so scroll or view callbacks may
        // call this freely.
        if (mLoading || mLastPage) {
            return;
        }
        mLoading = true;
        // The page number is fixed before the task starts, and mPage advances only on success.
        // Example: after page 2, mPage is 2 and page 3 is requested; if page 3 fails, mPage stays
        // 2 and the next call asks for 3 again.
        final int page = mPage + 1;
        showProgress(true);
        new AsyncTask<Void, Void, List<?>>() {
            @Override
            protected List<?> doInBackground(Void... params) {
                try {
                    // Every "{page}" in the URL becomes the number, e.g. "...?p={page}" turns into
                    // "...?p=3"; a URL without it is fetched unchanged.
                    return APKApiUtils.getObjectMapper().readValue(
                            new URL(mUrlToLoad.replace("{page}", String.valueOf(page))), itemsType());
                } catch (IOException e) {
                    // Network and parse failures alike end here; null marks failure, which stays
                    // distinct from an empty page.
                    APKLog.e(e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<?> items) {
                // Cleared before the failure branch returns, so a later call can retry the same
                // page.
                mLoading = false;
                showProgress(false);
                if (items == null) {
                    // The fragment may be detached when the task ends, so getActivity is checked.
                    // Only a missing connection is reported; any other failure stays silent.
                    if (getActivity() != null && !NetworkUtils.internetAvailable(getActivity())) {
                        APKToast.noConnection(getActivity());
                    }
                    return;
                }
                mPage = page;
                // Example: a "{page}" URL returning 20 items keeps paging, and one returning []
                // ends it. A URL without "{page}" ends after its first successful load.
                mLastPage = items.isEmpty() || !mUrlToLoad.contains("{page}");
                addItems(items);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    void showProgress(boolean show) {
        if (mProgress != null) {
            // Mode and value are set on every call, before the visibility change, so the button
            // always shows the spinning state.
            mProgress.setIndeterminateProgressMode(true);
            mProgress.setProgress(50);
            mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
