/*
 * Only forwards its three constructors to the library button, so creating it in code, from XML
 * attributes or with a default style behaves exactly like the library class.
 */
package vn.welnora.store.views.cpb;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The store's circular progress button: the served circular-progress-button library's button under
 * the name the layouts and screens use.
 */
public class CircularProgressButton extends com.dd.CircularProgressButton {

    public CircularProgressButton(Context context) {
        super(context);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
