/*
 * Static helpers that query the current Unity activity's package for its version name, manifest
 * metadata, granted permissions and declared activities or receivers. Each check method returns
 * true unless its lookup fails. On failure it builds a message under the shared log tag and logs
 * it, and when isError is set it also shows a long toast. Toasts go through showToast, and the
 * enabled flag can switch them off while logging continues.
 */
package com.evvivan.u3d.plugins.flurry;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

class ManifestUtil {
	
	/**
	 * Switches toasts only; Log output is unaffected.
	 */
	static boolean enabled = true;
	private static final String logTag = "EvviVan-Flurry-Analytics";
	
	/**
	 * Returns the empty string when the package lookup throws, otherwise whatever versionName the
	 * package info holds.
	 */
	static String getAppVersionName () {
		String versionName = "";
	    try {
			PackageInfo pInfo = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}		
		return versionName; 
	}
	
	/**
	 * Returns the named string from the application's manifest metadata. It returns null if there
	 * is no metadata bundle, no string under that key, or any exception during the lookup.
	 */
	static String getMetaData(String keyName) {
		PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
        try {
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
					UnityPlayer.currentActivity.getPackageName(),
			        PackageManager.GET_META_DATA);
			if (applicationInfo != null) {
				Bundle metaData = applicationInfo.metaData;
				if (metaData != null) {
					return metaData.getString(keyName);
				}
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
        return null;
	}
	
	
	/**
	 * Posts the toast to the UI thread, where Toast must be created, and swallows any exception so
	 * a failed toast does not reach the caller.
	 */
	private static void showToast (final String text, final int duration) {
		if (!enabled) return;
		UnityPlayer.currentActivity.runOnUiThread(
	        new Runnable() {
	            public void run() {
	            	try {
	            		Toast toast = Toast.makeText(UnityPlayer.currentActivity, text, duration);
	            		toast.show();
	            	} catch (Exception e) {
	    				e.printStackTrace(); 
	    			}
	            }
	        }
	    );
	}
	
	/**
	 * Returns false when the current activity is not granted the permission. isError only decides
	 * whether the message is labelled Error and also toasted.
	 */
	static boolean checkPermission (String permission, boolean isError, String additionalInfo) {
		boolean permitted = true;
		String msg;
		// Example message with isError true and additionalInfo "flurry won't work":
		// "EvviVan-Flurry-Analytics Error: Permission "android.permission.INTERNET" is not
		// declared in AndroidManifest.xml, flurry won't work. Did you forget...".
		if (UnityPlayer.currentActivity.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			permitted = false;
			msg =  logTag + 
				((isError) ? " Error" : " Warning") + 
				": Permission \"" + 
				permission + 
				"\" is not declared in AndroidManifest.xml" +
				((additionalInfo != null) ? ", "+additionalInfo+"." : ".") + 
				" Did you forget to run \"Patch Android Configuration\" from EvviVan Unity menu?";
			Log.i(logTag, msg);
			if (isError) showToast(msg, Toast.LENGTH_LONG);
		}
		return permitted;
	}
	
	/**
	 * Reports whether Class.forName can load and initialize the named class; any Exception it
	 * throws, such as ClassNotFoundException, gives false.
	 */
	static boolean classExists (String className) {
		boolean exists = false;
		try {
			Class.forName(className);
			exists = true;
		} catch (Exception e) {
		}
		return exists; 
	}
	
	/**
	 * Treats a NameNotFoundException from the package manager as the activity being absent from
	 * the manifest. The class name is resolved against the current activity's package.
	 */
	static boolean checkActivityDeclared (String activityClassName, boolean isError, String additionalInfo) {
		boolean declared = true;
		PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
		try {
			packageManager.getActivityInfo(new ComponentName(UnityPlayer.currentActivity, activityClassName), PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {
			declared = false;
			String msg = logTag + 
							((isError) ? " Error" : " Warning") + 
							": Activity \"" + 
							activityClassName + 
							"\" is not declared in AndroidManifest.xml" +
							((additionalInfo != null) ? ", "+additionalInfo+"." : ".") + 
							" Did you forget to run \"Patch Android Configuration\" from EvviVan Unity menu?";
			Log.i(logTag, msg);
			if (isError) showToast(msg, Toast.LENGTH_LONG);
		}
		return declared;
	}
	
	/**
	 * Logs the message and always toasts it, subject only to enabled.
	 */
	static void logInfo (String msg) {
		Log.i(logTag, msg);
		showToast(msg, Toast.LENGTH_LONG);
	}
	
	/**
	 * Same flow as checkActivityDeclared, but looks the component up as a broadcast receiver.
	 */
	static boolean checkReceiverDeclared (String receiverClassName, boolean isError, String additionalInfo) {
		boolean declared = true;
		PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
		try {
			packageManager.getReceiverInfo(new ComponentName(UnityPlayer.currentActivity, receiverClassName), PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {
			declared = false;
			String msg = logTag +  
							((isError) ? " Error" : " Warning") + 
							": Receiver \"" + 
							receiverClassName + 
							"\" is not declared in AndroidManifest.xml" +
							((additionalInfo != null) ? ", "+additionalInfo+"." : ".") + 
							" Did you forget to run \"Patch Android Configuration\" from EvviVan Unity menu?";
			Log.i(logTag, msg);
			if (isError) ManifestUtil.showToast(msg, Toast.LENGTH_LONG);
		}
		return declared;
		
	}
}
