/*
 * Picks UI strings from three fixed in-memory tables, keyed by the public key constants and chosen
 * by the device's language and country. The lazily created singleton reads persist.sys.language
 * and persist.sys.country through reflection on android.os.SystemProperties. When the language
 * comes back empty, it uses the default Locale instead. getString asks the singleton which table
 * fits, then searches every table in list order for keys that table lacks. The static block fills
 * and orders all tables once, before any lookup can run.
 */
package vn.welnora.store.utils;

import android.content.res.Resources;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LanguageUtils {

    public static final String INSTALL_MESSAGE = "INSTALL_MESSAGE";
    public static final String REDIRECTING_TITLE = "REDIRECTING_TITLE";
    public static final String REDIRECTING_MESSAGE = "REDIRECTING_MESSAGE";

    /**
     * A plain String-to-String map subtype, so the tables can share one type and sit in one list.
     */
    public static class StringResource extends HashMap<String, String> {
    }

    /**
     * Used whenever the device language is vi, whatever the country.
     */
    private static final StringResource String_VI = new StringResource();
    /**
     * Used when the language is not vi but the country is VN.
     */
    private static final StringResource String_en_VI = new StringResource();
    /**
     * Used for every other device, and searched last in getString's fallback loop.
     */
    private static final StringResource String_DF = new StringResource();

    // System properties names
    private static final String SYS_LANG = "persist.sys.language";
    private static final String SYS_COUNTRY = "persist.sys.country";


    /**
     * Search order for getString's fallback, fixed by the adds at the end of the static block: VI,
     * then en_VI, then DF.
     */
    private static final List<StringResource> resources = new ArrayList<StringResource>();

    /**
     * Device language
     */
    private String deviceLanguage;

    /**
     * Device country
     */
    private String deviceCountry;

    static {

        // Vietnamese resources
        String_VI.put(INSTALL_MESSAGE, "Bấm \"Cài đặt\" để cài ứng dụng");
        String_VI.put(REDIRECTING_TITLE, "Chờ một chút nhé!");
        String_VI.put(REDIRECTING_MESSAGE, "Đang tìm ứng dụng ...");

        // English resources of Vietnam
        String_en_VI.put(INSTALL_MESSAGE, "Bấm \"Install\" để cài ứng dụng");
        String_en_VI.put(REDIRECTING_TITLE, "Chờ một chút nhé!");
        String_en_VI.put(REDIRECTING_MESSAGE, "Đang tìm ứng dụng ...");

        String_DF.put(INSTALL_MESSAGE, "Click button \"Install\" to finish installation process.");
        String_DF.put(REDIRECTING_TITLE, "Looking for service!");
        String_DF.put(REDIRECTING_MESSAGE, "Redirecting ...");

        // The order of these adds decides which table supplies a key that is missing from the
        // chosen table.
        resources.add(String_VI);
        resources.add(String_en_VI);
        resources.add(String_DF);

    }


    /*
     * Singleton instance
     */
    public static LanguageUtils instance;

    /**
     * Singleton is created
     */
    public LanguageUtils() {

        // get system language and country; newer devices leave them unset, so the device locale tells
        Locale currentLocale = new Locale(getSystemPropertyValue(SYS_LANG), getSystemPropertyValue(SYS_COUNTRY));
        // An empty language means the properties were unset, so both language and country then
        // come from the default Locale rather than mixing the two sources.
        if (currentLocale.getLanguage().isEmpty()) currentLocale = Locale.getDefault();
        this.deviceLanguage = currentLocale.getLanguage();
        this.deviceCountry = currentLocale.getCountry();
        APKLog.d("Language: " + currentLocale.getLanguage());
        APKLog.d("Country: " + currentLocale.getCountry());
    }

    /**
     * Lazy creation with no synchronization; the locale is read only once, so later locale changes
     * are not seen by this instance.
     */
    public static LanguageUtils getInstance() {
        if (instance == null) {
            instance = new LanguageUtils();
        }
        return instance;
    }

    /**
     * Check whether the current language is Vietnamese
     */
    public boolean isVietnamese() {
        // Case is ignored, so "VI" and "vi" both count as Vietnamese.
        return deviceLanguage.equalsIgnoreCase("vi");
    }

    /**
     * Check whether the current country is Vietnam
     */
    public boolean isInVietnam() {
        return deviceCountry.equalsIgnoreCase("VN");
    }

    /**
     * Get string from key
     */
    public static String getString(String key) {

        // resources of current language and country
        if (getInstance().getResources().containsKey(key)) {
            // The chosen table is rebuilt from the cached language and country on each call, at no
            // cost beyond two string comparisons.
            return getInstance().getResources().get(key);
        }

        // resources of another languages
        for (StringResource res : resources) {
            if (res.containsKey(key)) {
                return res.get(key);
            }
        }

        // An unknown key ends in Resources.NotFoundException rather than null, so callers must
        // pass one of the key constants.
        throw new Resources.NotFoundException("Resource not found!");
    }

    /**
     * Retrieves resources based on language and country
     */
    private StringResource getResources() {

        StringResource res = null;

        // Language is checked before country: vi in any country gives String_VI, en in VN gives
        // String_en_VI, and en in US gives String_DF.
        if (isVietnamese()) {
            res = LanguageUtils.String_VI;
        } else {
            if (isInVietnam()) {
                res = LanguageUtils.String_en_VI;
            } else {
                res = LanguageUtils.String_DF;
            }
        }

        return res;
    }

    /**
     * Get the value of a system property
     */
    private String getSystemPropertyValue(String key) {

        // invoke the method query
        String ret = null;
        try {
            @SuppressWarnings("rawtypes")
            Class systemPropertyClazz = Class.forName("android.os.SystemProperties");
            try {
                Method get = systemPropertyClazz.getMethod("get", new Class[]{String.class, String.class});
                if (get == null) {
                    ret = "Failure!?";
                } else {
                    try {
                        // get is static, so the receiver argument is ignored; the "" default makes
                        // an unset property return "", which the constructor treats as missing.
                        ret = (String) get.invoke(systemPropertyClazz, key, "");// extract the property data
                    } catch (IllegalAccessException iAE) {
                        ret = "IllegalAccessException";
                    } catch (IllegalArgumentException iAE) {
                        ret = "IllegalArgumentException";
                    } catch (InvocationTargetException iTE) {
                        ret = "InvocationTargetException";
                    }
                }
            } catch (NoSuchMethodException nSME) {
                ret = "SystemProperties.get(String key, String def) method is not found";
            }
        } catch (ClassNotFoundException cNFE) {
            ret = "SystemProperties class is not found";
        }

        return ret;
    }

}
