package com.zoho.accounts.clientframework;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.c.b_2;
import android.support.c.c;
import android.support.c.d;
import android.support.c.e;
import android.support.v4.content.ContextCompat;

/**
 * Opens the url in a custom tab from the com.android.chrome package. It falls back to
 * WebViewActivity when binding fails, on SDK 14 or lower, or when no activity handles the intent.
 */
class ChromeTabUtil {
	private static final String CUSTOM_TAB_PACKAGE_NAME = "com.android.chrome";

	private d connection;
	private b_2 tabClient;
	private e session;
	private Activity activity;
	private String url;
	private int color;
	private ServiceCallback callback;

	interface ServiceCallback {
		void connected(b_2 client);

		void disconnected();
	}

	ChromeTabUtil(Activity activity, String url, int color, ServiceCallback callback) {
		this.activity = activity;
		this.url = url;
		// -1 means no color was given, so the app's colorPrimary resource is used.
		if(color != -1){
			this.color = color;
		} else {
			this.color = ContextCompat.getColor(activity, Util.getColorID("colorPrimary", activity));
		}
		
		this.callback = callback;
		bind();
	}

	/**
	 * The session is created lazily once a client is connected and reset to null whenever there is
	 * no client.
	 */
	private e getSession() {
		if (tabClient == null) {
			session = null;
		} else if (session == null) {
			session = tabClient.a(new android.support.c.a_2() {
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
		// A non-null tabClient means a connection already exists, so binding again is skipped.
		if (tabClient != null)
			return;

		connection = new d() {
			@Override
			public void onCustomTabsServiceConnected(ComponentName name, b_2 client) {
				tabClient = client;
				callback.connected(client);
				client.a(0L);
				e currentSession = getSession();
				if (currentSession != null) {
					currentSession.a(Uri.parse(url), null, null);
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				tabClient = null;
				callback.disconnected();
			}
		};
		boolean bound = b_2.a(activity, CUSTOM_TAB_PACKAGE_NAME, connection);
		// When binding fails, the calling activity is finished and the url opens in
		// WebViewActivity instead.
		if(!bound) {
			unBind();
			connection = null;
			if(activity instanceof Activity) {
				((ChromeTabActivity) activity).setUserClosing();
				activity.finish();
			}
			launchWebView(activity.getApplicationContext(), url);
		}
	}

	void unBind() {
		// A null connection makes this a no-op, so it is harmless after a failed bind.
		if (connection == null) {
			return;
		} else {
			activity.unbindService(connection);
			tabClient = null;
			session = null;
		}
	}

	private c buildCustomTabsIntent() {
		c.a_2 builder = new c.a_2(getSession());
		builder.a(true);
		builder.a(this.color);
		c customTabsIntent = builder.a();
		return customTabsIntent;
	}

	void launchChromeTab() {
		launchChromeTab(false);
	}
	
	void launchChromeTab(boolean forceWebView) {
		try {
			if(forceWebView || Build.VERSION.SDK_INT<=14){
				launchWebView(activity.getApplicationContext(), url);
			}else {
				c customTabsIntent = buildCustomTabsIntent();
				customTabsIntent.a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				customTabsIntent.a(activity, Uri.parse(url));
			}
		} catch (ActivityNotFoundException e) {
			launchWebView(activity.getApplicationContext(), url);
		}
	}

	private void launchWebView(Context context, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		// NEW_TASK is required because the activity is started from the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("com.zoho.accounts.url", url);
		context.startActivity(intent);
	}

}
