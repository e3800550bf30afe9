/*
 * Stores the latest push registration id in the preferences helper through one process-wide
 * instance that holds the application context, so the singleton never keeps the screen that first
 * asked for it.
 */
package com.android.bj.getapk.gcm;

import android.content.Context;

import com.android.bj.getapk.utils.SharedPreferenceHelper;

/**
 * Keeps the push registration id in the app's preferences.
 */
public class GcmManager {

    public static final String PREF_GCM_ID = "gcm_id";

    private static GcmManager instance;
    private final SharedPreferenceHelper preferences;

    private GcmManager(Context context) {
        preferences = SharedPreferenceHelper.getInstance(context.getApplicationContext());
    }

    /**
     * Synchronized so two threads asking at once can't build two instances; after the first call,
     * the context argument is ignored.
     */
    public static synchronized GcmManager getInstance(Context context) {
        if (instance == null) {
            instance = new GcmManager(context);
        }
        return instance;
    }

    public void updateGcmId(String regId) {
        preferences.putString(PREF_GCM_ID, regId);
    }
}
