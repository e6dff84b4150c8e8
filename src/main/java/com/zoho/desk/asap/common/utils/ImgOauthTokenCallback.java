package com.zoho.desk.asap.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zoho.desk.asap.api.util.APIProviderUtil;

public final class ImgOauthTokenCallback extends DeskCommonUtil.ImgOauthCallback {

    public final String imgUrl;

    public final DeskCommonUtil.ImgURLCallback urlCallback;

    @Override
    public final void onTokenCallCompleted(String token) {
        o8.j_2.a_2 requestBuilder = new o8.j_2.a_2();
        // A null or empty token sends no Authorization header, and the request still goes out with
        // the other headers.
        if (!TextUtils.isEmpty(token)) {
            requestBuilder.a("Authorization", "Zoho-oauthtoken " + token);
        }
        requestBuilder.a("user-agent", DeskCommonUtil.getUserAgentToSend()).c();
        requestBuilder.a("referer", APIProviderUtil.getReferer());
        // urlCallback always runs on the main thread. It is called directly when already there,
        // and otherwise posted, so it fires after this method returns.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            o8.g_2 apiRequest = new o8.g_2(imgUrl, requestBuilder.c());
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
