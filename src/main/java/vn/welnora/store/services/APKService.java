/*
 * The receivers are registered in onCreate and the same singleton instances are unregistered in
 * onDestroy, so they listen only while the service exists. Every start command makes sure the
 * repeating alarm exists. START_STICKY asks the system to recreate the service after it has been
 * killed.
 */
package vn.welnora.store.services;

import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import vn.welnora.store.receivers.AlarmReceiver;
import vn.welnora.store.receivers.DownloadReceiver;
import vn.welnora.store.receivers.InstallationReceiver;

/**
 * The store's background service, started with the main screen and by APKReceiver. While it runs,
 * the download and installation receivers are registered; it also schedules the alarm that
 * fetches the store's notifications (AlarmReceiver, then AcmIntentService).
 */
public class APKService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(DownloadReceiver.getInstance(this), new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: URI, so a filter without this scheme would match
		// none of them.
		packageFilter.addDataScheme("package");
		registerReceiver(InstallationReceiver.getInstance(this), packageFilter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		scheduleNotifications();
		return START_STICKY;
	}

	/**
	 * Every half day; an alarm already scheduled is kept, so restarts do not push it back.
	 */
	private void scheduleNotifications() {
		Intent alarm = new Intent(this, AlarmReceiver.class);
		// FLAG_NO_CREATE returns null when no matching PendingIntent exists. The same intent and
		// request code 0 are used below, so this check finds the alarm scheduled there.
		if (PendingIntent.getBroadcast(this, 0, alarm, PendingIntent.FLAG_NO_CREATE) == null) {
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// Inexact and waking: the first run comes half a day from now and then roughly every
			// 12 hours, which lets the system batch it with other alarms.
			alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_DAY, AlarmManager.INTERVAL_HALF_DAY,
					PendingIntent.getBroadcast(this, 0, alarm, 0));
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(DownloadReceiver.getInstance(this));
		unregisterReceiver(InstallationReceiver.getInstance(this));
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
