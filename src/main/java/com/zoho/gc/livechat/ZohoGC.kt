/*
 * Gives a single process-wide entry point for launching chats. show and showFlow record the org,
 * bot or flow and domain, then hand off to ChatLauncher. updateSessionVariables needs all three
 * recorded values to be non-empty, so it only works after one of those launches. The getters log a
 * message when a value is still empty.
 */
package com.zoho.gc.livechat

import android.app.Activity
import android.content.Context
import com.zoho.desk.conversation.ZDChatSDK
import com.zoho.gc.gc_base.Logger
import com.zoho.gc.gc_base.ZDChatCallback
import com.zoho.gc.gc_base.ZohoGCUtil
import com.zoho.gc.livechat.asap.AsapChatFragment
import com.zoho.gc.livechat.util.ChatLauncher
import com.zoho.gc.livechat.util.SessionUtil
import java.util.Locale

/**
 * The constructor is private, so instances come only from getInstance.
 */
class ZohoGC private constructor(val context: Context) {


    fun setDomain(domain: String) {
        ZohoGCUtil.setDomain(domain)
    }

    /**
     * An empty value is logged but still returned, and callers must handle it.
     */
    var orgId: String = ""
        get() {
            if (field.isEmpty()) {
                Logger.checkAndLogMessage("Org Id should not be empty")
            }
            return field
        }
        private set

    var botId: String = ""
        get() {
            if (field.isEmpty()) {
                Logger.checkAndLogMessage("Bot Id should not be empty")
            }
            return field
        }
        private set

    var domain: String = ""
        get() {
            if (field.isEmpty()) {
                Logger.checkAndLogMessage("Domain should not be empty")
            }
            return field
        }
        private set

    init {
        // Auto download is switched on once, when the single instance is first built.
        ZDChatSDK.setAutoDownload(true)
    }


    companion object {
        private var instance: ZohoGC? = null
        var userId: String = ""
        var locale: Locale? = null

        fun getInstance(context: Context): ZohoGC {
            // Created lazily on first call. The first context passed is kept, and later contexts
            // are ignored.
            if (instance == null) {
                instance = ZohoGC(context)
            }
            return instance!!
        }

        val requiredInstance: ZohoGC
            get() {
                // Throws until getInstance has been called at least once.
                if (instance == null) {
                    throw IllegalStateException("ZohoGC not created with context.")
                }
                return instance as ZohoGC
            }

    }

    fun setSessionVariables(sessionVariables: ArrayList<HashMap<String, Any>>) {
        SessionUtil.setSessionVariables(sessionVariables)
    }

    fun enableLog(isLogEnabled: Boolean) {
        Logger.setLogsEnabled(isLogEnabled)
    }

    fun show(activity: Activity, orgId: String, botId: String, domain: String) {
        this.orgId = orgId
        this.botId = botId
        this.domain = domain
        ChatLauncher.show(activity, orgId, botId, domain)
    }

    fun showFlow(activity: Activity, orgId: String, flowId: String, domain: String) {
        this.orgId = orgId
        // The flow id is stored in botId, which lets updateSessionVariables also work after a flow
        // launch.
        this.botId = flowId
        this.domain = domain
        ChatLauncher.showFlow(activity, orgId, flowId, domain)
    }

    fun updateSessionVariables(sessionVariables: ArrayList<HashMap<String, Any>>) {
        if(orgId.isNotEmpty() && botId.isNotEmpty() && domain.isNotEmpty()) {
            SessionUtil.updateSessionVariables(context, orgId, botId, domain,
                sessionVariables)
        }else{
            Logger.checkAndLogMessage("orgId, widgetId, domain Should not be empty.")
        }
    }

    fun clearData(
        botId: String,
        clearCallback: ZDChatCallback.ZDClearDataCallback
    ) {
        // Session variables are reset to an empty list right away, without waiting for the clear
        // callback.
        ChatLauncher.clearData(context, ClearCallbackAdapter(clearCallback), botId)
        SessionUtil.setSessionVariables(ArrayList())
    }


    val chatFragment: AsapChatFragment
        get() {
            // Each access builds a new fragment with no arguments set.
            return AsapChatFragment()
        }
}
