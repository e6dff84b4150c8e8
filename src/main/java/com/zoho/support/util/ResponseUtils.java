/*
 * Reads the JSON shapes the API returns. These are a one-element array whose object carries count,
 * data, or an MPROXY_INFO block with status and emptiness, and error blocks that are copied into a
 * Bundle under the keys code, errorCode, message and errorMessage. parseResponse ties these
 * together: it parses the raw text, runs the session-expiry check, extracts errors from the
 * response object, and marks the Bundle with isError. Most helpers catch JSON errors and return a
 * fallback instead of throwing, so each method's fallback value is part of its contract.
 */
package com.zoho.support.util;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseUtils {

	/**
	 * Any JSONException, including one from an empty array or a missing MPROXY_INFO block, counts
	 * as empty.
	 */
	public static boolean isEmptyResult(JSONArray response) {
		try {
			return response.getJSONObject(0)
					.getJSONObject("MPROXY_INFO")
					.getBoolean("isEmpty");
		} catch (JSONException e) {
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * Returns true whenever an error array exists, even one with several entries where nothing is
	 * copied into args. Returns false when there is no error array or parsing fails partway, and
	 * in the latter case args may already hold some keys.
	 */
	public static boolean extractError(JSONObject responseObj, Bundle args) {
		JSONArray errors = null;
		try {
			errors = responseObj.has("error") ? responseObj.getJSONArray("error") : null;
			if (errors != null && errors.length() == 1) {
				JSONObject error = ((JSONObject) errors.get(0)).getJSONObject("MPROXY_INFO");
				args.putInt("code", error.getInt("statuscode"));
				args.putString("errorCode", error.optString("errorCode"));
				args.putString("message", error.optString("message"));
				// errorMessage is set only when the errors array exists; an empty array, or a
				// first entry that is not an object, stores an empty string.
				JSONArray errorsArray = error.optJSONArray("errors");
				if(errorsArray != null){
					JSONObject errorObj = errorsArray.optJSONObject(0);
					String errorMessage = errorObj != null ? errorObj.optString("errorMessage") : "";
					args.putString("errorMessage", errorMessage);
				}
				ViewUtils.logApiResponse(error);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return errors != null;
	}

	/**
	 * Only a one-element array is read; any other length, or a missing count, gives 0.
	 */
	public static int getCount(JSONArray response) {
		try {
			if (response.length() == 1) {
				return response.getJSONObject(0).getInt("count");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns null unless the array has exactly one element that holds a data array.
	 */
	public static JSONArray getDataArray(JSONArray response) {
		try {
			if (response.length() == 1) {
				JSONObject jsonObject = response.getJSONObject(0);
				return jsonObject.getJSONArray("data");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same rule as getDataArray, but the data value must be an object.
	 */
	public static JSONObject getDataObject(JSONArray response) {
		try {
			if (response.length() == 1) {
				JSONObject jsonObject = response.getJSONObject(0);
				return jsonObject.getJSONObject("data");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null for empty text, for unparsable text, or when there is no data array.
	 */
	public static JSONArray parseDataArray(String response) {
		JSONArray dataArray = null;
		if (!response.isEmpty()) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				dataArray = jsonObject.getJSONArray("data");
			} catch (Exception ignored) {
			}
		}
		return dataArray;
	}

	/**
	 * Never returns null: null, empty or invalid text all give a new empty object.
	 */
	public static JSONObject parseJsonOrEmpty(String json) {
		if (json == null || json.isEmpty()) {
			return new JSONObject();
		}
		try {
			return new JSONObject(json);
		} catch (Exception ignored) {
			return new JSONObject();
		}
	}

	/**
	 * Checks orgId, then portalid, then portalid_param, and returns the first one present, or null
	 * if none is present.
	 */
	public static String getOrgId(Bundle args) {
		String orgId = args.getString("orgId");
		if (orgId == null) {
			orgId = args.getString("portalid");
		}
		if (orgId == null) {
			orgId = args.getString("portalid_param");
		}
		return orgId;
	}

	/**
	 * Needs both status 403 and one of the two error codes, compared case-insensitively; a null
	 * errorCode gives false.
	 */
	public static boolean isForbiddenAccess(int statusCode, String errorCode) {
		return statusCode == 403 && ("FORBIDDEN_MOBILE_ACCESS".equalsIgnoreCase(errorCode) || "USER_NOT_IN_ORG".equalsIgnoreCase(errorCode));
	}

	public static boolean isForbiddenBundle(Bundle bundle) {
		// The defaults of 0 and an empty string mean a Bundle without these keys is not treated as
		// forbidden.
		return isForbiddenAccess(bundle.getInt("code", 0), bundle.getString("errorCode", ""));
	}

	public static boolean isForbiddenResponse(JSONObject response) {
		return isForbiddenAccess(response.optInt("statuscode"), response.optString("errorCode"));
	}

	/**
	 * Returns response.success as an array, or null on any failure. throwIfSessionExpired runs
	 * first, and if it throws an Exception, that is caught here too and null is returned.
	 */
	public static JSONArray getSuccessArray(String response) {
		JSONArray reqDetailsArray = null;
		try {
			JSONObject responseObj = new JSONObject(response);
			ViewUtils.throwIfSessionExpired(responseObj);
			reqDetailsArray = responseObj.getJSONObject("response").getJSONArray("success");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqDetailsArray;
	}

	/**
	 * A missing status defaults to 200, so parse failures look like success.
	 */
	public static int getStatusCode(JSONArray response) {
		try {
			return response.getJSONObject(0)
					.getJSONObject("MPROXY_INFO")
					.getInt("statuscode");
		} catch (JSONException e) {
			e.printStackTrace();
			return 200;
		}
	}

	/**
	 * Copies the exception's code, error-code name and message into args and sets isError. Any
	 * exception along the way, such as a null error code, silently stops the copying and leaves
	 * the earlier keys set.
	 */
	public static void putExceptionInfo(ZDeskAPIException apiException, Bundle args) {
		try {
			JSONObject response = apiException.getErrorObj();
			args.putInt("code", apiException.getCode());
			args.putString("errorCode", apiException.getErrorCode().name());
			args.putString("errorMessage", apiException.getErrorMessage());
			args.putBoolean("isError", true);
			if (response != null) {
				args.putString("message", response.optString("message"));
			}
			ViewUtils.logApiResponse(response);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Returns the same Bundle it was given. Example: an error response with status 403 and
	 * errorCode USER_NOT_IN_ORG gets isError true and triggers handleForbiddenAccess with the org
	 * id found in the bundle. If parsing or the session check throws, the bundle comes back with
	 * isError not set by this call.
	 */
	public static Bundle parseResponse(String response, Bundle errorBundle) {
		try {
			JSONObject responseObj = new JSONObject(response);
			ViewUtils.throwIfSessionExpired(responseObj);
			if (extractError(responseObj.getJSONObject("response"), errorBundle)) {
				if (isForbiddenBundle(errorBundle)) {
					ViewUtils.handleForbiddenAccess(getOrgId(errorBundle));
				}
				errorBundle.putBoolean("isError", true);
				return errorBundle;
			}
			errorBundle.putBoolean("isError", false);
			return errorBundle;
		} catch (Exception e) {
			e.printStackTrace();
			return errorBundle;
		}
	}
}
