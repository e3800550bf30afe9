/*
 * getInstance_ builds a new AppsListAdapter with mContext taken from the argument; rebind resets
 * that context while the app list and remembered ad picks stay.
 */
package vn.welnora.store.adapters;

import android.content.Context;

public final class AppsListAdapter_
    extends AppsListAdapter
{

    private Context context_;

    private AppsListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static AppsListAdapter_ getInstance_(Context context) {
        return new AppsListAdapter_(context);
    }

    private void init_() {
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
