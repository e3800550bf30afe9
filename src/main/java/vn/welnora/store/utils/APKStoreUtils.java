/*
 * Assembles the store's name, partner and analytics id from layered sources: the bundled
 * apk.properties asset, then the Store cached by APKShared, then a copy fetched from the server in
 * the background. getInfos builds the map once per singleton. Later layers overwrite app_name and
 * analytics_id, while partner comes only from the properties file.
 */
package vn.welnora.store.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;

import vn.welnora.store.apis.APKClient;
import vn.welnora.store.models.Store;

public class APKStoreUtils {

	private static APKStoreUtils instance;
	private HashMap<String, String> infos;
	private Context context;

	private APKStoreUtils(Context context) {
		this.context = context;
	}

	public static APKStoreUtils getInstance(Context context) {
		if (instance == null)
			instance = new APKStoreUtils(context);
		return instance;
	}

	public Store getStore() {
		Store store = new Store();
		store.setName(getInfos().get("app_name"));
		store.setPartner(getPartner());
		return store;
	}

	public String getPartner() {
		return getInfos().get("partner");
	}

	public String getAnalyticsID() {
		return getInfos().get("analytics_id");
	}

	/**
	 * The first call returns once the local layers are merged; server values arrive later through
	 * onPostExecute, so early readers may see older values.
	 */
	public HashMap<String, String> getInfos() {
		if (infos == null) {
			infos = new HashMap<String, String>();
			Properties properties = loadAppProperties(context);

			Set<Object> keys = properties.keySet();
			// Properties.load stores only String keys, which is what makes the raw cast to
			// Set<String> hold.
			for (String key : (Set<String>) (Set) keys) {
				infos.put(key, properties.getProperty(key));
			}
			Store store = APKShared.getInstance(context).getStore();
			if (store != null) {
				infos.put("app_name", store.getName());
				infos.put("analytics_id", store.getAnalytics_id());
			}
			// Runs after infos is assigned, since onPostExecute writes into that map.
			updateStoreInfos();
		}
		return infos;
	}

	private Properties loadAppProperties(Context context) {
		Properties properties = new Properties();
		// A missing or unreadable asset leaves the properties empty, so every key reads as null.
		try (InputStream in = context.getApplicationContext().getAssets().open("apk.properties")) {
			properties.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return properties;
	}

	// Fetches the store info from the server and caches it
	public void updateStoreInfos() {
		new AsyncTask<Void, Void, Store>() {

			@Override
			protected Store doInBackground(Void... params) {
				Store store = null;
				try {
					store = new ObjectMapper().readValue(APKClient.urlStoreInfo(context), Store.class);
					APKLog.i("updateStoreInfos " + new ObjectMapper().writeValueAsString(store));
				} catch (IOException e) {
					e.printStackTrace();
				}
				return store;
			}
			
			@Override
			protected void onPostExecute(Store result) {
				// Runs on the main thread; a failed fetch returns null and leaves the cached
				// values in place, while a success updates the map and saves the Store for the
				// next start.
				if (result != null) {
					infos.put("app_name", result.getName());
					infos.put("analytics_id", result.getAnalytics_id());
					APKShared.getInstance(context).saveStore(result);
				}
				super.onPostExecute(result);
			}

		}.execute();
	}

}
