/*
 * Shows a downloadable app as a list row. bind sets the title, category, and a "size · downloads"
 * line. It picks the download or open icon, loads or clears the thumbnail, and swaps the button
 * for a progress circle while a download is partway done. Pressing the button checks the
 * connection, then the login; the login dialog reports back through onFBAuthSuccess. startDownload
 * shows the loader and passes this row to APKHandler.download. Tapping the row opens the details
 * screen with both the app and its source.
 */
package vn.welnora.store.adapters.itemviews;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnora.bj.apkstoregp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

import vn.welnora.store.handlers.APKHandler;
import vn.welnora.store.handlers.FBHandler;
import vn.welnora.store.models.AppDetails;
import vn.welnora.store.ui.activity.AppDetailsActivity_;
import vn.welnora.store.utils.DownloadUtils;
import vn.welnora.store.utils.NetworkUtils;
import vn.welnora.store.utils.StringUtils;
import vn.welnora.store.utils.Utils;
import vn.welnora.store.views.APKToast;
import vn.welnora.store.views.cpb.CircularProgressButton;

@EViewGroup(R.layout.item_app_list)
public class AppListItemView extends RelativeLayout implements FBHandler.IAuthentication {

    @ViewById(R.id.iv_thumb)
    ImageView mIvThumb;

    @ViewById(R.id.rating)
    RatingBar mRating;

    @ViewById(R.id.divider)
    View mDivider;
    @ViewById(R.id.circularProgress)
    CircularProgressButton mProgress;
    @ViewById(R.id.bt_download)
    ImageButton mBtDownload;
    @ViewById(R.id.tv_download)
    TextView mTvDownload;

    @ViewById(R.id.tv_name)
    TextView mTvTitle;
    @ViewById(R.id.tv_category)
    TextView mTvCategory;
    @ViewById(R.id.item_layout)
    RelativeLayout mItemLayout;

    @StringRes(R.string.download_count)
    String downloadCount;
    @StringRes(R.string.middle_dot)
    String mStrMiddleDot;

    Context mContext;

    public AppDetails app;
    String source;
    boolean isAppInstalled;

    public AppListItemView(Context context) {
        super(context);
        this.mContext = context;
    }

    public void bind(AppDetails app){
        // A list row bound without a source reports "appstore".
        bind(app, "appstore");
    }

    public void bind(AppDetails app, String source){
        this.app = app;
        this.source = source;

        if (app == null) {
            // GONE removes the row's space entirely when there is no app.
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            mDivider.setVisibility(View.GONE);

            mTvTitle.setText(app.getName());
            mTvCategory.setText(app.getCname());

            // For example, with a null total the line reads the converted size, the middle dot,
            // then "1 " and the download-count string.
            mTvDownload.setText(Utils.convertStorage(app.getSize())
                    + mStrMiddleDot + (app.getTotal_download() != null ? app.getTotal_download().intValue() : 1) + " " + downloadCount);

            // The download icon is set first and replaced only for installed apps, so a recycled
            // row never keeps a stale open icon.
            mBtDownload.setBackgroundResource(R.drawable.selector_ic_download);
            isAppInstalled = Utils.appInstalled(mContext, app.getId());
            if (isAppInstalled) mBtDownload.setBackgroundResource(R.drawable.selector_ic_open);

            if (!StringUtils.isEmpty(app.getThumbnail())) {
                ImageLoader.getInstance().displayImage(app.getThumbnail(), mIvThumb);
            } else {
                // A reused row drops the last app's image, and any load still running for it.
                ImageLoader.getInstance().cancelDisplayTask(mIvThumb);
                mIvThumb.setImageResource(R.drawable.placeholder_app_icon);
            }

            // Show the progress indicator instead of the button while a download is running
            double percent = DownloadUtils.getDownloadedProgress(mContext, app.getId());
            // For example, at 37 percent the button is hidden and disabled and the circle is
            // shown; at 0 or 100 the button returns.
            if (percent > 0 && percent < 100) {
                // INVISIBLE keeps the button's space, so the text beside it does not shift while
                // the circle is shown.
                mBtDownload.setVisibility(View.INVISIBLE);
                mBtDownload.setEnabled(false);
                mProgress.setVisibility(View.VISIBLE);
                mProgress.setIndeterminateProgressMode(true);
                // The fraction is truncated, so 37.9 becomes 37.
                mProgress.setProgress((int)percent);
            } else {
                mBtDownload.setVisibility(View.VISIBLE);
                mBtDownload.setEnabled(true);
                mProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gives immediate feedback on a tap, matching the mid-download look of bind, before any
     * progress has been stored.
     */
    public void showLoader(){
        mBtDownload.setVisibility(View.INVISIBLE);
        mBtDownload.setEnabled(false);
        mProgress.setProgress(1);
        mProgress.setIndeterminateProgressMode(true);
        mProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the button without changing its icon, which was chosen in bind.
     */
    public void showDownloadIcon(){
        mBtDownload.setVisibility(View.VISIBLE);
        mBtDownload.setEnabled(true);
        mProgress.setVisibility(View.GONE);
    }

    @Click
    void itemLayoutClicked() {
        Intent intent = new Intent(mContext, AppDetailsActivity_.class);
        intent.putExtra("app_details", app);
        // Unlike the grid cell, the source is forwarded, so the details screen can report where it
        // was opened from.
        intent.putExtra("source", source);
        mContext.startActivity(intent);
    }

    @Click
    void btDownloadClicked() {
        // Unlike the grid's install path, there is no installed-app check here; the button goes
        // straight to the network and login checks.
        if (!NetworkUtils.internetAvailable(mContext))
            APKToast.noConnection(mContext);
        else if (FBHandler.getInstance(getContext()).needToLogin())
            FBHandler.getInstance(getContext()).showLoginDialog(getContext(), this);
        else startDownload();
    }

    @Override
    public void onFBAuthSuccess(String email) {
        // The login callback continues the download that was interrupted by the dialog.
        startDownload();
    }

    void startDownload() {
        // The loader is shown before the handler call, so the row switches to progress even if the
        // call is slow.
        showLoader();
        // A null source falls back to "list", and this row is passed along with the request.
        APKHandler.getInstance(mContext).download(app, source != null ? source : "list", this);
    }
}
