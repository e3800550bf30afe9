/*
 * A TextView whose typeface is set to the regular font from Utils.getRegularFont when it is
 * constructed; APKLightTextView is the light-font counterpart.
 */
package vn.welnora.store.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import vn.welnora.store.utils.Utils;

public class APKTextView extends TextView {

    public APKTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public APKTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public APKTextView(Context context) {
        super(context);
        init(context);
    }

    /**
     * All three constructors call this, so the font is applied whether the view is built in code
     * or inflated from XML.
     */
    private void init(Context context) {
        this.setTypeface(Utils.getRegularFont(context));
    }
}
