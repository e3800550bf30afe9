/*
 * A list row that shows one in-app ad item: bind fills the thumbnail, the install state and the
 * download progress from a ListAppItem, and the two click handlers act on the item's type. Tapping
 * the row opens app details, a collection screen or a browser. Tapping the download button first
 * checks connectivity, then asks FBHandler for a login when one is needed, and onFBAuthSuccess
 * resumes through startDownload. For app items startDownload swaps the button for a spinner and
 * hands the download to APKHandler, passing this view along; showLoader and showDownloadIcon let
 * other code flip between those two states.
 */
package vn.welnora.store.adapters.itemviews;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welnora.bj.apkstoregp.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import vn.welnora.store.ads.AdsUtils;
import vn.welnora.store.handlers.APKHandler;
import vn.welnora.store.handlers.FBHandler;
import vn.welnora.store.models.AppDetails;
import vn.welnora.store.models.ads.inapp.ListAppItem;
import vn.welnora.store.ui.activity.AppDetailsActivity_;
import vn.welnora.store.ui.managers.Navigator;
import vn.welnora.store.utils.DownloadUtils;
import vn.welnora.store.utils.NetworkUtils;
import vn.welnora.store.utils.StringUtils;
import vn.welnora.store.utils.Utils;
import vn.welnora.store.views.APKToast;
import vn.welnora.store.views.cpb.CircularProgressButton;

@EViewGroup(R.layout.item_ads_list)
public class AdsListItemView extends RelativeLayout implements FBHandler.IAuthentication{

    Context mContext;

    /**
     * The item last passed to bind; the click handlers read its type, ids, name and url, so bind
     * must run before any click.
     */
    ListAppItem ads;

    @ViewById(R.id.iv_thumb)
    ImageView mIvThumb;

    @ViewById(R.id.item_layout)
    RelativeLayout mLayout;

    @ViewById(R.id.circularProgress)
    CircularProgressButton mProgress;

    @ViewById(R.id.bt_download)
    ImageButton mBtDownload;

    @ViewById(R.id.circularProgressDownload)
    CircularProgressButton mProgressDownload;

    public AdsListItemView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * A null item hides the whole row with GONE and leaves the child views untouched; otherwise
     * every view state is set explicitly, so a view bound earlier to another item shows nothing
     * stale.
     */
    public void bind(ListAppItem ads) {
        this.ads = ads;

        if(this.ads == null) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);

            mLayout.setClickable(true);
            mLayout.setEnabled(true);
            // set downloaded icon
            mBtDownload.setBackgroundResource(R.drawable.selector_ic_download);
            if (Utils.appInstalled(mContext, ads.app_id)) {
                mBtDownload.setBackgroundResource(R.drawable.selector_ic_open);
            }

            // The thumbnail spinner is shown in indeterminate mode before loading starts; with no
            // image URL there is nothing to load, so it is hidden at once.
            mProgress.setVisibility(View.VISIBLE);
            mProgress.setIndeterminateProgressMode(true);
            mProgress.setProgress(50);
            if(!StringUtils.isEmpty(this.ads.image)) {
                ImageLoader.getInstance().displayImage(this.ads.image, mIvThumb, new SimpleImageLoadingListener());
            } else {
                mProgress.setVisibility(View.GONE);
            }

            // set download progress;
            final double percent = DownloadUtils.getDownloadedProgress(mContext, ads.app_id);
            // Only a partial download, strictly between 0 and 100, replaces the button with the
            // progress ring; for example 42.7 shows the ring at 42 after the int cast, while 0 or
            // 100 restore the button.
            if(percent > 0 && percent < 100) {
                mBtDownload.setVisibility(View.INVISIBLE);
                mBtDownload.setEnabled(false);
                mProgressDownload.setVisibility(View.VISIBLE);
                mProgressDownload.setIndeterminateProgressMode(true);
                mProgressDownload.setProgress((int) percent);
            } else {
                mBtDownload.setVisibility(View.VISIBLE);
                mBtDownload.setEnabled(true);
                mProgressDownload.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides and disables the download button and shows the ring in indeterminate mode, so the
     * button cannot be tapped again while the download is pending.
     */
    public void showLoader() {
        mBtDownload.setVisibility(View.INVISIBLE);
        mBtDownload.setEnabled(false);
        mProgressDownload.setProgress(1);
        mProgressDownload.setIndeterminateProgressMode(true);
        mProgressDownload.setVisibility(View.VISIBLE);
    }

    public void showDownloadIcon() {
        mBtDownload.setVisibility(View.VISIBLE);
        mBtDownload.setEnabled(true);
        mProgressDownload.setVisibility(View.GONE);
    }

    @Click
    void itemLayoutClicked() {
        // Dispatches on the item type string; any type other than app, collection or web does
        // nothing.
        switch (ads.type) {
            case "app":
                AppDetails appDetails = new AppDetails()
                        .setId(ads.app_id)
                        .setName(ads.name)
                        .setCid(-1);
                Intent detailIntent = new Intent(mContext, AppDetailsActivity_.class);
                // The details screen receives the AppDetails under the key app_details and the
                // origin label ads_list.
                detailIntent.putExtra("app_details", appDetails);
                detailIntent.putExtra("source", "ads_list");
                mContext.startActivity(detailIntent);
                break;
            case "collection":
                Navigator.instance(mContext).toCollectionDetail(ads.collection_id, ads.name);
                break;
            case "web":
                AdsUtils.openBrowser(mContext, ads.url);
                break;
        }
    }

    @Click
    void btDownloadClicked() {
        // Order matters: without a connection the user only sees a toast, and no login prompt is
        // shown.
        if(!NetworkUtils.internetAvailable(mContext)) {
            APKToast.noConnection(mContext);
        } else {
            // When a login is needed, this view is passed as the callback, and the download
            // continues in onFBAuthSuccess.
            if (FBHandler.getInstance(getContext()).needToLogin()) {
                FBHandler.getInstance(getContext())
                        .showLoginDialog(getContext(), this);
            } else {
                this.startDownload();
            }
        }
    }

    @Override
    public void onFBAuthSuccess(String email) {
        // The email is ignored; success simply resumes the download that the button tap asked for.
        this.startDownload();
    }

    /**
     * Only app items download; collection and web items repeat the row-click navigation, so for
     * them the button behaves like the row.
     */
    void startDownload() {
        switch (ads.type) {
            case "app":
                showLoader();
                AppDetails appDetails = new AppDetails()
                        .setId(ads.app_id)
                        .setName(ads.name)
                        .setCid(-1);
                APKHandler.getInstance(mContext).download(appDetails, "ads_list", this);
                break;
            case "collection":
                Navigator.instance(mContext).toCollectionDetail(ads.collection_id, ads.name);
                break;
            case "web":
                AdsUtils.openBrowser(mContext, ads.url);
                break;
        }
    }
}
