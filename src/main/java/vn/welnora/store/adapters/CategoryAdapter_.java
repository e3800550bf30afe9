/*
 * Subclass of CategoryAdapter whose static factory builds an instance from a Context and copies
 * that context into the inherited mContext field; rebind swaps in a new context the same way.
 */
package vn.welnora.store.adapters;

import android.content.Context;

public final class CategoryAdapter_
    extends CategoryAdapter {

    private Context context_;

    private CategoryAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static CategoryAdapter_ getInstance_(Context context) {
        return new CategoryAdapter_(context);
    }

    private void init_() {
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
