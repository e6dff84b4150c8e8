/*
 * Captcha payload with a background string, an id and a map of options keyed by string, all
 * declared non-null.
 */
package com.zoho.desk.asap.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ASAPImageCaptchaData(
    @SerializedName("background") @Expose val background : String,
    @SerializedName("id") @Expose val id : String,
    @SerializedName("options") @Expose val options : HashMap<String, String>
)
