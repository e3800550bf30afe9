/*
 * Concrete AppDownloadingItemView that inflates item_app_downloading into itself, finds its child
 * views by id and wires the bt_cancel button to btCancelClicked. The constructor registers with a
 * private notifier and loads the version_en string. build then calls onFinishInflate, which
 * inflates once and fires the notifier, so onViewChanged fills the fields before bind.
 */
package vn.welnora.store.adapters.itemviews;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnora.bj.apkstoregp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppDownloadingItemView_
    extends AppDownloadingItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so that a later call, from build or the framework, does not
     * inflate a second copy of the layout.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AppDownloadingItemView_(Context context) {
        super(context);
        init_();
    }

    public static AppDownloadingItemView build(Context context) {
        AppDownloadingItemView_ instance = new AppDownloadingItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_app_downloading, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The own notifier is installed only while this view registers, and the previous notifier
        // is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        strVersion = getContext().getResources().getString(R.string.version_en);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mIvThumb = ((ImageView) hasViews.findViewById(R.id.iv_thumb));
        mProgress = ((ProgressBar) hasViews.findViewById(R.id.progress_bar));
        mDivider = hasViews.findViewById(R.id.divider);
        mTvCategory = ((TextView) hasViews.findViewById(R.id.tv_category));
        mTvName = ((TextView) hasViews.findViewById(R.id.tv_name));
        // The cancel button has no field; it is looked up only to attach the listener, and this
        // step is skipped if the id is absent.
        View view = hasViews.findViewById(R.id.bt_cancel);
        if (view!= null) {
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    AppDownloadingItemView_.this.btCancelClicked();
                }
            });
        }
    }

}
