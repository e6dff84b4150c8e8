/*
 * Static helpers that classify the device's network, build record descriptors for URL building,
 * and turn raw server replies into JSON. Request methods send through
 * ViewUtils.buildQueryWithFilters, decrypt the body with WafManager, then hand the text to
 * parseSuccessData or parseSuccessDataOrThrow. Both expect a top-level "response" object holding
 * either an "error" array or a "success" array whose first element carries "data". Looser
 * converters (toJsonArray, toJsonObject, parseArrayOrEmpty) accept plain bodies and wrap or unwrap
 * a "data" key. Upload methods attach a file or stream to an UploadRequest, execute it
 * synchronously, and parse the returned text.
 */
package app.feed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.lifecycle.MutableLiveData;

import com.zoho.support.R;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.coroutinebase.domain.model.Module;
import com.zoho.support.util.ApiHttpClient;
import com.zoho.support.util.ZDeskAPIModel;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.ResponseUtils;
import com.zoho.support.util.ToastHelper;
import com.zoho.support.util.UploadRequest;
import com.zoho.support.util.ViewUtils;
import com.zoho.support.util.ZDeskAPIHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.article3.SuggestedArticle;
import app.base.ErrorResult;
import app.callbacks2.CallbackRegistry;
import app.core3.WafManager;
import app.model5.RecordDetails;
import app.model5.RecordModel;

public abstract class ApiResponseParser {

    /**
     * Decides from AppConstants.launchCount: 2 blocks sync, 0 allows it, 1 allows it only on
     * Wi-Fi, and any other value blocks it.
     */
    public static boolean isSyncAllowed() {
        int state = AppConstants.launchCount;
        if (state == 2) return false;
        if (state == 0) return true;
        return state == 1 && isWifiConnected();
    }

    /**
     * @return -1 when not connected, 0 for Wi-Fi, 1 and 2 for faster and slower mobile networks, 3 otherwise
     */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) AppConstants.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A missing active network and a network that is present but not connected both count as
        // no connection.
        if (info == null || !info.isConnected()) return -1; // none

        // Every connected non-Wi-Fi network falls through to the subtype switch, so a transport
        // whose subtype matches none of the cases, e.g. NETWORK_TYPE_UNKNOWN, returns 3.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return 0;
        // LTE, HSUPA and HSPA give 1; UMTS, EVDO revisions A and B and HSDPA give 2; every other
        // subtype, such as EDGE or GPRS, gives 3.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return 1;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return 2;
            default:
                return 3;
        }
    }

    /**
     * A sequence of 0 yields only the id with an empty module name; without a parent module the
     * module name is included and the timestamp stays 0; otherwise the parent module name and the
     * record's timestamp are added too.
     */
    public static ZDeskAPIModel toRecordInfo(RecordModel record) {
        if (record.getSequence() == 0L) {
            return new ZDeskAPIModel(record.getId(), "", 0L, null, 0L);
        }
        if (record.getParentModule() == null) {
            return new ZDeskAPIModel(record.getId(), record.getModule().name().toLowerCase(Locale.ENGLISH),
                    record.getSequence(), null, 0L);
        }
        return new ZDeskAPIModel(record.getId(), record.getModule().name().toLowerCase(Locale.ENGLISH),
                record.getSequence(), record.getParentModule().name().toLowerCase(Locale.ENGLISH), record.getTimestamp());
    }

    /**
     * Reads response.error[0].MPROXY_INFO.errorCode; returns null when there is no error, when the
     * body is null or not JSON, or when any key is missing, since every exception is swallowed.
     */
    public static String getErrorCode(String responseBody) {
        try {
            JSONObject response = new JSONObject(responseBody).getJSONObject("response");
            if (response.has("error")) {
                JSONObject errorInfo = response.getJSONArray("error").getJSONObject(0).getJSONObject("MPROXY_INFO");
                return errorInfo.getString("errorCode");
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Returns the top-level "id" string of an upload reply, or null for a null body, invalid JSON
     * or a missing id.
     */
    private static String parseId(String body) {
        try {
            return body != null ? new JSONObject(body).getString("id") : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Decrypts the body through WafManager first, so it throws exactly what parseSuccessData
     * throws.
     */
    public static JSONArray parseArrayResponse(HttpResponse resp, String orgId) {
        String raw = WafManager.INSTANCE.decryptResponse(resp);
        return parseSuccessData(raw, orgId);
    }

    /**
     * Converts a given String to a JSONArray or returns an empty array based on the data.
     * <p>
     * This method handles various scenarios for string conversion:
     * <ul>
     *     <li>If the string is empty, an empty JSONArray is returned.</li>
     *     <li>If the string is {@code null}, {@code null} is returned.</li>
     *     <li>If the string contains a JSONArray under a "data" key, that JSONArray is returned.</li>
     *     <li>Otherwise, the parsed JSONObject itself is wrapped in a JSONArray.</li>
     * </ul>
     *
     * @param recordBody The String to be converted to a JSONArray.
     * @return A JSONArray representation of the String, {@code null} if invalid, or an empty array if the string is empty.
     */
    public static JSONArray toJsonArray(String recordBody) {
        JSONArray jsonArray;
        if (recordBody != null) {
            if (recordBody.isEmpty()) {
                jsonArray = new JSONArray();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(recordBody);
                    // Only an array under "data" is unwrapped; an object there leaves the whole
                    // body wrapped, e.g. {"data":{}} becomes [{"data":{}}].
                    if (jsonObject.has("data") && jsonObject.get("data") instanceof JSONArray) {
                        jsonArray = jsonObject.getJSONArray("data");
                    } else {
                        jsonArray = new JSONArray();
                        jsonArray.put(jsonObject);
                    }
                } catch (JSONException e) {
                    jsonArray = null;
                }
            }

        } else {
            jsonArray = null;
        }
        return jsonArray;
    }

    /**
     * Errors become exceptions: a forbidden MPROXY_INFO first triggers handleForbiddenAccess for
     * the org and then throws with message FORBIDDEN_MOBILE_ACCESS; any other error throws with
     * its statuscode value as the message. Only the first error element and the first success
     * element are read.
     */
    public static JSONArray parseSuccessData(String resp, String orgId) {
        try {
            JSONObject jsonData = new JSONObject(resp);
            ViewUtils.throwIfSessionExpired(jsonData);

            JSONObject responseObj = jsonData.getJSONObject("response");
            if (responseObj.has("error")) {
                JSONObject mproxy = responseObj.getJSONArray("error")
                        .getJSONObject(0)
                        .getJSONObject("MPROXY_INFO");

                ViewUtils.logApiResponse(mproxy);

                if (ResponseUtils.isForbiddenResponse(mproxy)) {
                    ViewUtils.handleForbiddenAccess(orgId);
                    throw new Exception("FORBIDDEN_MOBILE_ACCESS");
                }

                throw new Exception(mproxy.getString("statuscode"));
            }

            return responseObj.getJSONArray("success")
                    .getJSONObject(0)
                    .getJSONArray("data");
        } catch (Exception ex) {
            // Rethrows the original exception unwrapped, including JSONException for missing keys,
            // although no checked exception is declared, so callers must catch Exception to see
            // it.
            throw sneakyThrow(ex);
        }
    }

    /**
     * Passes no extra headers, so orgId for forbidden-access handling can only come from args.
     */
    public static JSONArray requestArray(String builtUrl, HashMap args) {
        return requestArrayWithOrg(builtUrl, args, null);
    }

    /**
     * orgId is taken from args, or from extraHeaders when args has none, and is used only for
     * forbidden-access handling in parseSuccessData.
     */
    public static JSONArray requestArrayWithOrg(String builtUrl, HashMap args, HashMap extraHeaders) {
        HttpResponse resp = ViewUtils.buildQueryWithFilters(builtUrl, args, extraHeaders);
        // The cast requires any orgId value to be a String; another type throws
        // ClassCastException.
        String orgId = (String) args.get("orgId");
        if (orgId == null && extraHeaders != null) {
            orgId = (String) extraHeaders.get("orgId");
        }
        String json = WafManager.INSTANCE.decryptResponse(resp);
        return parseSuccessData(json, orgId);
    }

    /**
     * Lenient converter: an empty "data" array becomes the placeholder from emptyArrayWithMessage,
     * an object without an array under "data" is wrapped in a one-element array, and a body that
     * is not an object is retried as an array. Returns null for null input or text that parses as
     * neither.
     */
    public static JSONArray parseArrayOrEmpty(String recordBody) {
        JSONArray jsonArray;
        if (recordBody != null) {
            try {
                JSONObject jsonObject = new JSONObject(recordBody);
                if (jsonObject.has("data") && jsonObject.get("data") instanceof JSONArray) {
                    if (jsonObject.getJSONArray("data").length() == 0) {
                        jsonArray = emptyArrayWithMessage();
                    } else {
                        jsonArray = jsonObject.getJSONArray("data");
                    }
                } else {
                    jsonArray = new JSONArray();
                    jsonArray.put(jsonObject);
                }
            } catch (JSONException e) {
                // Reached for empty strings and for top-level arrays, e.g. "[1,2]" returns that
                // array while "abc" fails both parses and returns null.
                try {
                    if (recordBody.isEmpty()) {
                        jsonArray = emptyArrayWithMessage();
                    } else {
                        jsonArray = new JSONArray(recordBody);
                    }
                } catch (Exception ignored) {
                    jsonArray = null;
                }
            }

        } else {
            jsonArray = null;
        }
        return jsonArray;
    }

    /**
     * Reads the same shape as parseSuccessData, but every error, forbidden or not, is thrown as an
     * Exception whose message is the full MPROXY_INFO JSON text, and missing keys throw
     * JSONException directly.
     */
    public static JSONArray parseSuccessDataOrThrow(String responseData, String orgId) throws Exception {

        JSONObject jsonData = new JSONObject(responseData);
        ViewUtils.throwIfSessionExpired(jsonData);

        JSONObject responseObj = jsonData.getJSONObject("response");
        if (responseObj.has("error")) {
            JSONArray errorsArray = responseObj.getJSONArray("error");
            JSONObject errorDetails = errorsArray.getJSONObject(0).getJSONObject("MPROXY_INFO");
            ViewUtils.logApiResponse(errorDetails);

            if (ResponseUtils.isForbiddenResponse(errorDetails)) {
                ViewUtils.handleForbiddenAccess(orgId);
                throw new Exception(errorDetails.toString());
            }
            Objects.toString(errorDetails);
            throw new Exception(errorDetails.toString());

        }
        JSONArray successArray = responseObj.getJSONArray("success");
        return successArray.getJSONObject(0).getJSONArray("data");
    }

    /**
     * headers must be non-null whenever args has no orgId, because the fallback lookup
     * dereferences it.
     */
    public static JSONArray requestSuccessArray(String builtUrl, HashMap args, HashMap headers) throws Exception {
        HttpResponse resp = ViewUtils.buildQueryWithFilters(builtUrl, args, headers);
        String orgId = (String) args.get("orgId");
        if (orgId == null) {
            orgId = (String) headers.get("orgId");
        }
        String json = WafManager.INSTANCE.decryptResponse(resp);
        return parseSuccessDataOrThrow(json, orgId);
    }

    /**
     * Converts a given String to a JSONObject or returns an empty object based on the data.
     * <p>
     * This method handles various scenarios for string conversion:
     * <ul>
     *     <li>If the string is empty, an empty JSONObject is returned.</li>
     *     <li>If the string is {@code null}, {@code null} is returned.</li>
     *     <li>If the string contains a JSONObject under a "data" key, that JSONObject is returned.</li>
     *     <li>Otherwise, the parsed JSONObject itself is returned.</li>
     * </ul>
     *
     * @param recordBody The String to be converted to a JSONObject.
     * @return A JSONObject representation of the String, {@code null} if invalid, or an empty object if the string is empty.
     */
    public static JSONObject toJsonObject(String recordBody) {
        JSONObject jsonObject;
        if (recordBody != null) {
            if (recordBody.isEmpty()) {
                jsonObject = new JSONObject();
            } else {
                try {
                    jsonObject = new JSONObject(recordBody);
                    // Only an object under "data" is unwrapped; a "data" array leaves the whole
                    // object returned, e.g. {"data":[1]} comes back unchanged.
                    if (jsonObject.has("data") && jsonObject.get("data") instanceof JSONObject) {
                        return jsonObject.getJSONObject("data");
                    } else {
                        return jsonObject;
                    }
                } catch (JSONException e) {
                    jsonObject = null;
                }
            }

        } else {
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Builds [{"message":"Response has no message"}], which parseArrayOrEmpty returns in place of
     * an empty result; a new array is built on each call.
     */
    public static JSONArray emptyArrayWithMessage() {
        try {
            JSONObject messageObject = new JSONObject();
            messageObject.put("message", "Response has no message");
            JSONArray wrapperArray = new JSONArray();
            wrapperArray.put(messageObject);
            return wrapperArray;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Check whether device is connected via WiFi
     */
    public static boolean isWifiConnected() {
        return getNetworkType() == 0;
    }

    /**
     * Starts a one-shot Timer thread that, after 5 seconds, shows the network-delay toast only if
     * connectedLive then holds false; null or true shows nothing.
     */
    public static void scheduleNetworkDelayAlert(MutableLiveData<Boolean> connectedLive) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (connectedLive.getValue() != null && !connectedLive.getValue()) {
                        ToastHelper.instance.showErrorToast(
                                R.string.common_network_request_delay_alert);
                    }
                } finally {
                    // Cancelling in finally ends the timer thread even if the toast call throws.
                    timer.cancel();
                }
            }
        }, 5_000);
    }

    /**
     * Builds an articles descriptor with the article id, puts the article locale in the slot
     * toRecordInfo fills with a parent module name, passes it to buildUrl with 5, posts an empty
     * body for the org and converts the reply with toJsonArray.
     */
    public static JSONArray fetchArticles(SuggestedArticle article, String orgId) throws IOException {
        long id = article.getId();
        ZDeskAPIModel info = new ZDeskAPIModel(id, Module.ARTICLES.name().toLowerCase(Locale.ENGLISH), 0L,
                article.getLocale(), 0L);

        String url = ZDeskAPIHandler.instance.buildUrl(5, info);
        ApiHttpClient api = ApiHttpClient.instance;
        String response = api.postJson(url, "", orgId);
        return toJsonArray(response);
    }

    public static JSONArray uploadFile(UploadRequest request, String boundary, File file, String fileName) {
        // Add file field
        request.addFileWithProgress("file", file, fileName, true);
        String response = request.executeAsString();
        return toJsonArray(response);
    }

    /**
     * On any failure, reports to CallbackRegistry for orgId instead of throwing, then returns
     * null: message "403" maps to PERMISSION_DENIED, a cancelled request to BAD_REQUEST, anything
     * else to UNKNOWN_ERROR.
     */
    public static JSONArray uploadStream(UploadRequest request, String boundary, RecordDetails file, String orgId) {
        InputStream stream = null;
        try {
            stream = file.openStream();

            request.addProgressStreamField("file", file.getName(), stream,
                    file.getDescription(), orgId, true);

            String response = request.executeAsString();
            return toJsonArray(response);
        } catch (Exception e) {
            // 403 is tested before cancellation, so a cancelled request that failed with message
            // "403" still reports PERMISSION_DENIED.
            if (e.getMessage() != null && e.getMessage().equals("403")) {
                CallbackRegistry.failOnMain(orgId, new ErrorResult(ErrorCode.PERMISSION_DENIED));
            } else if (Boolean.TRUE.equals(request.isCanceled())) {
                CallbackRegistry.failOnMain(orgId, new ErrorResult(ErrorCode.BAD_REQUEST));
            } else {
                CallbackRegistry.failOnMain(orgId, new ErrorResult(ErrorCode.UNKNOWN_ERROR));
            }
        } finally {
            // The stream opened above is closed here on success and failure alike, after the
            // request has finished with it; close errors are ignored.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
        return null;
    }


    /**
     * Sends one file to the URL ZDeskAPIHandler returns for 3, with orgId both as a form field and
     * as a request argument, and returns the "id" from the reply, or null if none is found.
     */
    public static String uploadFileId(File attachment, String attachmentId, boolean trackProgress, String orgId) {
        ZDeskAPIHandler api = ZDeskAPIHandler.instance;
        String attachUrl = api.getUrl(3);
        UploadRequest mediaRequest = new UploadRequest(attachUrl, false, orgId);
        mediaRequest.addField("orgId", orgId);
        mediaRequest.addFileWithProgress("file", attachment, attachmentId, trackProgress);
        String mediaResponse = mediaRequest.executeAsString();
        return parseId(mediaResponse);
    }

    /**
     * Stream form of uploadFileId; the stream is passed in by the caller and is not closed in this
     * method.
     */
    public static String uploadStreamId(InputStream stream, String filename, String attachmentId,
                                        String label, boolean trackProgress, String orgId) {
        ZDeskAPIHandler api = ZDeskAPIHandler.instance;
        String attachUrl = api.getUrl(3);
        UploadRequest mediaRequest = new UploadRequest(attachUrl, false, orgId);
        mediaRequest.addField("orgId", orgId);
        mediaRequest.addProgressStreamField("file", filename, stream,
                attachmentId, label, trackProgress);
        String mediaResponse = mediaRequest.executeAsString();
        return parseId(mediaResponse);
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast erases to Throwable, so the original object is thrown; the
        // RuntimeException return type only lets callers write throw sneakyThrow(ex).
        throw (T) thrown;
    }
}
