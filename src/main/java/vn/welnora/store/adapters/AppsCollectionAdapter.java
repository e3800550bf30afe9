/*
 * Shows AppCollection entries as ListView rows, each an AppCollectionItemView bound to the
 * collection at its position. A recycled row is reused when it has the right class; otherwise a
 * new row is built. Until setCollections is called, getCount is zero and no rows are requested.
 */
package vn.welnora.store.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import vn.welnora.store.adapters.itemviews.AppCollectionItemView;
import vn.welnora.store.adapters.itemviews.AppCollectionItemView_;
import vn.welnora.store.models.AppCollection;

@EBean
public class AppsCollectionAdapter extends BaseAdapter {
    @RootContext
    protected Context mContext;

    List<AppCollection> mCollections;

    @Override
    public int getCount() {
        return mCollections!=null? mCollections.size():0;
    }

    @Override
    public AppCollection getItem(int position) {
        // No bounds check, so callers keep positions below getCount.
        return mCollections!=null?mCollections.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        AppCollectionItemView appItemView;
        if(itemView == null)
            appItemView = AppCollectionItemView_.build(mContext);
        else
            try {
                // A recycled view of a different class throws ClassCastException here, which is
                // caught below to build a fresh row.
                appItemView = (AppCollectionItemView) itemView;
            }catch (Exception ex){
                appItemView = AppCollectionItemView_.build(mContext);
            }
        appItemView.bind(getItem(position));
        return appItemView;
    }

    public void setCollections(List<AppCollection> collections) {
        this.mCollections = collections;
    }
}
