/*
 * Shows one app as a grid cell with its thumbnail, name and download count. Tapping the cell opens
 * the details screen for the bound app. The three-dots button opens a popup whose first entry
 * reads "downloading…" or "open" depending on the app's state. Choosing that entry opens an
 * installed app; otherwise it shows a no-connection toast or a login dialog, or it starts a
 * download. After a successful login, onFBAuthSuccess resumes the download. The bound app and
 * source are kept in fields for the click handlers, so bind must run before any click, and only
 * after the annotated views are injected.
 */
package vn.welnora.store.adapters.itemviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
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
import vn.welnora.store.utils.APKLog;
import vn.welnora.store.utils.DownloadUtils;
import vn.welnora.store.utils.NetworkUtils;
import vn.welnora.store.utils.Utils;
import vn.welnora.store.views.APKToast;

@EViewGroup(R.layout.item_app_grid)
public class AppGridItemView extends LinearLayout implements FBHandler.IAuthentication {

    @ViewById(R.id.iv_thumb)
    ImageView mIvThumb;
    @ViewById(R.id.tv_name)
    TextView mTvName;
    @ViewById(R.id.tv_download)
    TextView mTvDownload;

    @StringRes(R.string.download_count)
    String downloadCount;

    Context mContext;

    AppDetails app;
    /**
     * A thumbnail height in pixels; 0 (the default) keeps the layout's own height. It is applied
     * only in bind, so setImageHeight must come first.
     */
    int imageHeight;
    String source;

    public AppGridItemView(Context context) {
        super(context);
        this.mContext = context;
    }

    public void bind(AppDetails app) {
        // A grid cell bound without a source reports "appstore".
        bind(app, "appstore");
    }

    public void bind(AppDetails app, String source){
        this.app = app;
        this.source = source;

        if (app == null) {
            // INVISIBLE rather than GONE keeps the empty cell's space, so the grid columns stay
            // aligned.
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);

            // Only positive heights override the layout, e.g. setImageHeight(240) makes the
            // thumbnail 240 px tall.
            if (imageHeight > 0)
                mIvThumb.getLayoutParams().height = imageHeight;

            mTvName.setText(app.getName());

            // A null total is shown as 1, so the text reads "1 " followed by the download-count
            // string.
            mTvDownload.setText((app.getTotal_download() != null ? app.getTotal_download().intValue() : 1) + " " + downloadCount);

            // With a null or empty thumbnail nothing is loaded, and the image view keeps whatever
            // it last showed.
            if (app.getThumbnail() != null && !app.getThumbnail().isEmpty()) {
                ImageLoader.getInstance().displayImage(app.getThumbnail(), mIvThumb);
            }
        }
    }

    @Click
    void itemLayoutClicked() {
        Intent intent = new Intent(mContext, AppDetailsActivity_.class);
        // Only the app travels to the details screen, under "app_details"; no source extra is
        // added here.
        intent.putExtra("app_details", app);
        mContext.startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Click
    void ivDotsVerticalClicked(final View view) {
        try {
            final PopupMenu popup = new PopupMenu(mContext, view);
            popup.getMenuInflater().inflate(R.menu.popup_item_grid, popup.getMenu());

            // The state is read once, so the menu title and the later click action agree even if
            // the download finishes while the popup is open.
            final boolean isDownloading = isDownloadingApp();
            if (isDownloading) {
                // Item 0 of popup_item_grid is taken to be the install entry; with neither branch
                // taken, it keeps its inflated title.
                MenuItem menuInstall = popup.getMenu().getItem(0);
                menuInstall.setTitle(R.string.downloading_with_3dots);
            } else if (Utils.appInstalled(mContext, app.getId())) {
                MenuItem menuInstall = popup.getMenu().getItem(0);
                menuInstall.setTitle(R.string.open);
            }

            popup.show();

            // The listener is attached after show(), which works because it is only consulted when
            // an item is tapped.
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.install:
                            // The snapshot is passed on, so choosing "downloading…" does nothing.
                            installItemClicked(isDownloading);
                            break;
                        default:
                            break;
                    }
                    // Every item counts as handled, including unmatched ones.
                    return true;
                }
            });
        } catch (Exception ex) {
            // Any failure while building or showing the popup is logged through APKLog and not
            // rethrown.
            APKLog.e(mContext, ex, true);
        }
    }

    // A download is in progress when its progress lies strictly between 0 and 100 percent
    private boolean isDownloadingApp(){
        // For example, 0 (not started) and 100 (finished) both give false, while 42.5 gives true.
        double percent = DownloadUtils.getDownloadedProgress(mContext, app.getId());
        return percent > 0 && percent < 100;
    }

    /**
     * The checks run in order: an installed app opens; otherwise a missing connection shows a
     * toast, a required login shows the dialog, and only then does the download start.
     */
    private void installItemClicked(final boolean isDownloading) {
        if (!isDownloading) {
            if (Utils.appInstalled(mContext, app.getId())) {
                Utils.openApp(mContext, app.getId());
            } else if (!NetworkUtils.internetAvailable(mContext))
                APKToast.noConnection(mContext);
            else if (FBHandler.getInstance(getContext()).needToLogin())
                FBHandler.getInstance(getContext()).showLoginDialog(getContext(), this);
            else startDownload();
        }
    }

    @Override
    public void onFBAuthSuccess(String email) {
        // The login callback resumes the download that the install entry asked for.
        startDownload();
    }

    void startDownload() {
        // A null source falls back to "home". The typed null selects the download overload that
        // takes an AdsListItemView, so no row view is handed to the handler.
        APKHandler.getInstance(mContext).download(app, source != null ? source : "home", (AdsListItemView) null);
    }

    /**
     * Returning this allows chaining, e.g. setImageHeight(px).bind(app).
     */
    public AppGridItemView setImageHeight(int heightInPx) {
        imageHeight = heightInPx;
        return this;
    }
}
