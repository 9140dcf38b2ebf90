// Stand-in for the push client library's GCMRegistrar. The registration id is kept on the device
// (in the app's preferences); register() asks the stand-in push service for an id, which answers
// with the REGISTRATION broadcast that GCMBroadcastReceiver hands to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	static final String PREFERENCES = "com.google.android.gcm";
	static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	public static String getRegistrationId(Context context) {
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK);
		intent.setPackage(context.getPackageName());
		intent.putExtra(GCMConstants.EXTRA_REGISTRATION_ID, "APA91" + UUID.randomUUID().toString().replace("-", ""));
		context.sendBroadcast(intent);
	}

	static void setRegistrationId(Context context, String regId) {
		preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
