/*
 * Hides or shows the soft keyboard through the system InputMethodManager.
 */
package com.android.bj.getapk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class VirtualKeyboardHelper {

    public static void hideVirtualKeyboard(Activity context) {
        if (context != null) {
            try {
                InputMethodManager inputManager = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                // The window token comes from the currently focused view; HIDE_NOT_ALWAYS leaves
                // the keyboard up if it was opened with SHOW_FORCED.
                inputManager.hideSoftInputFromWindow(context
                                .getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

            } catch (Exception exception) {
                // no focused view: nothing to hide
            }
        }
    }

    /**
     * Makes the view focusable in touch mode and focuses it before asking for the keyboard,
     * because the input method shows only for the focused view. A null view does nothing, but a
     * non-null view needs a non-null context.
     */
    public static void showVirtualKeyboard(final Context context,
                                           final View view) {

        if (view != null) {
            InputMethodManager mgr = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.requestFocusFromTouch();
            mgr.showSoftInput(view, 0);
        }

    }

}
