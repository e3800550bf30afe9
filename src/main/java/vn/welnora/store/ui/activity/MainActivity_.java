/*
 * Prepares MainActivity and then runs its initialize. The colour is read before the parent's
 * onCreate and the layout is set after it. That fires onViewChanged, which binds the drawer layout
 * and list, hooks the list's row taps to drawerListItemClicked, and then calls initialize. No
 * intent extras are read. Progress-button calls go through a main-looper handler, and
 * createShortcut runs on a BackgroundExecutor thread.
 */
package vn.welnora.store.ui.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welnora.bj.apkstoregp.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import vn.welnora.store.views.cpb.CircularProgressButton;

/**
 * AndroidAnnotations subclass of MainActivity: reads the bar colour, sets the layout, binds the
 * views and runs initialize, and posts the progress buttons to the UI thread. A drawer row tap
 * passes its raw position, header included. Start this class.
 */
public final class MainActivity_ extends MainActivity implements HasViews, OnViewChangedListener {

    /**
     * init_ registers this activity on it, and setContentView fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped so the registration in init_ reaches this notifier; it is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged, so initialize runs within this call.
        setContentView(R.layout.activity_store_main);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        mColorBarBackground = resources_.getColor(R.color.main);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mDrawerLayout = (DrawerLayout) hasViews.findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) hasViews.findViewById(R.id.drawer_list);
        // Looked up again by the same id as mDrawerList. If the layout lacks that id, no listener
        // is set, but initialize still runs.
        AdapterView<?> adapterView = (AdapterView<?>) hasViews.findViewById(R.id.drawer_list);
        if (adapterView != null) {
            adapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MainActivity_.this.drawerListItemClicked(position);
                }
            });
        }
        // Called after the views are bound and the tap listener is set, so initialize sees a wired
        // drawer.
        initialize();
    }

    /**
     * MainActivity's own handling comes first: its drawer toggle takes the home item, so the drawer
     * is toggled once.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            homeSelected();
            return true;
        }
        // The parent has already been asked above, so unhandled items return false here instead of
        // going to the parent again.
        return false;
    }

    @Override
    public void configCircularProgress(final CircularProgressButton... circularProgressButtons) {
        // Posted to the main looper, so the parent's method runs on the UI thread on a later turn.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.configCircularProgress(circularProgressButtons);
            }
        });
    }

    @Override
    public void hideCircularProgress(final CircularProgressButton... circularProgressButtons) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.hideCircularProgress(circularProgressButtons);
            }
        });
    }

    @Override
    public void createShortcut() {
        // The parent's createShortcut runs off the UI thread, and this method returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    MainActivity_.super.createShortcut();
                } catch (Throwable e) {
                    // Any Throwable from it goes to the default uncaught-exception handler instead
                    // of staying inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
