/*
 * Opens a URL in a Chrome Custom Tab and falls back to the in-app WebViewActivity when that is not
 * possible. Construction resolves the toolbar colour and binds to the Chrome custom tabs service
 * at once. Once connected, the client is warmed up and the URL is pre-fetched through a lazily
 * created session, which launchChromeTab later reuses to build its intent. unBind releases the
 * connection; if binding fails, the host activity is finished and the WebView opens instead.
 */
package com.zoho.accounts.clientframework;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.core.content.ContextCompat;

class ChromeTabUtil {
	/**
	 * Only this package's custom tab service is bound.
	 */
	private static final String CUSTOM_TAB_PACKAGE_NAME = "com.android.chrome";

	private CustomTabsServiceConnection connection;
	private CustomTabsClient tabClient;
	private CustomTabsSession session;
	private Activity activity;
	private String url;
	private int color;
	private ServiceCallback callback;

	interface ServiceCallback {
		void connected(CustomTabsClient client);

		void disconnected();
	}

	ChromeTabUtil(Activity activity, String url, int color, ServiceCallback callback) {
		this.activity = activity;
		this.url = url;
		// -1 means no colour was given, so the theme's colorPrimary is looked up by name instead.
		if(color != -1){
			this.color = color;
		} else {
			this.color = ContextCompat.getColor(activity, Util.getColorID("colorPrimary", activity));
		}
		
		this.callback = callback;
		bind();
	}

	/**
	 * Returns null, and drops any cached session, while no client is connected. Otherwise it
	 * creates a session on first use and caches it, so the prefetch on connect and the later
	 * launch share one session.
	 */
	private CustomTabsSession getSession() {
		if (tabClient == null) {
			session = null;
		} else if (session == null) {
			session = tabClient.newSession(new CustomTabsCallback() {
				@Override
				public void onNavigationEvent(int navigationEvent, Bundle extras) {
					switch (navigationEvent) {
					case 6:
						break;
					}
				}
			});
		}
		return session;
	}

	private void bind() {
		if (tabClient != null)
			return;

		connection = new CustomTabsServiceConnection() {
			@Override
			public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
				tabClient = client;
				callback.connected(client);
				// Warm-up and mayLaunchUrl let the browser start and pre-load the URL before
				// launchChromeTab runs.
				client.warmup(0L);
				CustomTabsSession currentSession = getSession();
				if (currentSession != null) {
					currentSession.mayLaunchUrl(Uri.parse(url), null, null);
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Only the client is cleared here; the cached session stays until getSession runs
				// with no client, or until unBind.
				tabClient = null;
				callback.disconnected();
			}
		};
		// bindCustomTabsService returns false when the service cannot be bound, for example when
		// the package is not installed.
		boolean bound = CustomTabsClient.bindCustomTabsService(activity, CUSTOM_TAB_PACKAGE_NAME, connection);
		if(!bound) {
			// The failed connection is released and then dropped, so a later unBind returns early.
			unBind();
			connection = null;
			if(activity instanceof Activity) {
				((ChromeTabActivity) activity).setUserClosing();
				activity.finish();
			}
			launchWebView(activity.getApplicationContext(), url);
		}
	}

	/**
	 * Resetting the client and session lets a later bind() connect again instead of returning
	 * early.
	 */
	void unBind() {
		if (connection == null) {
			return;
		} else {
			activity.unbindService(connection);
			tabClient = null;
			session = null;
		}
	}

	private CustomTabsIntent buildCustomTabsIntent() {
		// With no connected client the session is null, and the tab opens without the pre-fetched
		// session.
		CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(getSession());
		builder.setShowTitle(true);
		builder.setToolbarColor(this.color);
		CustomTabsIntent customTabsIntent = builder.build();
		return customTabsIntent;
	}

	void launchChromeTab() {
		launchChromeTab(false);
	}
	
	void launchChromeTab(boolean forceWebView) {
		try {
			// API level 14 or lower, or an explicit request, goes straight to the WebView. A
			// device with no activity to handle the tab also falls back to it in the catch below.
			if(forceWebView || Build.VERSION.SDK_INT<=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
				launchWebView(activity.getApplicationContext(), url);
			}else {
				CustomTabsIntent customTabsIntent = buildCustomTabsIntent();
				// setFlags replaces any flags already on the intent with FLAG_ACTIVITY_CLEAR_TOP
				// alone.
				customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				customTabsIntent.launchUrl(activity, Uri.parse(url));
			}
		} catch (ActivityNotFoundException e) {
			launchWebView(activity.getApplicationContext(), url);
		}
	}

	/**
	 * The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to start an
	 * activity from it. The URL uses the same extra key that ChromeTabActivity receives.
	 */
	private void launchWebView(Context context, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("com.zoho.accounts.url", url);
		context.startActivity(intent);
	}

}
