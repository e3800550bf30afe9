/*
 * Each updateRegistrationID call first refreshes the sender id from the server, then checks GCM
 * support and either starts a registration, when there is no registration id yet, or reports the
 * existing one to the server when it differs from the one stored or the app version changed. The
 * stored id and version are written only after the server accepts the report, so a failed report
 * is retried on the next call.
 */
package vn.welnora.store.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gcm.GCMRegistrar;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import vn.welnora.store.models.Device;
import vn.welnora.store.models.Gcm;

/**
 * Push registration of the store: the sender id comes from the server, the registration id from
 * GCMRegistrar, and the device with its registration id is reported to the server.
 */
public class GcmUtils {

	private static GcmUtils instance;
	private Context mContext;

	private GcmUtils(Context context) {
		// The application context keeps the singleton from holding an activity.
		mContext = context.getApplicationContext();
	}

	public static GcmUtils getInstance(Context context) {
		if (instance == null)
			instance = new GcmUtils(context);
		return instance;
	}

	/**
	 * Runs off the calling thread. Without a registration id it asks GCMRegistrar for one, which
	 * arrives later; a registration id that is new, or new to this app version, is reported and
	 * then stored with the version.
	 */
	public void updateRegistrationID() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				APKShared shared = APKShared.getInstance(mContext);
				try {
					Gcm gcm = APKApiUtils.getGcm(mContext);
					// A missing or empty reply keeps the sender id saved earlier, which register
					// below then uses.
					if (gcm != null && !StringUtils.isEmpty(gcm.sender_id))
						shared.saveGcmSenderID(gcm.sender_id);
				} catch (IOException e) {
					APKLog.e(e);
				}
				try {
					GCMRegistrar.checkDevice(mContext);
					GCMRegistrar.checkManifest(mContext);
					String regId = GCMRegistrar.getRegistrationId(mContext);
					int version = DeviceUtils.getVersionCode(mContext);
					if (StringUtils.isEmpty(regId)) {
						GCMRegistrar.register(mContext, shared.getGcmSenderID());
					} else if (!regId.equals(shared.getRegistrationID()) || version != shared.getRegistrationVersion()) {
						if (pushDevice(regId)) {
							shared.saveRegistrationID(regId);
							shared.saveRegistrationVersion(version);
						}
					}
				} catch (Exception e) {
					APKLog.e(e);
				}
				return null;
			}
		}.execute();
	}

	private boolean pushDevice(String regId) throws IOException {
		Device device = DeviceUtils.get(mContext);
		// Replaces the stored id that DeviceUtils.get fills in, which is the old one when the id
		// has just changed.
		device.reg_id = regId;
		Map<String, String> params = new HashMap<>();
		params.put("encrypt", String.valueOf(Const.NO));
		params.put("device", APKApiUtils.getObjectMapper().writeValueAsString(device));
		params.put("store", APKApiUtils.getObjectMapper().writeValueAsString(APKStoreUtils.getInstance(mContext).getStore()));
		JSONObject result = NetworkUtils.getJson("post", Const.Url.PUSH_DEVICE, params);
		APKLog.d("--> push device " + regId + ": " + result);
		// optInt gives 0 for a missing status, so only an explicit 1 counts as accepted.
		return result != null && result.optInt("status") == 1;
	}
}
