/*
 * Receives Baidu push service callbacks and passes notifications on to the app. Binding stores the
 * channel id through PushTokenStore when push is enabled, and unbinding clears it. onMessage and t
 * flatten the JSON custom content into a string map with the text under "msg", and hand it to
 * NotificationHelper. Its completion callback debounces one delayed Intent, so a burst of
 * notifications produces a single send.
 */
package com.zoho.support.pushnotifications;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import c.q.a.a;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.NotificationHelper;
import com.zoho.support.util.PushSettings;
import com.zoho.support.util.ActivityCleaner;
import com.zoho.support.util.PushTokenStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BaiduPushReceiver extends PushMessageReceiver {

	/**
	 * Handler() binds to the Looper of the thread that constructs the receiver, so the delayed
	 * runnable runs there.
	 */
	private final Handler handler = new Handler();
	/**
	 * Sends an Intent with action "com.zoho.support" through the object a.b returns for the
	 * application context.
	 */
	private final Runnable broadcastRunnable = () -> {
		a.b(AppConstants.applicationContext).d(new Intent("com.zoho.support"));
	};

	@Override
	public void onBind(final Context context, final int errorCode, final String appid, final String userId, final String channelId, final String requestId) {
		ActivityCleaner.log("onBind errorCode=" + errorCode + " appid=" + appid + " userId=" + userId + " channelId=" + channelId + " requestId=" + requestId);
		// The channel id is registered only when push is on and the store reports that it should
		// register it.
		if(PushSettings.isPushEnabled() && PushTokenStore.shouldRegister(channelId)) {
			PushTokenStore.register(channelId);
		}
	}

	@Override
	public void q(final Context context, final int errorCode, final List<String> successTags, final List<String> failTags, final String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode + " successTags=" + successTags + " failTags=" + failTags + " requestId=" + requestId;

	}

	@Override
	public void onListTags(final Context context, final int errorCode, final List<String> tags, final String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags=" + tags;

	}

	@Override
	public void onMessage(final Context context, final String message, final String customContentString) {
		ActivityCleaner.log(" onMessage=\"" + message + "\" customContentString=" + customContentString);
		// With push disabled, the message is dropped before any parsing.
		if(!PushSettings.isPushEnabled()) {
			return;
		}
		try {
			Map data = new HashMap<>(0);
			final JSONObject wholeObject = new JSONObject(message);
			// The custom_content field is itself JSON text, so it is parsed a second time.
			final JSONObject customContent = new JSONObject(wholeObject.optString("custom_content"));

			Iterator<String> iterator = customContent.keys();
			while(iterator.hasNext()) {
				final String key = iterator.next();
				data.put(key, customContent.getString(key));
			}
			// Put after the loop, so the description overrides any custom key also named "msg".
			data.put("msg", wholeObject.optString("description"));

			// Each completion cancels a pending send and schedules a new one 1000 ms later. For
			// example, notifications at 0, 400 and 800 ms yield one send at about 1800 ms.
			NotificationHelper.handleNotification(data, () -> {
				handler.removeCallbacks(broadcastRunnable);
				handler.postDelayed(broadcastRunnable, 1000);
			});
		}
		catch (Exception e) {
			ActivityCleaner.log("Baidu Push Message EXCEPTION: ");
			ActivityCleaner.logException(e);
		}
	}


	@Override
	public void t(final Context context, final String title, final String description, final String customContentString) {
		ActivityCleaner.log(" Notice Arrives onNotificationArrived  title=\"" + title + "\" description=\"" + description + "\" customContent=" + customContentString);
		Map data = new HashMap<>(0);
		try {
			// Unlike onMessage, the custom content string is parsed directly, and the separate
			// description argument becomes "msg".
			JSONObject customContent = new JSONObject(customContentString);
			Iterator<String> iterator = customContent.keys();
			while(iterator.hasNext()) {
				final String key = iterator.next();

				data.put(key, customContent.getString(key));
			}
			data.put("msg", description);

			NotificationHelper.handleNotification(data, () -> {
				handler.removeCallbacks(broadcastRunnable);
				handler.postDelayed(broadcastRunnable, 1000);
			});
		}
		catch (Exception e) {
			ActivityCleaner.log("Baidu Push Message EXCEPTION: ");
			ActivityCleaner.logException(e);
		}

	}

	@Override
	public void u(final Context context, final String title, final String description, final String customContent) {
		// Only logs the callback's arguments.
		ActivityCleaner.log(" onNotificationClicked title=\"" + title + "\" description=\"" + description + "\" customContent=" + customContent);

	}

	@Override
	public void v(final Context context, final int errorCode, final List<String> successTags, final List<String> failTags, final String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode + " successTags=" + successTags + " failTags=" + failTags + " requestId=" + requestId;

	}

	@Override
	public void onUnbind(final Context context, final int errorCode, final String requestId) {
		ActivityCleaner.log("onUnbind errorCode=" + errorCode + " requestId = " + requestId);
		// The stored token is cleared whatever the errorCode.
		PushTokenStore.clear();
	}
}
