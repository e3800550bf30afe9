/*
 * Shows a bottom ad strip as an auto-scrolling pager, unless the ad banner is already displayed.
 * Every constructor calls init, which inflates the views by hand. bind reads ads from the
 * AdsBottomUtils cache; when they are present it filters them for this device and network and
 * shows them. When the cache is empty it hides itself and calls loadAds. That AsyncTask fetches
 * from the server, caches any result and calls bind again.
 */
package vn.welnora.store.ui.layouts;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.welnora.bj.apkstoregp.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import vn.welnora.store.adapters.AdsBannerPagerAdapter;
import vn.welnora.store.adapters.AdsBottomPagerAdapter;
import vn.welnora.store.ads.AdsBottomUtils;
import vn.welnora.store.ads.AdsUtils;
import vn.welnora.store.handlers.APKTracker;
import vn.welnora.store.models.ads.inapp.AdsBottom;
import vn.welnora.store.models.ads.inapp.AdsInapp;
import vn.welnora.store.utils.APKApiUtils;
import vn.welnora.store.utils.APKLog;
import vn.welnora.store.utils.Const;
import vn.welnora.store.utils.NetworkUtils;
import vn.welnora.store.utils.Utils;
import vn.welnora.store.views.indicator.CirclePageIndicator;

public class AdsBottomLayout extends LinearLayout {
    CirclePageIndicator pageIndicator;
    AutoScrollViewPager viewpager;

    AdsBannerPagerAdapter pagerAdapter;

    /**
     * init stores this before any bind, and the cache, filters and tracker all take it.
     */
    Context context;

    public AdsBottomLayout(Context context) {
        super(context);
        init(context);
    }

    public AdsBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AdsBottomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        // Inflates layout_ads_bottom as children of this layout, so the indicator and pager can be
        // found right after.
        inflate(getContext(), R.layout.layout_ads_bottom, this);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        viewpager = (AutoScrollViewPager) findViewById(R.id.apps_banner_pager);
    }

    public void bind(boolean isAdsBannerDisplayed) {
        try {
            // When the banner is already showing, the strip hides and no cache read or fetch
            // happens.
            if (isAdsBannerDisplayed) {
                setVisibility(View.GONE);
            } else {
                AdsBottom ads = AdsBottomUtils.getInstance(context).getAds();
                // An empty cache hides the strip and starts a fetch. A fetch that gets an answer
                // stores it and calls bind again.
                if (ads != null) {
                    // The cached ads must have status 1 and a non-empty list. Any other cached
                    // answer hides the strip without refetching, because the cache is not empty.
                    if (ads.status == 1 && ads.apps.size() > 0) {
                        List<AdsInapp> apps = new ArrayList<AdsInapp>();
                        // The rule matches the banner's: "googleplay" ads need
                        // Utils.isGPInstalled, and cell_data ads need both is3GAvailable and a
                        // valid carrier. Every other ad passes.
                        for (AdsInapp ad : ads.apps) {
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
                        pagerAdapter = new AdsBottomPagerAdapter(context, apps);
                        viewpager.setAdapter(pagerAdapter);
                        // The pager starts on a random page. With 4 kept ads, nextInt(4) yields 0
                        // to 3, and the ad at that index is the one logged as displayed.
                        viewpager.setCurrentItem((apps.size() > 0) ? new Random().nextInt(apps.size()) : 0);
                        viewpager.setInterval(Const.ViewPagerConfigs.VIEWPAGER_AUTO_SCROLL_SPEED);
                        viewpager.startAutoScroll();
                        pageIndicator.setViewPager(viewpager);
                        APKTracker.getInstance(context).adsBottomDisplayed(apps.get(viewpager.getCurrentItem()));
                        // Visibility is set last, so an exception earlier in the setup leaves the
                        // strip's visibility unchanged and is only logged.
                        setVisibility(View.VISIBLE);
                    } else {
                        setVisibility(View.GONE);
                    }
                } else {
                    setVisibility(View.GONE);
                    loadAds();
                }
            }
        } catch (Exception ex) {
            APKLog.e(context, ex, true);
        }
    }

    public void loadAds() {
        // doInBackground runs off the UI thread and onPostExecute runs on it, so the rebind can
        // touch views.
        new AsyncTask<Void, Void, AdsBottom>() {
            @Override
            protected AdsBottom doInBackground(Void... params) {
                AdsBottom adsBottom = null;
                try {
                    // An IOException is logged and null is returned.
                    adsBottom = APKApiUtils.getAdsBottom(context);
                } catch (IOException e) {
                    APKLog.e(context, e, true);
                }
                return adsBottom;
            }

            @Override
            protected void onPostExecute(AdsBottom result) {
                super.onPostExecute(result);
                // The result is cached before rebinding, because bind reads the ads from the
                // cache. A failed fetch leaves the strip hidden: rebinding would fetch again.
                if (result != null) {
                    AdsBottomUtils.getInstance(context).setAds(result);
                    bind(false);
                }
            }
        }.execute();
    }
}
