/*
 * Fills AppSSActivity's screenshot URLs, selected index and pager, then starts image loading.
 * onCreate reads the extras before the parent's onCreate and sets the layout after it. That fires
 * onViewChanged to bind the pager and run loadImages. Unlike the other activities here, it reads
 * no resources and posts nothing to a handler.
 */
package vn.welnora.store.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.welnora.bj.apkstoregp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * AndroidAnnotations subclass of AppSSActivity: reads the screenshot URLs and the selection, sets
 * the layout, binds the pager and runs loadImages.
 */
public final class AppSSActivity_ extends AppSSActivity implements HasViews, OnViewChangedListener {

    /**
     * "selection" holds an int index and "urls" holds a String array.
     */
    public static final String SELECTION_EXTRA = "selection";
    public static final String URLS_EXTRA = "urls";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_app_ss);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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
            // Without the key, mSelection keeps its current value; getInt returns 0 if the stored
            // value is not an int.
            if (extras_.containsKey(SELECTION_EXTRA)) {
                mSelection = extras_.getInt(SELECTION_EXTRA);
            }
            if (extras_.containsKey(URLS_EXTRA)) {
                urls = extras_.getStringArray(URLS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads both extras, but the images are not loaded again.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Bound before loadImages, which is then called from within setContentView.
        mPager = (ViewPager) hasViews.findViewById(R.id.viewpager);
        loadImages();
    }
}
