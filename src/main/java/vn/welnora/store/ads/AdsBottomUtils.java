/*
 * Holds the bottom ads in one application-wide instance: loadAds fetches them off the main thread
 * and stores them on the main thread, and getAds and setAds share that same field.
 */
package vn.welnora.store.ads;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

import vn.welnora.store.models.ads.inapp.AdsBottom;
import vn.welnora.store.utils.APKApiUtils;
import vn.welnora.store.utils.APKLog;

/**
 * The bottom ads of the details screen, loaded once at start; null until loaded.
 */
public class AdsBottomUtils {

	private static AdsBottomUtils instance;
	private Context mContext;
	private AdsBottom ads;

	private AdsBottomUtils(Context context) {
		// Application context, so the long-lived instance keeps no screen alive.
		mContext = context.getApplicationContext();
	}

	public static AdsBottomUtils getInstance(Context context) {
		if (instance == null)
			instance = new AdsBottomUtils(context);
		return instance;
	}

	public void loadAds() {
		new AsyncTask<Void, Void, AdsBottom>() {
			@Override
			protected AdsBottom doInBackground(Void... params) {
				try {
					return APKApiUtils.getAdsBottom(mContext);
				} catch (IOException e) {
					APKLog.e(e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(AdsBottom result) {
				// A failed fetch leaves any earlier ads in place instead of clearing them.
				if (result != null)
					ads = result;
			}
		}.execute();
	}

	public AdsBottom getAds() {
		return ads;
	}

	public void setAds(AdsBottom ads) {
		this.ads = ads;
	}
}
