/*
 * Forwards every broadcast it gets to NetworkObservable, which calls onNetworkChanged on each
 * registered observer.
 */
package vn.welnora.store.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import vn.welnora.store.models.NetworkObservable;

public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkObservable.getInstance().notifyNetworkChanged();
	}

}
