/*
 * Supplies shared helpers for portal screens: it fills platform view data for error states,
 * participant rows, the powered-by footer and search highlights, and it turns portal exception
 * codes into UI states and messages. It decides which feature modules appear in the side menu. A
 * module appears only when its class can be loaded and the preference and config flags allow it.
 * It also tracks which binders were registered while each module was current. When the app enters
 * a module again, that module's older binders are queued for removal. Callers record screens
 * through saveTheCurrentScreen and then query or clear the removal queue through
 * isAvailableInRemoveList and removeFromRemoveList.
 */
package com.zoho.desk.asap.common.utils

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.ASAPLocale
import com.zoho.desk.asap.api.response.ASAPUser
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil
import com.zoho.desk.asap.common.R
import com.zoho.desk.platform.binder.core.ZPlatformBaseDataBridge
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import java.util.Locale

/**
 * Single shared instance that keeps the Context from the first getInstance call for its whole
 * life, together with the module/binder bookkeeping below.
 */
class ZDPCommonUtil private constructor(private val context : Context) {

    companion object {

        /**
         * Cached instance; once it is set, the Context passed to later getInstance calls is
         * ignored.
         */
        private var instance: ZDPCommonUtil? = null
        fun getInstance(c: Context): ZDPCommonUtil {
            if (instance == null) {
                instance = ZDPCommonUtil(c)
            }
            return instance!!
        }
    }
    /**
     * Screen ids in the order saveTheCurrentScreen was called, duplicates included; nothing
     * removes entries from this list.
     */
    private val listOfScreensPresented = ArrayList<String>()
    var currentSelectedModule : String ? = null
    /**
     * Starts as "kb", the same value checkAndMapScreenId falls back to, so the first kb or unknown
     * screen does not count as a module change.
     */
    private var currentModule = "kb"
    /**
     * Module name to the binders registered while that module was current; lists only grow here
     * and may hold null binders.
     */
    private val moduleAndBinderMap = HashMap<String , ArrayList<ZPlatformBaseDataBridge?>>()
    //this will save all the binder need to remove while changing the module.
    private val listOfBindersNeedToRemove = ArrayList<ZPlatformBaseDataBridge?>()
    private val deskCommonUtil = DeskCommonUtil.getInstance()
    private val prefUtil = ZohoDeskPrefUtil.getInstance(context)

    /**
     * Picks an image, header, description and retry label from the state, then writes them into
     * matching items by key and returns the same mutated list. networkError replaces every
     * argument with fixed network strings and a reload button. noData uses the noData arguments
     * but keeps addBtnMsg. Any other state, such as dataError, uses the server-error arguments.
     */
    fun bindErrorData(
        uiStateType: ZPlatformUIProtoConstants.ZPUIStateType,
        items: ArrayList<ZPlatformViewData>,
        serverErrorHeaderRes: Int,
        serverErrorDescRes: String,
        noDataErrorHeader: String,
        addBtnMsg: Int = -1,
        serverErrorImg: Int = if (deskCommonUtil.isDarkTheme()) R.drawable.zdp_ic_server_error_night else R.drawable.zdp_ic_server_error,
        noDataErrorDesc: String = "",
        noDataImg: Int
    ): ArrayList<ZPlatformViewData> {

        // Server-error values are the defaults; only the networkError and noData branches below
        // overwrite them.
        var imageIcon = serverErrorImg
        var errorHeader = deskCommonUtil.getString(context, serverErrorHeaderRes)
        var errorDescription: String = serverErrorDescRes
        var btnMsgRes = addBtnMsg

        when (uiStateType) {
            ZPlatformUIProtoConstants.ZPUIStateType.networkError -> {
                imageIcon =
                    if (deskCommonUtil.isDarkTheme()) R.drawable.zdp_ic_network_error_night else R.drawable.zdp_ic_network_error
                errorHeader =
                    deskCommonUtil.getString(context, R.string.DeskPortal_Error_message_noInternet)
                errorDescription =
                    deskCommonUtil.getString(
                        context,
                        R.string.DeskPortal_errormsg_no_network_connection_desc
                    )
                btnMsgRes = R.string.DeskPortal_Error_message_reload
            }

            ZPlatformUIProtoConstants.ZPUIStateType.noData -> {
                imageIcon = noDataImg
                errorHeader = noDataErrorHeader
                errorDescription = noDataErrorDesc
            }

            else -> {}
        }

        // Items whose key matches none of the cases are left unchanged.
        items.forEach {
            when (it.key) {
                "zpnodataimage",
                "zpDataErrorImage",
                "zpNetworkErrorImage" -> {
                    it.setBasicAccessibilityData(accessibilityStatus = ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY)
                    it.setImageData(drawable = deskCommonUtil.getDrawable(context, imageIcon))
                }

                "zpnodata",
                "zpNetworkErrorLabel",
                "zpDataErrorLabel" -> {
                    it.setData(errorHeader)
                }

                "zpRetryButton" -> {
                    // -1 means no button, so the retry view stays hidden unless a label resource
                    // was given. For networkError it is always shown with the reload label.
                    it.setHide(true)
                    if (btnMsgRes != -1) {
                        it.setData(deskCommonUtil.getString(context, btnMsgRes))
                        it.setHide(false)
                    }
                }

                "zpnodatacontent",
                "zpDataErrorContent",
                "zpNetworkErrorContent" -> {
                    // An empty description hides the content view. With the default
                    // noDataErrorDesc of "", a noData state shows only image and header.
                    it.setHide(true)
                    if (!errorDescription.equals("")) {
                        it.setData(deskCommonUtil.getString(context, errorDescription))
                        it.setHide(false)
                    }
                }

            }
        }
        return items
    }

    /**
     * Binds one participant row; a null user gives a null name and photo URL, and the bordered top
     * icon is always hidden.
     */
    fun bindParticipantsListItem(data: ASAPUser?, items: ArrayList<ZPlatformViewData>) {
        items.forEach {
            when (it.key) {
                "zpTopIconWithBorder" -> {
                    it.setHide(true)
                }

                "zpUserImage" -> {
                    it.setImageData(deskCommonUtil.getPlaceHolderText(data?.getName()), null, data?.getPhotoURL())
                }

                "participantName" -> {
                    it.setData(data?.getName())
                }
            }
        }
    }

    /**
     * Fills the footer's icon and labels and returns the same list.
     */
    fun bindPoweredBy(items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        items.forEach {
            when (it.key) {
                "zpPoweredByIcon" -> {
                    it.setBasicAccessibilityData(accessibilityStatus = ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY)
                    it.setImageData(drawable = deskCommonUtil.getDrawable(context, R.drawable.zdp_ic_powered_by_desk))
                }

                "zpASAP" -> {
                    it.setData(deskCommonUtil.getString(context, R.string.DeskPortal_Label_asap))
                }

                "zpPoweredBy" -> {
                    it.setData(deskCommonUtil.getString(context, R.string.DeskPortal_Label_powered_by))
                }

                "zpPoweredByHolder" -> {
                    // The holder is shown only when the footer is enabled and the preferences
                    // allow the tag; either one being false hides it.
                    it.setHide(
                        !deskCommonUtil.isPoweredByFooterEnabled() || !prefUtil.showZohoTag()
                    )
                }
            }
        }
        return items
    }

    /**
     * Collects the non-null arguments in their original order, e.g. (a, null, b) gives [a, b]; all
     * nulls give an empty list.
     */
    fun updateViews(vararg views: ZPlatformViewData?): ArrayList<ZPlatformViewData> {
        val updatedViews: ArrayList<ZPlatformViewData> = ArrayList()
        for (view in views) {
            if (view != null) {
                updatedViews.add(view)
            }
        }
        return updatedViews
    }

    /**
     * The event name depends only on isDownload, and attachType only selects the screen: 1 article
     * detail, 2 topic detail, 3 topic comments, 4 or 5 ticket conversation, 6 ticket properties,
     * anything else including null falls back to article detail. isPreview replaces the chosen
     * screen with ATTACHMENT_PREVIEW, so (false, 5, false) sends ATTACHMENT_PREVIEW on
     * TICKET_CONVERSATION.
     */
    fun triggerAttachmentEvent(isDownload: Boolean, attachType: Int?, isPreview: Boolean = false) {
        var event: ZDPEvents.EventName
        var curScreen: ZDPEvents.EventScreen
        when (attachType) {
            1 -> {
                event =
                    if (isDownload) ZDPEvents.EventName.ATTACHMENT_DOWNLOAD else ZDPEvents.EventName.ATTACHMENT_PREVIEW
                curScreen = ZDPEvents.EventScreen.ARTICLE_DETAIL

            }
            2 -> {
                event =
                    if (isDownload) ZDPEvents.EventName.ATTACHMENT_DOWNLOAD else ZDPEvents.EventName.ATTACHMENT_PREVIEW
                curScreen = ZDPEvents.EventScreen.TOPIC_DETAIL

            }
            3 -> {
                event =
                    if (isDownload) ZDPEvents.EventName.ATTACHMENT_DOWNLOAD else ZDPEvents.EventName.ATTACHMENT_PREVIEW
                curScreen = ZDPEvents.EventScreen.TOPIC_COMMENTS

            }
            6 -> {
                event =
                    if (isDownload) ZDPEvents.EventName.ATTACHMENT_DOWNLOAD else ZDPEvents.EventName.ATTACHMENT_PREVIEW
                curScreen = ZDPEvents.EventScreen.TICKET_PROPERTIES
            }
            4, 5 -> {
                event =
                    if (isDownload) ZDPEvents.EventName.ATTACHMENT_DOWNLOAD else ZDPEvents.EventName.ATTACHMENT_PREVIEW
                curScreen = ZDPEvents.EventScreen.TICKET_CONVERSATION

            }
            else -> {
                event =
                    if (isDownload) ZDPEvents.EventName.ATTACHMENT_DOWNLOAD else ZDPEvents.EventName.ATTACHMENT_PREVIEW
                curScreen = ZDPEvents.EventScreen.ARTICLE_DETAIL

            }
        }
        deskCommonUtil.checkAndTriggerEvent(
            event,
            if (isPreview) ZDPEvents.EventScreen.ATTACHMENT_PREVIEW else curScreen,
            null,
            null
        )
    }

    /**
     * Prefers the portal's own name for an exactly matching locale code. Otherwise it asks
     * java.util.Locale for the language name rendered in that language itself, e.g. "fr" gives
     * "français". Any exception returns the code unchanged.
     */
    fun getDisplayLanguage(language: String) : String {
        return try {
            val asapLocales = prefUtil.getLocales()
            val currentLocale = asapLocales.firstOrNull { it.getLocale() == language }
            currentLocale?.getName() ?: Locale(language).run {
                return@run getDisplayLanguage(this)
            }
        }
        catch (e : Exception){
            language
        }
    }

    /**
     * Same exact-code lookup as getDisplayLanguage but without the Locale fallback or exception
     * handling; an unknown code gives "".
     */
    fun getLanguageFromLocale(locale: String) : String {
        val asapLocales = prefUtil.getLocales()
        val currentLocale = asapLocales.firstOrNull { it.getLocale() == locale }
        return currentLocale?.getName() ?: ""
    }

    /**
     * Only error code 101 yields a message, the no-network toast text; every other code or a null
     * exception gives null.
     */
    fun checkForNetworkErrorMessage(exception: ZDPortalException?): String? {
        if (exception?.getErrorCode() == 101) {
            return deskCommonUtil.getString(
                context,
                R.string.DeskPortal_errormsg_no_network_connection_toast
            )
        }
        return null
    }

    /**
     * Maps a screen id to its module, with unknown ids counted as "kb". It switches currentModule
     * and records the binder under that module.
     */
    private fun checkAndMapScreenId(screenID: String, currentBinder : ZPlatformBaseDataBridge?) {
        // Map Module
        val screenModule = when (screenID) {
            "kbCategoryListScreen" -> {
                "kb"
            }
            "kbArticleDetailScreen" -> {
                "kb"
            }
            "kbArticleFeedbackScreen" -> {
                "kb"
            }
            "kbArticleCommentListScreen" -> {
                "kb"
            }
            "kbArticleListScreen" -> {
                "kb"
            }
            "kbSubCategoryListScreen" -> {
                "kb"
            }
            "ticketPropertyListScreen" -> {
                "tickets"
            }
            "ticketConversationListScreen" -> {
                "tickets"
            }
            "ticketPropertyEditorScreen" -> {
                "tickets"
            }
            "ticketDetailScreen" -> {
                "tickets"
            }
            "ticketListScreen" -> {
                "tickets"
            }
            "ticketDashboardScreen" -> {
                "tickets"
            }
            "ticketFilterScreen" -> {
                "tickets"
            }
            "ticketDepartmentScreen" -> {
                "submitTicket"
            }
            "ticketLayoutScreen" -> {
                "submitTicket"
            }
            "communityDetailScreen" -> {
                "community"
            }
            "communityTagsTopicListScreen" -> {
                "community"
            }
            "communityTopicCommentListScreen" -> {
                "community"
            }
            "communityTopicChildListScreen" -> {
                "community"
            }
            "communityTopicCollapseListScreen" -> {
                "community"
            }
            "communityCategoryListScreen" -> {
                "community"
            }
            "communityCategoryListParentScreen" -> {
                "community"
            }
            "communitySubCategoryCollapseListScreen" -> {
                "community"
            }
            "communityTopicDetailScreen" -> {
                "community"
            }
            else -> {
                "kb"
            }
        }



        // On entering a different module, every binder registered earlier under the module being
        // entered is queued for removal. Example: binder A is saved on kbArticleListScreen, then
        // ticketListScreen switches to tickets and queues nothing, then kbArticleDetailScreen
        // switches back to kb and queues A.
        if(currentModule != screenModule) {
            currentModule = screenModule
            moduleAndBinderMap[screenModule]?.let {
                listOfBindersNeedToRemove.addAll(it)
            }
        }
        // Appends to the existing list for the module, or creates the list on first use;
        // runCatching swallows any exception from that creation.
        moduleAndBinderMap[currentModule]?.add(currentBinder) ?: kotlin.run {
            runCatching {
                moduleAndBinderMap[currentModule] = ArrayList()
                moduleAndBinderMap[currentModule]?.add(currentBinder)
            }
        }
    }

    /**
     * The screen id is always recorded. skipChange true leaves currentModule, the binder map and
     * the removal queue untouched.
     */
    fun saveTheCurrentScreen(
        screenId : String,
        currentBinder : ZPlatformBaseDataBridge?,
        skipChange : Boolean
    ) {
        listOfScreensPresented.add(screenId)
       if(!skipChange) checkAndMapScreenId(screenId, currentBinder)
    }

    /**
     * Membership uses equals, so a null binder matches if a null was queued.
     */
    fun isAvailableInRemoveList(
        binder : ZPlatformBaseDataBridge?
    ) : Boolean {
        return listOfBindersNeedToRemove.contains(binder)
    }

    /**
     * Removes only the first matching entry. A binder queued on several re-entries into its module
     * needs one call per entry.
     */
    fun removeFromRemoveList(
        binder: ZPlatformBaseDataBridge?
    ) {
        listOfBindersNeedToRemove.remove(binder)
    }

    /**
     * Picks one of the three given resources from the state getErrorState derives: 101 gives
     * networkErrorRes, 104 gives noDataErrorRes, anything else gives serverErrorRes.
     */
    fun getErrorMessage(exception: ZDPortalException?, serverErrorRes: Int, networkErrorRes : Int, noDataErrorRes : Int) : Int {
        val type = getErrorState(exception)
        return when(type) {
            ZPlatformUIProtoConstants.ZPUIStateType.networkError ->{
                networkErrorRes
            }
            ZPlatformUIProtoConstants.ZPUIStateType.noData -> {
                noDataErrorRes
            }
            else -> serverErrorRes
        }
    }

    /**
     * Code 104 means noData and 101 means networkError. Any other code, or a null exception, is
     * treated as dataError.
     */
    fun getErrorState(exception: ZDPortalException?) : ZPlatformUIProtoConstants.ZPUIStateType {
        return if (exception?.getErrorCode() == 104) {
            ZPlatformUIProtoConstants.ZPUIStateType.noData
        } else if (exception?.getErrorCode() == 101) {
            ZPlatformUIProtoConstants.ZPUIStateType.networkError
        } else
            ZPlatformUIProtoConstants.ZPUIStateType.dataError
    }

    /**
     * Calls onFail once with the state getErrorState derives from the exception.
     */
    fun invokeOnFail(
        onFail: ((ZPlatformUIProtoConstants.ZPUIStateType) -> Unit),
        exception: ZDPortalException?,
        showToast: Boolean?
    ){
        val type = getErrorState(exception)
        onFail.invoke(type)
    }

    /**
     * The network message takes priority over errorMsg. With a non-network error and errorMsg of
     * -1 the result is null.
     */
    fun checkAndGetErrorMsg(exception: ZDPortalException?, errorMsg: Int): String? {
        if (exception?.getErrorCode() == 101) {
            return deskCommonUtil.getString(context, R.string.DeskPortal_errormsg_no_network_connection_toast)
        } else if (errorMsg != -1) {
            return deskCommonUtil.getString(context , errorMsg)
        }
        return null
    }
    /**
     * Does nothing when no chat interface is present.
     */
    fun checkAndStartChat(activity : Activity) {
        deskCommonUtil.getChatInterface()?.let {
            it.startChat(activity)
        }
    }

    fun isChatAvailable() : Boolean {
        return deskCommonUtil.getChatInterface() != null
    }

    /**
     * Without a chat interface this reports false rather than asking business hours.
     */
    fun isChatAllowedByBusinessHours(context: Context?) : Boolean {
        deskCommonUtil.getChatInterface()?.let {
            return it.isChatAllowedInBusinessHours(context)
        }
        return false
    }

    /**
     * Insertion order is the menu order: KB, community, add ticket, add topic, tickets, live chat,
     * GC, answer bot, ZBM. Each value pairs an icon resource with its label. Add topic needs
     * community availability plus a signed-in user and the config flag. Live chat needs
     * initiation, business hours and the config flag together.
     */
    fun getMapForSideMenu() : LinkedHashMap<String, Pair<Int, String>> {
        val keyAndValuePair = linkedMapOf<String, Pair<Int, String>>()
        if(isKBAvailable()) keyAndValuePair[ZDPCommonConstants.KB_ID] = Pair(R.drawable.zdp_ic_home_menu_kb, prefUtil.getKbDisplayName())
        if(isCommunityAvailable()) keyAndValuePair[ZDPCommonConstants.COMMUNITY_ID] = Pair(R.drawable.zdp_ic_home_menu_community, prefUtil.getCommunityDisplayName())
        if(isAddTicketAvailable()) keyAndValuePair[ZDPCommonConstants.SUBMIT_TICKET_ID] = Pair(R.drawable.zdp_ic_home_menu_add_ticket, deskCommonUtil.getString(context, R.string.DeskPortal_Dashboard_addticket_title))
        if(isCommunityAvailable() && prefUtil.isUserSignedIn() && deskCommonUtil.isAddTopicEnabled()) keyAndValuePair[ZDPCommonConstants.ADD_TOPIC_ID] = Pair(R.drawable.zdp_ic_home_menu_add_topic, deskCommonUtil.getString(context, R.string.DeskPortal_Community_addTopic_title))
        if(isMyTicketsAvailable()) keyAndValuePair[ZDPCommonConstants.TICKETS_ID] = Pair(R.drawable.zdp_ic_home_menu_tickets, prefUtil.getTicketsDisplayName())
        if(prefUtil.isLiveChatInitiated() && isChatAllowedByBusinessHours(context) && deskCommonUtil.isLiveChatEnabled()) keyAndValuePair[ZDPCommonConstants.LIVE_CHAT_ID] = Pair(R.drawable.zdp_ic_home_menu_chat, prefUtil.getSiqDisplayName())
        if(isGCAvailable()) keyAndValuePair[ZDPCommonConstants.GC_ID] = Pair(R.drawable.zdp_ic_home_menu_gc, prefUtil.getGcDisplayName())
        if(isAnswerBotAvailable()) keyAndValuePair["answerBot"] = Pair(R.drawable.zdp_ic_home_menu_answer_bot, prefUtil.getAnswerBotDisplayName())
        if(isZBMAvailable()) keyAndValuePair["zbm"] = Pair(R.drawable.zdp_ic_home_menu_bm , prefUtil.getZbmDisplayName())
        return keyAndValuePair
    }

    /**
     * Maps locale code to display name in preference order. A repeated code keeps its first
     * position but takes the later name, and a null list gives an empty map.
     */
    fun getMapForLangMenu() : LinkedHashMap<String, String> {
        val keyAndValuePair = linkedMapOf<String, String>()
        prefUtil.getLocales()?.forEach {
            val locale = it.getLocale()
            val displayName = it.getName()
            keyAndValuePair[locale] = displayName
        }
        return keyAndValuePair
    }

    /**
     * Highlights only the first case-insensitive match of searchStr in totalStr with the theme
     * accent colour and sets both plain and styled data. Example: "net" in "Network issue" gives
     * index 0 and a span over 0 to 3. A null or blank search, or a null totalStr, sets the plain
     * text only. A search with no match still sets an unstyled spannable as raw data.
     */
    fun bindSearchResult(
        item: ZPlatformViewData,
        searchStr: String?,
        totalStr: CharSequence?
    ) {
        searchStr?.let {
            if (it.isNotBlank() && totalStr != null) {
                it
            } else null
        }?.let {
            val spannable = SpannableString(totalStr)
            val index = totalStr?.indexOf(it , ignoreCase = true)
            if (index != -1) {
                spannable.setSpan(
                    ForegroundColorSpan(
                        DeskCommonUtil.getInstance().getCurrentThemeBuilder()
                            .colorAccent
                    ),
                    index!!,
                    index + it.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            item.setData(spannable.toString(), rawData = spannable)
        } ?: item.setData(totalStr?.toString())
    }



    /**
     * Each availability check first loads the module's entry class; if the class is absent, the
     * exception is caught and the result is false. Submit ticket then needs tickets enabled for
     * Android and in config, and either guest submission allowed or a signed-in user.
     */
    fun isAddTicketAvailable(): Boolean {
        try {
            ZDPCommonUtil::class.java.classLoader.loadClass("com.zoho.desk.asap.asap_tickets.ZDPortalSubmitTicket")
            return prefUtil.isTicketsAvailForAndroid() && (prefUtil.showSubmitTicketForGuest() || prefUtil.isUserSignedIn()) &&
                    deskCommonUtil.isSubmitTicketEnabled()
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * KB needs a public help center or a signed-in user, plus visibility, the Android flag and the
     * config flag.
     */
    fun isKBAvailable(): Boolean {
        try {
            ZDPCommonUtil::class.java.classLoader.loadClass("com.zoho.desk.asap.kb.ZDPortalKB")
            return (prefUtil.isHelpCenterPublic() ||
                    prefUtil.isUserSignedIn()) && prefUtil.isKBVisisble() && prefUtil.isKBAvailForAndroid() && deskCommonUtil.isKBEnabled()
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Community follows the same rule as KB, using the forum visibility and community flags.
     */
    fun isCommunityAvailable(): Boolean {
        try {
            ZDPCommonUtil::class.java.classLoader.loadClass("com.zoho.desk.asap.asap_community.ZDPortalCommunity")
            return (prefUtil.isHelpCenterPublic() || prefUtil.isUserSignedIn()) && prefUtil.isForumVisible() &&
                    prefUtil.isCommunityAvailForAndroid() && deskCommonUtil.isCommunityEnabled()
        } catch (e: Exception) {
            // Class not found
        }
        return false
    }

    /**
     * My tickets always needs a signed-in user; there is no guest path.
     */
    fun isMyTicketsAvailable(): Boolean {
        try {
            ZDPCommonUtil::class.java.classLoader.loadClass("com.zoho.desk.asap.asap_tickets.ZDPortalTickets")
            return prefUtil.isUserSignedIn() && prefUtil.isTicketsAvailForAndroid() && deskCommonUtil.isTicketsEnabled()
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * GC, answer bot and ZBM share the same chat-kit class check and differ only in the flags they
     * read.
     */
    fun isGCAvailable(): Boolean {
        try {
            ZDPCommonUtil::class.java.classLoader.loadClass("com.zoho.desk.asap.chatkit.ZohoDeskPortalChatKit")
            return prefUtil.isGCEnabled() && deskCommonUtil.isChatBotEnabled()
        } catch (e: Exception) {
            return false
        }
    }

    fun isAnswerBotAvailable(): Boolean {
        try {
            ZDPCommonUtil::class.java.classLoader.loadClass("com.zoho.desk.asap.chatkit.ZohoDeskPortalChatKit")
            return prefUtil.isAnswerBotEnabled() && deskCommonUtil.isAnswerBotEnabled()
        } catch (e: Exception) {
            return false
        }
    }

    fun isZBMAvailable(): Boolean {
        try {
            ZDPCommonUtil::class.java.classLoader.loadClass("com.zoho.desk.asap.chatkit.ZohoDeskPortalChatKit")
            return prefUtil.isZBMEnabled() && deskCommonUtil.isZBMEnabled()
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Uses the app's own label from the package manager; if the package lookup fails, the
     * dashboard menu title string is returned.
     */
    fun getAppLabel(context: Context): String {
        var applicationInfo: ApplicationInfo? = null
        try {
            applicationInfo = context.packageManager.getApplicationInfo(context.applicationInfo.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return if (applicationInfo != null) context.packageManager.getApplicationLabel(applicationInfo).toString() else deskCommonUtil.getString(
            context,
            R.string.DeskPortal_Dashboard_title_menu
        )
    }
    /**
     * Packs picker arguments under fixed keys; a null map or null id is stored as null rather than
     * omitted.
     */
    fun getBundleForPickList(
        pickListData: LinkedHashMap<String, String>?,
        screenTitle: String,
        currentID: String?
    ): Bundle {
        val bundle = Bundle()
        bundle.putSerializable("pickListData", pickListData)
        bundle.putString("screenTitle", screenTitle)
        bundle.putString(ZDPCommonConstants.BUNDLE_KEY_SELECTED_ID, currentID)
        return bundle
    }

}
