/*
 * getInstance_ returns a new AppsGroupHomeAdapter with mContext set from the argument; rebind
 * reassigns the context, leaving adsPositions and the group list untouched.
 */
package vn.welnora.store.adapters;

import android.content.Context;

public final class AppsGroupHomeAdapter_
    extends AppsGroupHomeAdapter
{

    private Context context_;

    private AppsGroupHomeAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static AppsGroupHomeAdapter_ getInstance_(Context context) {
        return new AppsGroupHomeAdapter_(context);
    }

    private void init_() {
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
