/*
 * Fetches the dialog ad off the main thread. If the ad is active and suits the current network, it
 * fills in and shows the builder that setAlertDialog supplied. setAlertDialog must come before
 * loadAds, because loadAds captures the builder then; with no builder, a fetched ad is dropped.
 * Clicks and displays go to the tracker.
 */
package vn.welnora.store.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import java.io.IOException;

import vn.welnora.store.handlers.APKTracker;
import vn.welnora.store.models.AppDetails;
import vn.welnora.store.models.ads.inapp.AdsDialog;
import vn.welnora.store.ui.activity.AppDetailsActivity_;
import vn.welnora.store.utils.APKApiUtils;
import vn.welnora.store.utils.APKLog;
import vn.welnora.store.utils.NetworkUtils;
import vn.welnora.store.utils.StringUtils;

/**
 * The dialog ad shown when the store opens, built on the dialog given by setAlertDialog. Its
 * positive button opens the ad's web link or app; its negative button opens n_link when there is
 * one.
 */
public class AdsDialogUtils {

	private static AdsDialogUtils instance;
	private Context mContext;
	private AlertDialog.Builder mDialog;

	private AdsDialogUtils(Context context) {
		mContext = context.getApplicationContext();
	}

	public static AdsDialogUtils getInstance(Context context) {
		if (instance == null)
			instance = new AdsDialogUtils(context);
		return instance;
	}

	public AdsDialogUtils setAlertDialog(AlertDialog.Builder dialog) {
		mDialog = dialog;
		return this;
	}

	public void loadAds() {
		// Copied into a local, so a later setAlertDialog call can't change which builder this
		// fetch shows.
		final AlertDialog.Builder dialog = mDialog;
		new AsyncTask<Void, Void, AdsDialog>() {
			@Override
			protected AdsDialog doInBackground(Void... params) {
				try {
					return APKApiUtils.getDialogAds(mContext);
				} catch (IOException e) {
					APKLog.e(e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(AdsDialog ads) {
				if (dialog != null && ads != null && isShown(ads))
					show(dialog, ads);
			}
		}.execute();
	}

	/**
	 * Only an active ad, and only on the networks it names: wifi, or mobile data of its carrier.
	 */
	private boolean isShown(AdsDialog ads) {
		if (ads.status != 1)
			return false;
		// On mobile data, cellular 1 with no carrier shows and cellular 0 hides; the wifi flag is
		// consulted only when mobile data is not in use.
		if (NetworkUtils.is3GAvailable(mContext))
			return ads.cellular == 1 && AdsUtils.isValidCarrier(mContext, ads.carrier);
		return ads.wifi == 1;
	}

	private void show(AlertDialog.Builder dialog, final AdsDialog ads) {
		// The builder's context, not the stored application context, so the activity start and the
		// dialog are tied to the screen that gave the builder.
		final Context context = dialog.getContext();
		dialog.setTitle(ads.title)
				.setMessage(ads.message)
				.setPositiveButton(ads.p_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						APKTracker.getInstance(context).adsDialogClick(ads);
						if (AdsDialog.Action.WEB.equals(ads.action)) {
							AdsUtils.openBrowser(context, ads.p_link);
						} else if (AdsDialog.Action.APP.equals(ads.action)) {
							Intent intent = new Intent(context, AppDetailsActivity_.class);
							// Only the app id is known here; the details screen receives it with
							// cid -1 and source ads_dialog.
							intent.putExtra("app_details", new AppDetails().setId(ads.app_id).setCid(-1));
							intent.putExtra("source", "ads_dialog");
							context.startActivity(intent);
						}
					}
				})
				.setNegativeButton(ads.n_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						if (!StringUtils.isEmpty(ads.n_link))
							AdsUtils.openBrowser(context, ads.n_link);
					}
				});
		try {
			dialog.show();
			// Display is tracked only after show returns, so a show that throws is not counted.
			APKTracker.getInstance(context).adsDialogDisplay(ads);
		} catch (Exception e) {
			// the screen that gave the dialog is gone
			APKLog.e(e);
		}
	}
}
