/*
 * Forwards three constructors and adds no methods, so the library indicator's own methods are what
 * satisfy PageIndicator for code that holds it by that interface.
 */
package vn.welnora.store.views.indicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Dots under a pager: the served ViewPagerIndicator library's circle indicator, as the store's own
 * PageIndicator.
 */
public class CirclePageIndicator extends com.viewpagerindicator.CirclePageIndicator implements PageIndicator {

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
