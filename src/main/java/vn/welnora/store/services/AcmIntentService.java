/*
 * Each alarm intent is handled on IntentService's worker thread. A fetched notification is tracked
 * as received and then either tracked as an app that is already installed or passed on to be
 * posted. The finally block releases the wake lock on every path, including a null notification,
 * an IOException and any exception that propagates.
 */
package vn.welnora.store.services;

import android.app.IntentService;
import android.content.Intent;

import java.io.IOException;

import vn.welnora.store.handlers.APKTracker;
import vn.welnora.store.handlers.NotifyHandler;
import vn.welnora.store.models.APKNotification;
import vn.welnora.store.receivers.AlarmReceiver;
import vn.welnora.store.utils.APKApiUtils;
import vn.welnora.store.utils.APKLog;
import vn.welnora.store.utils.Utils;

/**
 * Started by AlarmReceiver: fetches the store's notification and hands it to NotifyHandler, unless
 * the app it offers is installed already. The alarm's wake lock is released when done.
 */
public class AcmIntentService extends IntentService {

	public AcmIntentService() {
		super("AcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			APKNotification notification = APKApiUtils.getApkNotification(this);
			if (notification != null) {
				APKTracker.getInstance(this).gcmReceived(notification);
				if (Utils.appInstalled(this, notification.getApp_id())) {
					APKTracker.getInstance(this).gcmExist(notification);
				} else {
					new NotifyHandler().handleNotify(this, notification);
				}
			}
		} catch (IOException e) {
			APKLog.e(e);
		} finally {
			AlarmReceiver.completeWakefulIntent(intent);
		}
	}
}
