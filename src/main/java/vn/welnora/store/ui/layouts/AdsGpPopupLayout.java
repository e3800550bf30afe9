/*
 * Fills a popup view with one featured app and a row of further apps, all from an AdsGpPopup. bind
 * records the window manager and the popup data, takes the first app as the featured one and calls
 * initView on the UI thread. Tapping the layout hides the window. The overflow menu installs or
 * opens the featured app through APKHandler, tagging downloads with ADS_GP_POPUP as their source.
 */
package vn.welnora.store.ui.layouts;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnora.bj.apkstoregp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import vn.welnora.store.adapters.itemviews.AdsListItemView;
import vn.welnora.store.adapters.itemviews.AppGridItemView;
import vn.welnora.store.adapters.itemviews.AppGridItemView_;
import vn.welnora.store.handlers.APKHandler;
import vn.welnora.store.models.AppDetails;
import vn.welnora.store.models.ads.popup.AdsGpPopup;
import vn.welnora.store.utils.NetworkUtils;
import vn.welnora.store.utils.Utils;
import vn.welnora.store.views.APKToast;
import vn.welnora.store.views.AWindowManager;

/**
 * Popup layout showing a featured app and a grid of further apps
 */
@EViewGroup(R.layout.layout_ads_gp_popup)
public class AdsGpPopupLayout extends RelativeLayout {

    /**
     * Source tag passed with downloads started from this popup.
     */
    public static final String ADS_GP_POPUP = "ads_gp_popup";
    @ViewById(R.id.tv_name)
    TextView mAppLargeName;
    @ViewById(R.id.tv_desc)
    TextView mAppLargeDesc;
    @ViewById(R.id.iv_thumb)
    ImageView mAppLargeImage;
    @ViewById(R.id.layout_apps_grid)
    LinearLayout mAppsGridLayout;

    AWindowManager windowManager;
    AdsGpPopup adsGpPopup;
    AppDetails appLarge;


    Context context;


    public AdsGpPopupLayout(Context context) {
        super(context);
        this.context = context;
    }

    @UiThread
    public void bind(AWindowManager windowManager, AdsGpPopup adsGpPopup) {
        this.windowManager = windowManager;
        this.adsGpPopup = adsGpPopup;
        // The app list must have at least one entry, because index 0 becomes the featured app.
        this.appLarge = adsGpPopup.getApps().get(0);
        initView();
    }

    @UiThread
    public void initView() {
        ImageLoader.getInstance().displayImage(appLarge.getThumbnail(), mAppLargeImage);
        mAppLargeName.setText(appLarge.getName());
        // Strong tags are removed before the HTML is parsed, so the description shows without
        // bold. getDesc must not return null.
        mAppLargeDesc.setText(Html.fromHtml(appLarge.getDesc().replace("<strong>", "").replace("</strong>", "").trim()));

        // The grid is filled only while it is empty, so calling initView again adds no duplicates.
        // It takes apps from index 1 up to the column count. With 3 columns and 3 apps, i=0 and
        // i=1 add apps 1 and 2, and i=2 stops because 3 is not below 3. Both the column count and
        // the item width cast context to Activity.
        List<AppDetails> apps = adsGpPopup.getApps();
        // the first app is shown large, the following ones fill the grid
        if (mAppsGridLayout.getChildCount() == 0)
            for (int i = 0; i < Utils.getGridNumColumns((Activity) context, Utils.GRID_TYPE_GP_POPUP)
                    && i + 1 < apps.size(); i++) {
                // Each cell gets a 96 dp image and a width from getGridItemWidth for the same
                // popup grid type.
                AppGridItemView itemView = AppGridItemView_
                        .build(context)
                        .setImageHeight(Utils.dpToPx(context, 96));

                itemView.bind(apps.get(i + 1));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        Utils.getGridItemWidth((Activity) context, Utils.GRID_TYPE_GP_POPUP),
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                itemView.setLayoutParams(params);

                mAppsGridLayout.addView(itemView);
            }
    }

    @Click
    void adsLayoutClicked() {
        // Hides the popup window through the manager stored by bind.
        windowManager.hideView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Click
    void ivDotsVerticalClicked(View view) {
        PopupMenu popup = new PopupMenu(context, view);
        popup.getMenuInflater().inflate(R.menu.popup_item_grid, popup.getMenu());

        // change title to open if app already installed
        if (Utils.appInstalled(context, appLarge.getId())) {
            // When the featured app is installed, item 0 is relabelled Open. The same install item
            // then opens the app instead of downloading it.
            popup.getMenu().getItem(0).setTitle(R.string.open);
        }
        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.install:
                        installItemClicked();
                        break;
                }
                return true;
            }
        });
    }

    private void installItemClicked() {
        // An installed app is opened, a missing connection shows a toast, and otherwise the
        // download starts.
        if (Utils.appInstalled(context, appLarge.getId())) {
            Utils.openApp(context, appLarge.getId());
        } else if (!NetworkUtils.internetAvailable(context)) {
            APKToast.noConnection(context);
        } else {
            startDownload();
        }
    }

    void startDownload() {
        // Only the featured app is downloaded from here; grid apps never reach this call.
        APKHandler.getInstance(context).download(appLarge, ADS_GP_POPUP, (AdsListItemView) null);
    }

}
