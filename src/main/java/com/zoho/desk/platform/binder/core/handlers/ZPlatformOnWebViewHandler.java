package com.zoho.desk.platform.binder.core.handlers;

import android.webkit.ValueCallback;

/**
 * Given to a web view data bridge: controls the web view that shows its content.
 */
public interface ZPlatformOnWebViewHandler {

    void addJavascriptInterface(Object javascriptInterface, String name);

    void getContent(ValueCallback<String> resultCallback);

    void getPlainText(ValueCallback<String> resultCallback);

    void setHint(String hint);

    void setContent(String content, boolean clearHistory);

    void setZoomEnable(boolean enable);

    void setBaseURL(String baseURL);

    void evaluateJavascript(String script, ValueCallback<String> callback);

    default void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }
}
