package com.zoho.zanalytics;

import android.net.Uri;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

class ApiProcessor {
	static ArrayList<Api> liveApi = new ArrayList<Api>();

	static ConcurrentHashMap<String, Api> timedApiTracker = new ConcurrentHashMap<String, Api>();

	static final Object API_MUTEX = new Object();

	/**
	 * Used to fetch the live API collections.
	 */
	static ArrayList<Api> getLiveApis() {
		// This returns the shared list itself, not a copy. A caller reading it after the lock is
		// released sees later adds and clears.
		synchronized (API_MUTEX) {
			return liveApi;
		}
	}

	/**
	 * Used to clear the live API collections.
	 */
	static void clear() {
		synchronized (API_MUTEX) {
			liveApi.clear();
		}
	}

	/**
	 * Used to record the beginning of an api call.
	 */
	static String startApi(String apiString, String method) {
		synchronized (API_MUTEX) {
			// When the engine is missing or tracking is disabled, this returns null. An endApi
			// with that null id throws on the map lookup, and its catch absorbs the error.
			if (Singleton.engine == null || !ZAnalytics.isEnabled()) {
				return null;
			}
			Api api = new Api();
			long currentTime = Utils.getCurrentTimeInMilli();
			try {
				Uri apiUri = Uri.parse(apiString);
				api.setDomain(apiUri.getAuthority());
				api.setUrlPath(apiUri.getPath());
				api.setScheme(apiUri.getScheme());
				api.setStartTime(currentTime);
				api.setScreenName((Utils.getCurrentActivity() == null) ? ""
						: Utils.getCurrentActivity().getClass()
								.getCanonicalName());
				api.setMethod(method);
				api.setEdge(Utils.getEdgeStatus());
				// The start time in milliseconds is the tracking id. Two starts in the same
				// millisecond share an id, and the later one replaces the earlier.
				timedApiTracker.put(currentTime + "", api);
				return currentTime + "";
			} catch (Exception e) {
				return null;
			}
		}

	}

	/**
	 * Used to record the ending of an api Call.
	 */
	static void endApi(String id, String responseStatus) {
		synchronized (API_MUTEX) {
			if (Singleton.engine == null || !ZAnalytics.isEnabled()) {
				return;
			}
			try {
				// Unknown ids are ignored. A matched entry is taken out of the tracker and moved
				// into the live list once it has an end time.
				Api api = timedApiTracker.remove(id);
				if (api != null) {
					api.setEndTime(Utils.getCurrentTimeInMilli());
					api.setResponseStatus(responseStatus);
					api.setErrorMsg("");
					api.setUid(UInfoProcessor.getUInfoId());
					if (UInfoProcessor.getUInfo() != null) {
						api.setEmailId(UInfoProcessor.getUInfo().getEmailId());
					}
					liveApi.add(api);
				}
			} catch (Exception e) {
			}

		}
	}
}
