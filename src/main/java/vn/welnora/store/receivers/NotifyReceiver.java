/*
 * Handles a tap on a notification. It reads the action, package, app id, app name and the
 * Serializable APKNotification from the Intent extras, then reports the click to APKTracker. When
 * the action asks for it, it starts a download through APKHandler with "notification" as the
 * source.
 */
package vn.welnora.store.receivers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import vn.welnora.store.handlers.APKHandler;
import vn.welnora.store.handlers.APKTracker;
import vn.welnora.store.models.APKNotification;
import vn.welnora.store.utils.APKLog;

public class NotifyReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getStringExtra("action");
			String packageName = intent.getStringExtra("package");
			String app_id = intent.getStringExtra("app_id");
			String app_name = intent.getStringExtra("app_name");
			final APKNotification apkNotification = (APKNotification) intent.getSerializableExtra("notification");
			APKLog.i("Notify Received... Package: " + packageName + " AppID: " + app_id + " Action: " + action);
			APKLog.i("Notify Received... Clicked !");
			APKTracker.getInstance(context).gcmClicked(apkNotification);
			// action is dereferenced directly, so an Intent without an action extra throws
			// NullPointerException here, after the click has already been tracked.
			if (action.equals("intent_action_app_download")) {
				APKHandler.getInstance(context).download(app_id, app_name, "notification");
			}
		}
	}
}
