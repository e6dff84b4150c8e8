package com.zoho.desk.asap.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A module of the app configuration (tickets, knowledge base, community, chat, bots): whether it is on, for which clients, and its tab's settings.
 */
class ASAPConfigModule {
    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("displayName")
    @Expose
    var displayName: String? = null

    @SerializedName("status")
    @Expose
    var status: Boolean = false

    @SerializedName("clients")
    @Expose
    var clients: ArrayList<String>? = null

    @SerializedName("tabProperties")
    @Expose
    var tabProperties: ASAPModuleProps? = null
}
