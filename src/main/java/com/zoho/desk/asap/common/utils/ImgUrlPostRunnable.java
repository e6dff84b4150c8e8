package com.zoho.desk.asap.common.utils;

/**
 * ImgOauthTokenCallback posts this to the main looper. imgUrl and urlCallback are read from owner
 * when it runs, not when it is posted.
 */
public final class ImgUrlPostRunnable implements Runnable {

    public final ImgOauthTokenCallback owner;
    public final o8.j_2.a_2 requestBuilder;

    public ImgUrlPostRunnable(ImgOauthTokenCallback owner, o8.j_2.a_2 requestBuilder) {
        this.owner = owner;
        this.requestBuilder = requestBuilder;
    }

    @Override
    public final void run() {
        o8.g_2 apiRequest = new o8.g_2(owner.imgUrl, requestBuilder.c());
        owner.urlCallback.onImgURLConstructed(apiRequest);
    }

}
