/*
 * doInBackground takes the first AppInfo passed to execute and finds the destination folder from
 * the "dest_folder" preference, which defaults to ApkBackup, under external storage. It copies the
 * APK there with copyFile. onPostExecute then shows a toast on the UI thread with the resulting
 * path or a failure message.
 */
package com.android.bj.getapk;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.android.bj.getapk.utils.SharedPreferenceHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

import vn.welnora.store.app.APKApplication;

/**
 * Copies an app's APK to external storage off the UI thread. The result is the destination path,
 * or null when the copy failed.
 */
public class BackupApkTask extends AsyncTask<ApkHelper.AppInfo, Void, String> {
    ApkHelper.AppInfo appInfo;
    File dest = null;
    Intent shareIntent = null;
    String destFolderLocation = "ApkBackup";
    private Context mContext;

    public BackupApkTask(Context context) {
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(ApkHelper.AppInfo... params) {
        // Only the first argument is used; calling execute with no arguments throws
        // ArrayIndexOutOfBoundsException.
        appInfo = params[0];
        destFolderLocation = SharedPreferenceHelper.getInstance(mContext).getString("dest_folder", destFolderLocation);
        // If the folder cannot be created, opening the output file fails, copyFile returns false
        // and the result is null.
        File destFolder = new File(Environment.getExternalStorageDirectory(), destFolderLocation);
        if (!destFolder.exists())
            destFolder.mkdirs();
        // A backup of the same app name and version overwrites the earlier file, because
        // FileOutputStream truncates it.
        dest = new File(destFolder, appInfo.getApkName());
        return copyFile(appInfo.getApkFile(), dest) ? dest.getAbsolutePath() : null;
    }

    @Override
    protected void onPostExecute(String s) {
        APKApplication.toast(s != null ? "Extracted to path: " + s : "Could not extract the apk", Toast.LENGTH_LONG);
    }

    public boolean copyFile(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            // Transfer bytes from in to out
            IOUtils.copy(in, out);
        }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        finally {
            // closeQuietly accepts null and swallows close errors, so a stream that never opened
            // is handled; the output stream is closed first.
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(in);
        }
        return true;
    }
}
