/*
 * Stand-in for the Flurry Analytics SDK's FlurryAgent: each call is logged with its arguments
 * under the tag "FlurryAgent", maps in key order. Nothing is sent over the network.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class FlurryAgent {
	private static void log(String call, Object... args) {
		StringBuilder line = new StringBuilder(call).append('(');
		for (int i = 0; i < args.length; i++) {
			Object arg = args[i] instanceof Map ? new TreeMap<Object, Object>((Map<?, ?>) args[i]) : args[i];
			line.append(i == 0 ? "" : ", ").append(arg);
		}
		Log.i("FlurryAgent", line.append(')').toString());
	}

	public static void setLogEnabled(boolean enabled) { log("setLogEnabled", enabled); }
	public static void setLogEvents(boolean enabled) { log("setLogEvents", enabled); }
	public static void setCaptureUncaughtExceptions(boolean enabled) { log("setCaptureUncaughtExceptions", enabled); }
	public static void setReportLocation(boolean enabled) { log("setReportLocation", enabled); }
	public static void setContinueSessionMillis(long millis) { log("setContinueSessionMillis", millis); }
	public static void setUserId(String userId) { log("setUserId", userId); }
	public static void setAge(int age) { log("setAge", age); }
	public static void setLocation(float latitude, float longitude) { log("setLocation", latitude, longitude); }

	/**
	 * The context is ignored and only a log line is written, whereas the real FlurryAgent opens an
	 * analytics session for that context and key.
	 */
	public static void onStartSession(Context context, String apiKey) { log("onStartSession", apiKey); }
	public static void onEndSession(Context context) { log("onEndSession"); }
	public static void onError(String errorId, String message, String errorClass) { log("onError", errorId, message, errorClass); }

	public static void logEvent(String eventId, boolean timed) { log("logEvent", eventId, timed); }
	public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) { log("logEvent", eventId, parameters, timed); }
	public static void endTimedEvent(String eventId) { log("endTimedEvent", eventId); }
	public static void endTimedEvent(String eventId, Map<String, String> parameters) { log("endTimedEvent", eventId, parameters); }
}
