/*
 * Concrete AppCollectionItemView that inflates item_app_collection into itself, binds the child
 * views by id and routes row taps to itemLayoutClicked. Construction registers with a private
 * OnViewChangedNotifier and loads the app and middle_dot strings from resources, so they are ready
 * before any bind. build calls onFinishInflate itself, which inflates once and fires the notifier
 * so that onViewChanged fills the view fields.
 */
package vn.welnora.store.adapters.itemviews;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnora.bj.apkstoregp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import vn.welnora.store.views.cpb.CircularProgressButton;

public final class AppCollectionItemView_
    extends AppCollectionItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so a second call from build or from the framework never
     * inflates the layout again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AppCollectionItemView_(Context context) {
        super(context);
        init_();
    }

    public static AppCollectionItemView build(Context context) {
        AppCollectionItemView_ instance = new AppCollectionItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_app_collection, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The private notifier is installed only while this view registers, and the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The strings are read during construction, not after inflation, so bind can always use
        // them.
        Resources resources_ = getContext().getResources();
        mStrApp = resources_.getString(R.string.app);
        mStrMiddleDot = resources_.getString(R.string.middle_dot);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mIvThumb = ((ImageView) hasViews.findViewById(R.id.iv_thumb));
        mTvDesc = ((TextView) hasViews.findViewById(R.id.tv_desc));
        mLayout = ((RelativeLayout) hasViews.findViewById(R.id.item_layout));
        mTvName = ((TextView) hasViews.findViewById(R.id.tv_name));
        mProgress = ((CircularProgressButton) hasViews.findViewById(R.id.circularProgress));
        // Only a found item_layout gets the listener; that listener calls itemLayoutClicked, which
        // then checks the disableClick flag.
        if (mLayout != null) {
            mLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AppCollectionItemView_.this.itemLayoutClicked();
                }

            });
        }
    }

}
