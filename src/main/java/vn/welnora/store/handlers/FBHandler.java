/*
 * Keeps one lazily created handler bound to the first context passed in. needToLogin reports
 * false, and IAuthentication receives an access token when authentication succeeds.
 */
package vn.welnora.store.handlers;

import android.content.Context;

public class FBHandler {
    static FBHandler instance;
    Context context;
    IAuthentication callback;

    private FBHandler(Context context) {
        this.context = context;
    }

    public static FBHandler getInstance(Context context) {
        if (instance == null)
            instance = new FBHandler(context);
        return instance;
    }

    public void showLoginDialog(Context context, final IAuthentication callback) {

    }

    public boolean needToLogin() {
        return false;
    }

    public interface IAuthentication{
        public void onFBAuthSuccess(String accessToken);
    }
}
