/*
 * Looks up an installed package's label, version and APK path through PackageManager and wraps
 * them in AppInfo. AppInfo derives the backup file name and the package's obb folder on external
 * storage from those values. getInstance keeps one helper built from the first context it receives
 * and ignores any later contexts. AppInfo is a non-static inner class, so each instance holds a
 * reference to the helper that created it.
 */
package com.android.bj.getapk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.android.bj.getapk.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class ApkHelper {
    private PackageManager packageManager = null;
    private Context context;
    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static ApkHelper instance;

    public ApkHelper(Context context) {
        this.context=context;
        this.packageManager = context.getPackageManager();
    }

    public static ApkHelper getInstance(Context context) {
        if (instance == null)
            instance = new ApkHelper(context);
        return instance;
    }

    public class AppInfo{
        private String name;
        private String packageName;
        private String apkName;
        private File apkFile;
        private String dataDir;
        private int versionCode;
        private String versionName;

        public AppInfo(String name, String packageName, String versionName, int versionCode, File apkFile) {
            this.name = name;
            this.packageName = packageName;
            this.versionName = versionName;
            this.versionCode = versionCode;
            // For example, name "Maps", versionName "1.2" and versionCode 12 give
            // "Maps_1.2_12.apk"; a null versionName is appended as "null".
            this.apkName = new StringBuilder(name).append("_").append(versionName).append("_").append(versionCode).append(".apk").toString();
            this.apkFile = apkFile;
            // Resolves to <external storage>/Android/obb/<packageName>; it is stored as a string,
            // and getDataDir builds a new File from it on each call.
            this.dataDir = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append("Android").append(File.separator).append("obb")
                .append(File.separator).append(packageName).toString();
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public File getApkFile() {
            return apkFile;
        }

        public String getApkName() {
            return apkName;
        }

        public File getDataDir() {
            return new File(dataDir);
        }

        /**
         * Collects the files with the obb extension under the package's obb folder, using
         * FileUtils.
         */
        public List<File> getDataFile() {
            return FileUtils.findFileWithExt(dataDir, "obb");
        }

        /**
         * Each call opens a new stream, which the caller must close.
         */
        public InputStream getApkFileInputStream() throws IOException {
            return new FileInputStream(apkFile);
        }
    }

    /**
     * Returns null when the package is not installed; in that case the NameNotFoundException is
     * only printed. Flags of 0 ask for no extra package details.
     */
    public AppInfo getAppInfo(String packageName) {
        AppInfo appInfo = null;
        try {
            ApplicationInfo ai = packageManager.getApplicationInfo( packageName, 0);
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            appInfo = ai == null ? null : new AppInfo(packageManager.getApplicationLabel(ai).toString(), packageName, packageInfo.versionName, packageInfo.versionCode, new File(ai.sourceDir));
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo;
    }
}
