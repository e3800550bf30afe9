/*
 * Builds an app grid cell: build() runs the constructor, whose init_ registers for view changes
 * and loads the download_count string into downloadCount, then calls onFinishInflate to inflate
 * item_app_grid. Inflation fires the notifier, and onViewChanged then sets the thumb, name and
 * download fields. It also routes clicks on item_layout to itemLayoutClicked and on
 * iv_dots_vertical to ivDotsVerticalClicked.
 */
package vn.welnora.store.adapters.itemviews;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnora.bj.apkstoregp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * AndroidAnnotations subclass of AppGridItemView. Create it through build() so the layout is
 * inflated and the fields and click listeners are set.
 */
public final class AppGridItemView_ extends AppGridItemView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first inflation, so a repeated onFinishInflate call leaves the layout and
     * listeners as they are.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AppGridItemView_(Context context) {
        super(context);
        init_();
    }

    public static AppGridItemView build(Context context) {
        AppGridItemView_ instance = new AppGridItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_app_grid, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to this view's own notifier, which is swapped back out at the end so
        // other views' registrations are unaffected; downloadCount is filled here, before the
        // layout is inflated.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        downloadCount = resources_.getString(R.string.download_count);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mIvThumb = (ImageView) hasViews.findViewById(R.id.iv_thumb);
        mTvName = (TextView) hasViews.findViewById(R.id.tv_name);
        mTvDownload = (TextView) hasViews.findViewById(R.id.tv_download);
        View view = hasViews.findViewById(R.id.item_layout);
        // A layout without this id still builds, only without this click handler.
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    AppGridItemView_.this.itemLayoutClicked();
                }
            });
        }
        view = hasViews.findViewById(R.id.iv_dots_vertical);
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The clicked view is the popup's anchor.
                    AppGridItemView_.this.ivDotsVerticalClicked(view);
                }
            });
        }
    }
}
