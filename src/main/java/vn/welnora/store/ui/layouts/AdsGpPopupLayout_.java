/*
 * Builds the popup view in two steps: the constructor registers this object with its own
 * view-changed notifier, and the first onFinishInflate inflates layout_ads_gp_popup into the view
 * and fires that notifier, whose callback onViewChanged looks up the four content views and
 * attaches both click listeners. bind and initView return at once and run the inherited code later
 * on the main thread, in the order they were posted, so callers must not read the bound state
 * right after calling them.
 */
package vn.welnora.store.ui.layouts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnora.bj.apkstoregp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import vn.welnora.store.models.ads.popup.AdsGpPopup;
import vn.welnora.store.views.AWindowManager;

/**
 * AndroidAnnotations subclass of AdsGpPopupLayout: inflates the popup, binds its views and clicks,
 * and posts the annotated methods to the UI thread.
 */
public final class AdsGpPopupLayout_ extends AdsGpPopupLayout implements HasViews, OnViewChangedListener {

    /**
     * Makes inflation and view lookup happen once; super.onFinishInflate still runs on every call.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private Handler handler_ = new Handler(Looper.getMainLooper());

    public AdsGpPopupLayout_(Context context) {
        super(context);
        init_();
    }

    /**
     * Views created in code get no onFinishInflate from an inflater, so build calls it to inflate
     * and bind the children before returning the instance.
     */
    public static AdsGpPopupLayout build(Context context) {
        AdsGpPopupLayout_ instance = new AdsGpPopupLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_ads_gp_popup, this);
            // Must follow inflate: onViewChanged finds children by id and would get nulls before
            // they exist.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this view's notifier only while registering, so the listener lands on it, then
        // restores the previous one for whatever view was being built around this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mAppLargeName = (TextView) hasViews.findViewById(R.id.tv_name);
        mAppLargeDesc = (TextView) hasViews.findViewById(R.id.tv_desc);
        mAppLargeImage = (ImageView) hasViews.findViewById(R.id.iv_thumb);
        mAppsGridLayout = (LinearLayout) hasViews.findViewById(R.id.layout_apps_grid);
        View view = hasViews.findViewById(R.id.adsLayout);
        // An id missing from the layout leaves its click unbound rather than failing.
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    AdsGpPopupLayout_.this.adsLayoutClicked();
                }
            });
        }
        view = hasViews.findViewById(R.id.iv_dots_vertical);
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    AdsGpPopupLayout_.this.ivDotsVerticalClicked(view);
                }
            });
        }
    }

    @Override
    public void bind(final AWindowManager windowManager, final AdsGpPopup adsGpPopup) {
        // The arguments are captured final; the inherited bind runs on the main looper whatever
        // thread calls this.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                AdsGpPopupLayout_.super.bind(windowManager, adsGpPopup);
            }
        });
    }

    @Override
    public void initView() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                AdsGpPopupLayout_.super.initView();
            }
        });
    }
}
