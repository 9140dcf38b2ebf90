// Stand-in for the push client library's broadcast receiver: it hands each intent of the push
// service to the app's GCMIntentService (the class named <package>.GCMIntentService).
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
		context.startService(service);
		setResult(android.app.Activity.RESULT_OK, null, null);
	}
}
