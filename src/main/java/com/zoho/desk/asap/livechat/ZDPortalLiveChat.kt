/*
 * Connects the portal SDK to the ZohoGC live-chat library. `init` registers this app's token and
 * ASAP hooks, the service type, the logging flag and the referer header with ZohoGCUtil, and
 * registers a `GcInterfaceImpl` with DeskCommonUtil. `show` copies the portal's theme type and
 * light and dark theme builders into ZohoGCUtil, then opens the chat with the stored ASAP id, org
 * id and domain. `init` must run first: without it, `show` still applies the theme but only logs a
 * message instead of opening the chat. The session-variable methods pass their lists straight to
 * the ZohoGC instance for the given context.
 */
package com.zoho.desk.asap.livechat

import android.app.Activity
import android.content.Context
import com.zoho.desk.asap.api.ZohoDeskPortalSDK
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil
import com.zoho.desk.asap.common.utils.DeskCommonUtil
import com.zoho.desk.asap.common.utils.ZDPThemeType
import com.zoho.desk.asap.livechat.util.AsapHookImpl
import com.zoho.desk.asap.livechat.util.GcInterfaceImpl
import com.zoho.desk.asap.livechat.util.LiveChatConfig
import com.zoho.desk.asap.livechat.util.TokenHookImpl
import com.zoho.desk.asap.livechat.util.ZDCustomFunctionsBuilder
import com.zoho.gc.gc_base.ZDThemeType
import com.zoho.gc.gc_base.ZohoGCUtil
import com.zoho.gc.livechat.ZohoGC

class ZDPortalLiveChat {
    companion object {

        private var instance:ZDPortalLiveChat? = null
        @JvmField
        var isInited : Boolean = false
        @JvmStatic
        fun init(context: Context) {
            // `show` reads this flag to decide whether to open the chat, so it is set at the start
            // of `init`.
            isInited = true
            LiveChatConfig.themeConverter.initialize(context)
            ZohoGCUtil.setTokenHook(TokenHookImpl(context))
            ZohoGCUtil.setServiceType(ZohoGCUtil.ZDServiceType.ASAP)
            ZohoGC.getInstance(context).enableLog(ZohoDeskPortalSDK.Logger.isLogsEnabled())
            ZohoGCUtil.setReferer(ZohoDeskAPIImpl.getRefererHeader())
            ZohoGCUtil.setAsapHook(AsapHookImpl(context))
            // The flag is kept in LiveChatConfig, so repeated `init` calls register the GC
            // interface on DeskCommonUtil only once.
            if (!LiveChatConfig.isGcInterfaceSet) {
                DeskCommonUtil.getInstance().setGcInterface(GcInterfaceImpl())
                LiveChatConfig.isGcInterfaceSet = true
            }
        }
        @JvmStatic
        fun overrideFunctions(customFunctions: ZDCustomFunctionsBuilder) {
            LiveChatConfig.customFunctions = customFunctions
        }
        @JvmStatic
        fun show(activity: Activity) {
            val asapThemeType = DeskCommonUtil.getInstance().getAsapThemeType()
            // For example, `ZDPThemeType.DARK` maps to `ZDThemeType.DARK`, and any type other than
            // `LIGHT` or `DARK` falls back to `SYSTEM`.
            val themeType = when (asapThemeType) {
                ZDPThemeType.LIGHT -> {ZDThemeType.LIGHT}
                ZDPThemeType.DARK -> { ZDThemeType.DARK }
                else -> {ZDThemeType.SYSTEM}
            }

            ZohoGCUtil.setThemeType(themeType)

            val darkThemeBuilder = DeskCommonUtil.getInstance().getDarkThemeBuilder()
            val lightThemeBuilder = DeskCommonUtil.getInstance().getLightThemeBuilder()

            // Both builders go through the converter that `init` initialized, and they are passed
            // to the same setter, dark first and then light.
            ZohoGCUtil.setThemeBuilder(LiveChatConfig.themeConverter.convert(darkThemeBuilder))
            ZohoGCUtil.setThemeBuilder(LiveChatConfig.themeConverter.convert(lightThemeBuilder))

            // Only opening the chat is gated here, because the theme values above are already set
            // even when `init` has not run.
            if (isInited) {
                val asapId = ZohoDeskPrefUtil.getInstance(activity.applicationContext).getAsapId()
                val orgId = ZohoDeskPrefUtil.getInstance(activity.applicationContext).getOrgId()
                val domain = ZohoDeskAPIImpl.getDomainFromResponse(activity.applicationContext)
                ZohoGCUtil.setIsZiaEnabled(ZohoDeskPrefUtil.getInstance(activity.applicationContext).isZiaBotEnabled())
                // The org id is turned into a string through the template before it is passed with
                // the ASAP id and domain.
                ZohoGC.getInstance(activity).show(activity, "$orgId", asapId, domain)
            } else {
                ZohoDeskPortalSDK.Logger.checkAndLogMessage("ZDPortalLiveChat has to be Initiated")
            }
        }

        @JvmStatic
        fun getInstance():ZDPortalLiveChat {
            // Creates the instance on the first call and returns that same object on every later
            // call.
            instance?.let {
                return it
            } ?: run {
                instance = ZDPortalLiveChat()
                return instance!!
            }
        }

        @JvmStatic
        fun setSessionVariable(context: Context, variableList: ArrayList<HashMap<String, Any>>) {
            // The set and update methods take the same list of maps and differ only in which
            // ZohoGC method receives it.
            ZohoGC.getInstance(context).setSessionVariables(variableList)
        }
        @JvmStatic
        fun updateSessionVariable(context: Context, variableList: ArrayList<HashMap<String, Any>>) {
            ZohoGC.getInstance(context).updateSessionVariables(variableList)
        }
    }

}
