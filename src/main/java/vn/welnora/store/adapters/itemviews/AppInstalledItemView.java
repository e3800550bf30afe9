/*
 * Shows an app that is already installed, using the same item_app_list layout as the downloadable
 * rows. Download-related widgets are hidden and the button is given the open icon. Clicking either
 * the row or the button opens the app by its id through APKHandler. bind stores the app, and both
 * click handlers read it.
 */
package vn.welnora.store.adapters.itemviews;

import android.content.Context;
import android.content.pm.PackageManager;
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
import vn.welnora.store.models.AppDetails;
import vn.welnora.store.views.cpb.CircularProgressButton;

@EViewGroup(R.layout.item_app_list)
public class AppInstalledItemView extends RelativeLayout {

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
    TextView mTvName;
    @ViewById(R.id.tv_category)
    TextView mTvCategory;
    @ViewById(R.id.item_layout)
    RelativeLayout mItemLayout;

    @StringRes(R.string.download_count)
    String downloadCount;
    @StringRes(R.string.version_en)
    String strVersion;

    Context mContext;
    PackageManager packageManager;

    public AppDetails app;

    public AppInstalledItemView(Context context) {
        super(context);
        this.mContext = context;
        packageManager = mContext.getPackageManager();
    }

    public void bind(AppDetails app){
        try {
            this.app = app;

            // These resets run on every bind, even when the app is null, so a recycled row never
            // shows download widgets or a download icon.
            mTvDownload.setVisibility(GONE);
            mDivider.setVisibility(GONE);
            mProgress.setVisibility(GONE);
            mBtDownload.setBackgroundResource(R.drawable.selector_ic_open);

            if (app == null) {
                // GONE collapses the row completely when there is no app.
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);

                mTvName.setText(app.getName());
                mTvCategory.setText(app.getCname());

                // Only the emptiness of the thumbnail is checked before loading it; when it is
                // empty, the image view keeps its previous picture.
                if (!app.getThumbnail().isEmpty()) {
                    ImageLoader.getInstance().displayImage(app.getThumbnail(), mIvThumb);
                }
            }

        }catch (Exception ex){
            // Any exception thrown during binding is printed and swallowed; fields set before the
            // failure keep their new values.
            ex.printStackTrace();
        }
    }

    @Click
    void itemLayoutClicked() {
        // The row and the button behave the same, opening the bound app by its id.
        APKHandler.getInstance(mContext).open(app.getId());
    }

    @Click
    void btDownloadClicked() {
        APKHandler.getInstance(mContext).open(app.getId());
    }
}
