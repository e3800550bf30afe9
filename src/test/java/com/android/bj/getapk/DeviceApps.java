/*
 * Gives tests a way to put fake installed apps into Robolectric's package manager, for code that
 * lists, measures or launches apps.
 */
package com.android.bj.getapk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Installs launchable packages, each with an APK file of a given size, in Robolectric's package
 * manager.
 */
public final class DeviceApps {

    private DeviceApps() {
    }

    /**
     * Each call writes a zero-filled file of apkBytes bytes to the cache folder and points
     * sourceDir at it, so code that reads APK sizes sees exactly apkBytes. All apps get version
     * 1.0 and code 7. A second call for the same package overwrites that file.
     */
    public static PackageInfo install(Context context, String packageName, String label, int apkBytes,
                                      long firstInstallTime) throws IOException {
        File apk = new File(context.getCacheDir(), packageName + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[apkBytes]);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.versionCode = 7;
        info.firstInstallTime = firstInstallTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        PackageManager pm = context.getPackageManager();
        shadowOf(pm).installPackage(info);
        // A Main activity with a MAIN/LAUNCHER filter is added so that queries for launchable apps
        // return the package; addActivityIfNotPresent keeps a repeat call from adding it twice.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
        return info;
    }
}
