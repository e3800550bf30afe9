/*
 * Popup menu for one saved APK with two items. The first item checks whether the file is still on
 * disk, calls onFileExist or onFileNotExist, and shows a toast when the file is missing. The
 * second item opens a confirmation dialog. The dialog's positive button runs onPositiveCallback,
 * which deletes the file, and also the obb folder when the package is not installed.
 */
package com.android.bj.getapk;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.bj.getapk.model.PInfo;
import com.android.bj.getapk.quickaction.ActionItem;
import com.android.bj.getapk.quickaction.QuickAction;
import com.android.bj.getapk.utils.AppUtils;

import java.io.File;

import vn.welnora.store.app.APKApplication;

public class AppActionOption extends QuickAction {
    private PInfo aInfo;

    public AppActionOption(final Context context, PInfo aInfo) {
        super(context);
        this.aInfo = aInfo;
        ActionItem installItem = new ActionItem(0, "Cài đặt");
        ActionItem deleteItem = new ActionItem(1, "Xóa");
        addActionItem(installItem);
        addActionItem(deleteItem);
        setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // Branches on pos rather than actionId; the items are added with ids 0 and 1 in
                // that same order.
                switch (pos) {
                    case 0:
                        File f = new File(AppActionOption.this.aInfo.getAbsoluteFilePath());
                        if (f == null || !f.exists()) {
                            onFileNotExist();
                            APKApplication.toast("File đã bị xóa!", Toast.LENGTH_LONG);
                        }
                        else
                            onFileExist();
                        break;
                    case 1:
                        // The anonymous subclass forwards the positive press to this popup's
                        // onPositiveCallback after the dialog's own handling, so subclasses of
                        // this popup can override the delete step.
                        MyMaterialDialog dialog = new MyMaterialDialog(mContext, null, "Bạn muốn xóa file này?") {
                            @Override
                            protected void onPositiveCallback(MaterialDialog dialog) {
                                super.onPositiveCallback(dialog);
                                AppActionOption.this.onPositiveCallback(dialog);
                            }
                        };
                        dialog.show();
                        break;
                }
            }
        });
    }

    protected void onPositiveCallback(MaterialDialog dialog) {
        dialog.dismiss();
        File f = new File(aInfo.getAbsoluteFilePath());
        if (f != null && f.exists()) {
            f.delete();
            // The package's obb folder is removed only when the package is no longer installed, so
            // an installed app keeps its data.
            if (!AppUtils.isInstalledPackage(aInfo.getPackageName(), mContext)) {
                String dataFolder = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append("Android").append(File.separator).append("obb")
                        .append(File.separator).append(aInfo.getPackageName()).toString();
                AppUtils.deleteRecursive(dataFolder);
            }
            // If the file was already gone, nothing is deleted and no toast appears.
            APKApplication.toast("Xóa file thành công!", Toast.LENGTH_LONG);
        }
    }

    /**
     * Called from the first menu item; both hooks are empty here, so subclasses override them to
     * react.
     */
    protected void onFileExist() {

    }

    protected void onFileNotExist() {

    }

}
