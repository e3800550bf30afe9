/*
 * Behaves as a plain GridView; the AttributeSet constructor lets layouts declare it, and
 * AppsSimilarLayout_ casts R.id.gridview to it.
 */
package vn.welnora.store.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of the store's app and category cells, declared in layouts.
 */
public class HFGridView extends GridView {

    public HFGridView(Context context) {
        super(context);
    }

    public HFGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
