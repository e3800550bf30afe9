/*
 * Lists downloads as plain strings, binding each to an AppDownloadingItemView at its position.
 * setApps replaces the list reference, and with no list set the adapter is empty.
 */
package vn.welnora.store.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import vn.welnora.store.adapters.itemviews.AppDownloadingItemView;
import vn.welnora.store.adapters.itemviews.AppDownloadingItemView_;

@EBean
public class AppsDownloadingAdapter extends BaseAdapter {
    @RootContext protected Context mContext;

    /**
     * Each entry is the string handed to its row's bind; setApps calls them links.
     */
    List<String> mApps;

    @Override
    public int getCount() {
        return mApps!=null? mApps.size():0;
    }

    @Override
    public String getItem(int position) {
        return mApps!=null?mApps.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setApps(List<String> links) {
        this.mApps = links;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        AppDownloadingItemView appItemView;
        if(itemView == null)
            appItemView = AppDownloadingItemView_.build(mContext);
        else
            try {
                // The recycled row is reused only when it is an AppDownloadingItemView; otherwise
                // the cast fails and a new one is built.
                appItemView = (AppDownloadingItemView) itemView;
            }catch (Exception ex){
                appItemView = AppDownloadingItemView_.build(mContext);
            }
        appItemView.bind(getItem(position));
        return appItemView;
    }
}
