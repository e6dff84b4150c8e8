package com.zoho.support.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

import app.feed.HttpResponse;
import com.zoho.support.network.VHttpResponse;

/**
 * The older name of the app's helpers, used by the parsers, loaders and settings screens: all of
 * {@link ViewUtils} and {@link AppUtils}, plus the preference and unit helpers under the names
 * those callers use.
 */
public class AppUtil extends ViewUtils {

    /** An app preference; null when it is not set. */
    public static String getSharedPreferences(String key) {
        return getStringPref(key);
    }

    public static String getSharedPreferences(String key, String defaultValue) {
        return getAppStringPref(key, defaultValue);
    }

    public static void putSharedPreferences(String key, String value) {
        setAppString(key, value);
    }

    public static void putSharedPreferences(String key, int value) {
        setAppInt(key, value);
    }

    public static void putSharedPreferences(String key, boolean value) {
        setAppBoolean(key, value);
    }

    public static void putSharedPreferences(String key, long value) {
        setAppLong(key, value);
    }

    public static void removeSharedPreferences(String... keys) {
        removePreferences(keys);
    }

    public static void removeFromUserSharedPrefrences(String key) {
        removeUserPreference(key);
    }

    public static int getSharedPreferencesInt(String key) {
        return getIntPref(key);
    }

    public static boolean getSharedPreferencesBoolean(String key) {
        return getBooleanPref(key, false);
    }

    /** A preference of the signed-in user. */
    public static void putInUserSharedPreferences(String key, String value) {
        setUserString(key, value);
    }

    public static void putInUserSharedPreferences(String key, boolean value) {
        setUserBoolean(key, value);
    }

    public static String getFromUserSharedPreferences(String key, String defaultValue) {
        return getUserString(key, defaultValue);
    }

    public static boolean getFromUserSharedPreferences(String key, boolean defaultValue) {
        return getUserBooleanOrDefault(key, defaultValue);
    }

    public static boolean isNetworkConnectionAvailable() {
        return isNetworkConnected();
    }

    public static boolean isNetworkConnectionAvailable(Context context) {
        return isNetworkConnected(context);
    }

    /** Density-independent pixels to whole pixels, rounded. */
    public static int convertDpToPixel(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }

    /** Scaled pixels to pixels, with the user's font scale, unrounded. */
    public static float convertSpToPixel(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, AppConstants.appContext.getResources().getDisplayMetrics());
    }

    public static void showStatusSnackBar(View view, String message, int duration) {
        showSnackbar(view, message, duration);
    }

    public static void showStatusToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }


    /** A JSON value as text; null for a missing value or JSON null. */
    public static String getStringFormat(Object value) {
        return value == null || value == JSONObject.NULL ? null : String.valueOf(value);
    }

    /** A 401 ends the session, as for every other expired call. */
    public static void handleTicketExpiry(int statusCode) {
        handleSessionStatus(statusCode);
    }

    /** The body as text; a failed read is thrown unchecked (the parsers that call this declare no IOException). */
    public static String getResponseString(InputStream stream) {
        try {
            return stream == null ? "" : readStreamAsString(stream);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public static String getResponseString(HttpResponse response) throws IOException {
        return ViewUtils.getResponseString(response);
    }

    /** Rows of a table whose tickets match the selection: "CASEID IN ( ... )". */
    public static String getCaseIDBasedQuery(String selection, String table) {
        return buildCaseIdSubquery(selection);
    }

    /** Rows whose threads belong to the tickets the selection matches. */
    public static String getThreadIDBasedQuery(String selection, String table) {
        return buildThreadSubquery(selection, table);
    }

    public static boolean isStringEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static String getAttachmentFileName(String name, String id) {
        return getFilePath(name, id);
    }

    public static boolean lastWorkModeFlag() {
        return getLastWorkModeFlag();
    }

    public static void saveWorkMode(com.zoho.support.module.tickets.list.WorkModes workMode) {
        setWorkMode(workMode);
    }

    /** A failed local database action: it is written to the app log. */
    public static void handleDatabaseFailure() {
        writeLog("Local database action failed");
    }

    public static java.util.Set<String> getSharedPreferencesStringSet(String key) {
        return getStringSetPref(key);
    }

    public static void putSharedPreferencesStringSet(String key, java.util.Set<String> value) {
        setStringSet(key, value);
    }

    /** The URL of a server operation (see ZSupportAPICallHandler.getApiUrl). */
    public static String getURL(int opType) {
        return ZSupportAPICallHandler.getApiUrl(opType);
    }

    public static boolean getSharedPreferences(String key, boolean defaultValue) {
        return getBooleanPref(key, defaultValue);
    }

    /** An expired or invalid session in a server answer signs the user out (see handleSessionStatus). */
    public static void handleInvalidToken(org.json.JSONObject response) {
        if (isAuthError(response)) {
            handleSessionStatus(401);
        }
    }

    /** The default request parameters (the token and portal go in the headers now): the same map. */
    public static java.util.HashMap addDefaultParams(java.util.HashMap params) {
        return withDefaultFilters(params);
    }

    public static java.util.HashMap addRestDefaultParams(java.util.HashMap params) {
        return withDefaultFilters(params);
    }

    public static int getImageResource(String fileName) {
        return getAttachmentThumb(fileName);
    }

    public static void removeSharedPrefrences(String key) {
        removePreference(key);
    }

    public static void clearSharedPreferences() {
        clearAppPreferences();
    }

    public static void deleteStaticValues() {
        clearSessionData();
    }

    /** Empties a directory (its files and sub-directories). */
    public static void deleteFiles(String path) {
        java.io.File[] children = new java.io.File(path).listFiles();
        if (children != null) {
            for (java.io.File child : children) {
                kotlin.io.FilesKt.deleteRecursively(child);
            }
        }
    }

    public static String getThemeStringFromPreference() {
        return getThemeValue("themeKey");
    }

    public static void putThemeStringIntoPreference(String theme, String zuid) {
        setStringWithSuffix("themeKey", theme, zuid);
    }

    public static void handleInvalidTicket(int statusCode) {
        handleSessionStatus(statusCode);
    }

    public static void logIAMError(Object error) {
        handleIAMError(error);
    }

    public static void removeCookie(Context context) {
        clearCookies(context);
    }

    public static int getSystemFontSize() {
        return getFontScalePercent();
    }

    public static int getDeviceWidth() {
        return getScreenWidth();
    }

    public static float getMaxRadius(int x, int y, int height, int width) {
        return getMaxRevealRadius(x, y, height, width);
    }

    public static String processStringForUsers(String content, java.util.HashMap mentions) {
        return encodeMentions(content, mentions);
    }

    public static Object getLastThreadIcon(Context context, String channel, String direction) {
        return getChannelIcon(context, channel, direction);
    }

    public static java.util.List<String> getChipValuesAsList(android.widget.TextView view) {
        return getSpanTexts(view);
    }

    public static java.util.Set<String> getChipValuesAsSet(android.widget.TextView view) {
        return new java.util.LinkedHashSet<>(getSpanTexts(view));
    }

    public static android.text.Spannable getChipsSpan(java.util.List<String> values) {
        return buildAccentSpannable(values);
    }

    public static android.text.Spannable getChipsSpan(String[] values) {
        return buildAccentSpannable(java.util.Arrays.asList(values));
    }

    /** Where attachments are written (camera photos, voice messages): see getAppDirectory. */
    /** The largest power of two that keeps the decoded image at least width x height. */
    public static int calculateInSampleSize(android.graphics.BitmapFactory.Options options, int width, int height) {
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= width && options.outHeight / (inSampleSize * 2) >= height) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /** The image file decoded at about width x height; null when it can't be read. */
    public static android.graphics.Bitmap decodeFile(java.io.File file, int width, int height) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /** The token that a failed sign-out left to delete (SignOutUtil stores it encrypted); null when none. */
    public static String getPrevAuthTokenToBeDeleted() {
        String token = getFromUserSharedPreferences("authTokenToBeDeleted", (String) null);
        return token == null ? null : EncryptionUtil.decrypt(AppConstants.appContext, getFromUserSharedPreferences("prev_user_zuid", (String) null), token, false);
    }

    public static String getAttachmentDirector() {
        return getAppDirectory();
    }

    public static String getVoiceMsgsDirectory() {
        return getAppDirectory();
    }

    /** The what's-new notice was dismissed: it is not shown again. */
    public static void onNewFeatureDismissed() {
        setAppBoolean("showNewFeature", false);
        loadShowNewFeature();
    }

    /** The user agent; with the current portal's edition when withEdition is set. */
    public static String getUserAgent(boolean withEdition) {
        return withEdition ? getUserAgentWithExtra(getStringPref("current_Selected_Portal_Id")) : getUserAgent();
    }

    /** A server request with extra headers, its outcome as the network layer reads it. */
    public static VHttpResponse executeRequest(String url, java.util.HashMap params, java.util.HashMap headers) {
        HttpResponse response = buildQueryWithFilters(url, params, headers);
        return response == null ? new VHttpResponse() : new VHttpResponse(response.statusCode, response.bodyStream);
    }

    /** Writes a server error answer, a message or an exception to the app log. */
    public static void logToFile(Object error) {
        writeLog(String.valueOf(error));
    }

    /** A token the sign-in SDK could not give: written to the app log. */
    public static void handleIAMError(Object error) {
        writeLog("IAM error: " + error);
    }

    /** A response that carries the disabled-licence error code 4851. */
    public static boolean isLicenseDisabled(String response) {
        return response != null && response.contains("\"4851\"");
    }

    /** The map as XML fields: one fl element a key, its value as text. */
    public static String convertMapToXML(java.util.Map<String, String> map) {
        StringBuilder xml = new StringBuilder();
        for (java.util.Map.Entry<String, String> entry : map.entrySet()) {
            xml.append("<fl val=\"").append(entry.getKey()).append("\">").append(entry.getValue()).append("</fl>");
        }
        return xml.toString();
    }

    /** The signed-in user's owner id in a department, as stored under the department's id. */
    public static String getCurrentUserOwnerId(String departmentId) {
        return getSharedPreferences(departmentId);
    }

    /** A display name for an email with no user row: the part before the @. */
    public static String getConversationViewCustomerNameFromEmail(String email) {
        int at = email.indexOf('@');
        return at > 0 ? email.substring(0, at) : email;
    }

    /** The server answered with an error: its "response" object holds "error". */
    public static boolean isError(String json) {
        JSONObject response = ResponseUtils.parseJsonOrEmpty(json).optJSONObject("response");
        return response != null && response.has("error");
    }

    /** The error of an answer (code, errorCode, message, isError) in bundle. */
    public static android.os.Bundle getErrorCodeFromJsonResponse(String json, android.os.Bundle bundle) {
        return ResponseUtils.parseResponse(json, bundle);
    }

    /** A successful answer's "result" values as text (e.g. its "Status"); type names the request and changes nothing. */
    public static android.os.Bundle parseJSONResponse(String json, int type) {
        android.os.Bundle bundle = new android.os.Bundle();
        JSONObject response = ResponseUtils.parseJsonOrEmpty(json).optJSONObject("response");
        JSONObject result = response == null ? null : response.optJSONObject("result");
        if (result != null) {
            for (java.util.Iterator<String> keys = result.keys(); keys.hasNext(); ) {
                String key = keys.next();
                bundle.putString(key, result.optString(key));
            }
        }
        bundle.putBoolean("isError", false);
        return bundle;
    }
}
