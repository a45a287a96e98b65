/*
 * Redirects each received broadcast to GcmIntentService in this app's package and starts it as a
 * wakeful service, so a wake lock is held while the service works.
 */
package net.taldarix.connectivity.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives a GCM message and hands it to GcmIntentService, keeping the device awake until the service
 * calls completeWakefulIntent.
 */
public final class GcmBroadcastReceiver extends WakefulBroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		startWakefulService(context, intent.setComponent(new ComponentName(context.getPackageName(), GcmIntentService.class.getName())));
		// Reports success to the sender of an ordered broadcast.
		setResultCode(Activity.RESULT_OK);
	}
}
