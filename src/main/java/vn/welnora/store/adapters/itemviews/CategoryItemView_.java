/*
 * Builds a category cell: build() constructs it, and init_ registers it with its own notifier.
 * build() then calls onFinishInflate, which inflates item_category and fires the notifier so
 * onViewChanged sets the thumb, name and layout fields. Until then those fields are null, so cells
 * should come only from build.
 */
package vn.welnora.store.adapters.itemviews;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnora.bj.apkstoregp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * AndroidAnnotations subclass of CategoryItemView. Create it through build() so the layout is
 * inflated and the fields are set.
 */
public final class CategoryItemView_ extends CategoryItemView implements HasViews, OnViewChangedListener {

    /**
     * True after the first inflation, so a repeated onFinishInflate only calls super.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CategoryItemView_(Context context) {
        super(context);
        init_();
    }

    public static CategoryItemView build(Context context) {
        CategoryItemView_ instance = new CategoryItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_category, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous notifier is restored after registering, so other views' registrations are
        // not captured here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mIvThumb = (ImageView) hasViews.findViewById(R.id.iv_thumb);
        mTvName = (TextView) hasViews.findViewById(R.id.tv_name);
        // These casts fail if item_category gives these ids to views of other types.
        mLayout = (RelativeLayout) hasViews.findViewById(R.id.item_layout);
    }
}
