/*
 * A loading dialog with no title bar that shows the loading layout over a transparent window
 * background, so only the layout's own content is visible.
 */
package vn.welnora.store.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.welnora.bj.apkstoregp.R;

public class APKProgressDialog extends Dialog {

    public APKProgressDialog(Context context){
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.layout_loading_dialog);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps do not close it, so callers must dismiss it themselves.
        this.setCancelable(false);
    }
}
