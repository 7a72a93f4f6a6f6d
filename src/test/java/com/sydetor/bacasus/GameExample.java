/*
 * A runnable walkthrough rather than a check: it launches the game under Robolectric and completes
 * the push registration. Then it prints the device info and token, sends one Flurry event and
 * opens the web screen, printing the URL its WebView loaded. Nothing is asserted. Because
 * ShadowLog.stream is set to standard output, the stubs' log lines for agent calls and push
 * messages print alongside the results.
 */
package com.sydetor.bacasus;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evvivan.u3d.plugins.flurry.FlurryBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android (Robolectric) launches the game, then this calls what the game's scripts
 * call. Run with: mvn -q test -Dtest=GameExample -Dkey=... -Dparams=... -Durl=...
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	@Test
	public void run() {
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		// What the installer and the device do.
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

		GSMainActivity activity = Robolectric.buildActivity(GSMainActivity.class).setup().get();
		Intent registration = shadowOf(app).getNextStartedService();
		// A launch that finds an id already stored starts no service, so the handoff to
		// GCMIntentService is skipped then.
		if (registration != null) {
			Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
		}

		System.out.println("language: " + GSMainActivity.getSystemLanguage());
		System.out.println("OS version: " + GSMainActivity.getOSVersion());
		System.out.println("UDID: " + GSMainActivity.getUDID());
		System.out.println("device token: " + GSMainActivity.getDeviceToken());

		FlurryBridge flurry = FlurryBridge.getInstance();
		// The key, params and url system properties fall back to defaults. The default params give
		// the agent the map {level=3, param0=boss, param1=x}, as traced in FlurryBridgeTest.
		flurry.initialize(System.getProperty("key", "DEMOKEY"), false, false, false, false, false);
		flurry.logEventWithParams("level_done", System.getProperty("params", "level:3,boss,x:"), false);
		System.out.println("param separator: " + flurry.getParamSeparator());

		GSMainActivity.showWebView(System.getProperty("url", "https://example.com/"));
		Intent web = shadowOf(activity).getNextStartedActivity();
		// The intent that showWebView started is used to build WebViewActivity, whose content view
		// holds the WebView as its first child.
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
		WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("web view loaded: " + shadowOf(view).getLastLoadedUrl());
	}
}
