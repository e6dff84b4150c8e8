/*
 * Gson maps each JSON key named in @SerializedName onto the matching property. @Expose keeps the
 * property when the Gson instance is built to skip fields without it.
 */
package com.zoho.desk.asap.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The app entry of the configuration: its id, department, modules, chat keys, privacy settings and appearance.
 */
class ASAPConfigASAPApp {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("departmentId")
    @Expose
    var departmentId: String? = null

    /**
     * No default list is set, so a response without this key leaves modules null, and callers must
     * check before iterating.
     */
    @SerializedName("modules")
    @Expose
    var modules: ArrayList<ASAPConfigModule>? = null

    @SerializedName("asapMobileChatConfig")
    @Expose
    var asapMobileChatConfig: ASAPSalesIQChatConfig? = null

    @SerializedName("mobilePrivacySettings")
    @Expose
    var mobilePrivacySettings: ASAPConfigPrivacySettings? = null

    @SerializedName("botAppearance")
    @Expose
    var botAppearance: ASAPConfigBotAppearance? = null

    @SerializedName("defaultWelcomeMessages")
    @Expose
    var defaultWelcomeMessages: ASAPConfigWelcomeMessages? = null
}
