/*
 * A GridView that recomputes its layout height in onDraw whenever the item count changes, so that
 * the height covers every row.
 */
package vn.welnora.store.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class ExpandedGridView extends GridView {

    private ViewGroup.LayoutParams params;
    private int old_count;

    public ExpandedGridView(Context context) {
        super(context);


    }

    public ExpandedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    // Resizes the grid to fit all rows whenever the item count changes
    @Override
    protected void onDraw(Canvas canvas) {

        try {
            if (getCount() != old_count) {
                old_count = getCount();

                params = getLayoutParams();
                int rows;
                // Rows are rounded up: 7 items in 3 columns gives 7/3 = 2, plus 1 for the
                // remainder, so 3 rows.
                if (getCount() % getNumColumns() == 0) {
                    rows = getCount() / getNumColumns();
                } else {
                    rows = getCount() / getNumColumns() + 1;
                }

                params.height = 0;

                for (int i = 0; i < rows; i++) {
                    // Every row is taken to be as tall as the first child: 3 rows of 120px plus
                    // the 10px added below give 370px.
                    params.height += (old_count > 0 ? getChildAt(0).getHeight() : 0);
                }

                params.height += 10;
                setLayoutParams(params);

            }
        }catch (Exception ex){}

        // Any exception during the resize is ignored, so the grid still draws.
        super.onDraw(canvas);
    }
}
