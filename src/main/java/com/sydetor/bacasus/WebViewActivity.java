/*
 * Shows a full-screen WebView for the "url" extra that GSMainActivity.showWebView sends, with a
 * progress dialog while pages load. Three custom URL schemes are intercepted: close finishes the
 * activity, and the other two send a message to the GSWebController object in Unity and then go
 * back. Any load error closes the activity.
 */
package com.sydetor.bacasus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;

@SuppressLint("DefaultLocale")
public class WebViewActivity extends Activity {
	private WebView _webView;
	public String url;
	private ProgressDialog _spinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_spinner = new ProgressDialog(this);
		_spinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		_spinner.setMessage("Loading...");
		// Must run before setContentView, which happens in setUpWebView, because requesting a
		// window feature after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Expects the "url" extra that showWebView puts on the intent.
		url = getIntent().getExtras().getString("url");

		// Lowercased so the substring match ignores case; a match makes setUpWebView apply a fixed
		// user agent string.
		boolean isTwitter = url.toLowerCase().contains("twitter");
		setUpWebView(isTwitter);

		_webView.loadUrl(url);
	}

	// Creates a new web view with defaults
	@SuppressLint("SetJavaScriptEnabled")
	public static WebView createWebView(Context context) {
		WebView webView = new WebView(context);

		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setSaveFormData(true);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);

		// WEB CHROME CLIENT
		webView.setWebChromeClient(new WebChromeClient());

		// TOUCH LISTENER
		webView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				// On touch down or up the view requests focus if it lacks it, so it can take key
				// input. Returning false still lets the WebView handle the touch itself.
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}

				return false;
			}
		});

		return webView;
	}

	private void setUpWebView(boolean isTwitter) {
		_webView = createWebView(this);
		// The custom client intercepts the special schemes and shows or dismisses the spinner as
		// pages load.
		_webView.setWebViewClient(new GSWebViewClient());

		if (isTwitter)
			_webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");

		setContentView(_webView);
	}

	private class GSWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("close://")) {
				_spinner.dismiss();
				finish();
				return true;
			} else if (url.startsWith("never://")) {
				UnityPlayer.UnitySendMessage("GSWebController", "saveNeverLink", WebViewActivity.this.url);
				WebViewActivity.this.onBackPressed();
				return true;
			} else if (url.startsWith("tapjoy://")) {
				UnityPlayer.UnitySendMessage("GSWebController", "tapjoyLink", "");
				WebViewActivity.this.onBackPressed();
				return true;
			} else {
				return false;
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			_spinner.dismiss();

			finish();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			_spinner.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			_spinner.dismiss();
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
	}
}
