/*
 * Resolves which Facebook account registered with AccountManager should be used. With no accounts
 * it reports null, and with exactly one it reports that name right away. With several, it shows a
 * single-choice dialog and reports the name confirmed with OK.
 */
package vn.welnora.store.handlers;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class AccountPicker {
    /**
     * Static fields keep the last context and callback passed to pickFacebook, which
     * fbManagerCallback reuses.
     */
    static Context mContext;
    static OnChooser mCallback;
    /**
     * Index of the selected row. It is shared across calls, so only one chooser should be open at
     * a time.
     */
    static int choice = -1;

    /**
     * The callback can run synchronously, before this method returns, or later from the dialog's
     * OK button.
     */
    public static void pickFacebook(Context context, final OnChooser callback) {
        try {
            mContext = context;
            mCallback = callback;
            AccountManager accountManager = AccountManager.get(context);
            Account[] fbAccounts = accountManager.getAccountsByType("com.facebook.auth.login");
            // With no matching account the callback still fires, with null.
            if (fbAccounts.length == 0) {
                callback.onFacebookChoice(null);
            } else if (fbAccounts.length == 1) {
                callback.onFacebookChoice(fbAccounts[0].name);
            } else if (fbAccounts.length > 1) {
                final CharSequence[] items = new CharSequence[fbAccounts.length];
                for (int i = 0; i < fbAccounts.length; i++)
                    items[i] = fbAccounts[i].name;
                // Reset to 0 to match the row preselected in setSingleChoiceItems. Otherwise OK
                // without a tap would reuse an index from an earlier dialog.
                choice = 0;
                AlertDialog.Builder chooser = new AlertDialog.Builder(context);
                chooser.setTitle("Chọn tài khoản");
                chooser.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choice = which;
                    }
                });
                chooser.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the last row tapped. For example, with three accounts and the
                        // third row tapped, choice is 2 and items[2] is reported.
                        callback.onFacebookChoice(items[choice].toString());
                    }
                });
                // Cancelling only dismisses the dialog; the callback is never called.
                chooser.setNegativeButton("Hủy", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                chooser.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When the account future completes, it restarts pickFacebook with the stored context and
     * callback.
     */
    private static AccountManagerCallback<Bundle> fbManagerCallback = new AccountManagerCallback<Bundle>() {
        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            pickFacebook(mContext, mCallback);
        }
    };

    public interface OnChooser {
        public void onFacebookChoice(String account);
    }
}
