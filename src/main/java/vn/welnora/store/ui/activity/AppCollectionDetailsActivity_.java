/*
 * Orders the setup of AppCollectionDetailsActivity so its own code finds its data ready. The
 * colour and extras are read before the parent's onCreate. The views are bound inside
 * setContentView, after that onCreate, just before initViews. A per-instance notifier links
 * setContentView to onViewChanged. loadCollection runs on a BackgroundExecutor thread, while
 * showCollection and the progress calls are posted to the main looper, so a call made from that
 * background thread is carried back to the UI thread.
 */
package vn.welnora.store.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListView;

import com.welnora.bj.apkstoregp.R;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import vn.welnora.store.models.AppCollection;
import vn.welnora.store.models.AppDetails;
import vn.welnora.store.views.cpb.CircularProgressButton;

/**
 * AndroidAnnotations subclass of AppCollectionDetailsActivity: reads either extra set and the bar
 * colour, sets the layout, binds the views and runs initViews, and posts the progress buttons to
 * the UI thread.
 */
public final class AppCollectionDetailsActivity_ extends AppCollectionDetailsActivity implements HasViews, OnViewChangedListener {

    /**
     * Keys the caller uses when filling the intent. The activity can be opened with a whole
     * collection, with only its id, and with a title, and each is read separately.
     */
    public static final String M_COLLECTION_EXTRA = "collection";
    public static final String M_COLLECTION_ID_EXTRA = "collection_id";
    public static final String M_TITLE_EXTRA = "title";

    /**
     * Owned by this activity: init_ registers the activity on it, and setContentView fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted calls run on the UI thread whatever thread makes them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this one so that the registration in init_ lands
        // here. It is put back once the parent's onCreate has finished, so later registrations
        // elsewhere go to the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the colour and the extras are already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate. Through the override below it also binds the views and calls
        // initViews, so initViews sees the extras read in init_.
        setContentView(R.layout.fragment_apps_list);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        mColorBarBackground = resources_.getColor(R.color.main);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every call fires onViewChanged, so setting the layout again re-binds the views and runs
        // initViews again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras bundle all three fields keep their current values. A missing key leaves
        // just that field alone, so a caller can pass only the id or only the collection.
        if (extras_ != null) {
            if (extras_.containsKey(M_COLLECTION_EXTRA)) {
                // Bundle returns null for a value of another type, but a Serializable of another
                // class makes this cast throw.
                mCollection = (AppCollection) extras_.getSerializable(M_COLLECTION_EXTRA);
            }
            if (extras_.containsKey(M_COLLECTION_ID_EXTRA)) {
                mCollectionId = extras_.getString(M_COLLECTION_ID_EXTRA);
            }
            if (extras_.containsKey(M_TITLE_EXTRA)) {
                mTitle = extras_.getString(M_TITLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Replacing the intent re-reads the extras into the fields but does not call initViews
        // again.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mListView = (ListView) hasViews.findViewById(R.id.listview);
        mProgress = (CircularProgressButton) hasViews.findViewById(R.id.circularProgress);
        // Runs only after both views are assigned; either one is null if the layout lacks that id.
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow goes to homeSelected and is consumed; other items fall through to the
        // parent.
        if (item.getItemId() == android.R.id.home) {
            homeSelected();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void configCircularProgress(final CircularProgressButton... circularProgressButtons) {
        // Posted even when already on the UI thread, so the work runs on a later turn of the loop,
        // after the current call returns.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                AppCollectionDetailsActivity_.super.configCircularProgress(circularProgressButtons);
            }
        });
    }

    @Override
    public void hideCircularProgress(final CircularProgressButton... circularProgressButtons) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                AppCollectionDetailsActivity_.super.hideCircularProgress(circularProgressButtons);
            }
        });
    }

    @Override
    public void showCollection(final AppCollection collection, final List<AppDetails> apps) {
        // References to the collection and list are captured, not copies, so changes made to the
        // list before the post runs are seen by the parent's showCollection.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                AppCollectionDetailsActivity_.super.showCollection(collection, apps);
            }
        });
    }

    @Override
    public void loadCollection() {
        // The parent's loadCollection runs on a BackgroundExecutor thread, and this method returns
        // at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    AppCollectionDetailsActivity_.super.loadCollection();
                } catch (Throwable e) {
                    // Any Throwable, errors included, is handed to the default uncaught-exception
                    // handler instead of staying inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
