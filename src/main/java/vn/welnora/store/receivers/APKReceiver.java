/*
 * Starts APKService for any broadcast it receives, without checking the Intent's action or extras.
 */
package vn.welnora.store.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import vn.welnora.store.services.APKService;

public class APKReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, APKService.class));
	}

}
