/*
 * Every method has a default that returns null or false or does nothing, so a binder overrides
 * only the hooks it needs.
 */
package com.zoho.desk.platform.binder.core;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.zoho.desk.platform.binder.core.handlers.ZPWebViewHandler;
import com.zoho.desk.platform.binder.core.util.ZPItemBinder;

/**
 * Binder of a web view component.
 */
public interface ZPWebView extends ZPItemBinder {

    default void onWebViewHandler(ZPWebViewHandler webViewHandler) {
    }

    /**
     * Stylesheet links put before the content.
     */
    default String getLinkContent() {
        return null;
    }

    /**
     * Scripts put after the content.
     */
    default String getScriptContent() {
        return null;
    }

    default boolean shouldOverrideUrlLoading(WebResourceRequest request) {
        // False is the value with which WebViewClient lets the web view load the URL itself.
        return false;
    }

    default boolean shouldOverrideUrlLoading(String url) {
        return false;
    }

    default WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
        // Null is the WebViewClient value for loading the resource normally.
        return null;
    }

    default void onPageFinished() {
    }

    default void onContentLoaded() {
    }

    default void onContentChanged(String content) {
    }
}
