/*
 * Stand-in for the GCM client helper's broadcast receiver (package com.google.gcm; no registry
 * serves it). It hands each c2dm intent to the app's service that extends GCMBaseIntentService,
 * as the manifest declares it.
 */
package com.google.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            // The first manifest service extending GCMBaseIntentService is used. The library
            // starts packageName + ".GCMIntentService" by default, under a wake lock.
            for (ServiceInfo service : services) {
                if (GCMBaseIntentService.class.isAssignableFrom(Class.forName(service.name))) {
                    context.startService(new Intent(intent).setClassName(context, service.name));
                    return;
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
