/*
 * Adds view binding, resource loading, click wiring and thread dispatch to the app details screen
 * on top of AppDetailsActivity, using AndroidAnnotations helpers. During onCreate, resource
 * strings and a color are loaded into inherited fields and the activity registers itself as a
 * view-change listener. The later setContentView call makes the notifier call onViewChanged, which
 * binds every view field, attaches click listeners and then calls initialize(). UI-facing methods
 * are re-posted to the main thread's handler, while network-style work (comments, likes, shares,
 * similar apps, app info) is pushed onto BackgroundExecutor. IntentBuilder_ starts the screen from
 * a Context or a support Fragment.
 */
package vn.welnora.store.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welnora.bj.apkstoregp.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import vn.welnora.store.ui.layouts.AdsBottomLayout;
import vn.welnora.store.views.APKLightTextView;
import vn.welnora.store.views.cpb.CircularProgressButton;

/**
 * Final subclass that overrides the parent's hooks. Code that uses these features must start this
 * class, usually through intent(...), and not AppDetailsActivity itself.
 */
public final class AppDetailsActivity_
    extends AppDetailsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that holds this activity as its listener, so each setContentView
     * variant below can fire onViewChanged for this instance only.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper rather than the calling thread, so posted work runs on the UI
     * thread even when the caller is a background task.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one while init_ and the parent's onCreate
        // run, so the registration in init_ goes into onViewChangedNotifier_ and not into whatever
        // notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after init_, so the parent's onCreate can already read the string and color fields
        // loaded there.
        super.onCreate(savedInstanceState);
        // Restores the previous notifier, so registrations made later elsewhere do not land in
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Content is set after super.onCreate returns; the override below then triggers
        // onViewChanged, so view fields stay null until this line has run.
        setContentView(R.layout.activity_app_details);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier onCreate just installed, which is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Resource lookups happen before super.onCreate, so these fields are filled before any
        // parent logic can use them.
        Resources resources_ = this.getResources();
        mStrComment = resources_.getString(R.string.comment);
        mStrClose = resources_.getString(R.string.close);
        mStrShared = resources_.getString(R.string.shared);
        mStrNotifyEmptyCmt = resources_.getString(R.string.comment_notify_empty);
        mStrCmtNothingToLoad = resources_.getString(R.string.comment_nothing_to_load);
        mStrReadless = resources_.getString(R.string.readless);
        mStrCmtNotFound = resources_.getString(R.string.comment_not_found);
        mStrReadmore = resources_.getString(R.string.readmore);
        mStrCommentHasSent = resources_.getString(R.string.comment_has_sent);
        mStrLiked = resources_.getString(R.string.liked);
        mStrSend = resources_.getString(R.string.send);
        // Resources.getColor(int) returns the resolved ARGB int for the main color.
        mColorBarBackground = resources_.getColor(R.color.main);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding happens after the parent has inflated or attached the view, so findViewById
        // inside onViewChanged can see the new hierarchy; the other two overloads below follow the
        // same order.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for callers that hold a Context; pair it with the builder's start methods to
     * launch this screen.
     */
    public static AppDetailsActivity_.IntentBuilder_ intent(Context context) {
        return new AppDetailsActivity_.IntentBuilder_(context);
    }

    /**
     * Entry point from a support Fragment; a result started through this builder is delivered to
     * that fragment.
     */
    public static AppDetailsActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new AppDetailsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Devices older than ECLAIR (API 5) do not call onBackPressed on their own, so the back
        // key is mapped to it by hand on those versions only.
        if (SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // A repeat count of 0 means the first key-down event, so holding the key down
                    // calls onBackPressed once rather than once per repeat.
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;
            }
        }
        // The event is always passed on to the parent, including after the manual onBackPressed
        // call.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called by the notifier after each setContentView. Every lookup may return null if the
     * current layout lacks that id, which is why each listener below is attached only when its
     * view exists.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the layout declares that id with a compatible view class; a mismatch
        // throws ClassCastException at bind time.
        mBtDownload = ((Button) hasViews.findViewById(R.id.bt_download));
        mTvShare = ((TextView) hasViews.findViewById(R.id.tv_share));
        mLayoutSimilar = ((LinearLayout) hasViews.findViewById(R.id.layout_similar));
        mLayoutComments = ((LinearLayout) hasViews.findViewById(R.id.layout_comments));
        mTvCategory = ((TextView) hasViews.findViewById(R.id.tv_category));
        mPrgDownloading = ((ProgressBar) hasViews.findViewById(R.id.prg_downloading));
        mRating = ((RatingBar) hasViews.findViewById(R.id.rating));
        mBtOpen = ((Button) hasViews.findViewById(R.id.bt_open));
        mTvLike = ((TextView) hasViews.findViewById(R.id.tv_like));
        adsLayout = ((LinearLayout) hasViews.findViewById(R.id.adsLayout));
        mBtReadmore = ((Button) hasViews.findViewById(R.id.bt_readmore));
        mScrollLayout = ((LinearLayout) hasViews.findViewById(R.id.scroll_images_child));
        mCircularSimilar = ((CircularProgressButton) hasViews.findViewById(R.id.circularProgress_similar));
        mCircularImages = ((CircularProgressButton) hasViews.findViewById(R.id.circularProgress_images));
        mIvThumb = ((ImageView) hasViews.findViewById(R.id.iv_thumb));
        mTvVersion = ((TextView) hasViews.findViewById(R.id.tv_version));
        mBtMoreComment = ((Button) hasViews.findViewById(R.id.bt_more_comment));
        mTvSize = ((TextView) hasViews.findViewById(R.id.tv_size));
        mScrollView = ((ScrollView) hasViews.findViewById(R.id.scrollview));
        adsBottomLayout = ((AdsBottomLayout) hasViews.findViewById(R.id.adsBottom));
        shareLayout = ((LinearLayout) hasViews.findViewById(R.id.shareLayout));
        mTvNoScreenShot = ((TextView) hasViews.findViewById(R.id.tv_no_screenshot));
        mTvDesc = ((TextView) hasViews.findViewById(R.id.tv_desc));
        scrollImageView = ((HorizontalScrollView) hasViews.findViewById(R.id.scroll_images));
        mLayoutCommentsContainer = ((LinearLayout) hasViews.findViewById(R.id.layout_comments_container));
        mCircularDesc = ((CircularProgressButton) hasViews.findViewById(R.id.circularProgress_desc));
        mBtCancel = ((ImageButton) hasViews.findViewById(R.id.bt_cancel));
        lblLike = ((APKLightTextView) hasViews.findViewById(R.id.lbl_like));
        lblShare = ((APKLightTextView) hasViews.findViewById(R.id.lbl_share));
        likeLayout = ((LinearLayout) hasViews.findViewById(R.id.likeLayout));
        mTvCommentNotFound = ((TextView) hasViews.findViewById(R.id.tv_comment_notify));
        mTvDownload = ((TextView) hasViews.findViewById(R.id.tv_download));
        mTvName = ((TextView) hasViews.findViewById(R.id.tv_name));
        mCircularComment = ((CircularProgressButton) hasViews.findViewById(R.id.circularProgress_comment));
        // bt_more_similar and bt_comment are not kept in fields; the local variable is reused and
        // only serves to attach their click listeners.
        View view = hasViews.findViewById(R.id.bt_more_similar);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    btMoreSimilarClicked();
                }

            }
            );
        }
        view = hasViews.findViewById(R.id.bt_comment);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    btCommentClicked();
                }

            }
            );
        }
        if (likeLayout!= null) {
            likeLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    likeLayoutClicked();
                }

            }
            );
        }
        if (mBtReadmore!= null) {
            mBtReadmore.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    btReadmoreClicked();
                }

            }
            );
        }
        if (shareLayout!= null) {
            shareLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    shareLayoutClicked();
                }

            }
            );
        }
        if (mBtMoreComment!= null) {
            mBtMoreComment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    btMoreCommentClicked();
                }

            }
            );
        }
        // The listener calls the overridden btDownloadClicked below, so the parent's download
        // logic runs on a later main-loop pass, not inside the click callback.
        if (mBtDownload!= null) {
            mBtDownload.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    btDownloadClicked();
                }

            }
            );
        }
        if (mBtOpen!= null) {
            mBtOpen.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    btOpenClicked();
                }

            }
            );
        }
        if (mBtCancel!= null) {
            mBtCancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    btCancelClicked();
                }

            }
            );
        }
        // Runs last, after every field is bound and every listener is attached, so the parent's
        // initialize() can rely on the views being present.
        initialize();
    }

    /**
     * The action bar's home/up item is handled here and consumed (true); every other item falls
     * through to the parent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                homeSelected();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * This and the following UI methods never run their parent version straight away: they post it
     * to handler_, so even a call on the main thread runs later, after the current message
     * finishes. Callers must not expect the change to be visible when the call returns.
     */
    @Override
    public void configCircularProgress(final CircularProgressButton... circularProgressButtons) {
        // The varargs array is captured by the Runnable, so later changes to its elements by the
        // caller would show when the post runs.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AppDetailsActivity_.super.configCircularProgress(circularProgressButtons);
            }

        }
        );
    }

    @Override
    public void hideCircularProgress(final CircularProgressButton... circularProgressButtons) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AppDetailsActivity_.super.hideCircularProgress(circularProgressButtons);
            }

        }
        );
    }

    @Override
    public void checkAppDownloadStatus() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AppDetailsActivity_.super.checkAppDownloadStatus();
            }

        }
        );
    }

    /**
     * startPosition is final so the posted Runnable can capture it; the parent receives the same
     * value.
     */
    @Override
    public void loadScreenShotImages(final int startPosition) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AppDetailsActivity_.super.loadScreenShotImages(startPosition);
            }

        }
        );
    }

    @Override
    public void notifyAdapterComment() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AppDetailsActivity_.super.notifyAdapterComment();
            }

        }
        );
    }

    @Override
    public void initAppInfosViews() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AppDetailsActivity_.super.initAppInfosViews();
            }

        }
        );
    }

    @Override
    public void goneScrollLayout() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AppDetailsActivity_.super.goneScrollLayout();
            }

        }
        );
    }

    @Override
    public void initViews() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AppDetailsActivity_.super.initViews();
            }

        }
        );
    }

    @Override
    public void notifyAdapterSimilar() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AppDetailsActivity_.super.notifyAdapterSimilar();
            }

        }
        );
    }

    @Override
    public void configScrollImages() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AppDetailsActivity_.super.configScrollImages();
            }

        }
        );
    }

    @Override
    public void btDownloadClicked() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AppDetailsActivity_.super.btDownloadClicked();
            }

        }
        );
    }

    /**
     * This and the following data methods run their parent version on a BackgroundExecutor thread
     * and return at once. The parent code then must not touch views directly; it can call the
     * posting methods above to get back onto the main thread.
     */
    @Override
    public void loadComments() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AppDetailsActivity_.super.loadComments();
                } catch (Throwable e) {
                    // A Throwable from the parent work is passed to the process-wide default
                    // uncaught exception handler instead of being dropped inside the executor
                    // thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void executeLike() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AppDetailsActivity_.super.executeLike();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadSimilarApps() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AppDetailsActivity_.super.loadSimilarApps();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void reloadComments() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AppDetailsActivity_.super.reloadComments();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * name and comment are captured as final so the background task sends exactly the values given
     * at call time.
     */
    @Override
    public void executeComment(final String name, final String comment) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AppDetailsActivity_.super.executeComment(name, comment);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getAppInfos() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AppDetailsActivity_.super.getAppInfos();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void executeShare() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AppDetailsActivity_.super.executeShare();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builder for the launch Intent of this activity; ActivityIntentBuilder supplies the intent
     * and lastOptions fields used below.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AppDetailsActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; when non-null, results go back to that fragment
         * instead of to the context.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AppDetailsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), AppDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks one of three launch paths: through the fragment if one was given, through
         * ActivityCompat if the context is an Activity, and otherwise a plain start.
         */
        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    // ActivityCompat forwards lastOptions on platforms that support activity
                    // options, and handles older ones as well.
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // A context that is not an Activity cannot receive a result, so requestCode is
                    // dropped and the activity is started normally.
                    context.startActivity(intent);
                }
            }
        }

    }

}
