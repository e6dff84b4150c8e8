/*
 * Delivers an image captcha response to the captchaCallback of its ImageCaptchaTask owner, sending
 * errors to onException and the result, cast to ASAPImageCaptcha, to onImageCaptchaDownloaded.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPImageCaptcha;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class ImageCaptchaHandler extends RetrofitResponseCallback {
    public final ImageCaptchaTask owner;

    @Override
    public final void onRequestError(final ZDPortalException exception) {
        owner.captchaCallback.onException(exception);
    }

    @Override
    public final void onSuccess(Object result) {
        // The cast throws ClassCastException if the result has another type.
        final ASAPImageCaptcha captcha = (ASAPImageCaptcha)result;
        owner.captchaCallback.onImageCaptchaDownloaded(captcha);
    }

    public ImageCaptchaHandler(final ImageCaptchaTask owner) {
        super();
        this.owner = owner;
    }
}
