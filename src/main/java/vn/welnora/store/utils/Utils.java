/*
 * Static helpers for an Android app store client: screen measurement and pixel grid sizing,
 * turning URLs and app names into download file names, building and parsing query strings, asking
 * the package and activity managers about installed and foreground apps, loading two shared
 * typefaces, and sizing a ListView to fit its rows. Most methods stand alone. Shared state is
 * limited to the cached screen size and the two static typefaces. The screen size is re-measured
 * on every width or height call, and the typefaces are filled on first use. Store checks find
 * sibling store packages by a package-name prefix and compare their install times through
 * getInstalledDate.
 */
package vn.welnora.store.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welnora.bj.apkstoregp.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.Normalizer;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import vn.welnora.store.views.APKToast;

public class Utils {

	public static final int GRID_TYPE_NORMAL = 1;
	public static final int GRID_TYPE_LARGE = 2;
	public static final int GRID_TYPE_GP_POPUP = 3;

	/**
	 * Written only by getDeviceScreenSize; both public getters re-measure before reading, so these
	 * hold the most recent measurement.
	 */
	private static int sDeviceWidth;
	private static int sDeviceHeight;

	@SuppressLint("NewApi")
	private static void getDeviceScreenSize(Context context) {
		Point size = new Point();
		WindowManager w = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		// API 11 and later use Display.getSize; older releases fall back to the deprecated
		// getWidth and getHeight.
		if (Build.VERSION.SDK_INT >= 11) {
			w.getDefaultDisplay().getSize(size);
			sDeviceWidth = size.x;
			sDeviceHeight = size.y;
		} else {
			Display d = w.getDefaultDisplay();
			sDeviceWidth = d.getWidth();
			sDeviceHeight = d.getHeight();
		}
	}

	public static int getDeviceWidth(Context context) {
		getDeviceScreenSize(context);
		return sDeviceWidth;
	}

	public static int getDeviceHeight(Context context) {
		getDeviceScreenSize(context);
		return sDeviceHeight;
	}

	/**
	 * Scales by the physical horizontal dpi (xdpi) over 160, not by the density bucket, and
	 * rounds. On a screen with xdpi 320, 8 dp gives 16 px.
	 */
	public static int dpToPx(Context context, int dp) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	/**
	 * Inverse of dpToPx using the same xdpi ratio. Rounding on both sides means a round trip can
	 * be off by one.
	 */
	public static int pxToDp(Context context, int px) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		return Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	/**
	 * Columns are the usable width divided by one item's width, with integer division truncating.
	 * Items are 88 dp (normal or any unknown type), 118 dp (large) or 96 dp (popup). The margin is
	 * 8 dp, or 56 dp for the popup. Example: 1080 px wide at xdpi 320 gives (1080 - 16) / 176 = 6
	 * columns. A screen narrower than one item yields 0.
	 */
	public static int getGridNumColumns(Activity context, int type) {
		int width = 88;

		if (type == GRID_TYPE_LARGE)
			width = 118;
		else if (type == GRID_TYPE_GP_POPUP) {
			width = 96;
			return ((getDeviceWidth(context) - Utils.dpToPx(context, 56)) / Utils.dpToPx(context, width));
		}
		return ((getDeviceWidth(context) - Utils.dpToPx(context, 8)) / Utils.dpToPx(context, width));
	}

	/**
	 * Splits the same usable width, with the same margins as getGridNumColumns, evenly across the
	 * columns. In the example above that is 1064 / 6 = 177 px.
	 */
	public static int getGridItemWidth(Activity context, int type) {
		if (type == GRID_TYPE_GP_POPUP)
			return (getDeviceWidth(context) - Utils.dpToPx(context, 56)) / getGridNumColumns(context, type);
		else
			return (getDeviceWidth(context) - Utils.dpToPx(context, 8)) / getGridNumColumns(context, type);
	}

	/**
	 * Takes the last path segment and cuts off any query, so ".../files/app.apk?t=1" gives
	 * "app.apk". Because split drops trailing empty strings, a URL ending in "/" yields the
	 * segment before it.
	 */
	public static String getFilenameFromDownloadURL(String downloadUrl) {
		return downloadUrl.split("/")[downloadUrl.split("/").length - 1].split("\\?")[0];
	}

	/**
	 * Strips accents, turns reserved characters and whitespace into underscores, folds '-' and '+'
	 * into '_', collapses runs of '_' and drops everything else. \p{Alpha} here is ASCII-only, so
	 * non-Latin letters vanish. Example: "Cờ Tướng+ Pro" becomes "Co Tuong+ Pro", then
	 * "Co_Tuong+_Pro", then "Co_Tuong_Pro", and finally "Co_Tuong_Pro.apk" if that name is free.
	 */
	public static String getFilenameFromAppName(String appName) {
		appName = unAccent(appName);
		appName = replaceI18N(appName);
		appName = appName.replace("-", "_").replace("+", "_").replaceAll("_+", "_").replaceAll("[^\\p{Alpha}\\p{Digit}_-]+", "");
		appName = Utils.increaseFilename(appName, 0);
		return appName;
	}
	
	/**
	 * Recursive probe of the public Downloads folder. Id 0 tries "name.apk", then "name-1.apk",
	 * "name-2.apk" and so on until no file of that name exists. It only checks; it creates
	 * nothing.
	 */
	public static String increaseFilename(String appName, int id){
		String fileName = id == 0 ? appName + ".apk" : appName + "-" + id + ".apk";
		File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File file = new File(downloadDir + File.separator + fileName);
		if (file.exists())
			fileName = increaseFilename(appName, ++id);
		return fileName;
	}

	public static String unAccent(String s) {
		// NFD splits accented letters into a base letter plus combining marks, which the pattern
		// removes. 'Đ' and 'đ' have no decomposition, so they are mapped by hand.
		String temp = Normalizer.normalize(s, Normalizer.Form.NFD);
		Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
		return pattern.matcher(temp).replaceAll("").replaceAll("Đ", "D").replace("đ", "d");
	}

	public static String replaceI18N(String name) {
		String u = name;
		try {
			// Re-reads the platform-default bytes as UTF-8. If the charset were rejected, u would
			// stay the original input.
			u = new String(name.getBytes(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Path-reserved characters ? \ / : | < > * become spaces, then each whitespace run becomes
		// a single underscore.
		return u.replaceAll("[\\?\\\\/:|<>\\*]", " ").replaceAll("\\s+", "_");
	}

	/**
	 * Keeps parameters in URL order; a repeated key keeps its first position but takes the last
	 * value. Any failure returns null. This includes a bad URI, a URL with no query (getQuery is
	 * null), and a pair without '=' (indexOf gives -1 and substring throws).
	 */
	public static Map<String, String> splitQuery(String rawUrl) {
		try {
			Map<String, String> map = new LinkedHashMap<String, String>();
			URI uri = new URI(rawUrl);
			String[] pairs = uri.getQuery().split("&");
			for (String pair : pairs) {
				int idx = pair.indexOf("=");
				map.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"),
						URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
			}
			return map;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Produces "&key=value" with only the value URL-encoded, so a space becomes '+'. A null value
	 * is formatted literally as "null".
	 */
	public static String genParam(String key, String value) {
		if (value != null)
			try {
				return String.format("&%s=%s", key, URLEncoder.encode(value, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		return String.format("&%s=%s", key, value);
	}

	/**
	 * Joins pairs in map order. Every pair, the first included, starts with '&', so the result
	 * must follow an existing query. An empty map gives "".
	 */
	public static String mapToParams(LinkedHashMap<String, String> map) {
		String output = "";
		for (String s : map.keySet())
			output += genParam(s, map.get(s));
		return output;
	}

	/**
	 * Skips URLs whose text already contains "openstore" anywhere. Otherwise it appends with '&'
	 * when a '?' is present, or starts a new query with '?'.
	 */
	public static String getOpenStoreUrl(String url) {
		if(!url.contains("openstore")){
			if (url.contains("?"))
				url = url + genParam("openstore", String.valueOf(Const.YES));
			else
				url = String.format("%s?%s=%s", url, "openstore", String.valueOf(Const.YES));
		}
		return url;
	}
	
	public static boolean isDownloadURLExpired(String url){
		return  url.toLowerCase().contains("expired.php");
	}

	/**
	 * Existence is tested by catching NameNotFoundException; a null or empty name gives false.
	 */
	public static boolean appInstalled(Context context, String packageName) {
		if (packageName != null && !packageName.isEmpty())
			try {
				context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
			}
		return false;
	}

	public static boolean isAppOnTop(Context context, String packageName) {
		boolean topApp = false;
		try {
			// Reads the top activity of the most recent task. A SecurityException leaves false,
			// while other exceptions, such as an empty task list, propagate.
			ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
			ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;
			topApp = packageName.equals(componentInfo.getPackageName());
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return topApp;
	}

	public static boolean isStoreOnTop(Context context) {
		boolean isStoreOnTop = false;
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
			ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;
			// Matches any package under the store prefix, so sibling store builds also count as
			// the store.
			isStoreOnTop = componentInfo.getPackageName().startsWith("vn.welnora.store");
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return isStoreOnTop;
	}

	public static String getPackageOnTop(Context context) {
		// Stays empty when the task list cannot be read because of a SecurityException.
		String packageOnTop = "";
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
			ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;
			packageOnTop = componentInfo.getPackageName();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return packageOnTop;
	}

	public static boolean isLauncherOnTop(Context context) {
		boolean launcherOnTop = false;
		try {
			// Resolves the default HOME activity and compares its package with the foreground
			// package. Any exception, including a null resolve result, gives false.
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			ResolveInfo res = context.getPackageManager().resolveActivity(i, 0);
			launcherOnTop = res.activityInfo.packageName.equals(Utils.getPackageOnTop(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return launcherOnTop;
	}

	public static boolean isRunningAppInstalledAfterStore(Context context) {
		boolean isRunningApp = false;
		try {
			// Both lookups must succeed. An empty foreground package, or no store found (empty
			// name), throws NameNotFoundException and the method returns false.
			String runningPackage = Utils.getPackageOnTop(context);
			String firstStore = Utils.getFirstInstallStore(context);
			if (Utils.getInstalledDate(context, context.getPackageManager().getApplicationInfo(runningPackage, 0)) > Utils.getInstalledDate(context, context.getPackageManager().getApplicationInfo(firstStore, 0)))
				isRunningApp = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return isRunningApp;
	}

	/**
	 * Builds a ';'-terminated list with packages still under 100% progress first, then installed
	 * ones. Packages that are fully downloaded but not installed are left out.
	 */
	public static String getInstalledPackages(Context context) {
		List<String> downloadedPackage = APKShared.getInstance(context).getDownloadPackages();
		String installed = "";
		String downloading = "";
		for (String p : downloadedPackage) {
			if (Utils.appInstalled(context, p))
				installed += String.format("%s;", p);
			else if (DownloadUtils.getDownloadedProgress(context, p) < 100)
				downloading += String.format("%s;", p);
		}
		return downloading + installed;
	}
	
	public static boolean isGPInstalled(Context context){
		String gpPackage = "com.android.vending";
		return Utils.appInstalled(context, gpPackage);
	}
	
	public static void openApp(Context context,String packageName) {
		try {
			if (Utils.appInstalled(context, packageName)) {
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
				if (intent != null)
					context.startActivity(intent);
			} else
				APKToast.showShort(context, context.getResources().getString(R.string.app_not_install));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Process-wide and set together by initFonts.
	 */
	public static Typeface lightFont, regularFont;

	public static void initFonts(Context context) {
		// Loads both only when either is missing, so later calls reuse the same Typeface objects.
		if (lightFont == null || regularFont == null) {
			lightFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
			regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
		}
	}

	public static Typeface getLightFont(Context context) {
		Utils.initFonts(context);
		return lightFont;
	}

	public static Typeface getRegularFont(Context context) {
		Utils.initFonts(context);
		return regularFont;
	}

	/**
	 * Input already containing 'B' (such as "12,5 MB") passes through with commas turned into
	 * dots. Otherwise it is read as a byte count, and "%.4s" keeps the first four characters of
	 * the MB value: "5242880" gives "5.0 MB", "123456789" gives "117. MB". Null, empty or
	 * unparseable input gives "0 MB".
	 */
	public static String convertStorage(String stg) {
		String result = "0 MB";
		if (TextUtils.isEmpty(stg)) {
			return result;
		}
		try {
			result = stg.replaceAll(",", ".");
			if (!result.contains("B"))
				result = String.format("%.4s MB", Float.parseFloat(result) / 1024 / 1024);
		} catch (NumberFormatException e) {
			result = "0 MB";
		}
		return result;
	}

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
			return;

		// The total is padding, plus every row's measured height, plus one divider between each
		// pair of rows. It is set as a fixed height so all rows fit without the list scrolling.
		int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
		// Rows are measured at most as wide as the list currently is; before its first layout that
		// width is 0.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			if (listItem != null) {
				// Each row is inflated fresh (no convertView) and given wrap-content params so
				// measure has layout params to read.
				listItem.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
				totalHeight += listItem.getMeasuredHeight();
			}
		}

		android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/**
	 * Sends the launcher's legacy INSTALL_SHORTCUT broadcast for a home icon that opens mainClass.
	 * The label comes from the "app_name" info entry and the icon from the launcher drawable.
	 */
	public static void addShortcut(Context context, Class mainClass){
		Intent shortcutIntent = new Intent(context.getApplicationContext(), mainClass);
		shortcutIntent.setAction(Intent.ACTION_MAIN);

		Intent addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, APKStoreUtils.getInstance(context).getInfos().get("app_name"));
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), R.drawable.ic_launcher));
		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		context.getApplicationContext().sendBroadcast(addIntent);
	}

	/**
	 * Picks the earliest install time among store-prefixed packages, keeping the first one listed
	 * on ties, or "" if none. This prefix has no trailing dot, so it also matches the base
	 * package, unlike getLastedInstallStore.
	 */
	public static String getFirstInstallStore(Context context){
		long lastTime = Long.MAX_VALUE;
		String firstStore = "";
		List<ApplicationInfo> appsInfo = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo packageInfo : appsInfo) {
			if (packageInfo.packageName.startsWith("vn.welnora.store") ) {
				long installDate = Utils.getInstalledDate(context, packageInfo);
				if (installDate < lastTime) {
					lastTime = installDate;
					firstStore = packageInfo.packageName;
				}
			}
		}
		return firstStore;
	}

	public static String getLastedInstallStore(Context context){
		// Starting at 0 means a package whose install date failed (0) is never chosen; "" is
		// returned if nothing matches.
		long lastTime = 0;
		String lastedStore = "";
		List<ApplicationInfo> appsInfo = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo packageInfo : appsInfo) {
			if (packageInfo.packageName.startsWith("vn.welnora.store.") ) {
				long installDate = Utils.getInstalledDate(context, packageInfo);
				if (installDate > lastTime) {
					lastTime = installDate;
					lastedStore = packageInfo.packageName;
				}
			}
		}
		return lastedStore;
	}

	public static String getLastedInstallPartner(Context context){
		return getPartnerNameFromPackage(getLastedInstallStore(context));
	}

	/**
	 * Removes the prefix with its dot, leaving the partner suffix. Null or empty input, which is
	 * what getLastedInstallStore returns when no store exists, gives null.
	 */
	public static String getPartnerNameFromPackage(String packageName){
		if(packageName != null && !packageName.isEmpty())
			return packageName.replace("vn.welnora.store.", "");
		return null;
	}

	/**
	 * API 8 has no PackageInfo.firstInstallTime, so it falls back to the APK file's modification
	 * time. A lookup failure gives 0.
	 */
	private static long getInstalledDate(Context context, ApplicationInfo applicationInfo) {
		long installedDate = 0;
		try {
			if (Build.VERSION.SDK_INT == 8) {
				File apkFile = new File(applicationInfo.sourceDir);
				installedDate = apkFile.lastModified();
			} else {
				PackageInfo info = context.getPackageManager().getPackageInfo(applicationInfo.packageName, 0);
				installedDate = info.firstInstallTime;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return installedDate;
	}
	
	public static String getMimeType(String url) {
		String type = null;
		
		// The extension comes from the URL text. An unknown or absent extension leaves the type
		// null.
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		
		if (extension != null) {
	        MimeTypeMap mime = MimeTypeMap.getSingleton();
	        type = mime.getMimeTypeFromExtension(extension);
	    }
		
		APKLog.i("getMimeType " + type);
		return type;
	}

}
