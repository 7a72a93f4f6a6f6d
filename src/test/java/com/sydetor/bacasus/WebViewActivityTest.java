package com.sydetor.bacasus;

import static com.sydetor.bacasus.GSMainActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	private static final String PAGE = "https://example.com/event";

	private WebViewActivity activity;
	private WebView view;
	private WebViewClient client;

	/**
	 * The started intent is read from UnityPlayer.currentActivity, which the stub sets when each
	 * new GSMainActivity is created, so it comes from the activity just launched.
	 */
	private void open(String url) {
		Robolectric.buildActivity(GSMainActivity.class).setup();
		GSMainActivity.showWebView(url);
		Intent intent = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
		activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		view = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		client = shadowOf(view).getWebViewClient();
	}

	@Test
	public void loadsTheUrlAndGivesTwitterTheOldMobileAgent() {
		open(PAGE);
		assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
		// Other hosts keep the default agent; "mobile.Twitter.com" in mixed case still gets the
		// old Droid agent.
		assertFalse(view.getSettings().getUserAgentString().contains("Droid Build"));

		open("https://mobile.Twitter.com/share");
		assertTrue(view.getSettings().getUserAgentString().contains("Android 2.0; en-us; Droid Build/ESD20"));
	}

	@Test
	public void closeLinkFinishes() {
		open(PAGE);
		assertTrue(client.shouldOverrideUrlLoading(view, "close://"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void neverLinkSendsTheStartingUrlAndGoesBack() {
		open(PAGE);
		// The message sent to Unity carries the URL the screen was opened with, not the never link
		// itself.
		assertTrue(client.shouldOverrideUrlLoading(view, "never://dismiss"));
		assertEquals("GSWebController.saveNeverLink(" + PAGE + ")", logs("Unity").get(0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tapjoyLinkSendsTapjoyAndGoesBack() {
		open(PAGE);
		assertTrue(client.shouldOverrideUrlLoading(view, "tapjoy://offers"));
		assertEquals("GSWebController.tapjoyLink()", logs("Unity").get(0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void ordinaryLinkIsLeftToTheWebView() {
		open(PAGE);
		// Returning false leaves the load to the WebView, and nothing is sent to Unity.
		assertFalse(client.shouldOverrideUrlLoading(view, "https://example.com/other"));
		assertFalse(activity.isFinishing());
		assertTrue(logs("Unity").isEmpty());
	}

	@Test
	public void spinnerShowsWhileAPageLoads() {
		open(PAGE);
		client.onPageStarted(view, PAGE, null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		client.onPageFinished(view, PAGE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void loadErrorDismissesTheSpinnerAndFinishes() {
		open(PAGE);
		client.onPageStarted(view, PAGE, null);
		// A load error while the spinner shows both dismisses it and finishes the screen.
		client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "not found", PAGE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(activity.isFinishing());
	}
}
