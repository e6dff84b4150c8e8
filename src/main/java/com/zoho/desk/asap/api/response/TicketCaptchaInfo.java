package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The captcha that a guest must solve before a ticket is created: its image URL and digest.
 */
public class TicketCaptchaInfo {

    @Expose
    @SerializedName("captchaURL")
    private String captchaURL;

    @Expose
    @SerializedName("digest")
    private String digest;

    public String getCaptchaURL() {
        return captchaURL;
    }

    public void setCaptchaURL(String captchaURL) {
        this.captchaURL = captchaURL;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }
}
