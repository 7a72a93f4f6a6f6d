/*
 * Unity player activity that, on creation, reuses a stored GCM registration ID or starts
 * registration. It forwards activity results to an active Facebook session and pins the screen to
 * sensor landscape. Its static methods are entry points for Unity scripts: they open a web view,
 * report locale, SDK level, device ID and push token, or quit the app. A new registration reaches
 * _strRegId later through GCMIntentService, so until then getDeviceToken returns the value read at
 * startup.
 */
package com.sydetor.bacasus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.facebook.Session;
import com.google.android.gcm.GCMRegistrar;
import com.evvivan.u3d.plugins.common.NPCustomUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class GSMainActivity extends NPCustomUnityPlayerActivity {

	private final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	static int _iOSVersion = Build.VERSION.SDK_INT;

	static String _strRegId;
	static String _strDeviceId;

	static TelephonyManager telephony;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);

		// A null or empty ID means the device is not yet registered; registration then completes
		// in GCMIntentService.onRegistered.
		_strRegId = GCMRegistrar.getRegistrationId(this);

		if (_strRegId != null && !_strRegId.equals("")) {
			Log.i("!!MAIN", "Registered Sender Id " + _strRegId);
		} else {
			GCMRegistrar.register(this, GCM_SENDER_ID);
			Log.i("!!MAIN", "Sender Id Regist");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Session.getActiveSession() != null)
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	@SuppressLint("InlinedApi")
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

	public static void showWebView(final String url) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Intent webViewIntent = new Intent(UnityPlayer.currentActivity, WebViewActivity.class);
				webViewIntent.putExtra("url", url);
				UnityPlayer.currentActivity.startActivity(webViewIntent);
			}
		});
	}

	/**
	 * Joins language and country, for example "en-US"; with no country set the result ends in a
	 * bare hyphen, like "en-".
	 */
	public static String getSystemLanguage() {
		String strLocale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
		Log.i("!!MAIN", strLocale);

		return strLocale;
	}

	public static int getOSVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Sends the task to the background and finishes the activity before killing the process, so
	 * both steps are requested before the process ends.
	 */
	public static void icsApplicationQuit(Activity act) {
		Log.i("!!MAIN", "APPLICATION QUIT");

		act.moveTaskToBack(true);
		act.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Below API level 8 it reads the telephony device ID and keeps the previous value when that ID
	 * is null; otherwise it reads Settings.Secure.ANDROID_ID. The result is cached in
	 * _strDeviceId.
	 */
	public static String getUDID() {
		if (_iOSVersion < Build.VERSION_CODES.FROYO) {
			telephony = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(TELEPHONY_SERVICE);
			if (telephony.getDeviceId() != null) {
				_strDeviceId = telephony.getDeviceId();
			}
		} else {
			_strDeviceId = Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		Log.i("!!MAIN", "UDID : " + _strDeviceId);

		return _strDeviceId;
	}

	public static String getDeviceToken() {
		Log.i("!!MAIN", "GETDEVICETOKEN");

		return _strRegId;
	}
}
