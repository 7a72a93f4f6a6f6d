/*
 * Receives callbacks from the GCM client library and logs each one under the !!MAIN tag. On
 * registration it also stores the new ID in the static field of GSMainActivity, and getDeviceToken
 * later returns that field to Unity.
 */
package com.sydetor.bacasus;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * {@link IntentService} responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

	@Override
	protected void onError(Context context, String errorId) {
		Log.i("!!MAIN", "onError : " + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i("!!MAIN", "ONMESSAGE : " + intent);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i("!!MAIN", "TOKEN : " + registrationId);
	
		GSMainActivity._strRegId = registrationId;
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i("!!MAIN", "UNREGISTER : " + registrationId);
	}

}
