package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

/**
 * Task that requests a new image captcha, using the params map only.
 */
public final class ImageCaptchaTask extends BaseApiRequest {
    /**
     * Callback function for handling the completion or failure of the image captcha generation operation.
     */
    public final ZDPortalCallback.ImageCaptchaCallback captchaCallback;

    /**
     * Constructs an ImageCaptchaTask for generating an image captcha.
     *
     * @param repository      TicketRepository The repository that handles the API request for generating the captcha.
     * @param paramsHashMap   HashMap<String, String> containing parameters required for the API call.
     * @param callback        ZDPortalCallback A generic callback interface for handling the result of the image captcha generation.
     * @param captchaCallback ImageCaptchaCallback The callback function to be invoked after the captcha is generated.
     */
    public ImageCaptchaTask(TicketRepository repository, HashMap<String, String> paramsHashMap,
                     ZDPortalCallback callback,
                     ZDPortalCallback.ImageCaptchaCallback captchaCallback) {
        super(repository, paramsHashMap, callback);
        this.captchaCallback = captchaCallback;
    }

    /**
     * The base run must come first. When it leaves an error, no captcha is requested.
     */
    @Override
    public final void run() {
        super.run();
        if (error != null) {
            return;
        }
        // Only params are sent; unlike the other tasks, no context is passed. The handler receives
        // this task.
        DeskBaseAPIRepository.networkInterface.generateImageCaptcha(params).enqueue(new ImageCaptchaHandler(this));
    }
}
