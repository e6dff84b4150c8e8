package com.zoho.desk.asap.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The greeting and introduction shown when the app opens.
 */
class ASAPConfigWelcomeMessages {
    @SerializedName("greetingMessage")
    @Expose
    var greetingMessage: String? = null

    @SerializedName("introMessage")
    @Expose
    var introMessage: String? = null
}
