/*
 * Supplies AppsSearchActivity with the query, a search label and the bar colour, then has it place
 * its fragment. All of these are set before the parent's onCreate. The layout set afterwards fires
 * onViewChanged, which binds no views and only runs transactFragment. Progress-button calls are
 * posted to the UI thread.
 */
package vn.welnora.store.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;

import com.welnora.bj.apkstoregp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import vn.welnora.store.views.cpb.CircularProgressButton;

/**
 * AndroidAnnotations subclass of AppsSearchActivity: reads the search string and the bar colour,
 * sets the layout, binds the views and runs transactFragment, and posts the progress buttons to
 * the UI thread.
 */
public final class AppsSearchActivity_ extends AppsSearchActivity implements HasViews, OnViewChangedListener {

    /**
     * The caller's query is read from this key as a String.
     */
    public static final String SEARCH_STRING_EXTRA = "search_string";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped so that init_ registers on this notifier; it is restored after the parent's
        // onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_apps_similar);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        // A string resource loaded into mStrSearch, kept apart from the query in searchString.
        mStrSearch = resources_.getString(R.string.action_search);
        mColorBarBackground = resources_.getColor(R.color.main);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(SEARCH_STRING_EXTRA)) {
                // With no bundle or no key, searchString keeps its value, which is null on first
                // creation; a value that is not a String also reads as null.
                searchString = extras_.getString(SEARCH_STRING_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent updates searchString only; the fragment is not replaced.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Called from within setContentView, after the parent's onCreate.
        transactFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes to homeSelected and is consumed; other items reach the parent.
        if (item.getItemId() == android.R.id.home) {
            homeSelected();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void configCircularProgress(final CircularProgressButton... circularProgressButtons) {
        // The main-looper handler runs the parent's method on the UI thread on a later turn,
        // whatever thread makes the call.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                AppsSearchActivity_.super.configCircularProgress(circularProgressButtons);
            }
        });
    }

    @Override
    public void hideCircularProgress(final CircularProgressButton... circularProgressButtons) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                AppsSearchActivity_.super.hideCircularProgress(circularProgressButtons);
            }
        });
    }
}
