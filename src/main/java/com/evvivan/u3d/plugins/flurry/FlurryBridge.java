/*
 * Bridges Unity script calls to the Flurry analytics agent through one lazily created instance
 * bound to the Unity activity that is current when it is built. The constructor checks manifest
 * permissions. initialize stores the trimmed API key and options. A session starts only once a key
 * is set and both permissions passed, and onStart, onResume and initialize all go through
 * startSessionIfReady. The started flag is shared state: startSession sets it, endSession clears
 * it, and event logging is skipped while it is false. Agent calls are posted to the activity's UI
 * thread with runOnUiThread.
 */
package com.evvivan.u3d.plugins.flurry;

import android.app.Activity;

import com.flurry.android.FlurryAgent;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class FlurryBridge {
    private static final String unityReceiverName = "FlurryAnalyticsAgent";
    /**
     * Read once when the instance is built; every later UI-thread post and session call uses this
     * same activity.
     */
    Activity activity = UnityPlayer.currentActivity;

    private static final String paramSeparator = "|||";
    
    private static FlurryBridge instance;
    String apiKey = null;
    /**
     * Cleared by the constructor when either required permission is missing; while false,
     * startSession does nothing, so no session begins.
     */
    private boolean permissionsOk = true;
    boolean started = false;
    private boolean logEnabled = false;
    private boolean captureUncaught = false;
    private boolean reportLocation = false;
    boolean secureTransport = false;
    boolean includeBackground = false;
    String userId = null;
    int sessionCount = 0;
    byte logLevel = -1;
    boolean pendingStart = false;

    private void sendUnityMessage(String methodName, String param) {
        UnityPlayer.UnitySendMessage(unityReceiverName, methodName, param);
    }

    private void resumeSession() {
         startSessionIfReady();
    }

    /**
     * Without a key it only records pendingStart. With a key it hands off to startSession on the
     * UI thread. Calling it repeatedly, as onStart then onResume do, is harmless because
     * startSession checks started.
     */
    final void startSessionIfReady() {
        if (apiKey != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    startSession();
                }
            });
        } else {
            pendingStart = true;
        }
    }

    /**
     * Applies the stored options before onStartSession so they hold for the new session. Setting
     * started before the call makes a second queued start skip. The continue-session time is 10000
     * ms when secureTransport is set and 5000 ms otherwise.
     */
    private void startSession() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (!FlurryBridge.this.started && permissionsOk) {
                    FlurryAgent.setLogEnabled(FlurryBridge.this.logEnabled);
                    FlurryAgent.setLogEvents(true);
                    FlurryAgent.setCaptureUncaughtExceptions(FlurryBridge.this.captureUncaught);
                    FlurryAgent.setReportLocation(FlurryBridge.this.reportLocation);
                    FlurryAgent.setContinueSessionMillis(FlurryBridge.this.secureTransport ? 10000 : 5000);
                    FlurryBridge.this.started = true;
                    FlurryAgent.onStartSession(activity, FlurryBridge.this.apiKey);
                }
            }
        });
    }

    /**
     * Builds the instance on the first call and returns the same object afterwards, so the
     * permission checks run only once.
     */
    public static FlurryBridge getInstance() {
        if (instance == null){
            instance = new FlurryBridge();
        }
        return instance;
    }

    private FlurryBridge () {
    	if (!ManifestUtil.checkPermission("android.permission.INTERNET", true, "flurry won't work")) {
            permissionsOk = false;
        }
        if (!ManifestUtil.checkPermission("android.permission.ACCESS_NETWORK_STATE", true, "flurry won't work")) {
            permissionsOk = false;
        }
    }

    void onStart() {
        startSessionIfReady();
    }
    
	/**
	 * An empty key logs and toasts a notice and returns with apiKey still null, so later start
	 * attempts only set pendingStart. Otherwise the key is trimmed, the options are stored, and a
	 * start is attempted on the UI thread.
	 */
	public void initialize(String apiKey, boolean logEnabled, boolean captureUncaught, boolean reportLocation, boolean secureTransport, boolean includeBackground) {
        if (StringUtil.isEmpty(apiKey)) {
            ManifestUtil.logInfo("ApiKey is not supplied, Flurry Analytics is not going to work.");
            return;
        }
        this.apiKey = apiKey.trim();
        this.logEnabled = logEnabled;
        this.captureUncaught = captureUncaught;
        this.reportLocation = reportLocation;
        this.secureTransport = secureTransport;
        this.includeBackground = includeBackground;
        
        activity.runOnUiThread(new Runnable() {
	           public void run() {
	        	   startSessionIfReady();
	           }
	       });
    }

    void onResume() {
        startSessionIfReady();
    }

    public void onPause() {

    }


    public void onDestroy() {

    }

    /**
     * Does nothing unless a session is started and the trimmed name is non-empty. params is a
     * comma-separated list where each piece is either key:value or a bare value, and bare values
     * get the keys param0, param1 and so on in order. For example "level:3,bonus,gold:10" yields
     * level=3, param0=bonus and gold=10 after StringUtil.cleanParam. Only the first two colon
     * parts are used, so "a:b:c" gives a=b. A repeated key keeps its last value.
     */
    public void logEventWithParams(final String eventName, final String params, final boolean timed) {
       activity.runOnUiThread(new Runnable() {
           public void run() {
               if (FlurryBridge.this.started && eventName != null) {
                   String trimmedName = eventName.trim();
                   if (trimmedName.length() == 0) {
                       return;
                   }

                   // Empty params log the event without a map but still pass timed.
                   if (StringUtil.isEmpty(params)) {
                       FlurryAgent.logEvent(trimmedName, timed);
                       return;
                   }

                   Map map = new HashMap();
                   String[] paramsArray = params.split(",");
                   int i = 0;
                   for (int j = 0; j < paramsArray.length; j++) {
                       String param = paramsArray[j];
                       if (param != null) {
                           String[] keyValue = param.split(":");
                           if (keyValue.length > 1) {
                               keyValue[0] = StringUtil.cleanParam(keyValue[0]);
                               keyValue[1] = StringUtil.cleanParam(keyValue[1]);
                               map.put(keyValue[0], keyValue[1]);
                           } else if (keyValue.length == 1) {
                               keyValue[0] = StringUtil.cleanParam(keyValue[0]);
                               map.put("param" + i, keyValue[0]);
                               i++;
                           }
                       }
                   }

                   FlurryAgent.logEvent(trimmedName, map, timed);
               }
           }
       });
    }

    /**
     * Ends a timed event and attaches only key:value pieces from the comma-separated params.
     * Unlike logEventWithParams, bare values are dropped, the name is not trimmed and started is
     * not checked.
     */
    public void endTimedEvent(final String eventName, final String params) {
       activity.runOnUiThread(new Runnable() {
           public void run() {
               if (StringUtil.isEmpty(params)) {
                   FlurryAgent.endTimedEvent(eventName);
                   return;
               }

               Map map = new HashMap();
               String[] paramsArray = params.split(",");
               for (int i = 0; i < paramsArray.length; i++) {
                   String param = paramsArray[i];
                   if (param != null) {
                       String[] keyValue = param.split(":");
                       if (keyValue.length > 1) {
                           keyValue[0] = StringUtil.cleanParam(keyValue[0]);
                           keyValue[1] = StringUtil.cleanParam(keyValue[1]);
                           map.put(keyValue[0], keyValue[1]);
                       }
                   }
               }

               FlurryAgent.endTimedEvent(eventName, map);
           }
       });
    }

    public void logError(final String errorId, final String message, final String errorClass) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                FlurryAgent.onError(errorId, message, errorClass);
            }
        });
    }

    /**
     * Ends the agent session only if one was started. It then clears started so that a later
     * onStart, onResume or initialize can begin a new session.
     */
    public void endSession() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (FlurryBridge.this.started) {
                    FlurryAgent.onEndSession(activity);
                    FlurryBridge.this.started = false;
                }
            }
        });

    }

    public void clearState() {

    }


    /**
     * A null or blank ID is stored as null and nothing is sent to the agent; any other value is
     * stored untrimmed and passed on.
     */
    public void setUserId(final String userId) {
    	activity.runOnUiThread(new Runnable() {
            public void run() {
            	FlurryBridge.this.userId = (userId != null && userId.trim().length() == 0)? null : userId;
                if (FlurryBridge.this.userId != null) {
                    FlurryAgent.setUserId(FlurryBridge.this.userId);
                }
            }
        });
    }

    public void setAge(final int age) {
    	activity.runOnUiThread(new Runnable() {
            public void run() {
                FlurryAgent.setAge(age);
            }
        });
   }
    /**
     * Also stores the flag so that a later startSession applies the same setting.
     */
    public void setLogEnabled(final boolean logEnabled) {
    	activity.runOnUiThread(new Runnable() {
            public void run() {
                FlurryBridge.this.logEnabled = logEnabled;
                FlurryAgent.setLogEnabled(logEnabled);
            }
        });
   }

    /**
     * Coordinates are narrowed to float for the agent call, which keeps about seven significant
     * digits.
     */
    public void setLocation(final double latitude, final double longitude) {
    	activity.runOnUiThread(new Runnable() {
            public void run() {
                FlurryAgent.setLocation((float) latitude, (float) longitude);
            }
        });
    }

    /**
     * Lasts only until the next startSession, which sets its own continue-session time.
     */
    public void setSessionTimeout(final int timeoutMillis) {
    	activity.runOnUiThread(new Runnable() {
            public void run() {
            	FlurryAgent.setContinueSessionMillis(timeoutMillis);
            }
        });
   }

    public String getParamSeparator() {
        return paramSeparator;
    }
}
