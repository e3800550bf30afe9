/*
 * Abstract screen on top of SuperActivity that turns the toolbar's navigation icon into a back
 * press. It keeps an options menu with no items and uses the app's base theme.
 */
package com.android.bj.getapk;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.welnora.bj.apkstoregp.R;

public abstract class BaseAddonActivity extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When mToolbar is null, no navigation listener is attached.
        if (mToolbar != null) {
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything gives a menu with no items.
        return true;
    }

    @Override
    protected int onTheme() {
        return R.style.AppTheme;
    }
}
