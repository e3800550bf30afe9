/*
 * Reacts when this app gains or loses device-admin rights: it logs the event, calls
 * setDeviceAdminChecked on APKShared and reports the change to APKTracker.
 */
package vn.welnora.store.receivers;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import vn.welnora.store.handlers.APKTracker;
import vn.welnora.store.utils.APKLog;
import vn.welnora.store.utils.APKShared;

public class DeviceAdReceiver extends DeviceAdminReceiver {

	@Override
	public void onEnabled(Context context, Intent intent) {
		APKLog.i("DeviceAdmin onEnabled");
		APKShared.getInstance(context).setDeviceAdminChecked();
		APKTracker.getInstance(context).storeAdminEnabled();
	}

	@Override
	public void onDisabled(Context context, Intent intent) {

		APKLog.i("DeviceAdmin onDisabled");
		// onDisabled makes the same setDeviceAdminChecked call as onEnabled, so only the tracker
		// call tells the two events apart.
		APKShared.getInstance(context).setDeviceAdminChecked();
		super.onDisabled(context, intent);
		APKTracker.getInstance(context).storeAdminDisabled();
	}
}
