/*
 * Copies an app's APK into an "ApkBackup" folder on external storage on a background thread, then
 * starts a share intent pointing at the copy. onPreExecute shows a progress dialog. doInBackground
 * stores the AppInfo and destination file in fields and copies the file. onPostExecute reads those
 * fields on the UI thread, dismisses the dialog and shares only when the copy succeeded, so the
 * task needs at least one parameter.
 */
package com.android.bj.getapk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.welnora.bj.apkstoregp.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

public class ShareGmailTask extends AsyncTask<ApkHelper.AppInfo, Void, Boolean> {
    private ProgressDialog waitingDialog;
    private Context mContext;
    ApkHelper.AppInfo appInfo;
    /**
     * Stays null unless the copy succeeded and onPostExecute built the intent.
     */
    Intent shareIntent = null;
    File dest;
    public ShareGmailTask(Context context) {
        this.mContext = context;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Indeterminate and not cancelable, so the dialog stays until onPostExecute dismisses it.
        waitingDialog = ProgressDialog.show(mContext, "", "Preparing apk...", true, false);
    }

    @Override
    protected Boolean doInBackground(ApkHelper.AppInfo... params) {
        // Only the first parameter is used; an empty call throws here.
        appInfo = params[0];
        File destFolder = new File(Environment.getExternalStorageDirectory(), "ApkBackup");
        // The mkdirs result is ignored; if the folder cannot be made, opening the output fails
        // inside copyFile, which then returns false.
        if (!destFolder.exists()) { destFolder.mkdirs(); }

        // A file with the same APK name is overwritten, because FileOutputStream truncates it.
        dest = new File(destFolder, appInfo.getApkName());
        return copyFile(appInfo.getApkFile(), dest);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        try {
            waitingDialog.dismiss();
        } catch(Exception e) {
            // Any failure while dismissing is printed and ignored, so the share still goes ahead.
            e.printStackTrace();
        }

        if (aBoolean) {
            shareIntent = MainActivity.getShareIntent(
                    String.format("Share \"%s\" - via %s", appInfo.getName(), mContext.getResources().getString(R.string.app_name)),
                    String.format("\"%s\" is good, try this. \n\n(Share via %s - https://play.google.com/store/apps/details?id=%s)", appInfo.getName(), mContext.getResources().getString(R.string.app_name), mContext.getPackageName()),
                    Uri.fromFile(dest).toString());

            ActivityInfo gmailActInfo = MainActivity.getShareActivityInfo(mContext, "android.gm");
            // When an activity is found, setClassName makes the intent explicit to it; otherwise
            // the intent from getShareIntent is started unchanged.
            if (gmailActInfo != null) {
                shareIntent.setClassName(gmailActInfo.applicationInfo.packageName, gmailActInfo.name);
            }

            mContext.startActivity(shareIntent);
        }
    }
    /**
     * Returns true only if both streams opened and the whole copy finished; output is closed
     * before input, and closeQuietly tolerates the null stream left by a failed open.
     */
    public boolean copyFile(File src, File dst) {
        boolean status = false;

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            IOUtils.copy(in, out);
            status = true;
        } catch (IOException ex){
            ex.printStackTrace();
        } finally {
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(in);
        }

        return status;
    }
}
