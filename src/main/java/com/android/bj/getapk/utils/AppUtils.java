/*
 * Static helpers for an Android app-store client. They open store listings, launch, install or
 * uninstall apps, read package data from installed packages and APK files, and format times, sizes
 * and prices. They also read device, network and telephony details, register with GCM, and handle
 * bitmaps and files. The installed-app inventory methods all walk
 * PackageManager.getInstalledPackages and filter it with the private isSystemPackage(PackageInfo);
 * some also use getLaunchIntent and getPackageInstaller. The only mutable shared state is
 * logLevel, read by log(int, String); many methods catch exceptions and return a default such as
 * "", 0, false or null.
 */
package com.android.bj.getapk.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.bj.getapk.model.PInfo;
import com.google.gcm.GCMRegistrar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import vn.welnora.store.app.APKApplication;

/**
 * Every member is static, so callers use the class directly; the class-level SuppressLint covers
 * the SimpleDateFormat patterns built in several methods.
 */
@SuppressLint("SimpleDateFormat")
public class AppUtils {

	/**
	 * Package names of the store app; openMarket checks the newer one first and
	 * isGooglePlayInstalled accepts either.
	 */
	public static final String GooglePlayStorePackageNameOld = "com.google.market";
	public static final String GooglePlayStorePackageNameNew = "com.android.vending";

	/**
	 * Same as the three-argument overload with willClearTop set to true.
	 */
	public static void openMarket(Context context, String packageName) {
		openMarket(context, packageName, true);
	}

	/**
	 * A null or empty package name does nothing. The intent targets the store's URL handler
	 * activity in the first store package found installed, and otherwise uses the public web
	 * details URL. If starting it throws, a fresh intent with the web URL is tried; an exception
	 * from that second attempt is not caught.
	 */
	public static void openMarket(Context context, String packageName, boolean willClearTop) {
		if (!TextUtils.isEmpty(packageName)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			if (willClearTop) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}
			// NEW_TASK is needed because the activity is started from the application context, not
			// from an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Each check is a single PackageManager lookup through isInstalledPackage, so a
			// missing store costs one caught exception rather than a scan.
			if (isInstalledPackage(GooglePlayStorePackageNameNew, context.getApplicationContext())) {
				intent.setClassName(GooglePlayStorePackageNameNew,
						"com.google.android.finsky.activities.LaunchUrlHandlerActivity");
				intent.setData(Uri.parse("market://details?id=" + packageName));
			} else if (isInstalledPackage(GooglePlayStorePackageNameOld, context.getApplicationContext())) {
				intent.setClassName(GooglePlayStorePackageNameOld,
						"com.google.android.finsky.activities.LaunchUrlHandlerActivity");
				intent.setData(Uri.parse("market://details?id=" + packageName));
			} else {
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
			}
			try {
				context.getApplicationContext().startActivity(intent);
			} catch (Exception e) {
				// A new intent is built so the class name set above does not pin the fallback to
				// the store component that just failed.
				intent = new Intent(Intent.ACTION_VIEW);
				if (willClearTop) {
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
				context.getApplicationContext().startActivity(intent);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens the listing of this app's own package.
	 */
	public static void openMarket(Context context) {
		openMarket(context, context.getPackageName());
	}

	/**
	 * Walks the whole installed list and returns true as soon as either store package name
	 * matches; an empty list gives false.
	 */
	public static boolean isGooglePlayInstalled(Context context) {
		final List<PackageInfo> appList = context.getApplicationContext().getPackageManager()
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (final PackageInfo info : appList) {
			if (info.packageName.equals(GooglePlayStorePackageNameOld)
					|| info.packageName.equals(GooglePlayStorePackageNameNew)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The argument is in seconds since the epoch. Ages under a day become a relative count, for
	 * example 5400 s old gives minutes 90 and hours 1, so "1h". Older values in the current
	 * calendar year show "hh:mm dd/MM" for 1 to 15 days and "dd/MM" beyond 15. A different year
	 * shows "dd/MM/yyyy". A timestamp in the future gives a negative diff and ends in the seconds
	 * branch.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String convertTimeToString(long timestamp) {
		String time = "";
		long now = System.currentTimeMillis();
		// Converted to milliseconds so it can be compared with System.currentTimeMillis and passed
		// to getDate.
		timestamp = timestamp * 1000;
		long diff = now - timestamp;
		long seconds = diff / 1000;
		long minutes = seconds / 60;
		long hours = minutes / 60;
		long days = hours / 24;
		if (days > 0) {
			Calendar calendarCur = Calendar.getInstance();
			int yearCur = calendarCur.get(Calendar.YEAR);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(timestamp);
			int year = calendar.get(Calendar.YEAR);
			// Default for 1 to 15 days in the current year; the two branches below replace it.
			time = getDate(timestamp, "hh:mm dd/MM");
			if (yearCur != year) {
				time = getDate(timestamp, "dd/MM/yyyy");
			} else if (days > 15) {
				time = getDate(timestamp, "dd/MM");
			}
		} else {
			if (hours > 0) {
				time = hours + "h";
			} else if (minutes > 0) {
				time = minutes + "p";
			} else {
				time = seconds + "s";
			}
		}
		return time;
	}

	/**
	 * Builds a new formatter on each call, in the default locale and time zone, so nothing is
	 * shared between threads.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDate(long milliSeconds, String dateFormat) {
		DateFormat formatter = new SimpleDateFormat(dateFormat);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}

	/**
	 * Uses binary units, where 1 KB is 1024 bytes. For example, 1536 gives 1.5 and "1.5 KB", and
	 * 1048576 gives "1 MB" because "#.##" drops trailing zeros. The final replace turns a locale
	 * comma decimal separator into a dot.
	 */
	public static String getFormatSize(long size) {
		long KB = 1024;
		long MB = KB * KB;
		DecimalFormat dec = new DecimalFormat("#.##");
		String s = "";
		if (size >= MB) {
			s = dec.format((float) size / MB) + " MB";
		} else if (size >= KB) {
			s = dec.format((float) size / KB) + " KB";
		} else {
			s = (int) size + " bytes";
		}
		return s.replace(",", ".");
	}

	/**
	 * Compares the fully qualified class name with each running service's component class; the
	 * first match logs a warning and returns true.
	 */
	public static boolean isMyServiceRunning(Context activity, String serviceClassName) {
		ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClassName.equals(service.service.getClassName())) {
				Log.w("VMK", "Service " + serviceClassName + " already started");
				return true;
			}
		}
		return false;
	}

	/**
	 * File.lastModified returns 0 when the file does not exist.
	 */
	public static long getDatePackageInfo(String filepath) {

		File file = new File(filepath);
		return file.lastModified();

	}

	/**
	 * Formats epoch milliseconds as day/month/year in the default time zone.
	 */
	public static String getDatePkgInfo(long timestamp) {
		String fomat = "dd/MM/yyyy";
		SimpleDateFormat sm = new SimpleDateFormat(fomat);
		return sm.format(new Date(timestamp));
	}

	/**
	 * Inserts dot group separators only for values of 4 to 7 characters; other lengths are left as
	 * they are. For example, 1234567 becomes "1.234567" after the first insert and "1.234.567"
	 * after the second, and 250000 becomes "250.000". The name is appended after a space.
	 */
	public static String getFormatVnd(int priceVnd, String name) {
		StringBuffer sb = new StringBuffer(String.valueOf(priceVnd));
		if (sb.length() == 7) {
			sb.insert(1, ".");
			sb.insert(5, ".");
		} else if (sb.length() == 6) {
			sb.insert(3, ".");

		} else if (sb.length() == 5) {
			sb.insert(2, ".");

		} else if (sb.length() == 4) {
			sb.insert(1, ".");
		}
		return sb.toString() + " " + name;
	}

	/**
	 * Any exception from the lookup, including NameNotFoundException, yields false.
	 */
	public static boolean isInstalledPackage(String packagename, Context context) {
		try {
			PackageInfo pis = context.getPackageManager().getPackageInfo(packagename,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			if (pis != null) {
				return true;
			}
		} catch (Exception ee) {

		}
		return false;

	}

	/**
	 * Tests the raw ApplicationInfo flags value; the private overload further down does the same
	 * for a PackageInfo.
	 */
	public static boolean isSystemPackage(int flag) {
		return (flag & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	/**
	 * API 9 and above opens the standard app details screen through a package: URI. Older versions
	 * target the settings component directly and pass the package under two extra keys. Any
	 * failure to start is ignored.
	 */
	public static void showDetail(Context context, String pkg) {

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				Uri packageURI = Uri.parse("package:" + pkg);
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
				context.startActivity(intent);
			} else {
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
				intent.putExtra("com.android.settings.ApplicationPkgName", pkg);
				intent.putExtra("pkg", pkg);
				context.startActivity(intent);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Does nothing when asked to open this app itself. A package without a launcher intent shows a
	 * toast instead of starting anything.
	 */
	public static void openApps(Context context, String packagename) {
		try {
			if (!context.getPackageName().equals(packagename)) {
				Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(packagename);
				if (LaunchIntent != null) {
					context.startActivity(LaunchIntent);
				} else {
					APKApplication.toast("Ứng dụng không tồn tại!");
				}
				return;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * ACTION_DELETE with a package: URI makes the system show its uninstall confirmation; NEW_TASK
	 * allows starting it from a non-activity context.
	 */
	public static void uninstallApp(Context context, String packagename) {
		try {
			Uri packageURI = Uri.parse("package:" + packagename);
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

			if (uninstallIntent != null) {
				context.startActivity(uninstallIntent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * getPackageArchiveInfo returns null for a file it cannot parse; the resulting exception on
	 * pi.versionCode is caught, so the result is 0.
	 */
	public static int getVersionCodeFromFile(Context context, File f) {
		PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(f.toString(), 0);

		int versionCode = 0;
		try {
			versionCode = pi.versionCode;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Same parsing path as getVersionCodeFromFile; an unreadable archive leaves the result "".
	 */
	public static String getPackageNameFromFile(Context context, File f) {
		PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(f.toString(), 0);

		String packageName = "";
		try {
			packageName = pi.packageName;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageName;
	}

	/**
	 * Version code of this app, or 0 if the lookup fails.
	 */
	public static int getVersionCode(Context context) {
		return getVersionCode(context, context.getPackageName(), 0);

	}

	/**
	 * The caller's default is returned unchanged when the package is not installed.
	 */
	public static int getVersionCode(Context context, String pkg, int defaultValues) {
		try {
			PackageInfo pi;

			pi = context.getPackageManager().getPackageInfo(pkg, 0);
			if (pi != null) {
				defaultValues = pi.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return defaultValues;
	}

	public static String getVersionName(Context context) {
		return getVersionName(context, context.getPackageName(), "");
	}

	/**
	 * An installed package without a versionName returns null, not the default, since the default
	 * is overwritten whenever pi is non-null.
	 */
	public static String getVersionName(Context context, String pkg, String defaultValues) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(pkg, 0);
			if (pi != null) {
				defaultValues = pi.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return defaultValues;
	}

	/**
	 * Returns true if either the Wi-Fi or the mobile network reports connected; Wi-Fi is checked
	 * first. Any exception in the lookup yields false.
	 */
	public static boolean checkNerwork(Context context) {
		try {
			ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			android.net.NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			android.net.NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (wifi.isConnected()) {
				return true;
			} else {
				if (mobile.isConnected()) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Returns true whether or not the file existed or was actually removed; false only when an
	 * exception is thrown.
	 */
	public static boolean deleteFile(Context context, String path) {
		try {
			File f = new File(path);
			if (f != null && f.exists()) {
				f.delete();
			}
			return true;
		} catch (Exception exception) {
			return false;
		}
	}

	/**
	 * Opens the system installer for a file URI with the APK MIME type; failures are only printed.
	 */
	public static void installApk(File path, Context context) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(path), "application/vnd.android.package-archive");
			context.startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Opens the general application settings screen; the method does not check the setting itself.
	 */
	public static void startCheckUnknownSources(Context context) {
		try {
			context.startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A missing INSTALL_NON_MARKET_APPS value reads as 0, which gives false.
	 */
	public static boolean isAllowInstallNoneMarketApp(Context mContext) {
		int result = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
		return result != 0;
	}

	/**
	 * The default is kept only when the lookup throws; a null result from Settings replaces it.
	 */
	public static String getAndroidID(Context ctx, String defaultValues) {
		try {
			defaultValues = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		return defaultValues;
	}

	/**
	 * Falls back to the default both when the telephony call throws and when it returns null or an
	 * empty string.
	 */
	public static String getDeviceID(Context context, String defaultValues) {
		String devId = defaultValues;
		try {
			TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
			devId = telephonyManager.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(devId)) {
			devId = defaultValues;
		}
		return devId;
	}

	/**
	 * Builds a query-string style text from Build fields; the values are concatenated without URL
	 * encoding.
	 */
	public static String getDeviceInfo() {
		String sdk = String.valueOf(android.os.Build.VERSION.SDK_INT);
		String model = android.os.Build.MODEL;
		String device = android.os.Build.DEVICE;
		String product = android.os.Build.PRODUCT;
		String manufacturer = android.os.Build.MANUFACTURER;
		return "sdk=" + sdk + "&manufact=" + manufacturer + "&model=" + model + "&device=" + device + "&product=" + product;
	}

	public static String getPhoneNumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}

	/**
	 * Maps the telephony network-type constant to a label; any code not listed keeps "Unknown".
	 */
	public static String getNetworkType(Context context) {
		TelephonyManager teleMan = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int networkType = teleMan.getNetworkType();
		String type = "Unknown";
		switch (networkType) {
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			type = "Unknown";
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			type = "GPRS";
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			type = "EDGE";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			type = "UMTS";
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			type = "CDMA";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			type = "EVDO rev. 0";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			type = "EVDO rev. A";
			break;
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			type = "1xRTT";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			type = "HSDPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			type = "HSUPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			type = "HSPA";
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			type = "iDen";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			type = "EVDO rev. B";
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			type = "LTE";
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			type = "eHRPD";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			type = "HSPA+";
			break;

		default:
			break;
		}

		return type;
	}

	/**
	 * Tries the network operator name first and falls back to the SIM operator name when it is
	 * empty; an exception resets the result to the default.
	 */
	public static String getOperatorName(Context ctx, String defaultValues) {
		String operatorName = defaultValues;
		try {
			TelephonyManager telephonyManager = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE));
			operatorName = telephonyManager.getNetworkOperatorName();
			if (TextUtils.isEmpty(operatorName)) {
				operatorName = telephonyManager.getSimOperatorName();
			}
		} catch (Exception e) {
			operatorName = defaultValues;
		}
		return operatorName;
	}

	/**
	 * The current time in milliseconds is appended before hashing, so two calls with the same
	 * input give different results. Each byte is written in hex without zero padding, for example
	 * 0x0A becomes "a", so the text can be shorter than 32 characters, unlike md5 below.
	 */
	public static String toMD5(String email) {

		String md5 = "";

		try {
			email += Calendar.getInstance().getTimeInMillis();
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(email.getBytes());

			byte[] messageDigestMD5 = messageDigest.digest();
			StringBuffer stringBuffer = new StringBuffer();
			for (byte bytes : messageDigestMD5) {
				stringBuffer.append(Integer.toHexString(bytes & 0xFF));
			}
			md5 = stringBuffer.toString();

		} catch (NoSuchAlgorithmException exception) {
			exception.printStackTrace();
		}
		return md5;
	}

	/**
	 * Uses the active network only; true while it is connected or still connecting, false when
	 * there is none.
	 */
	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
	}

	/**
	 * GET_ACTIVITIES only shapes the returned info; installed or not is decided by whether
	 * NameNotFoundException is thrown.
	 */
	public static boolean appInstalledOrNot(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		boolean app_installed;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * True if any running process whose process name equals this package is at foreground
	 * importance. A null process list gives false.
	 */
	public static boolean isAppForeGround(Context activity) {

		boolean isAppOnForeground = false;

		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return isAppOnForeground;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& appProcess.processName.equals(activity.getPackageName())) {
				isAppOnForeground = true;
			}
		}
		return isAppOnForeground;
	}

	/**
	 * Reads package_name from META-INF/eplay.properties through the class loader. A missing file,
	 * a missing or empty key, or any exception returns "".
	 */
	public static String getRefPackagename(Context context) {
		String packagename = "";
		String defValue = "";
		try {
			InputStream is = context.getClass().getClassLoader().getResourceAsStream("META-INF/eplay.properties");
			Properties pro = new Properties();
			pro.load(is);
			is.close();
			packagename = pro.getProperty("package_name");
			if (packagename != null && !packagename.equalsIgnoreCase("")) {
				defValue = packagename;
			}
		} catch (Exception ee) {

		}

		return defValue;
	}

	/**
	 * Name of the first account of Google type, or "" when the device has none.
	 */
	public static String getEmail(Context context) {
		AccountManager accountManager = AccountManager.get(context);
		Account account = getAccount(accountManager);

		if (account == null) {
			return "";
		} else {
			return account.name;
		}
	}

	/**
	 * Picks the first "com.google" account in the order AccountManager returns them, or null if
	 * the array is empty.
	 */
	private static Account getAccount(AccountManager accountManager) {
		Account[] accounts = accountManager.getAccountsByType("com.google");
		Account account;
		if (accounts.length > 0) {
			account = accounts[0];
		} else {
			account = null;
		}
		return account;
	}

	/**
	 * Only the first options object is used; any extra varargs are ignored, and exceptions from
	 * the loader are printed, not thrown.
	 */
	public static void displayImage(String url, ImageView iv, DisplayImageOptions... opt) {
		try {
			if (opt.length > 0) {
				ImageLoader.displayImage(url, iv, opt[0]);
			} else {
				ImageLoader.displayImage(url, iv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The context is not used; the call forwards to the overload without it.
	 */
	public static void displayImage(Context context, String url, ImageView iv, DisplayImageOptions... opt) {
		displayImage(url, iv, opt);
	}

	/**
	 * The country comes from the SIM first, then from the network unless the phone is CDMA,
	 * then from the configured locale. It is upper-cased and cut to two characters.
	 */
	public static String getCountryISO(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String country = telephonyManager.getSimCountryIso();
		// CDMA phones skip the network country, so they go straight from the SIM to the locale.
		if (((country == null) || (country.length() == 0)) && (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA))
			country = telephonyManager.getNetworkCountryIso();
		if ((country == null) || (country.length() == 0))
			country = context.getResources().getConfiguration().locale.getCountry();
		if (country != null)
			country = country.toUpperCase(Locale.US);
		if ((country != null) && (country.length() > 2))
			country = country.substring(0, 2);
		return country;
	}

	public static String getFileNameFromUrl(String url) {
		String fileName = "";
		int index = url.lastIndexOf('?');
		if (index > 1) {
			fileName = url
					.substring(url.lastIndexOf('/') + 1,
							index);
		} else {
			fileName = url.substring(url.lastIndexOf('/') + 1);
		}
		if (fileName == null || "".equals(fileName.trim())) {
			fileName = UUID.randomUUID() + ".apk";
		}
		return fileName;
	}

	/**
	 * Tag shared by both log overloads.
	 */
	private static final String LOG_TAG ="LOG_EPLAY";
	/**
	 * Threshold for log(int, String); a message is written only when its type is strictly greater
	 * than this value.
	 */
	private static int logLevel = 0;

	/**
	 * Always logs at debug level, regardless of logLevel.
	 */
	public static void log(String mess) {
		Log.d(LOG_TAG, mess);
	}

	/**
	 * With logLevel 0, type 2 writes a warning and type 3 an error. Types above 3 use verbose, and
	 * type 0 is filtered out by the check.
	 */
	public static void log(int type, String mess) {
		if (type > logLevel) {
			switch (type) {
			case 0:
				Log.d(LOG_TAG, mess);
				break;
			case 1:
				Log.i(LOG_TAG, mess);
				break;
			case 2:
				Log.w(LOG_TAG, mess);
				break;
			case 3:
				Log.e(LOG_TAG, mess);
				break;
			default:
				Log.v(LOG_TAG, mess);
				break;
			}
		}
	}

	/* Get installed, non-system application by package name */
	public static PInfo getInstalledApp(Context context, String packageName) {
		// Builds the full record list, with labels, installers, sizes and icons, for every
		// launchable non-system app and then scans it. Returns null when the package is absent, is
		// a system app or has no launcher.
		ArrayList<PInfo> res = getInstalledApps(context, false);
		for (PInfo pInfo : res) {
			if (pInfo.getPackageName().equals(packageName)){
				return pInfo;
			}
		}
		return null;
	}

	/**
	 * Size in bytes of the package's base APK at sourceDir; NameNotFoundException reaches the
	 * caller.
	 */
	public static long getApkSize(Context ctx, String packName) throws PackageManager.NameNotFoundException {
		return new File(ctx.getPackageManager().getApplicationInfo(packName, 0).sourceDir).length();

	};

	/* Get list applications installed with parameters option */
	public static ArrayList<PInfo> getInstalledApps(Context context, boolean getSysPackages) {
		// Packages without a launcher intent are skipped, and system packages too unless
		// getSysPackages is true. A NameNotFoundException for one package skips only that package.
		// Any other exception ends the loop and returns the records built so far.
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packs = null;
		ArrayList<PInfo> res = new ArrayList<PInfo>();
		try {
			packs = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);

			for (PackageInfo p : packs) {
				try {
					Intent launchIntent = getLaunchIntent(context, p.packageName);
					if (launchIntent == null) {
						continue;
					}
					if (!getSysPackages && isSystemPackage(p)) {
						continue;
					}
					PInfo newInfo = new PInfo();
					newInfo.setAppName(p.applicationInfo.loadLabel(pm).toString());
					newInfo.setPackageName(p.packageName);
					newInfo.setVersionName(p.versionName);
					newInfo.setVersionCode(p.versionCode);
					newInfo.setInstalledTime(p.firstInstallTime);
					newInfo.setInstaller(getPackageInstaller(context, p.packageName));
					newInfo.setApkSize(getApkSize(context, p.packageName));
					newInfo.setIconDrawable(pm.getApplicationIcon(p.applicationInfo));
					res.add(newInfo);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/* Get list applications installed with parameters option */
	public static ArrayList<PInfo> getInstalledLitePInfo(Context context, boolean getSysPackages) {
		// Same filters as getInstalledApps but fills only the label and package name, avoiding the
		// installer, size and icon lookups.
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packs = null;
		ArrayList<PInfo> res = new ArrayList<PInfo>();
		try {
			packs = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);

			for (int i = 0; i < packs.size(); i++) {
				PackageInfo p = packs.get(i);
				Intent launchIntent = getLaunchIntent(context, p.packageName);
				if (launchIntent == null) {
					continue;
				}
				if (!getSysPackages && isSystemPackage(p)) {
					continue;
				}
				PInfo newInfo = new PInfo();
				newInfo.setAppName(p.applicationInfo.loadLabel(pm).toString());
				newInfo.setPackageName(p.packageName);
				res.add(newInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/* Get application info, including the size of its obb data */
	public static PInfo getPInfo(Context context, String packageName) {
		// Returns null when the package is not installed or has no launcher intent. The data size
		// is the sum of the .obb files found by FileUtils.findFileWithExt under external storage
		// Android/obb/<package>; two files of 100 and 50 bytes give 150.
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo pi = context.getPackageManager().getApplicationInfo(packageName, 0);
			Intent launchIntent = getLaunchIntent(context, packageName);
			if (launchIntent == null) {
				return null;
			}
			PInfo res = new PInfo();
			res.setAppName(pi.loadLabel(pm).toString());
			res.setPackageName(packageName);
			res.setApkSize(getApkSize(context, packageName));
			List<File> datas = FileUtils.findFileWithExt(new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
					.append(File.separator)
					.append("Android")
					.append(File.separator)
					.append("obb")
					.append(File.separator)
					.append(packageName).toString(), "obb");
			long dataSize =0;
			for(File data : datas){
				dataSize+=data.length();
			}
			res.setDataSize(dataSize);
			res.setIconDrawable(pm.getApplicationIcon(pi));
			return res;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Get launcher intent of the given package
	 */
	public static Intent getLaunchIntent(Context context, String packageName) {
		// Null when the package has no launcher activity, which is how the inventory methods drop
		// non-launchable packages.
		return context.getPackageManager().getLaunchIntentForPackage(packageName);
	}

	/**
	 * Unlike getInstalledApps, this count does not require a launcher intent, so it can be larger
	 * than that list's size.
	 */
	public static int getNumberInstalledApps(Context context, boolean getSysPackages) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packs = null;
		int total = 0;
		try {
			packs = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);

			for (int i = 0; i < packs.size(); i++) {
				PackageInfo p = packs.get(i);
				if ((!getSysPackages) && (isSystemPackage(p))) {
					continue;
				}
				total++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return total;
	}

	/* Get icon of the given package */
	public static Drawable getIconDrawable(Context context, String pkgName) {
		// Null when the package is not installed.
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(pkgName, 0);
			return context.getPackageManager().getApplicationIcon(appInfo);
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/* Get package names of all installed applications */
	public static List<String> getInstalledAppsCollectionExcludeSystemApp(Context context) {
		// No filter is applied: every installed package name, system packages included, is added
		// in the order the PackageManager returns them.
		List<String> data = new ArrayList<String>();
		try {
			List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
			for (int i = 0; i < packs.size(); i++) {
				PackageInfo p = packs.get(i);
				data.add(p.packageName);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/* Get package names of installed applications, split into user and system apps */

	public static Map<String, List<String>> getInstalledAppsCollection(Context context) {
		// Splits package names into "apps" for non-system and "sys_apps" for system packages.
		// After an exception, both keys still hold the names gathered so far.
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		List<String> apps = new ArrayList<String>();
		List<String> sysApps = new ArrayList<String>();
		List<String> downloadApps = new ArrayList<String>();
		try {
			List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
			for (int i = 0; i < packs.size(); i++) {
				PackageInfo p = packs.get(i);

				if (isSystemPackage(p)) {
					sysApps.add(p.packageName);
				} else {
					apps.add(p.packageName);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		map.put("apps", apps);
		map.put("sys_apps", sysApps);
		return map;
	}

	/* Get application's detail (String) */
	public static String getInstalledAppsString(Context context) {
		// Each entry is "package|firstInstallTime|fromPlay|versionCode|versionName|isSystem", with
		// flags as 1 or 0, for example "a.b|1000|1|12|1.2|0". Entries are joined by commas. A null
		// versionName prints as "null", and an exception returns the text built so far.
		StringBuilder appString = new StringBuilder();
		try {
			List<PackageInfo> installedApp = context.getPackageManager().getInstalledPackages(0);

			for (Iterator<PackageInfo> iterator = installedApp.iterator(); iterator.hasNext();) {
				PackageInfo app = iterator.next();

				appString.append(String.format("%s|%d|%d|%d|%s|%d", app.packageName, // App package name
						app.firstInstallTime, // Install time
						isAppInstallFromGooglePlay(context, app.packageName) ? 1 : 0, // App is installed from GP
						app.versionCode, // VersionCode
						app.versionName, // VersionName
						isSystemPackage(app) ? 1 : 0 // Is system app
				));

				// Adding the comma only when another package follows keeps separators between
				// entries and never leaves a trailing one.
				if (iterator.hasNext()) {
					appString.append(",");
				}
			}

		} catch (Exception e) {
		}

		return appString.toString();
	}

	/* Get application's package name (String) */
	public static String getLiteInstalledAppsExcludeSystemApp(Context context) {
		// The comma goes before every entry except the first, so the separator logic stays correct
		// even though system packages are skipped.
		StringBuilder appString = new StringBuilder();
		try {
			List<PackageInfo> installedApp = context.getPackageManager().getInstalledPackages(0);
			for (Iterator<PackageInfo> iterator = installedApp.iterator(); iterator.hasNext();) {
				PackageInfo app = iterator.next();

				if (!isSystemPackage(app)) {
					if (appString.length() > 0) {
						appString.append(",");
					}
					appString.append(app.packageName);
				}
			}
		} catch (Exception e) {
		}
		return appString.toString();

	}

	/* Get application's package name and application's detail (String) */
	public static Map<String, String> getInstalledApplicationString(Context context, boolean containSysPacakges) {
		// Builds four comma-joined strings: "full" and "full_sys" hold detailed entries in the
		// same format as getInstalledAppsString, while "lite" and "sys" hold only package names.
		// When containSysPacakges is false, system packages are not separated and land in full and
		// lite with the rest. Each pair of builders is always appended together, so checking one
		// builder's length decides the comma for both.
		StringBuilder full = new StringBuilder();
		StringBuilder lite = new StringBuilder();
		StringBuilder sys = new StringBuilder();
		StringBuilder fullSys = new StringBuilder();
		try {
			List<PackageInfo> installedApp = context.getPackageManager().getInstalledPackages(0);
			for (Iterator<PackageInfo> iterator = installedApp.iterator(); iterator.hasNext();) {
				PackageInfo app = iterator.next();
				if (containSysPacakges && isSystemPackage(app)) {
					if (sys.length() > 0) {
						sys.append(",");
						fullSys.append(",");
					}
					sys.append(app.packageName);
					fullSys.append(String.format("%s|%d|%d|%d|%s|%d", app.packageName, // App package name
							app.firstInstallTime, // Install time
							isAppInstallFromGooglePlay(context, app.packageName) ? 1 : 0, // App is installed from GP
							app.versionCode, // VersionCode
							app.versionName, // VersionName
							isSystemPackage(app) ? 1 : 0 // Is system app
					));
				} else {
					if (full.length() > 0) {
						full.append(",");
						lite.append(",");
					}
					full.append(String.format("%s|%d|%d|%d|%s|%d", app.packageName, // App package name
							app.firstInstallTime, // Install time
							isAppInstallFromGooglePlay(context, app.packageName) ? 1 : 0, // App is installed from GP
							app.versionCode, // VersionCode
							app.versionName, // VersionName
							isSystemPackage(app) ? 1 : 0 // Is system app
					));
					lite.append(app.packageName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("full", full.toString());
		map.put("full_sys", fullSys.toString());
		map.put("lite", lite.toString());
		map.put("sys", sys.toString());
		return map;
	}

	/**
	 * Same flag test as isSystemPackage(int), applied to the package's ApplicationInfo.
	 */
	private static boolean isSystemPackage(PackageInfo pkgInfo) {
		return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? true : false;
	}

	/* Resize biglogo to normal logo */
	public static Bitmap scaleDownBitmap(Context context, Bitmap photo, int newHeight) {
		// newHeight is in density-independent pixels, and the width keeps the aspect ratio. For
		// example, 48 at density 2 gives h 96, and a 200x100 photo gives w = 96*200/100 = 192.
		float densityMultiplier = context.getResources().getDisplayMetrics().density;

		int h = (int) (newHeight * densityMultiplier);
		int w = (int) (h * photo.getWidth() / ((double) photo.getHeight()));

		photo = Bitmap.createScaledBitmap(photo, w, h, true);
		return photo;
	}

	public static String getSecString(Context context) {
		// Deterministic for a given package, unlike toMD5, because no time is mixed in.
		String str = context.getPackageName() + "3play";
		return md5(str);
	}

	/**
	 * Null or empty input gives "". Each digest byte is zero-padded to two hex characters, so the
	 * result is always 32 characters; the input bytes use the platform default charset.
	 */
	public static final String md5(final String s) {
		final String MD5 = "MD5";
		if (TextUtils.isEmpty(s))
			return "";
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/* Init gcm to get gcm_id from google_gcm_service */
	public static String initGcm(Context context) {
		// Returns the stored registration id if there is one. Otherwise it starts registration and
		// returns "", since the new id is not returned by this call. checkDevice and checkManifest
		// run first and throw on an unsupported setup, which the catch turns into "".
		try {
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);
			String auth_id = "YOUR_GCM_SENDER_ID";
			String regId = GCMRegistrar.getRegistrationId(context);
			if (!TextUtils.isEmpty(regId)) {
				Log.e("ePlay", regId);
				return regId;
			}
			GCMRegistrar.register(context, auth_id);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	public static void initGcm(Context context, String auth_id) {

		try {
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);
			// For this one sender string, registration happens only when no id is stored yet; any
			// other sender id always starts a new registration.
			if ("YOUR_GCM_SENDER_ID".equals(auth_id)) {
				String regId = GCMRegistrar.getRegistrationId(context);
				if (TextUtils.isEmpty(regId)) {
					GCMRegistrar.register(context, auth_id);
				}
			} else {
				GCMRegistrar.register(context, auth_id);

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/* Get current active package name */
	public static String getCurrentActivePackagename(Context context) {
		// Reads the top activity of the most recent task. A SecurityException leaves "", and other
		// exceptions, such as an empty task list, are not caught.
		String currentRunningActivityName = "";
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

			ComponentName componentInfo = taskInfo.get(0).topActivity;

			currentRunningActivityName = componentInfo.getPackageName();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return currentRunningActivityName;
	}

	/* Get application's installer source */
	public static String getPackageInstaller(Context context, String packageName) {
		// The Play Store installer package becomes "google" and one other store's installer
		// becomes a second short label. Any other installer package name passes through unchanged,
		// as does null when none is recorded; a failed lookup leaves "".
		String installer = "";
		try {
			installer = context.getPackageManager().getInstallerPackageName(packageName);
		} catch (Exception e) {
		}

		if ("com.amazon.venezia".equals(installer)) {
			installer = "amazon";
		} else if ("com.android.vending".equals(installer))
			installer = "google";
		return installer;
	}

	/* Get application's installer source (String) */
	public static String getPackageInstaller(Context context) {
		return getPackageInstaller(context, context.getPackageName());
	}

	/**
	 * Compares against the label produced by getPackageInstaller, not the raw installer package
	 * name.
	 */
	public static boolean isAppInstallFromGooglePlay(Context context, String packageName) {
		return TextUtils.equals(getPackageInstaller(context, packageName), "google");
	}

	public static boolean isAppInstallFromGooglePlay(Context context) {
		return isAppInstallFromGooglePlay(context, context.getPackageName());
	}

	/* Format float */
	public static float round(float d, int decimalPlace) {

		// Going through Float.toString keeps the short decimal form; for example, 2.345f becomes
		// "2.345" and rounds half up to 2.35 at two places.
		BigDecimal bd = new BigDecimal(Float.toString(d));
		bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
		return bd.floatValue();
	}

	/* Get current launcher */
	public static String getCurrentLauncher(Context context) {
		// Returns the package of the activity that resolves the HOME intent with
		// MATCH_DEFAULT_ONLY; a null resolve result would throw here.
		PackageManager packageManager = context.getPackageManager();
		Intent homeIntent = new Intent("android.intent.action.MAIN");
		homeIntent.addCategory("android.intent.category.HOME");
		return packageManager.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
	}

	/* Get screen resolution */
	public static int[] getScreenResolution(Context context) {
		// Returns {0, 0} for a null context or on any failure. API 13 and above uses
		// Display.getSize, and older versions use the separate width and height getters.
		int[] screen = new int[] { 0, 0 };
		if (context != null) {
			try {

				int width = 0, height = 0;
				Point size = new Point();
				WindowManager w = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

					w.getDefaultDisplay().getSize(size);

					width = size.x;
					height = size.y;
				} else {
					Display d = w.getDefaultDisplay();
					width = d.getWidth();
					height = d.getHeight();
				}
				screen[0] = width;
				screen[1] = height;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return screen;
	}

	/* Get screen resolution (String) */
	public static String getScreenResolutionString(Context context) {
		// Formats as width x height, for example "1080x1920".
		int[] screen = getScreenResolution(context);
		return String.valueOf(screen[0]) + "x" + String.valueOf(screen[1]);
	}

	/* Format byte --> Kb --> Mb --> Gb... */
	public static String humanReadableByteCount(long bytes, boolean si) {
		// The exponent is floor(log(bytes)/log(unit)) and indexes the prefix string at exp-1. For
		// example, 1536 with si false gives exp 1, 'K' and 1536/1024 = 1.5, so "1.5 KB"; with si
		// true it gives "1.5 kB". The decimal separator follows the default locale.
		int unit = si ? 1000 : 1024;
		if (bytes < unit)
			return bytes + " B";
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + "";
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	/* Get drawable of apk file */
	public static Drawable getApkIcon(Context context, String APKFilePath) {
		// An empty path, or a file that is no readable APK, returns null.
		if (!TextUtils.isEmpty(APKFilePath)) {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageArchiveInfo(APKFilePath, 0);
			if (pi == null)
				return null;
			// Pointing both source paths at the archive lets loadIcon read the icon resource from
			// the file itself, since the package is not installed.
			pi.applicationInfo.sourceDir = APKFilePath;
			pi.applicationInfo.publicSourceDir = APKFilePath;
			return pi.applicationInfo.loadIcon(pm);
		} else {
			return null;
		}

	}

	/**
	 * Builds the pattern in the default locale and time zone on each call.
	 */
	public static String getCurrentTimeInFormat(String format) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(c.getTime());
	}

	/**
	 * 24-hour clock, year first, with seconds.
	 */
	public static String getCurrentDateAndTime() {
		return getCurrentTimeInFormat("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * A BitmapDrawable gives back its own bitmap. Any other drawable is drawn into a new ARGB_8888
	 * bitmap at its intrinsic size, with bounds set to that full canvas.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			bitmap = bitmapDrawable.getBitmap();
		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}

	/**
	 * Creates the file if it is missing and writes only if it then exists. The output is PNG,
	 * where the quality value 100 is ignored, and the stream is closed in finally even when
	 * compress throws.
	 */
	public static void saveBitmapToFile(Bitmap bmp, File dest) {
		if (!dest.exists()) {
			try {
				dest.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		if (dest.exists()) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(dest);
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Resolves the path and delegates only if something exists there.
	 */
	public static void deleteRecursive(String pathName) {
		File fileOrDirectory = new File(pathName);
		if (fileOrDirectory != null && fileOrDirectory.exists()) {
			deleteRecursive(fileOrDirectory);
		}
	}

	/**
	 * Children are deleted before their directory, since File.delete does not remove a directory
	 * that still has entries.
	 */
	public static void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory != null && fileOrDirectory.exists()) {
			if (fileOrDirectory.isDirectory()) {
				for (File child : fileOrDirectory.listFiles()) {
					deleteRecursive(child);
				}
			}
			fileOrDirectory.delete();
		}
	}

	/**
	 * Null or empty input gives false; otherwise the whole text must match the platform email
	 * pattern.
	 */
	public static boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	/**
	 * True on API 21 and above.
	 */
	public static boolean isLollipop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * True only on API 19 exactly, not on later versions.
	 */
	public static boolean isKitkat() {
		return Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
	}

	/**
	 * True below API 19.
	 */
	public static boolean isBeforeKitkat() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
	}

}
