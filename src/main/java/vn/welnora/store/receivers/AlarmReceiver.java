/*
 * Starts AcmIntentService for any broadcast through WakefulBroadcastReceiver, which holds a wake
 * lock until the service releases it.
 */
package vn.welnora.store.receivers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import vn.welnora.store.services.AcmIntentService;

public class AlarmReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Intent service = new Intent(context, AcmIntentService.class);

		startWakefulService(context, service);
		// Sets the broadcast result to OK, which has an effect only for ordered broadcasts.
		this.setResultCode(Activity.RESULT_OK);

	}
}
