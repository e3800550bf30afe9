/*
 * Shows a rotating in-app ad banner with contents fetched from the server. bind stores a callback
 * and starts getAppsBanner on a background thread, which stores the result in adsBanner and calls
 * initView. initView runs on the UI thread, filters the ads for this device and network, and sets
 * up an auto-scrolling pager with an indicator. When there is no banner or it lists no ads, the
 * callback is told false.
 */
package vn.welnora.store.ui.layouts;

import android.content.Context;
import android.widget.LinearLayout;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.welnora.bj.apkstoregp.R;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import vn.welnora.store.adapters.AdsBannerPagerAdapter;
import vn.welnora.store.ads.AdsUtils;
import vn.welnora.store.handlers.APKTracker;
import vn.welnora.store.models.ads.inapp.AdsBanner;
import vn.welnora.store.models.ads.inapp.AdsInapp;
import vn.welnora.store.utils.APKApiUtils;
import vn.welnora.store.utils.APKLog;
import vn.welnora.store.utils.Const;
import vn.welnora.store.utils.NetworkUtils;
import vn.welnora.store.utils.Utils;
import vn.welnora.store.views.ApkFixedSpeedScroller;
import vn.welnora.store.views.indicator.CirclePageIndicator;

@EViewGroup(R.layout.layout_ads_banner)
public class AdsBannerLayout extends LinearLayout {
    @ViewById(R.id.indicator)
    CirclePageIndicator pageIndicator;
    @ViewById(R.id.apps_banner_pager)
    AutoScrollViewPager viewpager;

    AdsBannerPagerAdapter pagerAdapter;
    ObjectMapper mapper;
    AdsBanner adsBanner;
    Context context;
    /**
     * initView reports through this callback, so bind has to set it first.
     */
    private OnAdsLoaded callback;

    public interface OnAdsLoaded {
        void onAdsLoaded(boolean isAdsLoaded);
    }

    public AdsBannerLayout(Context context) {
        super(context);
        this.context = context;
    }

    @UiThread
    public void bind(OnAdsLoaded callback) {
        this.callback = callback;
        getAppsBanner();
    }

    @UiThread
    public void initView() {
        try {
            APKLog.i("AdsBannerLayout adsBanner " + (adsBanner != null));
            if (adsBanner != null) {
                // A banner is shown only when the server marks it status 1 and lists at least one
                // ad. Otherwise the callback gets false.
                if (adsBanner.status == 1 && adsBanner.apps.size() > 0) {
                    List<AdsInapp> apps = new ArrayList<AdsInapp>();
                    // An ad of type "googleplay" is dropped when Utils.isGPInstalled is false. An
                    // ad flagged cell_data is kept only if is3GAvailable and the carrier check
                    // both pass, and any other ad is kept. For example, the three ads googleplay,
                    // cell_data and plain leave only plain when both isGPInstalled and
                    // is3GAvailable return false.
                    for (AdsInapp ad : adsBanner.apps) {
                        if ("googleplay".equals(ad.type)) {
                            if (!Utils.isGPInstalled(context)) {
                                continue;
                            }
                        }
                        if (ad.cell_data) {
                            if (NetworkUtils.is3GAvailable(context) && AdsUtils.isValidCarrier(context, ad.carrier)) {
                                apps.add(ad);
                            }
                        } else {
                            apps.add(ad);
                        }
                    }
                    pagerAdapter = new AdsBannerPagerAdapter(context, apps);
                    viewpager.setAdapter(pagerAdapter);
                    // The pager starts on a random page. With one ad, nextInt(1) gives 0.
                    viewpager.setCurrentItem((apps.size() > 0) ? new Random().nextInt(apps.size()) : 0);
                    viewpager.setInterval(Const.ViewPagerConfigs.VIEWPAGER_AUTO_SCROLL_SPEED);
                    viewpager.startAutoScroll();
                    pageIndicator.setFillColor(getResources().getColor(R.color.main));
                    pageIndicator.setViewPager(viewpager);
                    new ApkFixedSpeedScroller(viewpager.getContext()).setViewPager(viewpager).execute();
                    // Only the ad on the starting page is recorded as displayed.
                    APKTracker.getInstance(context).adsBannerDisplayed(apps.get(viewpager.getCurrentItem()));
                } else {
                    callback.onAdsLoaded(false);
                }
            } else {
                callback.onAdsLoaded(false);
            }

        } catch (Exception ex) {
            APKLog.e(ex);
        }
    }

    /**
     * Runs off the UI thread; initView returns to the UI thread itself. On an IOException the
     * banner stays unset, so initView reports false.
     */
    @Background
    public void getAppsBanner() {
        try {
            adsBanner = APKApiUtils.getAdsBanner(context);
            initView();

        } catch (IOException e) {
            e.printStackTrace();
            initView();
        }
    }
}
