/*
 * Passes an audio captcha response to the AudioCaptchaRequest's audioCaptchaCallback. A parsed
 * ASAPAudioCaptcha goes to onAudioCaptchaDownloaded, and a ZDPortalException goes to onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPAudioCaptcha;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class AudioCaptchaHandler extends RetrofitResponseCallback<ASAPAudioCaptcha> {

    /**
     * The callback is looked up on this request each time a response arrives.
     */
    public final AudioCaptchaRequest request;

    public AudioCaptchaHandler(AudioCaptchaRequest request) {
        this.request = request;
    }

    @Override
    public final void onSuccess(ASAPAudioCaptcha audioCaptcha) {
        request.audioCaptchaCallback.onAudioCaptchaDownloaded(audioCaptcha);
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        request.audioCaptchaCallback.onException(exception);
    }
}
