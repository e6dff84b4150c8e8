/*
 * Holds per-module tab properties: widget and org ids, chat keys, a bot id and an agent-transfer
 * flag that reads false when its key is absent. ASAPConfiguration reads fields with these names
 * through each module's tabProperties.
 */
package com.zoho.desk.asap.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ASAPModuleProps {

    @SerializedName("widgetId")
    @Expose
    var widgetId: String? = null

    @SerializedName("orgId")
    @Expose
    var orgId: String? = null

    @SerializedName("chatAppKey")
    @Expose
    var chatAppKey: String? = null

    @SerializedName("isAgentTransfer")
    @Expose
    var isAgentTransfer: Boolean = false

    @SerializedName("chatAccessKey")
    @Expose
    var chatAccessKey: String? = null

    @SerializedName("botId")
    @Expose
    var botId: String? = null

}
