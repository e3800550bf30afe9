/*
 * Main store screen: it hosts a navigation drawer that switches between a server apps group and a
 * local apps group through FragmentBackStack. On creation it starts APKService and records the
 * install through APKTracker. It also loads ads, updates the GCM registration and adds a shortcut,
 * then routes a download or open intent to AppDetailsActivity_. Back presses first go to the back
 * stack, and a second press within 2000 ms exits. Each onStart checks for an app update.
 */
package vn.welnora.store.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.welnora.bj.apkstoregp.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

import vn.welnora.store.adapters.DrawerAdapter;
import vn.welnora.store.ads.AdsBottomUtils;
import vn.welnora.store.ads.AdsDialogUtils;
import vn.welnora.store.ads.HomePageListAppUtils;
import vn.welnora.store.handlers.APKTracker;
import vn.welnora.store.models.APKNotification;
import vn.welnora.store.services.APKService;
import vn.welnora.store.ui.fragments.groups.AppsLocalFragment_;
import vn.welnora.store.ui.fragments.groups.AppsServerFragment_;
import vn.welnora.store.ui.fragments.groups.BaseGroupsFragment;
import vn.welnora.store.ui.managers.FragmentBackStack;
import vn.welnora.store.utils.APKLog;
import vn.welnora.store.utils.APKShared;
import vn.welnora.store.utils.APKStoreUtils;
import vn.welnora.store.utils.GcmUtils;
import vn.welnora.store.utils.UpdateUtils;
import vn.welnora.store.utils.Utils;
import vn.welnora.store.views.APKToast;

@EActivity(R.layout.activity_store_main)
public class MainActivity extends BaseActivity {
	@ViewById(R.id.drawer_layout)
	DrawerLayout mDrawerLayout;
	@ViewById(R.id.drawer_list)
	ListView mDrawerList;

	ImageView mDrawerHeaderView;
	DrawerAdapter mDrawerAdapter;
	// ActionBar also manages sync between DrawerLayout with list views.
	ActionBarDrawerToggle mDrawerToggle;
	FragmentManager mFragmentManager;
	FragmentBackStack mBackStack;
	List<String> mFragmentBackStack;	
	/**
	 * Both are created once in initialize and reused on every drawer switch; the server one is
	 * also the back stack's root.
	 */
	BaseGroupsFragment mAppsServerFragment, mAppsLocalFragment;
    /**
     * Set by the first back press and cleared 2000 ms later by a posted Runnable; a second press
     * while it is set finishes the activity.
     */
    boolean pressedBackOnce;

	@Override
	void configActionBar() {
		super.configActionBar();
	}

	/**
	 * Runs after the layout views are injected. configDrawer creates mDrawerToggle here, and
	 * onPostCreate, onOptionsItemSelected and onConfigurationChanged use it without a null check,
	 * so this setup has to stay ahead of them.
	 */
	@AfterViews
	void initialize() {
		APKLog.d("--> initialize view");
		startService(new Intent(this, APKService.class));
		APKTracker.getInstance(this).storeInstall();
		configActionBar();
		initDrawerList();
		configDrawer();
		HomePageListAppUtils.getInstance(this).loadAds();

		mAppsServerFragment = AppsServerFragment_.builder().currentItem(1).build();
		mAppsLocalFragment = new AppsLocalFragment_();

		mFragmentManager = getSupportFragmentManager();
		// The same server fragment instance becomes the stack's root and the first content shown.
		mBackStack = new FragmentBackStack(mFragmentManager, mAppsServerFragment);
		mFragmentManager.beginTransaction().replace(R.id.content_frame, mAppsServerFragment).commit();			

		mFragmentBackStack = new ArrayList<String>();
		mFragmentBackStack.add(mAppsServerFragment.getClass().getSimpleName());		

		AdsDialogUtils.getInstance(this).setAlertDialog(new AlertDialog.Builder(this)).loadAds();
		AdsBottomUtils.getInstance(this).loadAds();
		GcmUtils.getInstance(this).updateRegistrationID();
		
		createShortcut();

		String downloadId = APKStoreUtils.getInstance(this).getInfos().get("download_id");
		// A download intent is forwarded to AppDetailsActivity_ with its package. The source
		// defaults to webstore and a source extra overrides it; a notification source also records
		// the GCM click. The open is tracked as open_webstore only when the source stayed
		// webstore, so a notification source tracks null.
		if ("intent_action_app_download".equals(getIntent().getStringExtra("action"))) {
			String source = "webstore";
			if (getIntent().hasExtra("source")) {
				source = getIntent().getStringExtra("source");
				if ("notification".equals(getIntent().getStringExtra("source"))) {
					APKTracker.getInstance(this).gcmClicked((APKNotification) getIntent().getSerializableExtra("notification"));
				}
			}
			Intent detailIntent = new Intent(this, AppDetailsActivity_.class);
			detailIntent.putExtra("action", "intent_action_app_download");
			detailIntent.putExtra("source", source);
			detailIntent.putExtra("app_package", getIntent().getStringExtra("app_package"));
			startActivity(detailIntent);
			trackStoreOpen(source.equals("webstore") ? "open_webstore" : null);
		} else if ("intent_action_store_open".equals(getIntent().getStringExtra("action"))) {
			trackStoreOpen("open_webstore");
		} else if (APKShared.getInstance(this).isOpenFirst() && !TextUtils.isEmpty(downloadId)) {
			APKShared.getInstance(this).setIsOpenFirst(false);
			Intent detailIntent = new Intent(this, AppDetailsActivity_.class);
			detailIntent.putExtra("action", "intent_action_app_download");
			detailIntent.putExtra("source", "cinstall");
			detailIntent.putExtra("app_package", downloadId);
			startActivity(detailIntent);
			trackStoreOpen(null);
		} else {
			trackStoreOpen(null);
		}
	}	

	private void checkUpdate() {
		UpdateUtils.getInstance(this).setAlertDialog(new AlertDialog.Builder(this))
				.setProgressDialog(new ProgressDialog(this)).check();
	}	

	private void configDrawer() {
		// set shadow to drawer
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.app_name, R.string.app_name) {
				@Override
				public void onDrawerClosed(View drawerView) {
					super.onDrawerClosed(drawerView);
				}

				@Override
				public void onDrawerOpened(View drawerView) {
					super.onDrawerOpened(drawerView);
				}			
			};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		mDrawerToggle.syncState();
		setTitle(getString(R.string.app_name));
	}

	private void initDrawerList() {
		mDrawerHeaderView = new ImageView(this);
		mDrawerHeaderView.setAdjustViewBounds(true);
		mDrawerHeaderView.setVisibility(View.GONE);

		mDrawerList.addHeaderView(mDrawerHeaderView);
		mDrawerAdapter = new DrawerAdapter(this);
		mDrawerList.setAdapter(mDrawerAdapter);
	}	

	/**
	 * Drawer position 0 maps to the server apps group and 1 to local apps. Any other value,
	 * including -1 from tapping the header, returns early and leaves the drawer open.
	 */
	private void initFragmentGroups(int position) {
		Fragment groupsFragment = null;
		switch (position) {
			case 0:
				groupsFragment = mAppsServerFragment;
				break;
			case 1:
				groupsFragment = mAppsLocalFragment;
				break;
			default:
				break;
		}
		if (groupsFragment == null) {
			return;
		}

		mBackStack.switchFragment(groupsFragment);

		mDrawerLayout.closeDrawer(mDrawerList);
	}	
	
	@Override
	public void onBackPressed() {
		APKLog.d("--> onBack event fire");
		// super.onBackPressed is never called, so back only leaves this screen through finish, and
		// only after two presses while mBackStack.backFragment() keeps returning null.
		if (mBackStack.backFragment() == null) {
			if (pressedBackOnce) {
				finish();
			} else {
				pressedBackOnce = true;
                APKToast.showShort(this, getString(R.string.pressed_back_again));
                new Handler().postDelayed(new Runnable(){

                        @Override
                        public void run() {
                            pressedBackOnce = false;
                        }

                    }, 2000);
			}
		}		
	}
	
	@ItemClick
	void drawerListItemClicked(int position) {
		// The list holds one header, the hidden ImageView from initDrawerList. Tapping the first
		// adapter row gives position 1, and 1 - 1 = 0 selects the server group.
		initFragmentGroups(position - mDrawerList.getHeaderViewsCount());
	}	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle gets the selected item first; true means it handled the item and nothing else
		// runs.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the drawer indicator again once creation and any state restore have finished, so
		// the icon matches the drawer's open state.
		mDrawerToggle.syncState();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Runs on a background thread; the shared flag limits adding the home-screen shortcut to runs
	 * where the flag is still unset.
	 */
	@Background
	void createShortcut() {
		APKLog.d("--> create shortcut");
		if (!APKShared.getInstance(this).isCreateShortcut()) {
			Utils.addShortcut(this, com.android.bj.apkstoregp.MainActivity.class);
			APKShared.getInstance(this).setIsCreateShortcut(true);
		}		
	}

	private void trackStoreOpen(String source) {
		APKLog.d("--> track store open");
		APKTracker.getInstance(this).storeOpen(source);
	}
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		switch (keycode) {
			case KeyEvent.KEYCODE_MENU:
				// The hardware menu key toggles the drawer, and the event is still passed to the
				// superclass.
				drawerIconClick();
				break;
			default:
				break;
		}
		return super.onKeyDown(keycode, event);
	}

	private void drawerIconClick() {
		APKLog.d("--> menu button click");
		if (mDrawerLayout != null) {
			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawers();
			} else {
				mDrawerLayout.openDrawer(mDrawerList);
			}
		}
	}

	/**
	 * Here the home item opens or closes the drawer instead of finishing the activity, as
	 * BaseActivity does.
	 */
	@Override
	void homeSelected() {
		drawerIconClick();
	}

	@Override
	protected void onStart() {
		super.onStart();
		APKLog.d("@@@@@@ --> start main activity. check update...");
		// Runs on every start, so each return to this screen checks for an update again.
		checkUpdate();
	}
}
