/*
 * Shows one app's details screen: its info, screenshots, comments and similar apps, plus download,
 * open, cancel, like, share and comment actions. It starts in one of two modes: a notification
 * launch carries only a package id, which is fetched and then downloaded automatically, while a
 * list launch carries a full AppDetails that is shown at once and then refreshed. Network work
 * runs in @Background methods, and their results return to @UiThread methods that build views. All
 * of these share mApp, which the fetch replaces. A Timer polls download progress while a download
 * runs, and onStop cancels it.
 */
package vn.welnora.store.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welnora.bj.apkstoregp.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

import vn.welnora.store.adapters.itemviews.AppCommentItemView;
import vn.welnora.store.adapters.itemviews.AppCommentItemView_;
import vn.welnora.store.adapters.itemviews.AppGridItemView;
import vn.welnora.store.adapters.itemviews.AppGridItemView_;
import vn.welnora.store.apis.APKClient;
import vn.welnora.store.handlers.APKHandler;
import vn.welnora.store.handlers.APKTracker;
import vn.welnora.store.handlers.FBHandler;
import vn.welnora.store.handlers.GATracker;
import vn.welnora.store.models.AppComment;
import vn.welnora.store.models.AppDetails;
import vn.welnora.store.ui.layouts.AdsBottomLayout;
import vn.welnora.store.utils.APKApiUtils;
import vn.welnora.store.utils.APKLog;
import vn.welnora.store.utils.APKShared;
import vn.welnora.store.utils.DownloadUtils;
import vn.welnora.store.utils.NetworkUtils;
import vn.welnora.store.utils.StringUtils;
import vn.welnora.store.utils.Utils;
import vn.welnora.store.views.APKLightTextView;
import vn.welnora.store.views.APKToast;
import vn.welnora.store.views.cpb.CircularProgressButton;

/**
 * View the details of App
 */
@EActivity(R.layout.activity_app_details)
public class AppDetailsActivity extends BaseActivity implements FBHandler.IAuthentication {

    //DẠNG 1 VỚI INTENT ACTION
    private String mAppId;
    /**
     * True only for a notification launch; then getAppInfos looks up mAppId, and once the fetch
     * succeeds the download starts without a tap.
     */
    private boolean mIsActionDownload;

    //DẠNG 2 VỚI EXTRA
    private AppDetails mApp;
    /**
     * Origin label read from the "source" extra, passed to view tracking and to the download call;
     * startDownload falls back to "detail" when it is null.
     */
    private String mSource;

    //Image
    @ViewById(R.id.iv_thumb)
    ImageView mIvThumb;
    @ViewById(R.id.tv_name)
    TextView mTvName;
    @ViewById(R.id.tv_version)
    TextView mTvVersion;
    @ViewById(R.id.tv_category)
    TextView mTvCategory;
    @ViewById(R.id.tv_download)
    TextView mTvDownload;
    @ViewById(R.id.tv_comment_notify)
    TextView mTvCommentNotFound;
    @ViewById(R.id.tv_size)
    TextView mTvSize;
    @ViewById(R.id.tv_desc)
    TextView mTvDesc;

    @ViewById(R.id.rating)
    RatingBar mRating;

    @ViewById(R.id.bt_download)
    Button mBtDownload;
    @ViewById(R.id.bt_open)
    Button mBtOpen;

    @ViewById(R.id.prg_downloading)
    ProgressBar mPrgDownloading;
    @ViewById(R.id.bt_cancel)
    ImageButton mBtCancel;

    @ViewById(R.id.layout_similar)
    LinearLayout mLayoutSimilar;
    @ViewById(R.id.layout_comments)
    LinearLayout mLayoutComments;
    @ViewById(R.id.bt_more_comment)
    Button mBtMoreComment;

    /**
     * Filled once per initViews by loadSimilarApps; only the first mGvNumColumns entries get a
     * view.
     */
    private List<AppDetails> mAppsSimilar; //các app tương tự
    private List<AppComment> mAppComments; //các comment

    @ViewById(R.id.bt_readmore)
    Button mBtReadmore;

    @ViewById(R.id.tv_no_screenshot)
    TextView mTvNoScreenShot;

    @ViewById(R.id.scroll_images)
    HorizontalScrollView scrollImageView;

    @ViewById(R.id.scroll_images_child)
    LinearLayout mScrollLayout;

    @ViewById(R.id.scrollview)
    ScrollView mScrollView;

    @ViewById(R.id.circularProgress_desc)
    CircularProgressButton mCircularDesc;

    @ViewById(R.id.circularProgress_images)
    CircularProgressButton mCircularImages;

    @ViewById(R.id.circularProgress_comment)
    CircularProgressButton mCircularComment;

    @ViewById(R.id.circularProgress_similar)
    CircularProgressButton mCircularSimilar;

    @ViewById(R.id.layout_comments_container)
    LinearLayout mLayoutCommentsContainer;

    @ViewById(R.id.tv_like)
    TextView mTvLike;

    @ViewById(R.id.tv_share)
    TextView mTvShare;
    @ViewById(R.id.lbl_like)
    APKLightTextView lblLike;

    @ViewById(R.id.lbl_share)
    APKLightTextView lblShare;

    @ViewById(R.id.likeLayout)
    LinearLayout likeLayout;

    @ViewById(R.id.shareLayout)
    LinearLayout shareLayout;

    @ViewById(R.id.adsBottom)
    AdsBottomLayout adsBottomLayout;

    @ViewById(R.id.adsLayout)
    LinearLayout adsLayout;

    /**
     * One inflated placeholder per screenshot, indexed by screenshot position, so
     * loadScreenShotImages(i) can find the slot for URL i.
     */
    private List<RelativeLayout> mImageLayouts;
    /**
     * Non-null only while download polling runs; startCheckDownloadService and
     * stopCheckDownloadService use null to mean "not polling".
     */
    private Timer mTimer;

    /**
     * Number of comment rows already added to mLayoutComments, so notifyAdapterComment only
     * appends items past this index; clearComments resets it to 0.
     */
    private int commentCount = 0;
    /**
     * Column count of a normal grid, used as the cap on how many similar apps are shown in the
     * single row.
     */
    private Integer mGvNumColumns;

    //Resource String
    @StringRes(R.string.readless)
    String mStrReadless;
    @StringRes(R.string.readmore)
    String mStrReadmore;
    @StringRes(R.string.comment)
    String mStrComment;
    @StringRes(R.string.close)
    String mStrClose;
    @StringRes(R.string.send)
    String mStrSend;
    @StringRes(R.string.comment_not_found)
    String mStrCmtNotFound;
    @StringRes(R.string.comment_nothing_to_load)
    String mStrCmtNothingToLoad;
    @StringRes(R.string.comment_notify_empty)
    String mStrNotifyEmptyCmt;
    @StringRes(R.string.comment_has_sent)
    String mStrCommentHasSent;

    @StringRes(R.string.liked)
    String mStrLiked;

    @StringRes(R.string.shared)
    String mStrShared;


    /**
     * Runs once views are injected and picks the launch mode: an "action" extra equal to
     * "intent_action_app_download" means a notification launch with only "app_package"; otherwise
     * the "app_details" extra must be present, or getExtras() is null.
     */
    @AfterViews
    void initialize() {
        APKLog.d("call method [initialize]");
        GATracker.getInstance(this).trackView("Chi tiết App");
        configActionBar();
        configCircularProgress(mCircularDesc, mCircularImages, mCircularComment, mCircularSimilar);

        mSource = getIntent().getStringExtra("source");

        //nếu tồn tại action thì từ notification bấm vào xem chi tiết
        if ("intent_action_app_download".equals(getIntent().getStringExtra("action"))) {
            mAppId = getIntent().getStringExtra("app_package");
            APKLog.d("@appid: " + mAppId);
            mIsActionDownload = true;
            //get app information
            getAppInfos();
        } else {
            //get from app list
            mApp = (AppDetails) getIntent().getExtras().get("app_details");
            // The list launch can draw right away from the passed object; initViews then starts a
            // refresh fetch itself.
            initViews();
        }
    }

    /**
     * Refreshes the buttons each time the screen becomes visible and resumes polling only if the
     * app is not installed but a download is still in progress. During a notification launch mApp
     * is still null here, so nothing runs until the fetch has stored it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mApp != null) {
            checkAppDownloadStatus();
            if (!Utils.appInstalled(this, mApp.getId())) {
                if (DownloadUtils.isDownloading(this, mApp.getId())) {
                    //start service check download status
                    startCheckDownloadService();
                }
            }

        }
    }

    @Override
    protected void onStop() {
        APKLog.d("call [onDestroy] method");
        super.onStop();
        // Stop polling while the screen is not visible. Stopping also refreshes the buttons once,
        // which needs the app: a notification launch can stop before its fetch has stored it.
        if (mApp != null) {
            stopCheckDownloadService();
        }
    }


    /**
     * Builds the whole screen from mApp; it needs mApp to be set. In notification mode this runs
     * after getAppInfos has fetched mApp, which is why the fetch is skipped here, since a second
     * one would repeat it.
     */
    @UiThread
    void initViews() {
        APKLog.d("init views");
        APKTracker.getInstance(this).appView(mApp, mSource);

        //app name in actionBar
        getSupportActionBar().setTitle(mApp.getName());
        initAppInfosViews();
        checkLikeShare();

        if (!mIsActionDownload) {
            //nếu kích hoạt apps (load list apps) thì cập nhật lại toàn bộ thông tin
            getAppInfos();
        }

        //comments and similar apps
        mAppComments = new ArrayList<>();
        // Fresh lists each call, so the comment page math starts from page 1 and loadSimilarApps
        // sees an empty list and fetches.
        loadComments();
        mAppsSimilar = new ArrayList<>();
        mGvNumColumns = Utils.getGridNumColumns(this, Utils.GRID_TYPE_NORMAL);
        loadSimilarApps();

        adsBottomLayout.bind(false);


    }


    //config app info
    @UiThread
    void initAppInfosViews() {
        // The whole fill is guarded so a missing field only logs instead of crashing the screen.
        try {
            if (mApp.getThumbnail() != null && !mApp.getThumbnail().isEmpty()) {
                ImageLoader.getInstance().displayImage(mApp.getThumbnail(), mIvThumb);
            }

            mTvName.setText(mApp.getName());
            mTvSize.setText(Utils.convertStorage(mApp.getSize()));
            mTvSize.setVisibility(View.VISIBLE);

            // A null download total is shown as "1+"; a total of 1234 shows "1234+".
            mTvDownload.setText(((mApp.getTotal_download() != null) ? mApp.getTotal_download().intValue() : 1) + "+");
            mTvDownload.setVisibility(View.VISIBLE);

            mTvDesc.setText((mApp.getDesc() != null) ? Html.fromHtml(mApp.getDesc().trim()) : "");

            // Descriptions longer than 5 lines reveal the read-more button, which opens the full
            // text in another screen.
            if (mTvDesc.getLineCount() > 5) {
                mBtReadmore.setVisibility(View.VISIBLE);
            }

            mTvCategory.setText(mApp.getCname());
            mTvVersion.setText(mApp.version);

            mTvLike.setText("" + mApp.getTotal_like());
            mTvShare.setText("" + mApp.getTotal_share());
        } catch (Exception ex) {
            APKLog.e(getBaseContext(), ex, true);
        }
    }

    //get app information
    @Background
    void getAppInfos() {
        APKLog.d("--> get app info");
        try {
            String appId;
            if (mIsActionDownload) {
                appId = mAppId;
            } else {
                appId = mApp.getId();
            }


            AppDetails app = APKApiUtils.getAppDetails(this, appId);

            // The description and screenshot spinners are hidden whether or not the fetch found
            // the app.
            hideCircularProgress(mCircularDesc, mCircularImages);

            // A null result or one without an id counts as "not found": a toast is shown and the
            // screen closes, and the screenshot strip is hidden.
            if (app == null || StringUtils.isEmpty(app.getId())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        APKToast.appNotFound(AppDetailsActivity.this);
                        AppDetailsActivity.this.finish();
                    }
                });
                goneScrollLayout();

            } else {

                // Replacing mApp makes every later read (buttons, likes, downloads, polling) use
                // the fetched data.
                mApp = app;

                if (mIsActionDownload) {
                    // Notification mode builds the full screen only now, then triggers the same
                    // path as a download tap.
                    initViews();
                    configScrollImages();

                    //start downloading
                    btDownloadClicked();
                } else {
                    initAppInfosViews();
                    configScrollImages();
                }
            }
        } catch (Exception ex) {
            APKLog.e(getBaseContext(), ex, true);
        }
    }

    @UiThread
    void goneScrollLayout() {
        mScrollLayout.setVisibility(View.GONE);
    }

    @UiThread
    public void checkAppDownloadStatus() {
        mPrgDownloading.getProgressDrawable().setColorFilter(getResources().getColor(R.color.main), PorterDuff.Mode.SRC_IN);
        if (Utils.appInstalled(this, mApp.getId())) {
            //show open button
            mBtOpen.setVisibility(View.VISIBLE);
            mBtDownload.setVisibility(View.GONE);
            mPrgDownloading.setVisibility(View.GONE);
            mBtCancel.setVisibility(View.GONE);
        } else {
            double percentDl = DownloadUtils.getDownloadedProgress(this, mApp.getId());
            // Progress in [0, 100) means a download is under way: 42.7 shows the bar at 42 with
            // cancel visible. 100 or a negative value shows the download button instead.
            if (percentDl < 100.0 & percentDl >= 0.0) {
                mBtOpen.setVisibility(View.INVISIBLE);
                mBtDownload.setVisibility(View.INVISIBLE);
                mBtCancel.setVisibility(View.VISIBLE);
                mPrgDownloading.setVisibility(View.VISIBLE);
                mPrgDownloading.setProgress((int) percentDl);
            } else {
                //show download button
                mBtDownload.setEnabled(true);
                mBtDownload.setVisibility(View.VISIBLE);
                mBtOpen.setVisibility(View.INVISIBLE);
                mBtCancel.setVisibility(View.GONE);
                mPrgDownloading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates one placeholder with a spinning progress button per screenshot, then starts loading
     * images in order from index 0. No screenshots shows the "no screenshot" label instead.
     */
    @UiThread
    void configScrollImages() {
        try {
            if (mApp.getScreenShots().size() == 0) {
                mTvNoScreenShot.setVisibility(View.VISIBLE);
            } else {

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                mImageLayouts = new ArrayList<>();
                for (int i = 0, size = mApp.getScreenShots().size(); i < size; i++) {
                    RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.item_screenshot, null);
                    CircularProgressButton progress = (CircularProgressButton) layout.findViewById(R.id.circularProgress);
                    progress.setIndeterminateProgressMode(true); // turn on indeterminate progress
                    progress.setProgress(50);
                    mImageLayouts.add(layout);
                    mScrollLayout.addView(layout);
                }

                loadScreenShotImages(0);
            }
        } catch (Exception ex) {
            APKLog.e(getBaseContext(), ex, true);
        }
    }

    /**
     * Once the stored flags mark the app as liked or shared, the matching layout stops taking
     * clicks and its label turns black. It is re-run after a successful like or share so the
     * change shows at once.
     */
    void checkLikeShare() {
        APKLog.d("--> check like share");
        if (APKShared.getInstance(this).isLiked(mApp.getId())) {
            likeLayout.setClickable(false);
            lblLike.setTextColor(Color.BLACK);
        }

        if (APKShared.getInstance(this).isShared(mApp.getId())) {
            shareLayout.setClickable(false);
            lblShare.setTextColor(Color.BLACK);
        }
    }

    /**
     * Loads screenshots one at a time: each callback, success or not, starts loading startPosition
     * + 1, and the chain ends when the index equals the screenshot count. It relies on
     * mImageLayouts having the same size as the screenshot list.
     */
    @UiThread
    void loadScreenShotImages(final int startPosition) {
        APKLog.d("--> load screen shot images");
        try {
            if (mApp.getScreenShots() != null && startPosition != mApp.getScreenShots().size()) {
                final RelativeLayout layout = mImageLayouts.get(startPosition);
                final ImageView imageView = (ImageView) layout.findViewById(R.id.iv_ss);
                final CircularProgressButton circularProgress = (CircularProgressButton) layout.findViewById(R.id.circularProgress);

                // The listener keeps the index, so a tap opens the viewer at this screenshot.
                imageView.setOnClickListener(new OnSSClickListener(this, startPosition));

                String url = mApp.getScreenShots().get(startPosition);
                ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // On success the bitmap replaces the placeholder and its spinner is
                        // hidden. On failure or cancel the whole slot is hidden so no empty frame
                        // stays in the strip.
                        imageView.setImageBitmap(loadedImage);
                        loadScreenShotImages(startPosition + 1);
                        circularProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        loadScreenShotImages(startPosition + 1);
                        layout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        loadScreenShotImages(startPosition + 1);
                        layout.setVisibility(View.GONE);
                    }
                });
            }

        } catch (Exception ex) {
            APKLog.e(getBaseContext(), ex, true);
        }
    }

    /**
     * Called from a background thread, so the list and counter are reset directly, but removing
     * the row views is posted to the main looper.
     */
    private void clearComments() {
        commentCount = 0;
        mAppComments.clear();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLayoutComments.removeAllViews();
            }
        });
    }

    /**
     * Rebuilds the comment list from scratch after a new comment is sent. Only IOException is
     * caught.
     */
    @Background
    public void reloadComments() {
        APKLog.d("--> reload comments");
        try {
            clearComments();

            // A page number comes from the list size with 5 comments per page; with the list just
            // emptied by clearComments, size is 0 and this asks for page 1.
            int pageReload = (mAppComments.size() % 5 == 0) ? mAppComments.size() / 5 + 1 : mAppComments.size() / 5 + 2;
            List<AppComment> comments = APKApiUtils.getAppComments(this, mApp.getId(), pageReload);
            if (comments != null && comments.size() > 0) {
                mAppComments.addAll(comments);
            }
            notifyAdapterComment();
        } catch (IOException ex) {
            APKLog.e(getBaseContext(), ex, true);
        }
    }

    /**
     * Appends the next page of comments. Its size decides the page: 0 items gives page 1, 5 gives
     * page 2, and 7 (a partial page) gives 7/5+2 = 3.
     */
    @Background
    public void loadComments() {
        APKLog.d("--> load comments");
        try {
            int loadPager = (mAppComments.size() % 5 == 0) ? mAppComments.size() / 5 + 1 : mAppComments.size() / 5 + 2;
            final List<AppComment> comments = APKApiUtils.getAppComments(this, mApp.getId(), loadPager);
            if (comments != null && comments.size() > 0) {
                mAppComments.addAll(comments);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The more-comments button shows only when a full page of exactly 5 came back,
                    // implying more may exist.
                    mBtMoreComment.setVisibility((comments == null || comments.size() != 5) ? View.INVISIBLE : View.VISIBLE);
                    if (mAppComments.size() == 0) {
                        mTvCommentNotFound.setVisibility(View.VISIBLE);
                        mTvCommentNotFound.setText(mStrCmtNotFound);
                    } else if (mAppComments.size() > 0 && comments.size() == 0) {
                        mTvCommentNotFound.setVisibility(View.VISIBLE);
                        mTvCommentNotFound.setText(mStrCmtNothingToLoad);
                    }
                }
            });
            notifyAdapterComment();
        } catch (IOException ex) {
            APKLog.e(getBaseContext(), ex, true);
        }
    }

    @Background
    public void loadSimilarApps() {
        APKLog.d("--> load similar apps");
        try {

            // Fetches only when the app has a nonzero category id and nothing is loaded yet; with
            // category 0 the similar-apps spinner is never hidden.
            if (mApp.getCid() != 0 && mAppsSimilar.size() == 0) {
                //load similar app từ các ứng dụng cùng category
                List<AppDetails> fetchApps = APKApiUtils.getAppByCategory(this, mApp.getCid());
                if (fetchApps != null && fetchApps.size() > 0) {
                    mAppsSimilar.addAll(fetchApps);
                }

                notifyAdapterSimilar();
            }
        } catch (IOException ex) {
            APKLog.e(getBaseContext(), ex, true);
        }
    }

    /**
     * Appends views only for comments not yet shown. For example, with commentCount 5 and 10 items
     * it builds rows 5 to 9, leaving commentCount at 10. Called from either load path after the
     * list changes.
     */
    @UiThread
    public void notifyAdapterComment() {
        APKLog.d("--> notify adapter change comment app");

        hideCircularProgress(mCircularComment);
        mLayoutCommentsContainer.setVisibility(View.VISIBLE);
        if (commentCount != mAppComments.size()) {
            for (int i = commentCount; i < mAppComments.size(); i++) {
                AppCommentItemView itemView = AppCommentItemView_.build(this);
                itemView.bind(mAppComments.get(i));
                mLayoutComments.addView(itemView);
                ++commentCount;
            }
        }
    }


    @UiThread
    public void notifyAdapterSimilar() {
        APKLog.d("--> notify adapter change similar app");

        hideCircularProgress(mCircularSimilar);

        // Stops at the column count or the list size, whichever comes first: 3 columns and 10 apps
        // give 3 items, and an empty list gives none. Each item is sized to the grid's item width,
        // and a failure on one item skips only that item.
        for (int i = 0; i < mGvNumColumns && i != mAppsSimilar.size(); i++) {
            try {
                AppGridItemView itemView = AppGridItemView_.build(this);
                itemView.bind(mAppsSimilar.get(i));
                LinearLayout.LayoutParams params
                        = new LinearLayout.LayoutParams(Utils.getGridItemWidth(this, Utils.GRID_TYPE_NORMAL), LinearLayout.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(params);
                mLayoutSimilar.addView(itemView);
            } catch (Exception ex) {
                APKLog.e(getBaseContext(), ex, true);
            }
        }
    }


    //-------------- CLICK ----------------------------

    @Click
    @UiThread
    void btDownloadClicked() {
        // Used for taps on the download button and for the automatic start in notification mode.
        // It needs a connection, then a login if FBHandler asks for one; the login's success
        // callback resumes through onFBAuthSuccess.
        APKLog.d("btDownloadClicked click");
        if (!NetworkUtils.internetAvailable(this)) {
            APKToast.noConnection(this);
        } else {
            if (FBHandler.getInstance(this).needToLogin()) {
                FBHandler.getInstance(this).showLoginDialog(this, this);
            } else {
                startDownload();
            }
        }
    }

    @Override
    public void onFBAuthSuccess(String email) {
        startDownload();
    }

    /**
     * Starts a download plus progress polling only when the app is not installed and progress is
     * not strictly between 0 and 100. So 0 or 100 proceeds, while 55 is treated as already
     * downloading and skipped.
     */
    void startDownload() {
        try {
            APKLog.d("@download app: " + APKApiUtils.getObjectMapper().writeValueAsString(mApp));
            if (!NetworkUtils.internetAvailable(this)) {
                APKLog.d("Network is not avaiable!");
            }
            else {
                double percentDl = DownloadUtils.getDownloadedProgress(this, mApp.getId());
                if (!Utils.appInstalled(this, mApp.getId()) && !(percentDl > 0 && percentDl < 100.0)) {
                    //start service check download status
                    startCheckDownloadService();
                    //start download
                    APKHandler.getInstance(this).download(mApp, mSource != null ? mSource : "detail");
                } else {
                    APKLog.d("--> app is installed or downloading. Not download again!");
                }
            }
        } catch (Exception ex) {
            APKLog.e(getBaseContext(), ex, true);
        }
    }

    @Click
    void btOpenClicked() {
        APKLog.d("Button Open click");
        APKHandler.getInstance(this).open(mApp.getId());
    }

    /**
     * Cancels through APKHandler, then stops polling, which also redraws the buttons once.
     */
    @Click
    void btCancelClicked() {
        APKLog.d("Button Cancel click");
        APKHandler.getInstance(this).cancelDownload(mApp);
        stopCheckDownloadService();
    }

    @Click
    void btReadmoreClicked() {
        APKLog.d("Button Read more click");
        Intent intent = new Intent(this, AppDescriptionActivity_.class);
        intent.putExtra("app_details", mApp);
        intent.putExtra("app_description", mApp.getDesc());
        intent.putExtra("source", "app_description");
        startActivity(intent);
    }

    @Click
    void likeLayoutClicked() {
        executeLike();
    }

    @Click
    void shareLayoutClicked() {
        executeShare();
    }

    @Click
    void btMoreCommentClicked() {
        APKLog.d("Button More Comment click");

        Intent commentIntent = new Intent(this, AppCommentsActivity_.class);
        commentIntent.putExtra("app_details", mApp);
        commentIntent.putExtra("source", "app_comments");
        startActivity(commentIntent);

    }

    /**
     * Shows a dialog with name and comment fields. Sending needs both to be non-blank after
     * trimming; the untrimmed text is passed on. The sent toast appears right away, before the
     * server replies.
     */
    @Click
    void btCommentClicked() {
        APKLog.d("Button comment clicked IN ACTIVITY");

        //Show Dialog
        AlertDialog.Builder dialog = new AlertDialog.Builder(AppDetailsActivity.this);

        dialog.setTitle(mStrComment);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.layout_comment_dialog, null);
        dialog.setView(view);

        dialog.setPositiveButton(mStrSend, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //ENTER
                Editable etName = ((EditText) view.findViewById(R.id.et_name)).getText();
                Editable etComment = ((EditText) view.findViewById(R.id.et_comment)).getText();
                if (etName.toString().trim().isEmpty() || etComment.toString().trim().isEmpty()) {
                    APKToast.showShort(AppDetailsActivity.this, mStrNotifyEmptyCmt);
                } else {
                    executeComment(etName.toString(), etComment.toString());
                    APKToast.showLong(AppDetailsActivity.this, mStrCommentHasSent);
                }
            }
        });

        dialog.setNegativeButton(mStrClose,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        dialog.show();

    }

    @Click
    void btMoreSimilarClicked() {
        APKLog.d("Button More click");
        Intent similar = new Intent(this, AppsSimilarActivity_.class);
        similar.putExtra("cid", mApp.getCid());
        similar.putExtra("cname", mApp.getCname());
        startActivity(similar);
    }

    /**
     * On success the local like count is raised by 1 and shown without refetching, then
     * checkLikeShare re-reads the stored liked flag to disable the button.
     */
    @Background
    void executeLike() {
        APKClient.like(this, mApp, new APKClient.ResponseListener<Boolean>() {
            @Override
            public void done(Boolean isSuccess) {
                APKLog.d("---> like action done: " + isSuccess);
                if (isSuccess) {
                    mApp.setTotal_like(mApp.getTotal_like() + 1);
                    mTvLike.setText("" + mApp.getTotal_like());
                    checkLikeShare();
                }
            }
        });
    }

    /**
     * Works like executeLike but for shares: a successful reply adds 1 to the local share count
     * and re-checks the stored flags.
     */
    @Background
    void executeShare() {
        APKClient.share(this, mApp, new APKClient.ResponseListener<Boolean>() {
            @Override
            public void done(Boolean isSuccess) {
                APKLog.d("---> share action done: " + isSuccess);
                if (isSuccess) {
                    mApp.setTotal_share(mApp.getTotal_share() + 1);
                    mTvShare.setText("" + mApp.getTotal_share());
                    checkLikeShare();
                }

            }
        });
    }


    /**
     * The comment list is reloaded once the server replies, whether or not the send succeeded.
     */
    @Background
    void executeComment(String name, String comment) {
        APKLog.d("executeComment in activity");
        APKClient.comment(this, mApp, name, comment, new APKClient.ResponseListener<Boolean>() {
            @Override
            public void done(Boolean isSuccess) {
                APKLog.d("comment is successfully: " + isSuccess);
                reloadComments();
            }
        });
    }


    //------------------ DOWNLOAD SERVICE ----------------------------------------------------

    private void startCheckDownloadService() {
        // The null check keeps a second call from starting a second timer. The first run is at
        // once, then every 50 ms.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new CheckAppDownloadStatus(), 0L, 50L);
        }
    }


    /**
     * Clearing the field lets a later start create a new Timer, since a cancelled one cannot be
     * rescheduled; the final status check makes the buttons match the stopped state.
     */
    private void stopCheckDownloadService() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        checkAppDownloadStatus();
    }

    /**
     * Timer task that redraws the download buttons on each run; the work is moved to the UI thread
     * by checkAppDownloadStatus.
     */
    class CheckAppDownloadStatus extends TimerTask {
        @Override
        public void run() {
            checkAppDownloadStatus();
        }
    }

    /**
     * Opens the screenshot viewer with every screenshot URL as an array and the tapped index as
     * "selection". It does nothing if the app or its screenshots are missing.
     */
    class OnSSClickListener implements View.OnClickListener {

        private Context context;
        private int position;

        public OnSSClickListener(Context context, int position) {
            this.context = context;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (mApp != null && mApp.getScreenShots() != null) {
                Intent ss = new Intent(context, AppSSActivity_.class);
                ss.putExtra("urls", mApp.getScreenShots().toArray(new String[mApp.getScreenShots().size()]));
                ss.putExtra("selection", position);
                context.startActivity(ss);
            }
        }
    }

}
