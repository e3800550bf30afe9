/*
 * Builds home-page rows, one per AppsGroup, each paired with an in-app ad item from
 * HomePageListAppUtils. The ad for a row is chosen at random the first time the row is drawn and
 * remembered by row index, so scrolling back shows the same ad. Rows are built fresh on every
 * getView call rather than recycled.
 */
package vn.welnora.store.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import vn.welnora.store.adapters.itemviews.AppsGroupHomeItemView;
import vn.welnora.store.adapters.itemviews.AppsGroupHomeItemView_;
import vn.welnora.store.ads.HomePageListAppUtils;
import vn.welnora.store.models.AppsGroup;
import vn.welnora.store.models.ads.inapp.ListAppItem;
import vn.welnora.store.utils.APKLog;

@EBean
public class AppsGroupHomeAdapter extends BaseAdapter {
    @RootContext
    protected Context mContext;

    List<AppsGroup> mAppsGroup;
    String mSource;
    /**
     * Maps row index to ad index; entries persist for the adapter's lifetime, including across
     * setApps.
     */
    Map<Integer, Integer> adsPositions = new HashMap<Integer, Integer>();

    @Override
    public int getCount() {
        return mAppsGroup!=null? mAppsGroup.size():0;
    }

    @Override
    public AppsGroup getItem(int position) {
        return mAppsGroup!=null?mAppsGroup.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        AppsGroupHomeItemView appItemView = AppsGroupHomeItemView_.build(mContext);
        appItemView.bind(getItem(position), getAds(position));
        return appItemView;
    }

    /**
     * Returns null when there are no ad items, when a remembered index is no longer below the
     * current ad count, or when anything throws, which is logged.
     */
    public ListAppItem getAds(int index) {
        ListAppItem result = null;
        try {
            HomePageListAppUtils appUtils = HomePageListAppUtils.getInstance(mContext);
            List<ListAppItem> ads = appUtils.getAppItems();
            if (ads != null) {
                int position = 0;
                if (adsPositions.containsKey(index)) {
                    position = adsPositions.get(index);
                } else if (ads.size() > 0) {
                    Random rand = new Random();
                    // For example, with 4 ad items nextInt gives 0 to 3, and row 2 stores that
                    // pick and reuses it on every later call.
                    position = rand.nextInt(ads.size());
                    adsPositions.put(index, position);
                }
                if (position < ads.size())
                    result = ads.get(position);
            }
        }catch (Exception ex){
            APKLog.e(mContext, ex, true);
        }

        return result;
    }

    public void setApps(List<AppsGroup> apps) {
        this.mAppsGroup = apps;
    }

    public void setSource(String src) {
        mSource = src;
    }

    public String getSource() {
        return mSource;
    }
}
