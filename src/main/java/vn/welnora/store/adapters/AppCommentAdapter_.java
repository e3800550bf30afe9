/*
 * Concrete AppCommentAdapter obtained through getInstance_, which keeps the given context and
 * copies it into mContext; rebind switches an existing instance to another context the same way.
 */
package vn.welnora.store.adapters;

import android.content.Context;

public final class AppCommentAdapter_
    extends AppCommentAdapter
{

    private Context context_;

    private AppCommentAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static AppCommentAdapter_ getInstance_(Context context) {
        return new AppCommentAdapter_(context);
    }

    private void init_() {
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
