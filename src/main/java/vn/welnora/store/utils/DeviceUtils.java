/*
 * Collects the device description sent to the store server: identifiers, build and screen data,
 * the stored push registration id, language, this app's version code and, when the telephony
 * service can be read, carrier and network details.
 */
package vn.welnora.store.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

import vn.welnora.store.models.Device;

public class DeviceUtils {

	public static Device get(Context context) {
		Device device = new Device();
		device.android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		device.model = Build.MODEL;
		device.manufacturer = Build.MANUFACTURER;
		device.brand = Build.BRAND;
		device.os = Const.ANDROID;
		device.os_version = Build.VERSION.RELEASE;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Current width first, for example 1080x1920 on a portrait screen.
		device.dimension = metrics.widthPixels + "x" + metrics.heightPixels;
		device.reg_id = APKShared.getInstance(context).getRegistrationID();
		device.lang = Locale.getDefault().getLanguage();
		device.version = getVersionCode(context);
		try {
			// A failure part-way keeps the telephony fields already set; the device is returned
			// either way.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			device.sim_operator = tm.getSimOperator();
			device.network_operator_name = tm.getNetworkOperatorName();
			// A type code missing from the map gives null for that field.
			device.phone_type = Const.PHONE_TYPE_MAP.get(tm.getPhoneType());
			device.network_type = Const.NETWORK_TYPE_MAP.get(tm.getNetworkType());
		} catch (Exception e) {
			// without the phone permission the telephony fields stay empty
			APKLog.e(e);
		}
		return device;
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// -1 when the package info cannot be read; GcmUtils compares this with the stored
			// registration version.
			return -1;
		}
	}
}
