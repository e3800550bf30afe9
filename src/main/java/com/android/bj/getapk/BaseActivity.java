/*
 * Base class for the app's screens. On Lollipop and later, onCreate lets content draw behind a
 * tinted status bar, then fetches the shared preference helper. Subclasses supply a theme through
 * onTheme. onStart and onStop bracket receiver registration through hooks that do nothing here,
 * and the search-history DAO is created on first request.
 */
package com.android.bj.getapk;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.bj.getapk.utils.AppUtils;
import com.android.bj.getapk.utils.SearchHistoryDAO;
import com.android.bj.getapk.utils.SharedPreferenceHelper;

public abstract class BaseActivity extends AppCompatActivity {

    protected boolean refreshed = false;
    protected String screenName = "";
    protected String preScreen = "";
    /**
     * Static, so a single flag is shared by every activity; setNeedRefresh writes it.
     */
    public static boolean needRefresh = false;
    protected SharedPreferenceHelper preferenceHelper;
    protected SearchHistoryDAO searchHistoryDAO;

    abstract protected int onTheme();

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.isLollipop()) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.getAttributes().flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // The colour is in #AARRGGBB form: black with an alpha of 0x22 out of 0xFF, a light
            // tint.
            w.setStatusBarColor(Color.parseColor("#22000000"));
            // Together these flags let the layout extend under the status bar while keeping insets
            // stable.
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        preferenceHelper = SharedPreferenceHelper.getInstance(this);
    }

    public SearchHistoryDAO getSearchHistoryDAO() {
        if (searchHistoryDAO == null) {
            searchHistoryDAO = new SearchHistoryDAO(this);
        }
        return searchHistoryDAO;
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerDeclaredReceivers();
    }

    @Override
    protected void onStop() {
        // Unregistering happens before super.onStop, mirroring onStart, where registration follows
        // super.onStart.
        unregisterDeclaredReceivers();
        super.onStop();
    }

    private void registerDeclaredReceivers() {
        registerNetworkStateReceiver();
    }

    /**
     * Override to register a network receiver; onStart calls it through registerDeclaredReceivers.
     */
    protected void registerNetworkStateReceiver() {

    }

    protected void unregisterDeclaredReceivers() {

    }

    public String getScreenName() {
        return screenName;
    }

    public String getPreScreen() {
        return preScreen;
    }

    public static void setNeedRefresh(boolean value) {
        needRefresh = value;
    }

    public SharedPreferenceHelper getPreferenceHelper() {
        return preferenceHelper;
    }
}
