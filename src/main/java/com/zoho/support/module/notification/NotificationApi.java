/*
 * Static HTTP calls for push notifications and the notification feed. Each builds a parameter map,
 * sends it with AppUtils.createQuery to a URL looked up by a numeric key, and acts only on HTTP
 * 200; other status codes go to AppUtils.noOp. Results land in app preferences (instance id,
 * unread count, register and deregister times and flags) or, for the feed, in the content provider
 * through NotificationSyncParser. Exceptions never escape: they are printed or dropped, and the
 * method returns null, 0 or nothing.
 */
package com.zoho.support.module.notification;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;

import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.ResponseUtils;

import app.feed.HttpResponse;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.SessionPrefs;

import app.daltano.NotificationSyncParser;

public abstract class NotificationApi {
	
	/**
	 * Returns the server's instance id, or null on a non-200 status, a missing insId or any
	 * exception.
	 */
	static String fetchInsId() {
		try {
			HashMap map = new HashMap();
			String url = AppUtils.getErrorMessage(292);
			map.put("accFrom", "android");
			map.put("orgId", SessionPrefs.INSTANCE.getCurrentPortalId());
			// isPns is sent only when AppConstants.useCustomAppName is set.
			if(AppConstants.useCustomAppName){
				map.put("isPns", "true");
			}
			HttpResponse query = AppUtils.createQuery(url, map);
			switch (query.statusCode) {
			case HttpURLConnection.HTTP_OK:
				// parseInsId also stores the id in app preferences under insid.
				Bundle result = parseInsId(AppUtils.getQueryString(query));
				return result.getString("getinsid");
			default:
				AppUtils.noOp(query.statusCode);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Stores the UNS value of the first data element under notification_count. An error response,
	 * empty data or a missing uns leaves the stored count as it was.
	 */
	public static void fetchUnreadCount() {
		try {
			HashMap map = buildUnsParams();
			HttpResponse query = AppUtils.createQuery(AppUtils.getErrorMessage(294), map);
			switch (query.statusCode) {
				case HttpURLConnection.HTTP_OK:
					Bundle result = new Bundle();
					String json = AppUtils.getQueryString(query);
					ResponseUtils.parseResponse(json, result);
					if(!result.getBoolean("isError")) {
						JSONArray dataArray = ResponseUtils.getDataArray(ResponseUtils.getSuccessArray(json));
						if (dataArray != null && dataArray.length() > 0) {
							try {
								JSONObject object = dataArray.getJSONObject(0);
								if (object != null && !object.isNull("uns")) {
									JSONObject uns = object.getJSONObject("uns");
									AppUtils.setAppString("notification_count", uns.getString("UNS"));
								}

							} catch (JSONException e) {
							}
						}
					}
					break;
				default:
					AppUtils.noOp(query.statusCode);
					break;
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The caller's map must hold orgId as a String, which is copied into the returned Bundle;
	 * otherwise the exception is printed and null is returned. The caller's map is changed by
	 * adding accFrom.
	 */
	static Bundle fetchNotifications(HashMap map, final int urlKey, boolean reset) {
		try {
			String encodeUrl = AppUtils.getErrorMessage(urlKey);
			map.put("accFrom", "android");
			HttpResponse httpResponse = AppUtils.createQuery(encodeUrl, map);
			switch (httpResponse.statusCode) {
			case HttpURLConnection.HTTP_OK:
				Bundle notificationProviderSyncData = new Bundle();
				notificationProviderSyncData.putString("orgId", ((String) map.get("orgId")).toString());
				// RESET_LIST is set only when reset is true, in the Bundle handed to the parser.
				if(reset){
					notificationProviderSyncData.putBoolean("RESET_LIST", true);
				}
				NotificationSyncParser syncParser = new NotificationSyncParser(notificationProviderSyncData);
				ContentResolver cr = AppConstants.instance.getContentResolver();
				// The parser writes the response through the ContentResolver; the Bundle given to
				// its constructor is what the caller gets back.
				syncParser.applyResponse(httpResponse, cr);
				return notificationProviderSyncData;
			default:
				AppUtils.noOp(httpResponse.statusCode);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * pnsEncryptionEnabled is stored only on success. A response without an isError flag counts as
	 * an error, because the default is true. On failure the register-time preference holds an
	 * error message instead of a time. Exceptions are swallowed without logging.
	 */
	static void register(HashMap map, boolean pnsEncryptionEnabled) {
		try {
			HttpResponse query = AppUtils.createQuery(AppUtils.getErrorMessage(290), map);
			switch (query.statusCode) {
			case HttpURLConnection.HTTP_OK:
				Bundle result = new Bundle();
				ResponseUtils.parseResponse(AppUtils.getQueryString(query), result);
				if(!result.getBoolean("isError", true)) {
					AppUtils.setAppBoolean("isCnsEnabled", true);
					AppUtils.setAppString("Notification_Register_Time", DateTimeUtil.currentCtimeString());
					AppUtils.setAppBoolean("isPnsEncryptionEnabled", pnsEncryptionEnabled);
				} else {
					AppUtils.setAppString("Notification_Register_Time", "Error occurred while registering notification");
					AppUtils.noOp(query.statusCode);
				}
				break;
			default:
				AppUtils.setAppString("Notification_Register_Time", "Error occurred while registering notification");
				AppUtils.noOp(query.statusCode);
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Queries notification rows whose ISSUBLIST column is the string "false", then notifies
	 * observers of that URI. The caller owns the returned cursor.
	 */
	static Cursor getNonSublistCursor(String orgId) {
		Cursor cursor = AppConstants.instance.getContentResolver().query(SupportDatabaseContract.SupportFeedNotificationDetailsColumns.CONTENT_URI, null, "ISSUBLIST = ? ", new String[] { "false" }, null);
		AppConstants.instance.getContentResolver().notifyChange(SupportDatabaseContract.SupportFeedNotificationDetailsColumns.CONTENT_URI, null);
		return cursor;
	}

	/**
	 * Returns the HTTP status code even when the body reports an error, or 0 if an exception
	 * occurred. Like register, it writes either a time or an error message to the deregister-time
	 * preference.
	 */
	public static int deregister(HashMap map) {
		try {
			HttpResponse query = AppUtils.createQuery(AppUtils.getErrorMessage(291), map);
			switch (query.statusCode) {
			case HttpURLConnection.HTTP_OK:
				Bundle result = new Bundle();
				ResponseUtils.parseResponse(AppUtils.getQueryString(query), result);
				if(!result.getBoolean("isError", true)) {
					AppUtils.setAppString("Notification_DeRegister_Time", DateTimeUtil.currentCtimeString());
				} else {
					AppUtils.setAppString("Notification_DeRegister_Time","Error occurred while de-registering notification");
					AppUtils.noOp(query.statusCode);
				}
				break;
			default:
				AppUtils.setAppString("Notification_DeRegister_Time","Error occurred while de-registering notification");
				AppUtils.noOp(query.statusCode);
				break;
			}
			return query.statusCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Parameters for the unread-count request: the current portal and the UNS channel.
	 */
	private static HashMap buildUnsParams() {
		HashMap map = new HashMap();
		map.put("orgId", SessionPrefs.INSTANCE.getCurrentPortalId());
		map.put("nfChannel", "UNS");
		map.put("accFrom", "android");
		return map;
	}

	/**
	 * The returned Bundle holds whatever parseResponse put in it, plus getinsid when the first
	 * data element has a non-null insId. JSON errors are dropped.
	 */
	static Bundle parseInsId(String json) {
		Bundle result = new Bundle();
		ResponseUtils.parseResponse(json, result);
		if(!result.getBoolean("isError")) {
			JSONArray dataArray = ResponseUtils.getDataArray(ResponseUtils.getSuccessArray(json));
			if (dataArray != null && dataArray.length() > 0) {
				try {
					JSONObject object = dataArray.getJSONObject(0);
					if (object != null && !object.isNull("insId")) {
						result.putString("getinsid", object.getString("insId"));
						AppUtils.setAppString("insid", object.getString("insId"));
					}
				} catch (JSONException e) {
				}
			}
		}
		return result;
	}

	/**
	 * Sends the request and ignores the response and its status.
	 */
	static void sendQuietly(HashMap queryParams) {
		try {
			AppUtils.createQuery(AppUtils.getErrorMessage(295), queryParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
}
