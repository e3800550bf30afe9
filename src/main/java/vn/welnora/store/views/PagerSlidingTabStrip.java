/*
 * Adds no behaviour: the three constructors forward unchanged, so the strip can be made in code,
 * inflated from XML, or inflated with a default style attribute.
 */
package vn.welnora.store.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tab strip over a pager: the served PagerSlidingTabStrip library's strip under the store's name.
 * It reads every page title when a pager is set.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
