/*
 * Launcher step that opens one of two entry screens based on the device language, then closes
 * itself. onCreate reads language and country through getSystemPropertyValue and stores them in
 * the fields. isVietnamese compares the stored language, so it is meaningful only after onCreate
 * has run.
 */
package com.android.bj.apkstoregp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

import vn.welnora.store.ui.activity.MainActivity_;

public class MainActivity extends Activity {

    /**
     * Set once in onCreate; until then it is null.
     */
    private String deviceLanguage;
    private String deviceCountry;

    public static class StringResource extends HashMap<String, String> {
    }

    /**
     * Keys passed to SystemProperties.get through reflection; an unset key yields the empty
     * default given there.
     */
    private static final String SYS_LANG = "persist.sys.language";
    private static final String SYS_COUNTRY = "persist.sys.country";
    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);

        // Language and country come from system properties. A reflection failure gives an error
        // message, which never equals "vi". Newer devices leave the property unset: an empty
        // language is then taken from the device locale.
        Locale locale = new Locale(
                getSystemPropertyValue(SYS_LANG),
                getSystemPropertyValue(SYS_COUNTRY));
        // For example, an empty language property with a device locale of "vi_VN" gives the
        // language "vi" and the country "VN".
        if (locale.getLanguage().isEmpty()) locale = Locale.getDefault();

        deviceLanguage = locale.getLanguage();
        deviceCountry = locale.getCountry();

        Log.d("Language", "Language: " + locale.getLanguage());
        Log.d("Language", "Country: " + locale.getCountry());

        Intent intent = null;
        // Every language other than "vi" opens the backup screen with its screen name extras.
        if (!isVietnamese()) {
            // The extras name the screen to show and the one it came from; their keys must match
            // what the receiving activity reads.
            intent = new Intent(this, com.android.bj.getapk.MainActivity.class);
            intent.putExtra("screen_name", "BACK_UP");
            intent.putExtra("pre_screen", "MAIN");
            startActivity(intent);
        }
        else
            startActivity(new Intent(this, MainActivity_.class));
        // Finishing removes this launcher from the back stack, so pressing back on the next screen
        // does not return here.
        finish();
    }

    /**
     * The comparison ignores case, so "VI" also matches; a language such as "en" returns false and
     * leads to the backup screen.
     */
    public boolean isVietnamese() {
        return deviceLanguage.equalsIgnoreCase("vi");
    }

    /**
     * Reads a hidden platform property by calling android.os.SystemProperties.get(key, "") through
     * reflection. It returns the property value, an empty string when the property is unset, or a
     * fixed error text when a reflective step fails.
     */
    private String getSystemPropertyValue(String attributeName) {
        String attributeValue;
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");

            Method getMethod = systemPropertiesClass.getMethod("get", new Class<?>[]{String.class, String.class});

            if (getMethod == null) {
                attributeValue = "Failure!?";
            } else {
                try {
                    // get is static, so the first argument to invoke is ignored.
                    attributeValue = (String)getMethod.invoke(systemPropertiesClass, new Object[]{attributeName, ""});
                } catch (IllegalAccessException ex) {
                    attributeValue = "IllegalAccessException";
                } catch (IllegalArgumentException ex) {
                    attributeValue = "IllegalArgumentException";
                } catch (InvocationTargetException ex) {
                    attributeValue = "InvocationTargetException";
                }
            }
        } catch (ClassNotFoundException ex) {
            attributeValue = "SystemProperties class is not found";
        } catch (NoSuchMethodException ex) {
            attributeValue = "SystemProperties.get(String key, String def) method is not found";
        }

        return attributeValue;
    }
}
