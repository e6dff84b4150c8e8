/*
 * Holds a chat app key and a chat access key, both nullable and mutable, as Gson parses them.
 */
package com.zoho.desk.asap.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ASAPSalesIQChatConfig {
    @SerializedName("chatAppKey")
    @Expose
    var chatAppKey: String ?= null

    @SerializedName("chatAccessKey")
    @Expose
    var chatAccessKey: String ?= null
}
