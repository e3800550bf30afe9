/*
 * Concrete AdsListItemView that inflates item_ads_list into itself, looks up the child views by id
 * and wires their clicks to the parent's handlers. The constructor registers this object with its
 * own OnViewChangedNotifier. build then calls onFinishInflate directly, and the first call
 * inflates the layout and fires that notifier, which calls onViewChanged to fill the view fields
 * before bind is used.
 */
package vn.welnora.store.adapters.itemviews;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welnora.bj.apkstoregp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import vn.welnora.store.views.cpb.CircularProgressButton;

public final class AdsListItemView_
    extends AdsListItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice, since onFinishInflate can run both from build and from the
     * framework after XML inflation.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AdsListItemView_(Context context) {
        super(context);
        init_();
    }

    public static AdsListItemView build(Context context) {
        AdsListItemView_ instance = new AdsListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_ads_list, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The private notifier is installed only for the registration and the previous one is
        // restored, so this listener lands on this instance's notifier and not on whichever
        // notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mProgressDownload = ((CircularProgressButton) hasViews.findViewById(R.id.circularProgressDownload));
        mLayout = ((RelativeLayout) hasViews.findViewById(R.id.item_layout));
        mIvThumb = ((ImageView) hasViews.findViewById(R.id.iv_thumb));
        mProgress = ((CircularProgressButton) hasViews.findViewById(R.id.circularProgress));
        mBtDownload = ((ImageButton) hasViews.findViewById(R.id.bt_download));
        // Each lookup can yield null if the layout lacks that id, so listeners are attached only
        // to views that were found.
        if (mBtDownload != null) {
            mBtDownload.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AdsListItemView_.this.btDownloadClicked();
                }

            });
        }
        if (mLayout != null) {
            mLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AdsListItemView_.this.itemLayoutClicked();
                }

            });
        }
    }

}
