/*
 * A row in the downloads list, keyed by app id: bind looks the app up in APKShared, shows its
 * name, category and thumbnail, and sets the progress bar from DownloadUtils. The cancel button
 * hands the same id to APKHandler.cancelDownload, so bind must run first to set mAppId.
 */
package vn.welnora.store.adapters.itemviews;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnora.bj.apkstoregp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

import vn.welnora.store.handlers.APKHandler;
import vn.welnora.store.models.AppDetails;
import vn.welnora.store.utils.APKShared;
import vn.welnora.store.utils.DownloadUtils;
import vn.welnora.store.utils.StringUtils;

@EViewGroup(R.layout.item_app_downloading)
public class AppDownloadingItemView extends RelativeLayout {

    @ViewById(R.id.divider)
    View mDivider;

    @ViewById(R.id.progress_bar)
    ProgressBar mProgress;

    @ViewById(R.id.iv_thumb)
    ImageView mIvThumb;

    @ViewById(R.id.tv_name)
    TextView mTvName;

    @ViewById(R.id.tv_category)
    TextView mTvCategory;

    // ///////////////////
    // String from resources
    // ///////////////////
    @StringRes(R.string.version_en)
    String strVersion;

    Context mContext;

    PackageManager packageManager;

    /**
     * The id from the last bind; it is kept even when the app lookup fails and the row is hidden.
     */
    String mAppId;

    public AppDownloadingItemView(Context context) {
        super(context);
        mContext = context;
        packageManager = mContext.getPackageManager();
    }

    public void bind(String appId) {
        mAppId = appId;

        AppDetails app = APKShared.getInstance(mContext).getAppDetails(appId);
        if(app == null) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);

            mDivider.setVisibility(View.GONE);

            mTvName.setText(app.getName());

            mTvCategory.setText(app.getCname());

            // With no thumbnail URL the image view keeps whatever it showed before.
            if(!StringUtils.isEmpty(app.getThumbnail())) {
                ImageLoader.getInstance().displayImage(app.getThumbnail(), mIvThumb);
            }

            final double percent = DownloadUtils.getDownloadedProgress(mContext, mAppId);

            // Three cases: from 0 up to but not including 100 gives a determinate bar, so 37.9
            // shows 37 of 100; exactly -1 only makes the bar visible and leaves its current mode
            // and value; anything else, such as 100, hides it.
            if (percent >= 0 && percent < 100) {
                mProgress.setVisibility(View.VISIBLE);
                mProgress.setIndeterminate(false);
                mProgress.setMax(100);
                mProgress.setProgress((int) percent);
            } else if (percent == -1) {
                mProgress.setVisibility(View.VISIBLE);
            } else {
                mProgress.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Cancel only passes the id to APKHandler; the row itself is not hidden here.
     */
    @Click(R.id.bt_cancel)
    void btCancelClicked() {
        APKHandler.getInstance(mContext).cancelDownload(mAppId);
    }
}
