// Stand-in for the push client library's GCMBaseIntentService: it hands a received intent of the
// push service to onRegistered, onUnregistered, onError or onMessage.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action)) {
			String regId = intent.getStringExtra(GCMConstants.EXTRA_REGISTRATION_ID);
			String error = intent.getStringExtra(GCMConstants.EXTRA_ERROR);
			if (regId != null) {
				GCMRegistrar.setRegistrationId(context, regId);
				onRegistered(context, regId);
			} else if (intent.getStringExtra(GCMConstants.EXTRA_UNREGISTERED) != null) {
				String old = GCMRegistrar.getRegistrationId(context);
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, old);
			} else if (error != null) {
				// Errors go straight to onError; the library first tries onRecoverableError and
				// backoff retries.
				onError(context, error);
			}
		} else if (GCMConstants.INTENT_FROM_GCM_MESSAGE.equals(action)) {
			// Deleted-messages notices land here too; the library sends them to onDeletedMessages.
			onMessage(context, intent);
		}
	}
}
