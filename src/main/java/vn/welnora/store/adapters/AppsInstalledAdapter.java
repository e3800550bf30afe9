/*
 * Lists installed apps, binding the AppDetails at each position to an AppInstalledItemView. The
 * list comes from setApps and is kept by reference; without it the adapter shows nothing.
 */
package vn.welnora.store.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import vn.welnora.store.adapters.itemviews.AppInstalledItemView;
import vn.welnora.store.adapters.itemviews.AppInstalledItemView_;
import vn.welnora.store.models.AppDetails;

@EBean
public class AppsInstalledAdapter extends BaseAdapter {
    @RootContext
    protected Context mContext;

    List<AppDetails> mApps;

    @Override
    public int getCount() {
        return mApps!=null? mApps.size():0;
    }

    @Override
    public AppDetails getItem(int position) {
        // Unlike AppsBaseAdapter.getItem there is no bounds check, so positions must stay below
        // getCount.
        return mApps!=null?mApps.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setApps(List<AppDetails> apps) {
        this.mApps = apps;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        AppInstalledItemView appItemView;
        if(itemView == null)
            appItemView = AppInstalledItemView_.build(mContext);
        else
            try {
                // A recycled row of another class fails this cast and is replaced by a freshly
                // built one.
                appItemView = (AppInstalledItemView) itemView;
            }catch (Exception ex){
                appItemView = AppInstalledItemView_.build(mContext);
            }
        appItemView.bind(getItem(position));
        return appItemView;
    }
}
