/*
 * Requests an audio captcha; unlike most requests here, only the params map is passed to the
 * network interface, with no context string. run relies on BaseApiRequest.run for params and error
 * checks, then enqueues with an AudioCaptchaHandler.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class AudioCaptchaRequest extends BaseApiRequest {

    public final ZDPortalCallback.AudioCaptchaCallback audioCaptchaCallback;

    public AudioCaptchaRequest(final TicketRepository repository, final HashMap extraParams, final ZDPortalCallback callback, final ZDPortalCallback.AudioCaptchaCallback audioCaptchaCallback) {
        super(repository, extraParams, callback);
        this.audioCaptchaCallback = audioCaptchaCallback;
    }

    @Override
    public final void run() {
        super.run();

        if (this.error != null) {
            return;
        }

        DeskBaseAPIRepository.networkInterface.generateAudioCaptcha(params).enqueue(new AudioCaptchaHandler(this));

    }
}
