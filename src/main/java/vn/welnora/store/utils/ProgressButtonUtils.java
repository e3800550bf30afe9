/*
 * Finds the CircularProgressButton with id circularProgress under the given view, puts it in
 * indeterminate mode at progress 50, and returns it.
 */
package vn.welnora.store.utils;

import android.view.View;

import com.welnora.bj.apkstoregp.R;

import vn.welnora.store.views.cpb.CircularProgressButton;

public class ProgressButtonUtils {

    public static CircularProgressButton showProgressButton(View rootView) {

        // Throws if the view lacks that id or it holds another view type.
        CircularProgressButton circularProgressButton = (CircularProgressButton) rootView.findViewById(R.id.circularProgress);
        circularProgressButton.setIndeterminateProgressMode(true);
        circularProgressButton.setProgress(50);

        return circularProgressButton;
    }

}
