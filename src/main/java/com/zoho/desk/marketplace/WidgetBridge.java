/*
 * Declares the host-side calls a WebView widget relies on: injecting script, showing, closing and
 * inserting widget data, fetching its data and state, loading settings or records, routing between
 * screens or records, console output and geolocation prompts.
 */
package com.zoho.desk.marketplace;

import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.zoho.desk.marketplace.utils.ZDWidgetData;

/**
 * A widget host implements these calls. The request methods take a URL and JSON payload and return
 * a MutableLiveData, as do the fetch and load calls.
 */
public interface WidgetBridge {

    void injectScript(WebView webView, String script);

    void showWidget(ZDWidgetData widgetData);

    void closeWidget(ZDWidgetData widgetData);

    void onInsert(ZDWidgetData data);

    MutableLiveData<Object> fetchWidgetData(ZDWidgetData widgetData);

    MutableLiveData<Object> fetchWidgetState(ZDWidgetData widgetData);

    MutableLiveData<Object> getRequest(String url, JsonObject jsonPayload);

    MutableLiveData<Object> postRequest(String url, JsonObject jsonPayload);

    MutableLiveData<Object> putRequest(String url, JsonObject jsonPayload);

    MutableLiveData<Object> patchRequest(String url, JsonObject jsonPayload);

    MutableLiveData<Object> deleteRequest(String url, JsonObject jsonPayload);

    MutableLiveData<Object> loadSettings(JsonObject jsonPayload);

    MutableLiveData<Object> loadWithParams(String module, String id, JsonObject params);

    MutableLiveData<Object> loadById(int serviceId);

    void onRouteTo(ZDWidgetData widgetData);

    void onRecordBasedNavigation(ZDWidgetData widgetData);

    /**
     * Receives each message the page logs, with its text, source id, line number and message level
     * as carried by ConsoleMessage.
     */
    void onConsoleMessage(ConsoleMessage consoleMessage);

    /**
     * The implementation answers through the callback's invoke method, passing the origin, whether
     * access is allowed and whether that choice should be retained.
     */
    void requestGeolocationPermission(String origin, GeolocationPermissions.Callback callback);

}
