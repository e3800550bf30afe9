/*
 * Turns a DownloadManager broadcast into an install attempt. onReceive reads the download id and
 * passes it to startInstallApp, which can also be called directly with tracking off.
 * startInstallApp queries DownloadManager for that id and fetches the AppDetails saved for the
 * id's package. On success it launches the installer and reports success. On failure it drops the
 * id, may show a toast and reports a failure with a reason text. Any other status is also reported
 * as a failure. LOG is a shared field that each call rebuilds.
 */
package vn.welnora.store.receivers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

import java.io.File;

import vn.welnora.store.handlers.APKTracker;
import vn.welnora.store.models.AppDetails;
import vn.welnora.store.utils.APKLog;
import vn.welnora.store.utils.APKShared;
import vn.welnora.store.utils.APKStoreUtils;
import vn.welnora.store.utils.AndroidUtils;
import vn.welnora.store.utils.Const;
import vn.welnora.store.utils.StringUtils;

public class DownloadReceiver extends BroadcastReceiver {
	private static DownloadReceiver instance = null;
	private String LOG;

	/**
	 * Hands out one lazily built receiver. Instances the system creates work the same way, because
	 * onReceive uses only its arguments and the LOG field.
	 */
	public static DownloadReceiver getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadReceiver();
		}
		return instance;
	}

	@Override
	public void onReceive(Context context, final Intent intent) {
		LOG = "DownloadReceiver {" + APKStoreUtils.getInstance(context).getPartner() + "} ";
		APKLog.d(LOG + APKStoreUtils.getInstance(context).getPartner());
		try {

			// Defaults to 0 when the Intent carries no download id extra.
			long downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			APKLog.d(LOG + " downloadID: " + downloadID);
			startInstallApp(context, downloadID, true);

		} catch (Exception e) {
			e.printStackTrace();
			APKLog.e(LOG + e.getMessage());
		}

	}

	public void startInstallApp(Context context, long downloadID, boolean isTrack) {
		LOG = "DownloadReceiver {" + APKStoreUtils.getInstance(context).getPartner() + "} ";
		APKLog.d(LOG + "startInstallApp");
		DownloadManager dm = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);

		DownloadManager.Query q = new DownloadManager.Query().setFilterById(downloadID);
		Cursor cursor = dm.query(q);
		AppDetails mAppDetails = null;
		// The package saved for this id selects the AppDetails. With no saved package, mAppDetails
		// stays null and is still passed to the tracker.
		if (!StringUtils.isEmpty(APKShared.getInstance(context).getDownloadPackage(downloadID))) {
			mAppDetails = APKShared.getInstance(context)
					.getAppDetails(APKShared.getInstance(context).getDownloadPackage(downloadID));
		}
		APKLog.d(LOG + " AppDetails: " + (mAppDetails != null));
		try {
			// A null or empty cursor ends the method without tracking. The finally block still
			// closes a non-null cursor.
			if (cursor == null) {
				APKLog.d(LOG + "Cursor NULL");
				return;
			}
			if (cursor.moveToFirst()) {
				APKLog.d(LOG + "Cursor Available");
			} else {
				return;
			}
			int downloadStatus = cursor.getInt(cursor
					.getColumnIndex(DownloadManager.COLUMN_STATUS));
			APKLog.d(LOG + "downloadStatus: " + downloadStatus);
			if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {

				String filePath = cursor.getString(cursor
						.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

				if (filePath != null && !filePath.isEmpty()) {
					APKLog.i(LOG + "DownloadCompleted ID " + downloadID
							+ " File Path: " + filePath.replace("file://", ""));
					File f = new File(filePath.replace("file://", ""));
					AndroidUtils.install(context, f);
				}
				/**
				 * track change
				 */
				if (isTrack) {
					// Success is reported even when the path was null or empty and no install was
					// started.
					APKTracker.getInstance(context).appDownloadSuccess(mAppDetails);
				}
			} else if (downloadStatus == DownloadManager.STATUS_FAILED) {
				// The id is dropped from APKShared only on failure. mAppDetails was read before
				// this, so the tracker call below still receives it.
				APKShared.getInstance(context).removeDownloadID(downloadID);
				int reason = cursor.getInt(cursor
						.getColumnIndex(DownloadManager.COLUMN_REASON));
				APKLog.i("DownloadFailed ID " + downloadID
						+ " Reason: " + reason);
				// Only these two reason codes show a toast. Other failures are just logged and
				// tracked.
				if (reason == DownloadManager.ERROR_DEVICE_NOT_FOUND) {
					Toast.makeText(
							context,
							String.format("Lỗi trong quá trình tải, vui lòng kiểm tra bộ nhớ và thử lại (Code %d)", reason),
							Toast.LENGTH_LONG).show();
				} else if (reason == DownloadManager.ERROR_INSUFFICIENT_SPACE) {
					Toast.makeText(context, "Tải lỗi, Bộ nhớ của bạn không đủ để tải ứng dụng.", Toast.LENGTH_LONG).show();
				}
				/**
				 * track change
				 */
				String desc = "";
				try {
					// If building this text throws, desc stays the empty string and the tracker
					// call below still runs.
					desc = "[APKTrack] Download Failed with reason code {" + (reason) + "} desc {" + Const.DOWNLOAD_ERROR.get(reason) + "}";
					APKLog.i(LOG + "download failed" + desc);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (isTrack) {
					APKTracker.getInstance(context).appDownloadFail(mAppDetails, desc);
				}
			} else {
				/**
				 * track change
				 */
				String desc = "";
				try {
					// Every status other than successful or failed, such as STATUS_RUNNING or
					// STATUS_PAUSED, reaches here and is reported to the tracker as a failure.
					desc = "[APKTrack] Download Failed with status {" + (downloadStatus) + "} desc {" + Const.DOWNLOAD_STATUS.get(downloadStatus) + "}";
					APKLog.i(LOG + "download not success " + desc);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (isTrack) {
					APKTracker.getInstance(context).appDownloadFail(mAppDetails, desc);
				}
			}

		} catch (Exception e) {
			// Exceptions from the cursor or the installer are logged and swallowed, so they do not
			// escape to onReceive.
			e.printStackTrace();
			APKLog.e(LOG + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
