/*
 * Builds a comment row: build() runs the constructor, whose init_ registers for view changes, then
 * calls onFinishInflate. That inflates item_app_comment into the view and fires the notifier,
 * which calls onViewChanged to set the name, time, comment and avatar fields. Registration has to
 * come before inflation, or the fields stay null.
 */
package vn.welnora.store.adapters.itemviews;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnora.bj.apkstoregp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * AndroidAnnotations subclass of AppCommentItemView. Create it through build() so the layout is
 * inflated and the fields are set.
 */
public final class AppCommentItemView_ extends AppCommentItemView implements HasViews, OnViewChangedListener {

    /**
     * Makes a repeated onFinishInflate call skip inflation, so the layout is added at most once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AppCommentItemView_(Context context) {
        super(context);
        init_();
    }

    public static AppCommentItemView build(Context context) {
        AppCommentItemView_ instance = new AppCommentItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_app_comment, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's own notifier just long enough to register, then restores the
        // previous one, so the registration lands only on this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTvName = (TextView) hasViews.findViewById(R.id.tv_name);
        mTvTime = (TextView) hasViews.findViewById(R.id.tv_time);
        mTvComment = (TextView) hasViews.findViewById(R.id.tv_comment);
        mIvAvatar = (ImageView) hasViews.findViewById(R.id.iv_avatar);
    }
}
