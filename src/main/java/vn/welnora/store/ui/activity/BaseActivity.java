/*
 * Base for the store's annotated activities: it styles the support action bar, shows or hides
 * CircularProgressButton spinners on the UI thread, and closes the screen when the home item is
 * picked. It also builds a search menu whose submitted query opens AppsSearchActivity_. Subclasses
 * call configActionBar once their views exist and may override homeSelected to change what the
 * home item does.
 */
package vn.welnora.store.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;

import com.welnora.bj.apkstoregp.R;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.ColorRes;

import vn.welnora.store.utils.APKLog;
import vn.welnora.store.views.APKProgressDialog;
import vn.welnora.store.views.cpb.CircularProgressButton;

@EActivity
public class BaseActivity extends ActionBarActivity {

	/**
	 * Injected from the main color resource and used as the action bar background in
	 * configActionBar.
	 */
	@ColorRes(R.color.main)
	int mColorBarBackground;

    APKProgressDialog mLoader;

    void configActionBar() {
		APKLog.d("--> config action bar");
		final ActionBar bar = getSupportActionBar();
		if (bar != null) {
			// set actionbar background color and enable home as up. 
			bar.setBackgroundDrawable(new ColorDrawable(mColorBarBackground));
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setHomeButtonEnabled(true);
			// config actionbar icon for main screen
			if (this instanceof MainActivity_) {
				bar.setHomeAsUpIndicator(R.drawable.ic_drawer);
			}
		}
	}	

	/**
	 * Posted to the UI thread so callers on other threads can start spinners; each given button is
	 * put into indeterminate mode and made visible, and a call with no buttons does nothing.
	 */
	@UiThread
	void configCircularProgress(CircularProgressButton... circularProgressButtons) {
		APKLog.d("--> config circular");
		for (CircularProgressButton cir : circularProgressButtons) {
			cir.setIndeterminateProgressMode(true);
			cir.setProgress(1);
			cir.setVisibility(View.VISIBLE);
		}
	}

	@UiThread
	void hideCircularProgress(CircularProgressButton... circularProgressButtons) {
		APKLog.d("hide circular");
		for (CircularProgressButton button : circularProgressButtons) {
			button.setVisibility(View.GONE);
		}
	}

	@OptionsItem(android.R.id.home)
	void homeSelected() {
		finish();
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.

		try {
			// android.widget.SearchView exists only from API 11, so older devices get no menu
			// inflated; any failure here is logged and true is still returned.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				getMenuInflater().inflate(R.menu.main, menu);
				MenuItem searchItem = menu.findItem(R.id.action_search);
				SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
				searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

					@Override
					public boolean onQueryTextSubmit(String query) {
						Intent search = new Intent(BaseActivity.this, AppsSearchActivity_.class);
						search.putExtra("search_string", query);
						startActivity(search);
						return false;
					}

					@Override
					public boolean onQueryTextChange(String newText) {
						return false;
					}
				});
			}
		} catch (Exception ex) {
			APKLog.e(getBaseContext(), ex, true);
		}

		return true;
	}
}
