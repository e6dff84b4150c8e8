/*
 * Holds the portal and app configuration that Gson parses from a JSON response, and answers
 * feature questions from it. Portal fields map straight to JSON keys. Module data comes from the
 * nested app object. The first module-related accessor calls populateModules, which sorts the
 * app's module list into named slots. Each isXEnabledForAndroid check then tests one slot through
 * checkForStatus. Several getters return a value only when that check passes. The chat-key getters
 * fall back to the app's mobile chat config when the module's own key is empty.
 */
package com.zoho.desk.asap.api.response

import android.text.TextUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.deskportalsdk.android.model.BusinessHoursPreference

/**
 * The JSON-backed fields are declared with null or false defaults; Gson assigns parsed values by
 * reflection, so a default remains only when its key is absent.
 */
class ASAPConfiguration {

    //--portal params
    @SerializedName("portalId")
    @Expose
    val portalId: String? = null

    @SerializedName("gcDomain")
    @Expose
    private val gcDomain: String? = null

    @SerializedName("deskDomain")
    @Expose
    val deskDomain: String? = null
        get() {
            // A non-empty domain gets a trailing slash, e.g. "abc" reads as "abc/"; null or empty
            // is returned unchanged.
            if (!TextUtils.isEmpty(field)) {
                return "$field/"
            }
            return field
        }

    @SerializedName("imDomain")
    @Expose
    private val imDomain: String? = null

    @SerializedName("helpCenterId")
    @Expose
    private val hcId: String? = null

    @SerializedName("clientAuthDomain")
    @Expose
    val clientAuthDomain: String? = null

    @SerializedName("helpCenterURL")
    @Expose
    val helpcenterURL: String? = null

    @SerializedName("kbRootCategoryIds")
    @Expose
    val rootKBCategoryIds: ArrayList<String>? = null

    @SerializedName("communityRootCategoryIds")
    @Expose
    val communityRootCategoryIds: ArrayList<String>? = null

    @SerializedName("staticPath")
    @Expose
    val staticPath: String? = null

    /**
     * The JSON key staticVersion is exposed under the name kbArticleCSSVersion.
     */
    @SerializedName("staticVersion")
    @Expose
    val kbArticleCSSVersion: String? = null

    @SerializedName("locales")
    @Expose
    val locales: List<ASAPLocale>? = null

    @SerializedName("primaryLocale")
    @Expose
    val primaryLocale: String? = null

    @Expose
    @SerializedName("businessHours")
    val businessHoursPref: BusinessHoursPreference? = null

    //--App params
    @SerializedName("asapApp")
    @Expose
    private val asapAppDetails: ASAPConfigASAPApp? = null

    //--Settings
    @SerializedName("pushNotificationConfiguration")
    @Expose
    private val pushNotificationConfiguration = false

    @SerializedName("appSecretId")
    @Expose
    val appSecretId: String? = null


    //---------Module Listing

    private var kbModuleObj: ASAPConfigModule? = null
    /**
     * The module slots carry no JSON annotations; populateModules fills them from
     * asapAppDetails.modules, and a slot stays null when no module of its name is listed.
     */
    private var sIQModule: ASAPConfigModule? = null
    private var communityModuleObj: ASAPConfigModule? = null
    private var gcModuleObj: ASAPConfigModule? = null
    private var ticketsModuleObj: ASAPConfigModule? = null
    private var answerBotModule: ASAPConfigModule? = null
    private var zbmModule: ASAPConfigModule? = null

    // Assigns the app's modules to their slots by name, once
    private fun populateModules() {
        val modules = asapAppDetails?.modules
        // Assignment runs only while the kb, community, tickets, sIQ, answerBot and zbm slots are
        // all null, so once any of them is set later calls skip the loop. A null module list
        // assigns nothing, and the next call tries again.
        if (kbModuleObj == null && communityModuleObj == null && ticketsModuleObj == null && sIQModule == null && answerBotModule == null && zbmModule == null) {
            modules?.forEach {
                // Names must match exactly and unknown names are ignored; if a name appears twice,
                // the later module overwrites the earlier one.
                when (it.name) {
                    "SalesIQ" -> sIQModule = it
                    "Ticket" -> ticketsModuleObj = it
                    "AnswerBot" -> answerBotModule = it
                    "GC" -> gcModuleObj = it
                    "ZBM" -> zbmModule = it
                    "Community" -> communityModuleObj = it
                    "Knowledge Base" -> kbModuleObj = it
                }
            }
        }
    }

    /**
     * True only when the module exists, its clients list contains the exact string "android" and
     * its status is true; e.g. clients ["ios"] with status true gives false.
     */
    private fun checkForStatus(curObj: ASAPConfigModule?): Boolean {
        if (curObj != null) {
            if (curObj.clients != null && curObj.clients!!.contains("android") && curObj.status) {
                return true
            }
        }
        return false
    }

    fun getGCDomain(): String? {
        return gcDomain
    }

    fun getIMDomain(): String? {
        return imDomain
    }

    fun getHelpCenterId(): String? {
        return hcId
    }

    /**
     * Every enabled check follows this pattern: populate the slots first, then test one slot with
     * checkForStatus.
     */
    fun isKBEnabledForAndroid(): Boolean {
        populateModules()
        return checkForStatus(kbModuleObj)
    }


    fun isSIQEnabledForAndroid(): Boolean {
        populateModules()
        return checkForStatus(sIQModule)
    }

    fun isCommunityEnabledForAndroid(): Boolean {
        populateModules()
        return checkForStatus(communityModuleObj)
    }

    fun isGCEnabledForAndroid(): Boolean {
        populateModules()
        return checkForStatus(gcModuleObj)
    }
    fun isTicketsEnabledForAndroid(): Boolean {
        populateModules()
        return checkForStatus(ticketsModuleObj)
    }

    fun isAnswerBotEnabledForAndroid(): Boolean {
        populateModules()
        return checkForStatus(answerBotModule)
    }
    fun isZBMEnabledForAndroid(): Boolean {
        populateModules()
        return checkForStatus(zbmModule)
    }


    /**
     * Returns the parsed pushNotificationConfiguration flag, or false when the key is absent.
     */
    fun isPushNotifAllowed(): Boolean {
        return pushNotificationConfiguration
    }

    /**
     * Display names come from the populated slot and are null only when the module is missing,
     * whether or not it is enabled for Android.
     */
    fun getTicketsDisplayName(): String? {
        populateModules()
        return ticketsModuleObj?.displayName
    }

    fun getZBMDisplayName(): String? {
        populateModules()
        return zbmModule?.displayName
    }

    fun getKBDisplayName(): String? {
        populateModules()
        return kbModuleObj?.displayName
    }

    fun getGCDisplayName(): String? {
        populateModules()
        return gcModuleObj?.displayName
    }

    fun getSIQDisplayName(): String? {
        populateModules()
        return sIQModule?.displayName
    }

    /**
     * Reads the GC slot without calling populateModules, so it can be true only after another
     * accessor has populated the slots; a missing slot or missing tab properties gives false.
     */
    fun isAgentTransferFromGC(): Boolean {
        if (gcModuleObj != null && gcModuleObj?.tabProperties != null) {
            return gcModuleObj?.tabProperties?.isAgentTransfer ?: false
        }
        return false
    }

    /**
     * Same rule as isAgentTransferFromGC, applied to the answerBot slot.
     */
    fun isAgentTransferFromZIA(): Boolean {
        if (answerBotModule != null && answerBotModule?.tabProperties != null) {
            return answerBotModule?.tabProperties?.isAgentTransfer ?: false
        }
        return false
    }

    /**
     * Returns null unless the answer bot is enabled for Android and has tab properties; the
     * enabled check also populates the slots.
     */
    fun getAnswerBotBotId(): String? {
        if (isAnswerBotEnabledForAndroid() && answerBotModule != null && answerBotModule?.tabProperties != null) {
            return  answerBotModule?.tabProperties?.botId
        }
        return null
    }

    fun getAnswerBotDisplayName(): String? {
        populateModules()
        return answerBotModule?.displayName
    }

    /**
     * A disabled sIQ module returns null before any key is read. Otherwise the module's own
     * non-empty key wins, and an empty or null one falls back to asapMobileChatConfig; e.g. tab
     * key "" and config key "k1" return "k1".
     */
    fun getSIQChatAccessKey(): String? {
        if (!isSIQEnabledForAndroid()) {
            return null
        }
        if (sIQModule != null && !TextUtils.isEmpty(sIQModule?.tabProperties?.chatAccessKey)) {
            return sIQModule?.tabProperties?.chatAccessKey
        } else {
            if(asapAppDetails?.asapMobileChatConfig != null){
                return asapAppDetails.asapMobileChatConfig?.chatAccessKey
            }
            return null
        }
    }

    /**
     * Same order as getSIQChatAccessKey, applied to the app key.
     */
    fun getSIQChatAppKey(): String? {
        if (!isSIQEnabledForAndroid()) {
            return null
        }
        if (sIQModule != null && !TextUtils.isEmpty(sIQModule?.tabProperties?.chatAppKey)) {
            return sIQModule?.tabProperties?.chatAppKey
        } else {
            if(asapAppDetails?.asapMobileChatConfig != null){
                return asapAppDetails.asapMobileChatConfig?.chatAppKey
            }
            return null
        }
    }

    /**
     * Both GC ids are returned only when GC is enabled for Android and its tab properties exist.
     */
    fun getGCOrgId(): String? {
        if (isGCEnabledForAndroid() && gcModuleObj != null && gcModuleObj?.tabProperties != null) {
            return gcModuleObj?.tabProperties?.orgId
        }
        return null
    }

    fun getGCWidgetId(): String? {
        if (isGCEnabledForAndroid() && gcModuleObj != null && gcModuleObj?.tabProperties != null) {
            return gcModuleObj?.tabProperties?.widgetId
        }
        return null
    }


    /**
     * Client id and secret are read from mobilePrivacySettings and are null when any level of the
     * chain is missing.
     */
    fun getClientId(): String? {
        return asapAppDetails?.mobilePrivacySettings?.clientId
    }
    fun getClientSecretId(): String? {
        return asapAppDetails?.mobilePrivacySettings?.clientSecret
    }
    fun getCommunityDisplayName(): String? {
        populateModules()
        return communityModuleObj?.displayName
    }

    /**
     * The appearance values follow botAppearance.webAppAppearance; a missing level gives null, or
     * false for showZohoTag.
     */
    fun getHeaderLogoURL(): String? {
        return asapAppDetails?.botAppearance?.webAppAppearance?.headerLogoUrl
    }

    fun getWallpaperURL(): String? {
        return asapAppDetails?.botAppearance?.webAppAppearance?.wallpaperUrl
    }

    fun showZohoTag(): Boolean {
        return asapAppDetails?.botAppearance?.webAppAppearance?.showZohoTag ?: false
    }


    /**
     * The welcome texts are null when defaultWelcomeMessages is absent.
     */
    fun getGreetingMessage(): String? {
        return asapAppDetails?.defaultWelcomeMessages?.greetingMessage
    }


    fun getIntroMessage(): String? {
        return asapAppDetails?.defaultWelcomeMessages?.introMessage
    }

    fun getAppId(): String? {
        return asapAppDetails?.id
    }

    /**
     * Maps both a missing id and the value "-1" to an empty string, so callers never get null; any
     * other id, e.g. "42", is returned as is.
     */
    fun getDepartmentId(): String {
        return if (asapAppDetails?.departmentId != null) {
             val depId = if(asapAppDetails?.departmentId == "-1") null else asapAppDetails?.departmentId
             depId ?: ""
        }else{
            ""
        }
    }

}
