package vn.welnora.store.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.bj.getapk.utils.AppUtils;

import java.io.File;

public class AndroidUtils {

	public static void install(Context context, File apk) {
		AppUtils.installApk(apk, context);
	}

	/**
	 * Opens a market link, or a bare package name as one, in the Play Store when it is installed.
	 */
	public static boolean callMarket(Context context, String linkOrPackageName, boolean clearTop) {
		String link = linkOrPackageName.matches("(?i)^(https?|market)://.*") ? linkOrPackageName
				: "market://details?id=" + linkOrPackageName.trim();
		Intent intent = viewIntent(link, clearTop);
		for (String market : new String[]{"com.android.vending", "com.google.market"}) {
			if (isAvailable(context, market)) {
				intent.setClassName(market, "com.google.android.finsky.activities.LaunchUrlHandlerActivity");
				break;
			}
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			context.startActivity(viewIntent(link, clearTop));
		}
		return true;
	}

	private static Intent viewIntent(String link, boolean clearTop) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		if (clearTop)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	public static boolean isAvailable(Context context, String packageName) {
		return AppUtils.appInstalledOrNot(context, packageName);
	}
}
