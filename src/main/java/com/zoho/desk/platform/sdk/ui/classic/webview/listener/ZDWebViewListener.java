package com.zoho.desk.platform.sdk.ui.classic.webview.listener;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

/**
 * Events of a platform web view. Every method has a default: URLs load in the web view, requests
 * are not intercepted and the content events are ignored.
 */
public interface ZDWebViewListener {

    default boolean shouldOverrideUrlLoading(WebResourceRequest request) {
        return false;
    }

    default boolean shouldOverrideUrlLoading(String url) {
        return false;
    }

    default WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
        return null;
    }

    default void onPageFinished() {
    }

    default void onContentLoaded() {
    }

    default void onContentChanged(String content) {
    }
}
