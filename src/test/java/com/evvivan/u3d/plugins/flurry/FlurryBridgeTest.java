/*
 * Robolectric tests for FlurryBridge as the game's scripts use it. Each test launches
 * GSMainActivity, builds a new bridge singleton and calls its methods. Then it reads the lines the
 * FlurryAgent stub logged under the tag "FlurryAgent" to see which agent calls were made, in what
 * order and with which arguments. Parameter maps print in key order, so the expected strings do
 * not depend on how the bridge fills its maps.
 */
package com.evvivan.u3d.plugins.flurry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.sydetor.bacasus.GSMainActivity;
import com.sydetor.bacasus.GSMainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlurryBridgeTest {

	/** A new bridge on a newly launched game, as the scripts get it, with the given permissions. */
	private static FlurryBridge bridge(String... permissions) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
		Robolectric.buildActivity(GSMainActivity.class).setup();
		Field instance = FlurryBridge.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return FlurryBridge.getInstance();
	}

	private static FlurryBridge bridge() throws Exception {
		return bridge(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
	}

	/**
	 * Returns the agent calls logged so far and clears ShadowLog, so the next call sees only what
	 * happened after this one; a test can also call it just to discard earlier calls.
	 */
	private static List<String> agent() {
		List<String> calls = GSMainActivityTest.logs("FlurryAgent");
		ShadowLog.clear();
		return calls;
	}

	@Test
	public void missingPermissionIsReportedAndNoSessionStarts() throws Exception {
		// Without INTERNET the first message under the bridge's tag is the warning, the same text
		// is shown as a toast, and a later initialize reaches the agent with no call at all.
		FlurryBridge flurry = bridge(Manifest.permission.ACCESS_NETWORK_STATE);
		String log = ShadowLog.getLogsForTag("EvviVan-Flurry-Analytics").get(0).msg;
		assertTrue(log.contains("Permission \"android.permission.INTERNET\" is not declared in AndroidManifest.xml, flurry won't work."));
		assertEquals(log, ShadowToast.getTextOfLatestToast());
		flurry.initialize("KEY", false, false, false, false, false);
		assertTrue(agent().isEmpty());
	}

	@Test
	public void initializeStartsOneSessionWithTheTrimmedKeyAndSettingsFirst() throws Exception {
		FlurryBridge flurry = bridge();
		// The second initialize with the same key adds nothing, so exactly one set of settings
		// calls followed by one onStartSession is expected; the key " KEY " arrives trimmed and
		// the settings all come before the session start.
		flurry.onResume();
		flurry.initialize(" KEY ", true, false, true, true, false);
		flurry.initialize("KEY", true, false, true, true, false);
		assertEquals(Arrays.asList("setLogEnabled(true)", "setLogEvents(true)", "setCaptureUncaughtExceptions(false)",
				"setReportLocation(true)", "setContinueSessionMillis(10000)", "onStartSession(KEY)"), agent());

		// After endSession the agent logs onEndSession and the next initialize starts a new
		// session; with every flag false, logging and location go off and the continue time drops
		// from 10000 to 5000, while setLogEvents stays true.
		flurry.endSession();
		flurry.initialize("KEY", false, false, false, false, false);
		assertEquals(Arrays.asList("onEndSession()", "setLogEnabled(false)", "setLogEvents(true)", "setCaptureUncaughtExceptions(false)",
				"setReportLocation(false)", "setContinueSessionMillis(5000)", "onStartSession(KEY)"), agent());
	}

	@Test
	public void blankKeyIsRefusedAndKeepsTheEarlierOne() throws Exception {
		FlurryBridge flurry = bridge();
		// A key of spaces counts as blank: a toast says so and the agent gets no call.
		flurry.initialize("   ", true, true, true, true, true);
		assertEquals("ApiKey is not supplied, Flurry Analytics is not going to work.", ShadowToast.getTextOfLatestToast());
		assertTrue(agent().isEmpty());

		flurry.initialize("KEY", false, false, false, false, false);
		flurry.endSession();
		// A null key after a real session is refused too, and it leaves apiKey as "KEY",
		// secureTransport false and started false, so a refused call neither overwrites the stored
		// key nor restarts the session.
		flurry.initialize(null, true, true, true, true, true);
		assertEquals("KEY", flurry.apiKey);
		assertFalse(flurry.secureTransport);
		assertFalse(flurry.started);
	}

	@Test
	public void eventsNeedASessionAndANameAndTheirParamsAreParsed() throws Exception {
		FlurryBridge flurry = bridge();
		flurry.logEventWithParams("early", "a:1", false);
		flurry.initialize("KEY", false, false, false, false, false);
		// Clears the initialize calls and anything logged before them, so only the four event
		// calls below are compared.
		agent();
		// Traced against the expected list: a blank name logs nothing. "level:3,boss,x:" splits on
		// commas; "level:3" gives level=3, while "boss" and "x:" have no usable value and become
		// param0=boss and param1=x. In "a:b:c, k : v " the extra ":c" is dropped and the spaces
		// around k and v are trimmed. Blank params give the logEvent form without a map.
		flurry.logEventWithParams("  ", "a:1", false);
		flurry.logEventWithParams(" level_done ", "level:3,boss,x:", false);
		flurry.logEventWithParams("split", "a:b:c, k : v ", true);
		flurry.logEventWithParams("plain", " ", true);
		assertEquals(Arrays.asList("logEvent(level_done, {level=3, param0=boss, param1=x}, false)",
				"logEvent(split, {a=b, k=v}, true)", "logEvent(plain, true)"), agent());
	}

	@Test
	public void timedEventsEndWithOrWithoutParamsAndErrorsAreLogged() throws Exception {
		FlurryBridge flurry = bridge();
		// No initialize here: ending a timed event and logging an error reach the agent without a
		// session. A null params string gives the form without a map. In "time:42,lost,hp : 7" the
		// piece "lost" is dropped, unlike "boss" in logEventWithParams, which got a generated
		// name.
		flurry.endTimedEvent("boss", null);
		flurry.endTimedEvent("boss", "time:42,lost,hp : 7");
		flurry.logError("E1", "out of memory", "Loader");
		assertEquals(Arrays.asList("endTimedEvent(boss)", "endTimedEvent(boss, {hp=7, time=42})",
				"onError(E1, out of memory, Loader)"), agent());
	}

	@Test
	public void userSettingsReachTheAgent() throws Exception {
		FlurryBridge flurry = bridge();
		// A blank user id is dropped. 52.5 and 13.25 are exact in float, so the stub's float
		// arguments print the same digits as the doubles passed in.
		flurry.setUserId(" ");
		flurry.setUserId("player-7");
		flurry.setAge(31);
		flurry.setLogEnabled(true);
		flurry.setSessionTimeout(30000);
		flurry.setLocation(52.5, 13.25);
		assertEquals(Arrays.asList("setUserId(player-7)", "setAge(31)", "setLogEnabled(true)",
				"setContinueSessionMillis(30000)", "setLocation(52.5, 13.25)"), agent());
		assertEquals("|||", flurry.getParamSeparator());
	}
}
