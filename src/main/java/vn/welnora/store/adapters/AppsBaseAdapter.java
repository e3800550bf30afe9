/*
 * Common base for app list and grid adapters. It holds the AppDetails list, a source tag and the
 * root context, and answers count and item lookups. Subclasses supply getView.
 */
package vn.welnora.store.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import vn.welnora.store.models.AppDetails;

@EBean
public abstract class AppsBaseAdapter extends BaseAdapter{
    @RootContext
    protected Context mContext;

    List<AppDetails> mApps;
    String mSource;

    @Override
    public int getCount() {
        return mApps!=null? mApps.size():0;
    }

    @Override
    public AppDetails getItem(int position) {
        // Returns null for any position at or past the end, and AppsListAdapter treats a null item
        // as an ad slot.
        return mApps!=null && position < mApps.size()?mApps.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setApps(List<AppDetails> apps) {
        this.mApps = apps;
    }

    public void setSource(String src){
        mSource = src;
    }

    public String getSource(){
        return mSource;
    }
}
