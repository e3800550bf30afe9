/*
 * Makes AppsGroupHomeItemView usable: build() constructs it, then calls onFinishInflate to inflate
 * item_apps_group_home. The notifier registered in init_ then calls onViewChanged, which sets
 * mTvName, mLayoutApps and mAdsLayout and routes bt_more clicks to btMoreClicked. Until this has
 * run, the parent's bind would find null fields.
 */
package vn.welnora.store.adapters.itemviews;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnora.bj.apkstoregp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * AndroidAnnotations subclass of AppsGroupHomeItemView. Create it through build() so the layout is
 * inflated and the fields and click listener are set.
 */
public final class AppsGroupHomeItemView_ extends AppsGroupHomeItemView implements HasViews, OnViewChangedListener {

    /**
     * onFinishInflate can run more than once but inflates only the first time; the super call
     * still runs every time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AppsGroupHomeItemView_(Context context) {
        super(context);
        init_();
    }

    public static AppsGroupHomeItemView build(Context context) {
        AppsGroupHomeItemView_ instance = new AppsGroupHomeItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_apps_group_home, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier returns the notifier it replaced, which is put back right away so only
        // this view's notifier holds the registration.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTvName = (TextView) hasViews.findViewById(R.id.tv_name);
        mLayoutApps = (LinearLayout) hasViews.findViewById(R.id.layout_apps_grid);
        mAdsLayout = (FrameLayout) hasViews.findViewById(R.id.adsLayout);
        View view = hasViews.findViewById(R.id.bt_more);
        // Skipped when the layout has no bt_more, which leaves the group with no way to open its
        // full list.
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    AppsGroupHomeItemView_.this.btMoreClicked();
                }
            });
        }
    }
}
