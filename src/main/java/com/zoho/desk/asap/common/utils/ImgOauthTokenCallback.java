/*
 * Turns an OAuth token result into an authenticated Glide image request for the stored URL and
 * delivers it to the stored image-URL callback on the main thread. It calls the callback directly
 * when already on that thread, and otherwise posts an ImgUrlPostRunnable to a main-looper Handler.
 */
package com.zoho.desk.asap.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.zoho.desk.asap.api.util.APIProviderUtil;

public final class ImgOauthTokenCallback extends DeskCommonUtil.ImgOauthCallback {

    public final String imgUrl;

    public final DeskCommonUtil.ImgURLCallback urlCallback;

    @Override
    public final void onTokenCallCompleted(String token) {
        LazyHeaders.Builder requestBuilder = new LazyHeaders.Builder();
        // A null or empty token just omits the Authorization header; user-agent and referer are
        // still added.
        if (!TextUtils.isEmpty(token)) {
            requestBuilder.addHeader("Authorization", "Zoho-oauthtoken " + token);
        }
        requestBuilder.addHeader("user-agent", DeskCommonUtil.getUserAgentToSend()).build();
        requestBuilder.addHeader("referer", APIProviderUtil.getReferer());
        // Either branch runs the callback on the main thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            GlideUrl apiRequest = new GlideUrl(imgUrl, requestBuilder.build());
            urlCallback.onImgURLConstructed(apiRequest);
        } else {
            new Handler(Looper.getMainLooper()).post(new ImgUrlPostRunnable(this, requestBuilder));
        }
    }

    public ImgOauthTokenCallback(String imgUrl, DeskCommonUtil.ImgURLCallback urlCallback) {
        super();
        this.imgUrl = imgUrl;
        this.urlCallback = urlCallback;
    }
}
