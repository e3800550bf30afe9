/*
 * Keeps the running application in a static field from onCreate on and sets up the image loader
 * with the default display options before any screen loads images. It also creates one analytics
 * tracker per TrackerName the first time that name is asked for, and keeps it in a map behind the
 * synchronized getter. The static toast methods use the stored application as their context, so
 * they depend on onCreate having run.
 */
package vn.welnora.store.app;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.bj.getapk.utils.ImageLoader;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: keeps itself as a singleton, initialises the image loader and hands out the
 * analytics trackers.
 */
public class APKApplication extends Application {

    public enum TrackerName {
        BACKUP_TRACKER,
        STORE_TRACKER
    }

    /**
     * Null until onCreate has run.
     */
    private static APKApplication application;

    private final Map<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

    public static APKApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        ImageLoader.init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(ImageLoader.getDefaultDisplayOptions())
                .build());
    }

    /**
     * The tracker is created under the enum constant's name, e.g. STORE_TRACKER. The method is
     * synchronized so that two threads asking at once share one Tracker instead of each creating
     * and storing its own.
     */
    public synchronized Tracker getTracker(TrackerName trackerName) {
        Tracker tracker = trackers.get(trackerName);
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(trackerName.name());
            trackers.put(trackerName, tracker);
        }
        return tracker;
    }

    public static void toast(String message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    /**
     * Safe from any thread: the toast is posted to the main looper.
     */
    public static void toast(final String message, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(application, message, duration).show();
            }
        });
    }
}
