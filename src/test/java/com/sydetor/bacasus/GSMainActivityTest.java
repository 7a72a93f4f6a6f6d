/*
 * Robolectric tests for GSMainActivity and its push service GCMIntentService, run against the GCM,
 * Facebook and Unity stubs. Results are read from log messages under the tags "!!MAIN", "Session"
 * and "Unity" through logs(). The tests follow push registration across launches, forward Facebook
 * activity results, and check the forced orientation, the web screen launch, the static
 * device-info getters and application quit.
 */
package com.sydetor.bacasus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.facebook.Session;
import com.google.android.gcm.GCMRegistrar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GSMainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Collects the message texts logged under one tag, in the order they were logged; nothing is
	 * cleared here.
	 */
	public static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private GSMainActivity launch() {
		return Robolectric.buildActivity(GSMainActivity.class).setup().get();
	}

	/**
	 * The stub keeps the active Session in a static field that outlives a test, so it is cleared
	 * after each one; otherwise the first half of the activity-result test could see a session
	 * left by another test.
	 */
	@After
	public void noActiveSession() {
		Session.setActiveSession(null);
	}

	@Test
	public void launchRegistersAndTheServiceGetsAFreshId() {
		// On the first launch no id is stored, so the activity registers and the GCMRegistrar stub
		// starts GCMIntentService with a "YOUR_GCM_SENDER_ID:" id ending in a random UUID. That
		// intent is never handled, so the second launch still finds no id and registers again with
		// a different UUID.
		launch();
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		assertTrue(registration.getStringExtra("registration_id").startsWith("YOUR_GCM_SENDER_ID:"));
		assertTrue(logs("!!MAIN").contains("Sender Id Regist"));

		launch();
		String second = shadowOf(app).getNextStartedService().getStringExtra("registration_id");
		assertFalse(second.equals(registration.getStringExtra("registration_id")));
	}

	@Test
	public void pushServiceStoresTheTokenAndALaterLaunchKeepsIt() {
		launch();
		Intent registration = shadowOf(app).getNextStartedService();
		String token = registration.getStringExtra("registration_id");
		// Handling the registration intent stores the id in the stub's shared preferences, and the
		// activity reports it as the device token. The next launch finds it, starts no service and
		// logs "Registered Sender Id " with the token.
		Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
		assertEquals(token, GSMainActivity.getDeviceToken());

		launch();
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(logs("!!MAIN").contains("Registered Sender Id " + token));
		assertEquals(token, GSMainActivity.getDeviceToken());
	}

	@Test
	public void pushServiceReportsMessagesErrorsAndUnregistering() {
		// The id-1 registration comes first so that the unregister intent has an old id to report.
		// Its log line is message 0, and the three intents below log messages 1 to 3 in order.
		// Unregistering leaves "" as the stored id.
		Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "id-1");
		Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
		Intent[] intents = {
				new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "hi"),
				new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"),
				new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "com.sydetor.baccas") };
		for (Intent intent : intents) {
			Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
		}
		List<String> main = logs("!!MAIN");
		assertTrue(main.get(1).startsWith("ONMESSAGE : Intent { act=com.google.android.c2dm.intent.RECEIVE"));
		assertEquals("onError : SERVICE_NOT_AVAILABLE", main.get(2));
		assertEquals("UNREGISTER : id-1", main.get(3));
		assertEquals("", GCMRegistrar.getRegistrationId(app));
	}

	@Test
	public void activityResultGoesToTheActiveFacebookSessionOnly() {
		GSMainActivity activity = launch();
		// With no active session the result is not forwarded and nothing is logged; once one is
		// set, the same call reaches it, with RESULT_OK logged as -1.
		activity.onActivityResult(64206, Activity.RESULT_OK, new Intent());
		assertTrue(logs("Session").isEmpty());

		Session.setActiveSession(new Session(activity));
		activity.onActivityResult(64206, Activity.RESULT_OK, new Intent());
		assertEquals("onActivityResult 64206 -1", logs("Session").get(0));
	}

	@Test
	public void everyOrientationBecomesSensorLandscape() {
		GSMainActivity activity = launch();
		// A request for portrait is still answered with sensor landscape.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
	}

	@Test
	public void showWebViewStartsTheWebScreenWithTheUrl() {
		GSMainActivity activity = launch();
		// showWebView is static and takes no activity, yet the start is recorded on the launched
		// activity, with the URL in the extra "url".
		GSMainActivity.showWebView("https://example.com/news");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("https://example.com/news", started.getStringExtra("url"));
	}

	@Test
	public void systemLanguageOsVersionAndUdid() {
		// ANDROID_ID is set before launch. The language is the locale's language, a dash and its
		// country, so a locale without a country gives "en-". The expected OS version is the SDK
		// level Robolectric runs here.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
		launch();
		Locale.setDefault(Locale.US);
		assertEquals("en-US", GSMainActivity.getSystemLanguage());
		Locale.setDefault(new Locale("en"));
		assertEquals("en-", GSMainActivity.getSystemLanguage());
		assertEquals(Build.VERSION_CODES.VANILLA_ICE_CREAM, GSMainActivity.getOSVersion());
		assertEquals("a1b2c3d4e5f60789", GSMainActivity.getUDID());
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		// With _iOSVersion forced to ECLAIR_MR1, getUDID gives the telephony device id instead of
		// ANDROID_ID. The finally block restores the static to the real SDK level so other tests
		// are not affected.
		GSMainActivity._iOSVersion = Build.VERSION_CODES.ECLAIR_MR1;
		try {
			assertEquals("356938035643809", GSMainActivity.getUDID());
		} finally {
			GSMainActivity._iOSVersion = Build.VERSION.SDK_INT;
		}
	}

	@Test
	public void applicationQuitFinishesAndKillsTheProcess() {
		GSMainActivity activity = launch();
		// icsApplicationQuit both finishes the activity and kills its own process; ShadowProcess
		// only records the kill, so the test run survives.
		GSMainActivity.icsApplicationQuit(activity);
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
