/*
 * Wires up AppListItemView. The constructor runs init_, which loads the middle-dot and
 * download-count strings while this view's notifier is the current one. build calls
 * onFinishInflate, which inflates item_app_list once and triggers onViewChanged. That method fills
 * the nine injected view fields and routes button and row clicks to btDownloadClicked and
 * itemLayoutClicked. Rows must be built this way, or inflated, before bind touches the fields.
 */
package vn.welnora.store.adapters.itemviews;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnora.bj.apkstoregp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import vn.welnora.store.views.cpb.CircularProgressButton;

public final class AppListItemView_ extends AppListItemView implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is inflated only once, however many times onFinishInflate runs.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AppListItemView_(Context context) {
        super(context);
        init_();
    }

    public static AppListItemView build(Context context) {
        AppListItemView_ instance = new AppListItemView_(context);
        // A view created in code never gets onFinishInflate from the framework, so build calls it
        // to inflate and inject.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_app_list, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook always runs, including on repeat calls.
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one only for the registration below, then
        // restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        mStrMiddleDot = resources_.getString(R.string.middle_dot);
        downloadCount = resources_.getString(R.string.download_count);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is absent from the layout; only the two clickable
        // views are null-checked.
        mRating = (RatingBar) hasViews.findViewById(R.id.rating);
        mDivider = hasViews.findViewById(R.id.divider);
        mProgress = (CircularProgressButton) hasViews.findViewById(R.id.circularProgress);
        mTvDownload = (TextView) hasViews.findViewById(R.id.tv_download);
        mItemLayout = (RelativeLayout) hasViews.findViewById(R.id.item_layout);
        mBtDownload = (ImageButton) hasViews.findViewById(R.id.bt_download);
        mIvThumb = (ImageView) hasViews.findViewById(R.id.iv_thumb);
        mTvCategory = (TextView) hasViews.findViewById(R.id.tv_category);
        mTvTitle = (TextView) hasViews.findViewById(R.id.tv_name);
        if (mBtDownload != null) {
            mBtDownload.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The button routes to btDownloadClicked, which starts the connection and
                    // login checks.
                    AppListItemView_.this.btDownloadClicked();
                }
            });
        }
        if (mItemLayout != null) {
            mItemLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The row routes to itemLayoutClicked, which opens the details screen.
                    AppListItemView_.this.itemLayoutClicked();
                }
            });
        }
    }
}
