/*
 * AndroidAnnotations wiring for the ads banner view. build constructs it in code and calls
 * onFinishInflate itself. On its first call, onFinishInflate inflates layout_ads_banner into this
 * view and binds pageIndicator and viewpager through this instance's notifier. bind and initView
 * are reposted to the main looper, while getAppsBanner runs on BackgroundExecutor, so callers may
 * invoke each from any thread.
 */
package vn.welnora.store.ui.layouts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.welnora.bj.apkstoregp.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import vn.welnora.store.views.indicator.CirclePageIndicator;

/**
 * AndroidAnnotations subclass of AdsBannerLayout: inflates the banner, binds its views and moves
 * the annotated methods onto their threads.
 */
public final class AdsBannerLayout_ extends AdsBannerLayout implements HasViews, OnViewChangedListener {

    /**
     * Guards inflation so the layout is added once, even if onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Tied to the main looper, so posted work runs on the UI thread whichever thread calls bind or
     * initView.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public AdsBannerLayout_(Context context) {
        super(context);
        init_();
    }

    /**
     * Building in code skips the inflation from XML, so onFinishInflate is called here to inflate
     * the layout and bind the views.
     */
    public static AdsBannerLayout build(Context context) {
        AdsBannerLayout_ instance = new AdsBannerLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root adds the layout's children to this view.
            inflate(getContext(), R.layout.layout_ads_banner, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier swap makes the registration land on this instance's notifier without
        // touching others; it is restored right away.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pageIndicator = (CirclePageIndicator) hasViews.findViewById(R.id.indicator);
        viewpager = (AutoScrollViewPager) hasViews.findViewById(R.id.apps_banner_pager);
    }

    @Override
    public void bind(final OnAdsLoaded callback) {
        // post always defers, even on the main thread, so the body of bind runs after the caller
        // returns. In HomeFragment the header is therefore in the list before bind starts.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                AdsBannerLayout_.super.bind(callback);
            }
        });
    }

    @Override
    public void initView() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                AdsBannerLayout_.super.initView();
            }
        });
    }

    @Override
    public void getAppsBanner() {
        // The super method runs off the main thread, so its blocking work does not hold up the UI.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    AdsBannerLayout_.super.getAppsBanner();
                } catch (Throwable e) {
                    // Any failure, including errors, is passed to the default uncaught handler
                    // instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
