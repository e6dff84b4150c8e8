package com.zoho.desk.marketplace;

import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import androidx.lifecycle.n0_2;

import com.google.gson.h_2;
import com.zoho.desk.marketplace.utils.ZDWidgetData;

/**
 * A widget host implements these calls. The request methods take a URL and JSON payload and return
 * n0_2, as do the fetch and load calls.
 */
public interface WidgetBridge {

    void injectScript(WebView webView, String script);

    void showWidget(ZDWidgetData widgetData);

    void closeWidget(ZDWidgetData widgetData);

    void onInsert(ZDWidgetData data);

    n0_2 fetchWidgetData(ZDWidgetData widgetData);

    n0_2 fetchWidgetState(ZDWidgetData widgetData);

    n0_2 getRequest(String url, h_2 jsonPayload);

    n0_2 postRequest(String url, h_2 jsonPayload);

    n0_2 putRequest(String url, h_2 jsonPayload);

    n0_2 patchRequest(String url, h_2 jsonPayload);

    n0_2 deleteRequest(String url, h_2 jsonPayload);

    n0_2 loadSettings(h_2 jsonPayload);

    n0_2 loadWithParams(String module, String id, h_2 params);

    n0_2 loadById(int serviceId);

    void onRouteTo(ZDWidgetData widgetData);

    void onRecordBasedNavigation(ZDWidgetData widgetData);

    void onConsoleMessage(ConsoleMessage consoleMessage);

    /**
     * The callback goes to the implementation, which alone grants or denies geolocation for that
     * origin.
     */
    void requestGeolocationPermission(String origin, GeolocationPermissions.Callback callback);

}
