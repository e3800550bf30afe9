/*
 * A ListView that sets its layout height to the item count times the first child's height whenever
 * the count changes; it can only be constructed with attributes.
 */
package vn.welnora.store.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class ExpandedListView extends ListView {

    private ViewGroup.LayoutParams params;
    private int oldCount = 0;
    private Context context;

    public ExpandedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getCount() != oldCount) {
            oldCount = getCount();

            params = getLayoutParams();
            // Dividers and padding are not counted, so 5 items of 80px give exactly 400px.
            params.height = (oldCount * (oldCount > 0 ? getChildAt(0).getHeight() : 0));

            setLayoutParams(params);
        }
        super.onDraw(canvas);
    }
}
