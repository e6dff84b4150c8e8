/*
 * Main-thread half of ImgOauthTokenCallback's delivery: when the posted Handler runs it, it builds
 * the GlideUrl from the owner's image URL and the headers collected off-thread, then passes it to
 * the owner's callback.
 */
package com.zoho.desk.asap.common.utils;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

public final class ImgUrlPostRunnable implements Runnable {

    public final ImgOauthTokenCallback owner;
    public final LazyHeaders.Builder requestBuilder;

    public ImgUrlPostRunnable(ImgOauthTokenCallback owner, LazyHeaders.Builder requestBuilder) {
        this.owner = owner;
        this.requestBuilder = requestBuilder;
    }

    @Override
    public final void run() {
        GlideUrl apiRequest = new GlideUrl(owner.imgUrl, requestBuilder.build());
        owner.urlCallback.onImgURLConstructed(apiRequest);
    }

}
