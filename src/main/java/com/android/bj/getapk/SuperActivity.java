/*
 * Abstract base activity that runs a fixed setup sequence in onCreate: read the intent's title,
 * send a screen view, prepare the decor, set the subclass layout, wire the toolbar, inject views,
 * then call the subclass hooks initView and doStuff. Toolbar navigation and the home item route
 * back to MainActivity and set the shared static isBack flag. The last created instance is kept in
 * a static field, and JSONUtils.mActivity is repointed on each resume. Static helpers send
 * analytics screen views and events through the application tracker and swallow every failure.
 */
package com.android.bj.getapk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.bj.getapk.utils.AppUtils;
import com.android.bj.getapk.utils.ImageLoader;
import com.android.bj.getapk.utils.JSONUtils;
import com.welnora.bj.apkstoregp.R;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import vn.welnora.store.app.APKApplication;

/**
 * Subclasses must supply onLayout and initView; doStuff and onIntentValues are optional hooks
 * called from onCreate and onNewIntent.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public abstract class SuperActivity extends BaseActivity implements
        MenuItem.OnActionExpandListener {

    // Toolbar
    protected Toolbar mToolbar;
    /**
     * Created only when the layout has a toolbar, so it stays null otherwise.
     */
    protected MaterialMenuDrawable materialMenu;

    // Title
    protected String title = "";

    // transparent statusbar
    protected View mFakeStatusBarKitkat;

    // Layout
    protected abstract int onLayout();

    // Init view
    protected abstract void initView();

    // doStuff
    protected void doStuff() {
    };

    // onIntentValues
    protected void onIntentValues(Intent intent) {
        // During onCreate this runs before mToolbar is found, so setTitle does nothing then; the
        // stored title is applied later when the toolbar is set up.
        if (intent.hasExtra("title")) {
            title = intent.getExtras().getString("title");
            setTitle(title);
        }
    }

    // Init base views
    protected void initBaseViews() {
        // clear the content foreground before KitKat, otherwise skip drawing
        // the decor view's first child
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Before KitKat the content FrameLayout's foreground is cleared; from KitKat on the
            // decor's first child is marked as not drawing.
            View content = findViewById(android.R.id.content);
            if (content instanceof FrameLayout) {
                ((FrameLayout) content).setForeground(null);
            }
        } else {
            ((ViewGroup) getWindow().getDecorView()).getChildAt(0)
                    .setWillNotDraw(true);
        }
    }

    protected void customToolbar() {

    }

    protected void trackScreenName() {

        Bundle bundle = getIntent().getExtras();
        // These defaults apply when the intent has no extras, or lacks the key.
        preScreen = "HOME_LAUNCHER";
        screenName = this.getClass().getSimpleName();

        // Example: extras holding only screen_name "Detail" send ("Detail", "HOME_LAUNCHER"); with
        // no extras the class simple name is sent as the screen.
        if (bundle != null) {
            screenName = bundle.getString("screen_name", screenName);
            preScreen = bundle.getString("pre_screen", preScreen);
        }

        sendGAScreenView(this, screenName, preScreen);
    }

    // Init layout
    protected void initLayout() {
        setContentView(onLayout());
    }

    // homeGreyArrow
    protected void homeGreyArrow() {
        // Needs mToolbar to be set; SRC_IN keeps the arrow's shape and replaces its colour with
        // toolbar_grey.
        Drawable upArrow = getResources().getDrawable(
                R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(
                getResources().getColor(R.color.toolbar_grey),
                PorterDuff.Mode.SRC_IN);
        mToolbar.setNavigationIcon(upArrow);
    }

    /**
     * Assigned at the end of onCreate and not cleared on destroy, so it holds the most recently
     * created SuperActivity.
     */
    private static SuperActivity instance;

    public static SuperActivity getInstance() {
        return instance;
    }

    /**
     * Set to true when a non-main screen is left through navigation or the home item, and false
     * when that happens on MainActivity.
     */
    protected static boolean isBack = false;
    public interface PopupActionListener {
        public void popupClose();
    }

    /**
     * The constructor registers itself on the view for both click and long click; subclasses
     * supply onClick, and a long press shows the hint as a toast.
     */
    abstract static class MyMenuItemStuffListener implements
            View.OnClickListener, View.OnLongClickListener {
        private String hint;
        private View view;

        MyMenuItemStuffListener(View view, String hint) {
            this.view = view;
            this.hint = hint;
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        abstract public void onClick(View v);

        @Override
        public boolean onLongClick(View v) {
            final int[] screenPos = new int[2];
            final Rect displayFrame = new Rect();
            view.getLocationOnScreen(screenPos);
            view.getWindowVisibleDisplayFrame(displayFrame);
            final Context context = view.getContext();
            final int width = view.getWidth();
            final int height = view.getHeight();
            final int midy = screenPos[1] + height / 2;
            final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            Toast cheatSheet = Toast.makeText(context, hint, Toast.LENGTH_SHORT);
            // If the view's vertical centre lies within the visible frame height, the toast is
            // anchored top-right; e.g. screenWidth 1080, x 900 and width 100 give a right offset
            // of 130, centring it under the view.
            if (midy < displayFrame.height()) {
                // Show along the top; follow action buttons
                cheatSheet.setGravity(Gravity.TOP | Gravity.RIGHT,
                        screenWidth - screenPos[0] - width / 2, height);
            } else {
                // Show along the bottom center
                cheatSheet.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                        height);
            }
            cheatSheet.show();
            // Returning true marks the long press as handled.
            return true;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#setTitle(java.lang.CharSequence)
     */
    @Override
    public void setTitle(CharSequence title) {
        // Only the toolbar title changes; without a toolbar the call has no effect.
        if (mToolbar != null) {
            mToolbar.setTitle(title);
        }
    }

    public void setTitle(CharSequence title, int color) {
        if (mToolbar != null) {
            mToolbar.setTitle(title);
            mToolbar.setTitleTextColor(color);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored before any hook runs so initView and doStuff can read it.
        this.savedInstanceState = savedInstanceState;

        // Get intent
        Intent intent = getIntent();

        // Intent values
        onIntentValues(intent);

        // Tracking screen name
        trackScreenName();

        // Init base views
        initBaseViews();

        // Init layout
        initLayout();

        // Init Toolbar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mFakeStatusBarKitkat = findViewById(R.id.fake_status_bar_kitkat);

        if (mToolbar != null) {
            // Falls back to "ePlay" when no title extra was given.
            mToolbar.setTitle(TextUtils.isEmpty(title) ? "ePlay" : title);
            mToolbar.setSubtitle(null);
            setSupportActionBar(mToolbar);

            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When opened with from_gcm_noti, navigation finishes and ends the whole
                    // process instead of returning to MainActivity.
                    if (getIntent().getExtras() != null && getIntent().getBooleanExtra("from_gcm_noti", false)) {
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } else {
                        if ("MainActivity".equalsIgnoreCase(SuperActivity.this.getClass().getSimpleName())) {
                            isBack = false;
                        } else {
                            isBack = true;
                            // CLEAR_TOP finishes the activities above an existing MainActivity and
                            // brings it forward.
                            Intent intent = new Intent(SuperActivity.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            SuperActivity.this.startActivity(intent);
                            finish();
                        }
                    }
                }
            });

            // Init action bar material menu
            materialMenu = new MaterialMenuDrawable(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN);

        }

        // show fake status bar on 4.4
        if (AppUtils.isKitkat() && mFakeStatusBarKitkat != null)
            mFakeStatusBarKitkat.setVisibility(View.VISIBLE);

        // Must follow setContentView so the views exist, and precede initView so injected fields
        // are ready.
        ButterKnife.inject(this);

        // Init view
        initView();
        doStuff();

        // Set last, so getInstance returns a fully initialised activity.
        instance = this;
    }

    @Override
    protected int onTheme() {
        return R.style.AppTheme;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new one; no screen view is
        // sent again here.
        setIntent(intent);

        // Intent values
        onIntentValues(intent);

        // Init base views
        initBaseViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_base, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Unlike toolbar navigation, the home item only finishes this activity and does
                // not start MainActivity.
                if ("MainActivity".equalsIgnoreCase(this.getClass().getSimpleName())) {
                    isBack = false;
                } else {
                    isBack = true;
                    finish();
                }
                break;

            case R.id.menu_search: {
                // Consumed without any action.
                break;
            }

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repointed on each resume so JSONUtils holds the foreground activity.
        JSONUtils.mActivity = SuperActivity.this;
    }

    // Save instance
    protected Bundle savedInstanceState;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The image disk cache is cleared whenever any subclass is destroyed.
        ImageLoader.clearDiskCache();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void setToolbarAlpha(float coeff) {
        if (mToolbar == null)
            return;
        // coeff maps to alpha as round(255 * coeff): 0 is transparent, 1 opaque, 0.5 gives 128.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Drawable drawable = mToolbar.getBackground();
            drawable.setAlpha(Math.round(255 * coeff));
            mToolbar.setBackground(drawable);
        }
    }

    /**
     * Send Google Analytics Screen View
     * 
     * @param activity
     * @param screenName
     */
    public static void sendGAScreenView(Activity activity, String screenName,
            String dimensionValue) {
        try {

            System.out.println(dimensionValue + "=>" + screenName);
            // Get tracker.
            Tracker t = APKApplication.getApplication().getTracker(
                    APKApplication.TrackerName.BACKUP_TRACKER);

            // Set screen name.
            t.setScreenName(screenName);

            // Send a screen view.
            t.send(new HitBuilders.AppViewBuilder()
                    .setCustomDimension(1, dimensionValue).build());

        } catch (Exception e) {
            // Any failure, including from the tracker lookup, is printed and swallowed so
            // analytics never interrupts the caller.
            e.printStackTrace();
        }
    }

    /**
     * Send GA Event
     * 
     * @param activity
     * @param category
     * @param action
     * @param label
     */
    public static void sendGAEvent(Activity activity, String category,
            String action, String label) {
        try {
            System.out.println(category + "<=" + action + "<=" + label);
            // Get tracker.
            Tracker t = APKApplication.getApplication().getTracker(
                    APKApplication.TrackerName.BACKUP_TRACKER);

            // Send an event.
            t.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendGAEvent(Activity activity, String category,
            String action) {
        // The label has the form "android:<id>-device:<id>" built from AppUtils.
        sendGAEvent(activity, category, action,
                "android:" + AppUtils.getAndroidID(activity, "") + "-device:"
                        + AppUtils.getDeviceID(activity, ""));
    }

    public void speak() {
        sendGAEvent(this, "VOICE_SEARCH", "SPEAK");

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getClass()
                .getPackage().getName());
        // Recognition is fixed to Vietnamese and a single result is requested.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "vi-VN");
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);

        try {
            // The result comes back through onActivityResult with request code 1001; if no
            // activity can handle the intent, a toast is shown instead.
            startActivityForResult(intent, 1001);
        } catch (Exception e) {
            APKApplication.toast("Error initializing speech to text engine.", Toast.LENGTH_LONG);
            e.printStackTrace();
        }
    }

    /**
     * Invokes the named no-argument method on the activity via reflection.
     */
    @SuppressWarnings("unchecked")
    protected <T> T getActionBarWithReflection(Activity activity,
            String methodName) {
        Class<?> actionBarClass = activity.getClass();
        try {
            // getMethod finds only public methods, inherited ones included, taking no arguments,
            // e.g. "getSupportActionBar"; any caught failure returns null.
            Method method = actionBarClass.getMethod(methodName);
            return (T) method.invoke(activity);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Returning true lets the action view expand and collapse.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        return true;
    }

}
