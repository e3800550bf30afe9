/*
 * Wraps the application's STORE_TRACKER in a process-wide singleton. The first getInstance sets
 * the hit tracking id (&tid) from APKStoreUtils when one is configured. Every later view, event
 * and exception goes through that one Tracker. Events use the category store, app or the category
 * the ad caller names, with the app id, search keyword or an ad field as the label.
 */
package vn.welnora.store.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import vn.welnora.store.app.APKApplication;
import vn.welnora.store.models.AppDetails;
import vn.welnora.store.models.ads.inapp.AdsDialog;
import vn.welnora.store.models.ads.inapp.AdsInapp;
import vn.welnora.store.models.ads.inapp.ListAppItem;
import vn.welnora.store.utils.APKStoreUtils;

/**
 * The store's Google Analytics views, events and exceptions, sent through the application's
 * store tracker under the store's analytics id.
 */
public class GATracker {
	private static GATracker instance;
	/**
	 * The same instance that APKApplication caches, so the &tid set here applies to every user of
	 * STORE_TRACKER.
	 */
	private final Tracker tracker;

	private GATracker(Context context) {
		tracker = APKApplication.getApplication().getTracker(APKApplication.TrackerName.STORE_TRACKER);
		String analyticsId = APKStoreUtils.getInstance(context).getAnalyticsID();
		// An empty id leaves the tracker's own tracking id in place.
		if (!TextUtils.isEmpty(analyticsId))
			tracker.set("&tid", analyticsId);
	}

	public static GATracker getInstance(Context context) {
		if (instance == null)
			instance = new GATracker(context);
		return instance;
	}

	public void trackView(String screenName) {
		// The screen name stays set on the tracker and is sent with later hits as well, not only
		// this view.
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	private void trackEvent(String category, String action, String label) {
		tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
	}

	public void trackStoreEvent(String action) {
		trackEvent("store", action, null);
	}

	public void trackAppEvent(String action, AppDetails app) {
		trackEvent("app", action, app == null ? null : app.getId());
	}

	public void trackAppEventSearch(String keyword) {
		trackEvent("app", "search", keyword);
	}

	public void trackAdsEvent(String action, String category, AdsInapp ads) {
		// The label is the ad's id. The AdsDialog overload below uses the dialog's title, and the
		// ListAppItem overload uses app_id.
		trackEvent(category, action, ads.id);
	}

	public void trackAdsEvent(String action, String category, AdsDialog ads) {
		trackEvent(category, action, ads.title);
	}

	public void trackAdsEvent(String action, String category, ListAppItem ads) {
		trackEvent(category, action, ads.app_id);
	}

	public void trackAppException(Context context, Exception e, boolean fatal) {
		// The description is e.toString(), which gives the exception class and its message.
		tracker.send(new HitBuilders.ExceptionBuilder().setDescription(e.toString()).setFatal(fatal).build());
	}
}
