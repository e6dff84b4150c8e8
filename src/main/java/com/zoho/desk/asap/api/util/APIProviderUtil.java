package com.zoho.desk.asap.api.util;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;

import okhttp3.Request;

public class APIProviderUtil {

    /**
     * Both fields are public and static, so a non-empty value set from outside is used instead of
     * the built one.
     */
    public static String userAgent;
    public static String referer;

    /**
     * This method is used to convert the passed<code>HashMap</code>object to a Gson JSON tree
     *
     * @param hashMap pass HashMap
     * @return the parsed JSON tree
     */
    public static JsonObject convertToJson(HashMap<String,Object> hashMap){
        Gson gson = new Gson();
        String jsonStr = gson.toJson(hashMap);
        // The map is written to a JSON string and then read back as JsonObject.
        return gson.fromJson(jsonStr, JsonObject.class);
    }
    /**
     * This methods adds the Header parameters to OkHttp<code>Request.Builder</code>
     *
     * @param requestBuilder pass Request.Builder
     */
    public static void getHeaderParams(Request.Builder  requestBuilder){
        requestBuilder.addHeader("user-agent",getUserAgentToSend());
        requestBuilder.addHeader("referer", getReferer());
        requestBuilder.addHeader("X-ZOHO-SERVICE","asap-android");
    }

    /**
     * Returns the cached user agent, taken from the http.agent property or built from the OS and device build details
     * @return -  user agent
     */
    public static String getUserAgentToSend() {
        // Computed once and cached; later calls reuse it unless the field is reset to null or
        // empty.
        if(TextUtils.isEmpty(userAgent)){
            userAgent = System.getProperty("http.agent");
            // The build details are used only when the http.agent property is null or empty.
            if(TextUtils.isEmpty(userAgent)) {
                userAgent =
                        "("
                        + "Linux; Android "
                        + Build.VERSION.RELEASE
                        + "; "
                        + Build.MODEL
                        + "Build/"
                        + Build.DISPLAY
                        + ")";
            }
        }
        return userAgent;
    }

    public static String getReferer(){
        // A null header from getRefererHeader still gives a non-empty "null v4.6.9", which is then
        // cached.
        if (TextUtils.isEmpty(referer)){
            referer = ZohoDeskAPIImpl.getRefererHeader() + " v4.6.9";
        }
        return referer;
    }
}
