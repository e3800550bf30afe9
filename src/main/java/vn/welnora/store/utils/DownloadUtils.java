/*
 * Turns the download id APKShared keeps for an app into a progress value by querying that one
 * DownloadManager row, and isDownloading reads the same value to tell a running download from none
 * or a finished one.
 */
package vn.welnora.store.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

/**
 * Progress of the download APKShared records for an app, read from DownloadManager.
 */
public class DownloadUtils {

	/**
	 * Both sentinels are negative so they cannot collide with a percentage.
	 */
	private static final double NO_DOWNLOAD = -2;
	private static final double UNKNOWN_SIZE = -1;

	public static boolean isDownloading(Context context, String appId) {
		double progress = getDownloadedProgress(context, appId);
		// For example 42.5 and -1 count as downloading; 100 and -2 do not.
		return (progress >= 0 && progress < 100) || progress == UNKNOWN_SIZE;
	}

	/**
	 * Percent in [0, 100) while the download runs, 100 once it has finished, UNKNOWN_SIZE while it
	 * runs before its size is known, and NO_DOWNLOAD when there is none (never started, failed,
	 * removed, or sent to Google Play).
	 */
	public static double getDownloadedProgress(Context context, String appId) {
		long downloadID = APKShared.getInstance(context).getDownloadID(appId);
		if (downloadID <= 0)
			return NO_DOWNLOAD;
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(downloadID));
		if (cursor == null)
			return NO_DOWNLOAD;
		try {
			if (!cursor.moveToFirst())
				return NO_DOWNLOAD;
			int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			if (status == DownloadManager.STATUS_SUCCESSFUL)
				return 100;
			if (status == DownloadManager.STATUS_FAILED)
				return NO_DOWNLOAD;
			long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			long downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
			// Also keeps the division below from dividing by zero.
			if (total <= 0)
				return UNKNOWN_SIZE;
			// Pending and paused downloads also end here; 3,000,000 of 12,000,000 bytes gives
			// 25.0.
			return downloaded * 100.0 / total;
		} finally {
			// Runs for every return inside the try, including the early ones.
			cursor.close();
		}
	}
}
