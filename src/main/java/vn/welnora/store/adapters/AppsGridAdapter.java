/*
 * Grid form of AppsBaseAdapter: each cell is an AppGridItemView bound to the AppDetails at its
 * position. A recycled cell is reused when its class matches, and a new one is built otherwise.
 */
package vn.welnora.store.adapters;

import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.annotations.EBean;

import vn.welnora.store.adapters.itemviews.AppGridItemView;
import vn.welnora.store.adapters.itemviews.AppGridItemView_;

@EBean
public class AppsGridAdapter extends AppsBaseAdapter {

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        AppGridItemView appItemView;
        if(itemView == null)
            appItemView = AppGridItemView_.build(mContext);
        else
            try {
                appItemView = (AppGridItemView) itemView;
            }catch (Exception ex){
                appItemView = AppGridItemView_.build(mContext);
            }
        // A null entry in the list reaches bind as null.
        appItemView.bind(getItem(position));
        return appItemView;
    }

}
