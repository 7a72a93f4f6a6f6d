/*
 * Stand-in for the Facebook SDK's Session (sign-in is not rebuilt here): none is active until a
 * caller sets one, and onActivityResult logs the codes it gets under the tag "Session".
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Session {
	private static Session activeSession;

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		Log.i("Session", "onActivityResult " + requestCode + " " + resultCode);
		return true;
	}
}
