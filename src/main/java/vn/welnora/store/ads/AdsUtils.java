/*
 * Checks an ad's carrier field against the first word of the SIM operator name, and opens ad links
 * in a browser.
 */
package vn.welnora.store.ads;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

import vn.welnora.store.utils.APKLog;
import vn.welnora.store.utils.StringUtils;
import vn.welnora.store.utils.URLUtils;

public class AdsUtils {

	/**
	 * An ad with no carrier suits every carrier; otherwise it must name the SIM's carrier.
	 */
	public static boolean isValidCarrier(Context context, String carrier) {
		if (StringUtils.isEmpty(carrier))
			return true;
		String telco = getShortTelco(context);
		// A substring test on the lower-cased field, so a field naming several carriers matches
		// any of them; e.g. "alpha,beta" matches telco "beta". With no SIM name, any ad that names
		// a carrier is refused.
		return !telco.isEmpty() && carrier.toLowerCase(Locale.US).contains(telco);
	}

	/**
	 * The first word of the SIM's operator name in lower case, e.g. "viettel" for "Viettel
	 * Mobile"; "" when there is none.
	 */
	public static String getShortTelco(Context context) {
		String telco = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String name = tm.getSimOperatorName();
			if (!StringUtils.isEmpty(name))
				telco = name.trim().split("\\s+")[0].toLowerCase(Locale.US);
		} catch (Exception e) {
			APKLog.e(e);
		}
		return telco;
	}

	public static void openBrowser(Context context, String url) {
		URLUtils.openWithBrowser(context, url, true);
	}
}
