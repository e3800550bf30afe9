/*
 * Typed read and write helpers over one SharedPreferences file, either eplay.pref or a named file.
 * Every write is committed with apply, which updates memory at once and writes to disk in the
 * background. Two static instances are created lazily: one for eplay.pref, and one for the name
 * passed on the first call to the two-argument getInstance.
 */
package com.android.bj.getapk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;

/**
 * Class Share preferences valuse.
 *
 */

public class SharedPreferenceHelper {
    /**
     * One editor is created per helper and reused; each put applies it, so any edits still pending
     * on it are written at the same time.
     */
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    private static SharedPreferenceHelper instance = null;
    private static SharedPreferenceHelper instance2 = null;

    /**
     * Created on the first call and returned on every later one; contexts passed afterwards are
     * ignored.
     */
    public static SharedPreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferenceHelper(context);
        }
        return instance;
    }

    /**
     * The name is used only on the first call: after getInstance(ctx, "a"), a call with "b" still
     * returns the helper for "a".
     */
    public static SharedPreferenceHelper getInstance(Context context,String pref) {
        if (instance2 == null) {
            instance2 = new SharedPreferenceHelper(context,pref);
        }
        return instance2;
    }


    public boolean contains(String key){
        return pref.contains(key);
    }

    //Initialized Contrutor
    public SharedPreferenceHelper(Context context) {
        pref = context.getSharedPreferences("eplay.pref", Context.MODE_PRIVATE);
        editor = pref.edit();

    }

    //Initialized Contrutor
    public SharedPreferenceHelper(Context context, String pre_name) {
        pref = context.getSharedPreferences(pre_name, Context.MODE_PRIVATE);
        editor = pref.edit();

    }

    //Save Boolean data type
    public void putBoolean(String key, Boolean value) {
        editor.putBoolean(key, value);
        editor.apply();
    }

    //get Boolean data type
    public Boolean getBoolean(String key, Boolean defValue) {
        return pref.getBoolean(key, defValue);
    }

    //Save Interger data type
    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    //get Interger data type
    public int getInt(String key, int defValue) {
        return pref.getInt(key, defValue);
    }

    //Save String data type
    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    //get String data type
    public String getString(String key, String defValue) {
        return pref.getString(key, defValue);
    }

    /**
     * Puts every entry into the shared editor and applies once at the end; a null or empty map
     * changes nothing. Integer, String, Boolean, Float and Long values go to the matching put. Any
     * other value is stored as its String.valueOf text, so a Double 1.5 becomes "1.5".
     */
    public void putValues(Map<String, Object> data) {
        if (data != null && !data.isEmpty()) {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                if (entry.getValue() instanceof Integer) {
                    editor.putInt(entry.getKey(), (Integer) entry.getValue());
                } else if (entry.getValue() instanceof String) {
                    editor.putString(entry.getKey(), (String) entry.getValue());
                } else if (entry.getValue() instanceof Boolean) {
                    editor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
                } else if (entry.getValue() instanceof Float) {
                    editor.putFloat(entry.getKey(), (Float) entry.getValue());
                } else if (entry.getValue() instanceof Long) {
                    editor.putLong(entry.getKey(), (Long) entry.getValue());
                } else {
                    try {
                        // For a null value, getClass in this log call throws. The catch prints the
                        // error and the key is not stored, and the null check inside the catch
                        // prevents a second throw.
                        Log.e("SHARE_PREF", String.format("Ep kieu: %s sang String", entry.getValue().getClass().getName()));
                        editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
                    } catch (Exception xe) {
                        xe.printStackTrace();
                        if (entry != null && entry.getValue() != null) {
                            Log.e("SHARE_PREF", "Chua ho tro kieu: " + entry.getValue().getClass().getName());
                        }
                    }

                }
            }

            editor.apply();
        }
    }
}
