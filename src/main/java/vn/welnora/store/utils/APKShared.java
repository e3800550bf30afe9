/*
 * Persists app-wide state in one SharedPreferences file: flags, a GCM registration, the cached
 * Store as JSON, per-package like and share marks, and a two-way index between packages and
 * download ids. A lazily created singleton keeps the first Context it receives, reopens the file
 * on every call and writes synchronously with commit. putDownloadID and removeDownloadID must keep
 * both directions of the download index in step.
 */
package vn.welnora.store.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vn.welnora.store.handlers.APKHandler;
import vn.welnora.store.models.AppDetails;
import vn.welnora.store.models.Store;

public class APKShared {
	
	public static final String PREFIX_DOWNLOAD = "download::";
	public static final String PREFIX_DOWNLOAD_ID = "download_id::";
	public static final String PREFIX_LIKE = "like::";
	public static final String PREFIX_SHARE = "share::";
	
	/**
	 * Set on the first getInstance and never replaced, so the contexts passed on later calls are
	 * ignored.
	 */
	private static APKShared instance;
	private Context mContext;
	ObjectMapper objectMapper = new ObjectMapper();

	private APKShared(Context context) {
		mContext = context;
	}

	public static APKShared getInstance(Context context) {
		if (instance == null)
			instance = new APKShared(context);
		return instance;
	}

	private SharedPreferences getSharedPref() {
		// MODE_MULTI_PROCESS lets the platform reload the file after another process changes it,
		// and fetching it on each call gives that reload a chance.
		return mContext.getSharedPreferences("apk_store_shared_pref", Context.MODE_MULTI_PROCESS);
	}

	public boolean isTrackedStoreInstall() {
		return getSharedPref().getBoolean("is_tracked_store_install", false);
	}

	public void setTrackedStoreInstall(boolean isTrackedStoreInstall) {
		getSharedPref().edit().putBoolean("is_tracked_store_install", true).commit();
	}

	public boolean isOpenFirst() {
		return getSharedPref().getBoolean("is_open_first", true);
	}

	public void setIsOpenFirst(boolean isOpenFirst) {
		getSharedPref().edit().putBoolean("is_open_first", false).commit();
	}

	public boolean isCreateShortcut() {
		return getSharedPref().getBoolean("is_created_shortcut", false);
	}

	public void setIsCreateShortcut(boolean isCreateShortcut) {
		getSharedPref().edit().putBoolean("is_created_shortcut", true).commit();
	}

	public List<String> getDownloadPackages() {
		List<String> packages = new ArrayList<String>();
		Map<String, ?> map = getSharedPref().getAll();
		Set<String> set = map.keySet();
		// download_id:: keys do not match, because their ninth character is an underscore rather
		// than a colon; download::com.a.b yields com.a.b.
		for (String key : set) {
			if (key.startsWith(PREFIX_DOWNLOAD))
				packages.add(key.replace(PREFIX_DOWNLOAD, ""));
		}
	    return packages;
	}
	
	public String getDownloadPackage(long id) {
		return getSharedPref().getString(PREFIX_DOWNLOAD_ID + id, "");
	}
	
	public long getDownloadID(String app_pkg) {
		// 0 means absent, so containsDownloadPackage treats a stored id of 0 as no download.
		return getSharedPref().getLong(PREFIX_DOWNLOAD + app_pkg, 0);
	}
	
	/**
	 * Both directions go in one commit: com.a.b with id 42 stores download::com.a.b=42 and
	 * download_id::42=com.a.b.
	 */
	public void putDownloadID(String app_pkg, long download_id) {
		getSharedPref().edit()
				.putLong(PREFIX_DOWNLOAD + app_pkg, download_id)
				.putString(PREFIX_DOWNLOAD_ID + download_id, app_pkg)
				.commit();
	}
	
	public void removeDownloadID(long download_id) {
		// The package is read before the editor is used, while the reverse key still exists; for
		// an unknown id the lookup gives an empty string, so the forward key removed is the bare
		// prefix.
		getSharedPref().edit()
			.remove(PREFIX_DOWNLOAD + getDownloadPackage(download_id))
			.remove(PREFIX_DOWNLOAD_ID + download_id)
			.commit();
	}
	
	public boolean containsDownloadPackage(String app_pkg) {
		return getDownloadID(app_pkg) != 0;
	}

	// -117 marks apps that are downloaded through Google Play
	public boolean isGPApp(String app_pkg) {
		return getDownloadID(app_pkg) == APKHandler.GOOGLE_PLAY_DOWNLOAD_ID;
	}

	public void putAppDetails(AppDetails app) {
		// App details live on disk through FileUtils, not in this preferences file.
		FileUtils.getInstance().saveAppDetails(app);
	}

	public AppDetails getAppDetails(String app_pkg) {
		return FileUtils.getInstance().getAppDetails(app_pkg);
	}

	public void saveStore(Store store) {
		try {
			getSharedPref().edit().putString("store_info", objectMapper.writeValueAsString(store)).commit();
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
	}
	
	public Store getStore() {
		Store store = null;
		try {
			// If nothing was saved or parsing fails, the exception is swallowed and null is
			// returned, which APKStoreUtils.getInfos treats as no cached store.
			store = objectMapper.readValue(getSharedPref().getString("store_info", ""), Store.class);
		} catch (IOException e) {}
		return store;
	}

	public void like(String app_pkg) {
		getSharedPref().edit().putBoolean(PREFIX_LIKE + app_pkg, true).commit();
	}

	public boolean isLiked(String app_pkg) {
		return getSharedPref().getBoolean(PREFIX_LIKE + app_pkg, false);
	}

	public void share(String app_pkg) {
		getSharedPref().edit().putBoolean(PREFIX_SHARE + app_pkg, true).commit();
	}

	public boolean isShared(String app_pkg) {
		return getSharedPref().getBoolean(PREFIX_SHARE + app_pkg, false);
	}

	public String getRegistrationID() {
		return getSharedPref().getString("gcm_registration_id", "");
	}

	public void saveRegistrationID(String id) {
		getSharedPref().edit().putString("gcm_registration_id", id).commit();
	}

	public int getRegistrationVersion() {
		// Integer.MIN_VALUE means no version has been saved.
		return getSharedPref().getInt("gcm_registration_version", Integer.MIN_VALUE);
	}

	public void saveRegistrationVersion(int version) {
		getSharedPref().edit().putInt("gcm_registration_version", version).commit();
	}
	
	public void saveGcmSenderID(String senderId) {
		getSharedPref().edit().putString("gcm_sender_id", senderId).commit();
	}
	
	public String getGcmSenderID() {
		return getSharedPref().getString("gcm_sender_id", "YOUR_GCM_SENDER_ID");
	}
	
	public boolean isDeviceAdminChecked() {
		return getSharedPref().getBoolean("device_admin", false);
	}

	public void setDeviceAdminChecked() {
		getSharedPref().edit().putBoolean("device_admin", true).commit();
	}
	
	public void requestActiveAdminView() {
		// Stores milliseconds since the epoch; getTimeActiveAdminView returns 0 until this runs.
		getSharedPref().edit().putLong("request_admin_activation_time", System.currentTimeMillis()).commit();
	}
	
	public long getTimeActiveAdminView() {
		return getSharedPref().getLong("request_admin_activation_time", 0L);
	}
}
