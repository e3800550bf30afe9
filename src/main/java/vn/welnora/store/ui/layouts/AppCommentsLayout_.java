/*
 * Subclass that fills in the comments layout's resources, adapter, views and threading. The
 * constructor runs init_(), which loads the strings and adapter and registers this layout with its
 * own notifier. build() then calls onFinishInflate(), which inflates the layout once and fires
 * that notifier, so onViewChanged() looks up the views and attaches the two click listeners.
 * loadComments() is overridden to run the inherited fetch on BackgroundExecutor, and
 * notifyAdapterComment() to run the inherited refresh on the main thread.
 */
package vn.welnora.store.ui.layouts;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welnora.bj.apkstoregp.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import vn.welnora.store.adapters.AppCommentAdapter_;

public final class AppCommentsLayout_
    extends AppCommentsLayout
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice when onFinishInflate() runs both from build() and
     * again later.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AppCommentsLayout_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use this instead of the constructor: it inflates and binds the views, which bind() needs.
     */
    public static AppCommentsLayout build(Context context) {
        AppCommentsLayout_ instance = new AppCommentsLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_app_comments, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this layout's notifier so the register call below attaches to it, then the
        // previous notifier is put back at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        mStrComment = resources_.getString(R.string.comment);
        mStrClose = resources_.getString(R.string.close);
        mStrNotifyEmptyCmt = resources_.getString(R.string.comment_notify_empty);
        mStrCommentHasSent = resources_.getString(R.string.comment_has_sent);
        mStrCmtNotFound = resources_.getString(R.string.comment_not_found);
        mStrSend = resources_.getString(R.string.send);
        mStrCmtNothingToLoad = resources_.getString(R.string.comment_nothing_to_load);
        mAdapterComment = AppCommentAdapter_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null; the click listeners below are only attached when
        // their view is found.
        mTvCommentNotFound = ((TextView) hasViews.findViewById(R.id.tv_comment_notify));
        mBtMoreComment = ((Button) hasViews.findViewById(R.id.bt_more_comment));
        mLvComments = ((ListView) hasViews.findViewById(R.id.listview));
        View view_bt_comment = hasViews.findViewById(R.id.bt_comment);
        if (view_bt_comment!= null) {
            view_bt_comment.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AppCommentsLayout_.this.btCommentClicked();
                }

            });
        }
        if (mBtMoreComment!= null) {
            mBtMoreComment.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AppCommentsLayout_.this.btMoreCommentClicked();
                }

            });
        }
    }

    /**
     * Bound to the main looper so posted work runs on the UI thread whatever thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void notifyAdapterComment() {
        // Always posted, so the refresh runs later even when called from the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AppCommentsLayout_.super.notifyAdapterComment();
            }

        });
    }

    @Override
    public void loadComments() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AppCommentsLayout_.super.loadComments();
                } catch (Throwable e) {
                    // Anything other than the IOException caught inside the inherited method is
                    // passed to the default uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
