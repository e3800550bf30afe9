/*
 * Fetches the list ads in the background, filters them on the main thread, and keeps the result in
 * one application-wide instance that the lists read through getAppItems.
 */
package vn.welnora.store.ads;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import vn.welnora.store.models.ads.inapp.ListAppItem;
import vn.welnora.store.utils.APKApiUtils;
import vn.welnora.store.utils.APKLog;
import vn.welnora.store.utils.NetworkUtils;

/**
 * The ads shown among the apps of the lists; null until loaded.
 */
public class HomePageListAppUtils {

	private static HomePageListAppUtils instance;
	private Context mContext;
	private List<ListAppItem> appItems;

	private HomePageListAppUtils(Context context) {
		mContext = context.getApplicationContext();
	}

	public static HomePageListAppUtils getInstance(Context context) {
		if (instance == null)
			instance = new HomePageListAppUtils(context);
		return instance;
	}

	/**
	 * Keeps the active ads; a cellular ad only on mobile data with a matching carrier, as the
	 * banners do.
	 */
	public void loadAds() {
		new AsyncTask<Void, Void, List<ListAppItem>>() {
			@Override
			protected List<ListAppItem> doInBackground(Void... params) {
				try {
					return APKApiUtils.getAdsList(mContext);
				} catch (IOException e) {
					APKLog.e(e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(List<ListAppItem> result) {
				// A failed fetch leaves the previous list untouched.
				if (result == null)
					return;
				List<ListAppItem> items = new ArrayList<ListAppItem>();
				for (ListAppItem item : result) {
					// Passes when status is 1 and the ad is either not cellular or shown on mobile
					// data with a matching carrier; e.g. status 1 with cellular 1 on wifi is
					// dropped, and status 1 with cellular 0 is kept on any network.
					if (item.status == 1 && (item.cellular != 1
							|| (NetworkUtils.is3GAvailable(mContext) && AdsUtils.isValidCarrier(mContext, item.carrier))))
						items.add(item);
				}
				appItems = items;
			}
		}.execute();
	}

	public List<ListAppItem> getAppItems() {
		return appItems;
	}
}
