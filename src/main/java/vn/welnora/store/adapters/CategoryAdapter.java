/*
 * Shows Category entries as rows, each a CategoryItemView bound to the category at its position.
 * setCates supplies the list by reference, and a null list gives zero rows.
 */
package vn.welnora.store.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import vn.welnora.store.adapters.itemviews.CategoryItemView;
import vn.welnora.store.adapters.itemviews.CategoryItemView_;
import vn.welnora.store.models.Category;

@EBean
public class CategoryAdapter extends BaseAdapter {
    @RootContext protected Context mContext;

    List<Category> mCates;

    @Override
    public int getCount() {
        return mCates!=null? mCates.size():0;
    }

    @Override
    public Category getItem(int position) {
        // No bounds check, so callers keep positions below getCount.
        return mCates !=null? mCates.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        CategoryItemView cateItemView;
        if(itemView == null)
        	cateItemView = CategoryItemView_.build(mContext);
        else
            try {
            	// The recycled row is reused only if it is a CategoryItemView; another class fails
            	// the cast and a new row is built.
            	cateItemView = (CategoryItemView) itemView;
            }catch (Exception ex){
            	cateItemView = CategoryItemView_.build(mContext);
            }
        cateItemView.bind(getItem(position));
        return cateItemView;
    }


    public void setCates(List<Category> cates) {
        this.mCates = cates;
    }
}
