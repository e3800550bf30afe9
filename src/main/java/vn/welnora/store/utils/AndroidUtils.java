/*
 * Static shortcuts: install passes the apk to AppUtils.installApk, and market calls and
 * availability checks go straight to RedirectURIHandler, so the behaviour lives in those classes.
 */
package vn.welnora.store.utils;

import android.content.Context;

import com.android.bj.getapk.utils.AppUtils;

import java.io.File;

import vn.welnora.store.redirect.RedirectURIHandler;

public class AndroidUtils {

	public static void install(Context context, File apk) {
		// AppUtils takes the file first and the context second.
		AppUtils.installApk(apk, context);
	}

	/**
	 * RedirectURIHandler's, which also turns a bare package name into a market link.
	 */
	public static boolean callMarket(Context context, String linkOrPackageName, boolean clearTop) {
		return RedirectURIHandler.callMarket(context, linkOrPackageName, clearTop);
	}

	public static boolean isAvailable(Context context, String packageName) {
		return RedirectURIHandler.isAvailable(context, packageName);
	}
}
