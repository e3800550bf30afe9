/*
 * Reports package installs and uninstalls to APKTracker from PACKAGE_ADDED and PACKAGE_REMOVED
 * broadcasts. Each report runs on a new Thread, so the tracker work stays out of onReceive, and
 * the receiver does not wait for that thread.
 */
package vn.welnora.store.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import vn.welnora.store.handlers.APKTracker;
import vn.welnora.store.utils.APKLog;
import vn.welnora.store.utils.APKStoreUtils;

public class InstallationReceiver extends BroadcastReceiver {
	private static InstallationReceiver instance = null;
	String LOG;
	public static InstallationReceiver getInstance(Context context) {
		if (instance == null) {
			instance = new InstallationReceiver();
		}
		return instance;
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		LOG = "InstallationReceiver {" + APKStoreUtils.getInstance(context).getPartner() + "} ";
		APKLog.d(LOG + " onReceive");
		try {
			if ("android.intent.action.PACKAGE_ADDED".equals(intent
					.getAction())) {
				// getDataString returns a package: URI, so removing the prefix leaves the package
				// name: package:com.example.app gives com.example.app. A null data string throws
				// NullPointerException, which the catch below absorbs.
				final String packageName = intent.getDataString().replaceAll(
						"package:", "");

				APKLog.d(LOG +" add package: " + packageName);
				new Thread() {
					@Override
					public void run() {
						APKTracker.getInstance(context).appInstall(packageName);
					}
				}.start();

			}

			// An update's removal, marked as replacing, is no uninstall.
			if ("android.intent.action.PACKAGE_REMOVED".equals(intent
					.getAction()) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
				final String packageName = intent.getDataString().replaceAll(
						"package:", "");

				APKLog.d(LOG + " remove package: " + packageName);

				new Thread() {
					@Override
					public void run() {
						APKTracker.getInstance(context).appUninstall(packageName);
					}
				}.start();
			}
		} catch (Exception e) {
			// Exceptions are printed and dropped, so one bad broadcast does not crash the
			// receiver.
			e.printStackTrace();
		}

	}
}
