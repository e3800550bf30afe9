/*
 * Prepares AppsCategoryActivity and then has it place its fragment. A category label, the bar
 * colour and the extras are all set before the parent's onCreate. The layout is set after it, and
 * that fires onViewChanged, which binds no views and only runs transactFragment. Progress-button
 * calls are posted to the UI thread.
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
 * AndroidAnnotations subclass of AppsCategoryActivity: reads the categories, the selection and the
 * bar colour, sets the layout, binds the views and runs transactFragment, and posts the progress
 * buttons to the UI thread.
 */
public final class AppsCategoryActivity_ extends AppsCategoryActivity implements HasViews, OnViewChangedListener {

    /**
     * The int under "selection" goes to choice. The categories arrive as one JSON string, which is
     * not parsed here.
     */
    public static final String CHOICE_EXTRA = "selection";
    public static final String CATEGORIES_JSON_EXTRA = "categories";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_apps_similar);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        // Read before super.onCreate, together with the colour, so both are set by the time the
        // parent and transactFragment run.
        mResCategory = resources_.getString(R.string.category_2);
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
            if (extras_.containsKey(CHOICE_EXTRA)) {
                // A missing key leaves choice unchanged; a value that is not an int reads as 0.
                choice = extras_.getInt(CHOICE_EXTRA);
            }
            if (extras_.containsKey(CATEGORIES_JSON_EXTRA)) {
                categoriesJSON = extras_.getString(CATEGORIES_JSON_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // New extras reach the fields only; transactFragment is not run again.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs inside setContentView, after the parent's onCreate has finished.
        transactFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up item goes to homeSelected and is consumed; every other item is left to the
        // parent.
        if (item.getItemId() == android.R.id.home) {
            homeSelected();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void configCircularProgress(final CircularProgressButton... circularProgressButtons) {
        // Posted to the main looper, so the parent's method runs on the UI thread on a later turn,
        // even when called from there.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                AppsCategoryActivity_.super.configCircularProgress(circularProgressButtons);
            }
        });
    }

    @Override
    public void hideCircularProgress(final CircularProgressButton... circularProgressButtons) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                AppsCategoryActivity_.super.hideCircularProgress(circularProgressButtons);
            }
        });
    }
}
