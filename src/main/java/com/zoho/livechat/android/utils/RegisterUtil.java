/*
 * Runs as a background thread that posts a push registration or unregistration for this device to
 * the chat service. The request is form-encoded and built from stored preferences and visitor
 * details, with the app key, access key and package name sent as headers. It acts only on an HTTP
 * 200 reply whose parsed "status" is "success". Registering then stores pushstatus "true".
 * Unregistering either removes pushstatus or, when clear-data was asked for, wipes every
 * preference except the two keys, refetches app-key details on supported versions and tears down
 * the chat connection. Any exception is printed and swallowed.
 */
package com.zoho.livechat.android.utils;

import android.content.SharedPreferences;
import android.os.Build;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.comm.LiveChatAdapter;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.wms.common.HttpDataWraper;

import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class RegisterUtil extends Thread {
    /**
     * Picks both the endpoint and which success branch runs; the constructor always overwrites the
     * default.
     */
    private boolean isregister = true;
    private boolean istestdevice = false;
    /**
     * Read only on a successful unregister, where it chooses between a full preference reset and
     * simply dropping pushstatus.
     */
    private boolean iscleardata = false;

    public RegisterUtil(boolean register, boolean testdevice, boolean cleardata) {
        isregister = register;
        istestdevice = testdevice;
        iscleardata = cleardata;
    }

    public void run() {
        try {
            SharedPreferences preferences = DeviceConfig.getPreferences();
            String registerURL = UrlUtil.getServiceUrl() + "/" + LiveChatUtil.getScreenName() + "/registerdevice.sdk";
            String unRegisterURL = UrlUtil.getServiceUrl() + "/" + LiveChatUtil.getScreenName() + "/unregisterdevice.sdk";
            // Both URLs share the service base and screen name and differ only in the final path
            // segment.
            String serviceURL = isregister ? registerURL : unRegisterURL;
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(serviceURL).openConnection();
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setConnectTimeout(30 * 1000);

            String appKey = preferences.getString("salesiq_appkey", null);
            String accessKey = preferences.getString("salesiq_accesskey", null);

            httpURLConnection.addRequestProperty("x-appkey", appKey);
            httpURLConnection.addRequestProperty("x-accesskey", accessKey);
            httpURLConnection.addRequestProperty("x-bundleid", ZohoLiveChat.getApplicationManager().getApplication().getPackageName());
            httpURLConnection.setReadTimeout(30 * 1000);
            Map<String, String> postParameterMap = new HashMap<>();
            postParameterMap.put("os", "2");
            // Preference values can be null; createQueryStringForParameters drops such entries
            // rather than sending them.
            postParameterMap.put("wmsid", preferences.getString("annonid", null));
            postParameterMap.put("username", LiveChatUtil.getVisitorName());
            // String concatenation turns the flag into "true" or "false".
            postParameterMap.put("istestdevice", istestdevice + "");
            postParameterMap.put("registrationid", preferences.getString("fcmid", null));
            postParameterMap.put("insid", preferences.getString("insid", null));
            postParameterMap.put("_zldp", preferences.getString("zldp", null));
            postParameterMap.put("osversion", Build.VERSION.SDK_INT + "");

            // Email is sent only when the visitor has one set, so the key is otherwise absent from
            // the body.
            if (ZohoLiveChat.Visitor.getEmail() != null) {
                postParameterMap.put("email", ZohoLiveChat.Visitor.getEmail());
            }
            postParameterMap.put("deviceinfo", DeviceConfig.getManufacturer());

            // The declared length must equal the bytes written. The string is built twice from the
            // same unchanged map, so both builds give the same order and text. Names and
            // URL-encoded values are all ASCII, so the byte count equals the character count.
            httpURLConnection.setFixedLengthStreamingMode(createQueryStringForParameters(postParameterMap).getBytes().length);
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Writing and closing the body has to finish before getResponseCode, which waits for
            // the reply.
            PrintWriter out = new PrintWriter(httpURLConnection.getOutputStream());
            out.print(createQueryStringForParameters(postParameterMap));
            out.flush();
            out.close();

            // Any status other than 200 leaves the stored preferences untouched.
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = httpURLConnection.getInputStream();
                StringBuffer response = new StringBuffer();

                // read() returns -1 once the whole response has been consumed
                int data;
                try {
                    // Reads one byte at a time until -1; the finally block closes the stream and
                    // disconnects even if a read throws.
                    while ((data = inputStream.read()) != -1) {
                        response.append((char) data);
                    }
                } finally {
                    inputStream.close();
                    httpURLConnection.disconnect();
                }
                if (response.toString().trim().length() > 0) {
                    // A reply that does not parse to a Hashtable makes the cast throw, which lands
                    // in the outer catch with nothing changed.
                    Hashtable result = (Hashtable) HttpDataWraper.getObject(response.toString());
                    String status = (String) result.get("status");
                    // The status is compared case-insensitively; a missing or different status
                    // leaves all state as it was.
                    if (status != null && status.equalsIgnoreCase("success")) {
                        SharedPreferences.Editor editor = DeviceConfig.getPreferences().edit();
                        if (isregister) {
                            editor.putString("pushstatus", "true");
                            editor.commit();
                        } else {
                            if (iscleardata) {
                                // Both keys are read before clear() so they can be written back,
                                // leaving them as the only preferences that survive the reset.
                                String appkey = preferences.getString("salesiq_appkey", null);
                                String accesskey = preferences.getString("salesiq_accesskey", null);
                                editor.clear();
                                editor.commit();
                                editor.putString("salesiq_appkey", appkey);
                                editor.putString("salesiq_accesskey", accesskey);
                                editor.commit();
                                // A fresh app-key detail fetch starts on its own thread only when
                                // the version is supported; the chat teardown below runs either
                                // way.
                                if (LiveChatUtil.isSupportedVersion()) {
                                    GetAppkeyDetailUtil getAppkeyDetailUtil = new GetAppkeyDetailUtil();
                                    getAppkeyDetailUtil.start();
                                }
                                LiveChatAdapter.networkDown();
                                LiveChatAdapter.disconnect();
                                LiveChatAdapter.clearSid();
                            } else {
                                editor.remove("pushstatus");
                                editor.commit();
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            // Failures are only printed, so the caller that started the thread gets no signal
            // either way.
            e.printStackTrace();
        }
    }

    private static final char PARAMETER_DELIMITER = '&';
    private static final char PARAMETER_EQUALS_CHAR = '=';

    /**
     * Returns an empty string for a null map. Names are appended as is and values are URL-encoded.
     * For example, {"username":"a b","insid":null} gives "username=a+b". Pair order follows
     * HashMap iteration.
     */
    private static String createQueryStringForParameters(Map<String, String> parameters) {
        StringBuilder parametersAsQueryString = new StringBuilder();
        if (parameters != null) {
            boolean firstParameter = true;

            for (String parameterName : parameters.keySet()) {
                if (parameters.get(parameterName) == null) {
                    continue;
                }
                // firstParameter becomes false only after a pair is written, so skipped null
                // entries never leave a leading or doubled '&'.
                if (!firstParameter) {
                    parametersAsQueryString.append(PARAMETER_DELIMITER);
                }

                parametersAsQueryString.append(parameterName)
                        .append(PARAMETER_EQUALS_CHAR)
                        .append(URLEncoder.encode(parameters.get(parameterName)));

                firstParameter = false;
            }
        }
        return parametersAsQueryString.toString();
    }

}
