/*
 * Wires up AppInstalledItemView. The constructor runs init_, which loads the string resources and
 * registers this view with its own notifier. build then calls onFinishInflate, which inflates
 * item_app_list into the view once and fires the notifier. onViewChanged then looks up the child
 * views and attaches the two click listeners. Creating rows through build ensures the fields are
 * filled before bind is called.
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

public final class AppInstalledItemView_ extends AppInstalledItemView implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice when onFinishInflate is reached from both build and the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AppInstalledItemView_(Context context) {
        super(context);
        init_();
    }

    public static AppInstalledItemView build(Context context) {
        AppInstalledItemView_ instance = new AppInstalledItemView_(context);
        // A view created in code is never inflated from XML, so onFinishInflate is called here by
        // hand to add the children.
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
        // The superclass hook runs on every call, even after the one-time inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier swaps the shared current notifier, so the registration below goes to
        // this instance's notifier. The previous notifier is restored afterwards so other views
        // under construction are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        downloadCount = resources_.getString(R.string.download_count);
        strVersion = resources_.getString(R.string.version_en);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for ids missing from the layout, which is why the listeners
        // below are attached only to views that were found.
        mIvThumb = (ImageView) hasViews.findViewById(R.id.iv_thumb);
        mDivider = hasViews.findViewById(R.id.divider);
        mProgress = (CircularProgressButton) hasViews.findViewById(R.id.circularProgress);
        mBtDownload = (ImageButton) hasViews.findViewById(R.id.bt_download);
        mRating = (RatingBar) hasViews.findViewById(R.id.rating);
        mTvName = (TextView) hasViews.findViewById(R.id.tv_name);
        mTvDownload = (TextView) hasViews.findViewById(R.id.tv_download);
        mTvCategory = (TextView) hasViews.findViewById(R.id.tv_category);
        mItemLayout = (RelativeLayout) hasViews.findViewById(R.id.item_layout);
        if (mItemLayout != null) {
            mItemLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Routes the row tap to the superclass handler, which opens the app.
                    AppInstalledItemView_.this.itemLayoutClicked();
                }
            });
        }
        if (mBtDownload != null) {
            mBtDownload.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The button does the same as the row tap: it opens the app.
                    AppInstalledItemView_.this.btDownloadClicked();
                }
            });
        }
    }
}
