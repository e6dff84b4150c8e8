/*
 * Lets a binder expose Java objects to scripts, set the base URL, content, hint and zoom, and run
 * JavaScript. Script and content results arrive later through a ValueCallback rather than being
 * returned.
 */
package com.zoho.desk.platform.binder.core.handlers;

import android.webkit.ValueCallback;

/**
 * Handler of a web view component.
 */
public interface ZPWebViewHandler extends ZPBaseHandler {

    void addJavascriptInterface(Object javascriptInterface, String name);

    void setBaseUrl(String url);

    void evaluateJavascript(String script, ValueCallback<?> callback);

    void setContent(String content, boolean enabled);

    void setHint(String hint);

    void setZoomEnable(boolean enable);

    void getPlainText(ValueCallback<?> resultCallback);

    void getContent(ValueCallback<?> resultCallback);
}
