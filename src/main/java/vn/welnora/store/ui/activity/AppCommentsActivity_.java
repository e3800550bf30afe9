/*
 * Orders the setup of AppCommentsActivity. The bar colour and the app extra are read before the
 * parent's onCreate. The layout is set after it, and that fires onViewChanged through this
 * instance's notifier, which binds the content frame and runs initViews. An intent replaced later
 * refreshes mApp without running initViews again. Progress-button calls pass through a main-looper
 * handler.
 */
package vn.welnora.store.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.welnora.bj.apkstoregp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import vn.welnora.store.models.AppDetails;
import vn.welnora.store.views.cpb.CircularProgressButton;

/**
 * AndroidAnnotations subclass of AppCommentsActivity: reads the app and the bar colour, sets the
 * layout, binds the views and runs initViews, and posts the progress buttons to the UI thread.
 */
public final class AppCommentsActivity_ extends AppCommentsActivity implements HasViews, OnViewChangedListener {

    /**
     * The app is stored under this key and read back with getSerializable.
     */
    public static final String M_APP_EXTRA = "app_details";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped so that init_ registers this activity on this instance's notifier; it is
        // restored once the parent's onCreate is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged through the override below, so initViews runs here, after
        // super.onCreate, with mApp already read.
        setContentView(R.layout.activity_apps_similar);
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
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // The app extra is required: with no bundle or no key, mApp stays null on first
            // creation and initViews throws on getName.
            if (extras_.containsKey(M_APP_EXTRA)) {
                mApp = (AppDetails) extras_.getSerializable(M_APP_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mContent = (FrameLayout) hasViews.findViewById(R.id.content_frame);
        // initViews runs after the frame is bound, because it adds the comments layout to
        // mContent.
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            homeSelected();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void configCircularProgress(final CircularProgressButton... circularProgressButtons) {
        // Posted to the main looper even from the UI thread, so the parent's method runs on a
        // later loop turn.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                AppCommentsActivity_.super.configCircularProgress(circularProgressButtons);
            }
        });
    }

    @Override
    public void hideCircularProgress(final CircularProgressButton... circularProgressButtons) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                AppCommentsActivity_.super.hideCircularProgress(circularProgressButtons);
            }
        });
    }
}
