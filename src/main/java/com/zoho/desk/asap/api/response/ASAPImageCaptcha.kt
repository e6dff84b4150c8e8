/*
 * Top-level captcha response whose payload sits under the key data.
 */
package com.zoho.desk.asap.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ASAPImageCaptcha(
    @SerializedName("data") @Expose val data : ASAPImageCaptchaData
)
