/*
 * Lists app comments in a ListView, binding the comment at each position to an AppCommentItemView.
 * It reuses a recycled row when possible and otherwise builds a new one. The list is supplied
 * through setComments; while it is null the adapter reports zero rows.
 */
package vn.welnora.store.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import vn.welnora.store.adapters.itemviews.AppCommentItemView;
import vn.welnora.store.adapters.itemviews.AppCommentItemView_;
import vn.welnora.store.models.AppComment;

@EBean
public class AppCommentAdapter extends BaseAdapter {
    /**
     * Injected root context used to build row views.
     */
    @RootContext protected Context mContext;

    List<AppComment> mComments;

    @Override
    public int getCount() {
        return mComments!=null? mComments.size():0;
    }

    @Override
    public AppComment getItem(int position) {
        // Indexes directly, so positions must stay below getCount.
        return mComments!=null?mComments.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setComments(List<AppComment> comments) {
        mComments = comments;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        AppCommentItemView commentItemView;
        // A recycled view of another class fails the cast and a new comment row is built instead.
        if(itemView == null)
            commentItemView = AppCommentItemView_.build(mContext);
        else
            try {
                commentItemView = (AppCommentItemView) itemView;
            }catch (Exception ex){
                commentItemView = AppCommentItemView_.build(mContext);
            }
        commentItemView.bind(getItem(position));
        return commentItemView;
    }
}
