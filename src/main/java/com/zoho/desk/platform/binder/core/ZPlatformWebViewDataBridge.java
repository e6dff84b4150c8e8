/*
 * Lets a binder feed a web view item and hear its events. initialize hands over the handler, and
 * every other method is a default that supplies no content, keeps normal loading and ignores the
 * event.
 */
package com.zoho.desk.platform.binder.core;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnWebViewHandler;

/**
 * Bridge of a web view item (set with ZPlatformViewData.setWebViewDataBridge).
 */
public interface ZPlatformWebViewDataBridge {

    void initialize(ZPlatformOnWebViewHandler webViewHandler);

    default String getLinkContent() {
        return null;
    }

    default String getScriptContent() {
        return null;
    }

    default boolean shouldOverrideUrlLoading(WebResourceRequest request) {
        return false;
    }

    /**
     * The bare URL string form; like the request form, it returns false unless overridden.
     */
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

    default void onFocusChange(boolean hasFocus) {
    }
}
