/*
 * Stand-in for the Unity engine's UnityPlayer (not rebuilt here): it keeps the running activity
 * and logs each message meant for a game object under the tag "Unity". No renderer.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
