/*
 * Builds the portal home screen: a collapsing header, a top bar, a widget list and a bottom bar.
 * initialize renders those segments in turn. getZPlatformListData fills the list from the
 * repository or from the cached list. bindItems, bindTopNavigation and bindListItem fill each view
 * from config, preferences or string resources, picking a branch by pattern key or entity type.
 * doPerform turns a tap into a module key and starts navigation. It keeps selectedTicket between
 * the openTicketDetail step and the navigation bundle it feeds. onResultData reloads only the
 * tickets when a returning screen sets needRefresh.
 */
package com.zoho.desk.asap.databinders

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.R
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity
import com.zoho.desk.asap.asap_tickets.utils.TicketBinderUtil
import com.zoho.desk.asap.common.databinders.ZDPortalListBinder
import com.zoho.desk.asap.common.databinders.ZDPortalWebViewBinder
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.asap.common.utils.ZDPEvents.EventName
import com.zoho.desk.asap.common.utils.ZDPEvents.EventScreen
import com.zoho.desk.asap.common.utils.ZDPEvents.EventSource
import com.zoho.desk.asap.entities.ZDPWidgetEntity
import com.zoho.desk.asap.repositorys.RepoProvider
import com.zoho.desk.asap.repositorys.loadMyTickets
import com.zoho.desk.asap.repositorys.loadWidgets
import com.zoho.desk.asap.repositorys.reloadWidgets
import com.zoho.desk.asap.utils.ZDPHomeMenuItem
import com.zoho.desk.asap.utils.ZDPortalHomeUtil
import com.zoho.desk.platform.binder.core.ZPlatformDiffUtil
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType
import com.zoho.desk.asap.common.R as CommonR
import com.zoho.desk.asap.asap_tickets.R as TicketsR
import com.zoho.desk.asap.asap_community.R as CommunityR

/**
 * A list binder with item caching turned on and its own diff util; all text and images come from
 * the context passed in.
 */
class ASAPHomeWithHeaderBinder(c: Context) : ZDPortalListBinder(c) {

    /**
     * Set only by the openTicketDetail action and read straight after in the same doPerform call
     * to fill the ticket detail bundle; it keeps the last ticket until the next openTicketDetail.
     */
    var selectedTicket: TicketEntity? = null
    val repository = RepoProvider.getInstance(context)
    /**
     * Read once at construction, so bindTopNavigation sees this snapshot, while bindItems reads
     * currentConfig afresh on each bind; a config change after construction shows in the header
     * text but not in the top bar.
     */
    val homeConfig = ZDPortalHomeUtil.getInstance().currentConfig

    override fun initialize(
        arguments: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPUIStateType) -> Unit,
        listUIHandler: ZPlatformOnListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler,
    ) {
        super.initialize(
            arguments,
            onSuccess,
            onFail,
            listUIHandler,
            navigationHandler
        )
        // The launch event fires only on a fresh start; on a restore the saved bundle is non-null
        // and no event is sent.
        if (savedInstanceBundle == null) {
            triggerAnEvent(EventName.HOME_LAUNCH, EventScreen.HOME)
        }
        // Registers for results under this key so that onResultData is called when a child screen
        // posts back with it.
        navHandler?.subscribeForResult("ticketsWidgetRefresh")
        uiHandler?.renderSegmentUI(ZPSegmentType.collapsingHeader)
        uiHandler?.renderSegmentUI(ZPSegmentType.topNavigationBar)
        uiHandler?.renderSegmentUI(ZPSegmentType.listItem)
        uiHandler?.renderSegmentUI(ZPSegmentType.bottomNavigationBar)
    }

    override fun getZPlatformListData(
        onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPUIStateType) -> Unit,
        search: String?,
        isLoadMore: Boolean,
    ) {
        // Error text and images are set before each fetch so the failure path has them ready; the
        // no-data and server-error cases share the same resource pair.
        noDataErrorDescRes = deskCommonUtil.getString(context, R.string.DeskPortal_Errormsg_helpcenter_unavailable)
        serverErrorDescRes = deskCommonUtil.getString(context, R.string.DeskPortal_Errormsg_helpcenter_unavailable)
        noDataErrorHeaderRes = R.string.DeskPortal_Errormsg_helpcenter_unauthorized
        serverErrorHeaderRes = R.string.DeskPortal_Errormsg_helpcenter_unauthorized
        noDataErrorImg = CommunityR.drawable.zdp_ic_locked_category_error
        noDataErrorImgDark = CommunityR.drawable.zdp_ic_locked_category_error_night
        // One success handler serves both the reload path and the first-load path below.
        val onListItemsFetched = ASAPHomeLoadSuccessHandler(
            this,
            onListSuccess,
            onFail
        )
        // Widgets are fetched again after a locale change
        if (isLocaleChanged) {
            // After a locale change the widgets are reloaded even if a list is already cached, so
            // text in the new language replaces the old list; this path is given no failure
            // handler.
            repository.reloadWidgets(onListItemsFetched)
            return
        }
        // When a list is already held, for example on return to home, it is handed back at once
        // with no repository call.
        if (currentListData.isNotEmpty()) {
            onListSuccess(currentListData)
            return
        }
        repository.loadWidgets(
            onListItemsFetched,
            ASAPHomeFailureHandler(
                this,
                onFail
            )
        )
    }

    override fun getDiffUtil(): ZPlatformDiffUtil = ASAPHomeDiffUtil(this)

    override fun isItemCacheNeeded(): Boolean = true

    override fun onResultData(
        requestKey: String,
        data: Bundle?,
    ) {
        // "ticketDetails" arrives because doPerform uses the module key as the request key when it
        // opens the drawer screen for a ticket.
        if (
            requestKey == "ticketsWidgetRefresh" //Widget Section
            || requestKey == "ticketDetails" //On Back from Ticket Detail Widget Section
        ) {
            // A null bundle or a false needRefresh does nothing; when true, only the tickets are
            // loaded again, not the whole widget list.
            data?.run {
                if (getBoolean("needRefresh")) {
                    repository.loadMyTickets(
                        ASAPHomeListRefreshHandler(this@ASAPHomeWithHeaderBinder)
                    )
                }
            }
        }
    }

    /**
     * The base retry runs first, then the UI is refreshed so the list is requested again.
     */
    override fun retryAction() {
        super.retryAction()
        uiHandler?.refresh()
    }

    override fun bindItems(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>,
    ): ArrayList<ZPlatformViewData> {
        items.forEach { item ->
            when (item.key) {
                "hcTitle" -> {
                    // Fallback chain: config greeting, then saved greeting, then a built-in title;
                    // an empty string counts as missing, so a greetMessage of "" falls through to
                    // the saved value.
                    item.setData(
                        ZDPortalHomeUtil.getInstance().currentConfig?.greetMessage?.takeIf { it.isNotEmpty() }
                            ?: prefUtil.getGreetingMsg()?.takeIf { it.isNotEmpty() }
                            ?: deskCommonUtil.getString(context, com.zoho.desk.asap.common.R.string.DeskPortal_Dashboard_title)
                    )
                }

                "hcDesc" -> {
                    // Same three-step fallback as the title, using the intro message and the
                    // header description resource.
                    item.setData(
                        ZDPortalHomeUtil.getInstance().currentConfig?.introMessage?.takeIf { it.isNotEmpty() }
                            ?: prefUtil.getIntroMsg()?.takeIf { it.isNotEmpty() }
                            ?: deskCommonUtil.getString(context, R.string.DeskPortal_Dashboard_header_description)
                    )
                }
            }
        }
        return items
    }

    override fun bindTopNavigation(items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        // The base binding runs first; the keys below then override what it set.
        super.bindTopNavigation(items)
        items.find { it.key == "backIconAndTextHolder" }?.apply {
            // A null config leaves the brand area clickable.
            isEnabled = homeConfig?.isBrandLogoClickEnabled ?: true
        }
        items.find { it.key == "backText" }?.apply {
            // The text and logo are opposite: with a null config the text is hidden (null gives
            // true) and the logo shown (null is not false); only an explicit false on the logo
            // flag shows the text and hides the logo.
            hide = homeConfig?.isHeaderLogoEnabled ?: true
            setData(deskCommonUtil.getString(context, CommonR.string.DeskPortal_Options_cancel))
        }
        items.find { it.key == "zpback" }?.apply {
            hide = homeConfig?.isHeaderLogoEnabled == false
            // The fallback runs when this let yields null, which includes a config with no
            // brandIcon; then the built-in logo is used as the drawable together with the saved
            // logo URL.
            if (homeConfig?.brandIcon?.let { icon ->
                    setImageData(
                        drawable = deskCommonUtil.getDrawable(context, icon)
                    )
                } == null) {
                val logoURL = prefUtil.getLogoURL()
                setImageData(drawable = deskCommonUtil.getDrawable(context, R.drawable.zdp_ic_home_logo), photoURL = logoURL)
            }
        }
        return items

    }

    override fun bindListItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>,
    ): ArrayList<ZPlatformViewData> {
        // The branches below are checked in order, so a pattern-key match wins over the entity
        // type, and a TicketEntity is caught before the section, widget and menu-card patterns
        // further down.
        val entity = data.data
        when {
            data.patternKey == "customWidgetPattern" -> {
                (data.data as? ZDPWidgetEntity)?.run {
                    items.forEach { item ->
                        when (item.key) {
                            "defaultWidgetHeader" -> {
                                // A null showName hides the header just like false does.
                                item.hide = showName != true
                            }

                            "zpSectionHeaderTitle" -> {
                                item.setData(name)
                            }

                            "customWidgetContent" -> {
                                // Each bind makes a new web view binder for the widget's content;
                                // the callback gets the item and this binder.
                                item.webViewDataBridge = ZDPortalWebViewBinder(
                                    context,
                                    content,
                                    onContentLoadedCallback = HomeItemShowAndUpdateAction(
                                        item,
                                        this@ASAPHomeWithHeaderBinder
                                    )
                                )
                            }
                        }
                    }
                }
            }

            data.patternKey == "searchWidget" -> {
                items.forEach { item ->
                    when (item.key) {
                        "cardTitle" -> {
                            item.setData(deskCommonUtil.getString(context,
                                CommonR.string.DeskPortal_Options_search))
                        }

                        "cardIcon" -> {
                            // The search icons are decorative, so they are kept out of
                            // accessibility, like the menu card icon further down.
                            item.setBasicAccessibilityData(null,null, ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY)
                            item.setImageData(drawable = deskCommonUtil.getDrawable(context,
                                CommonR.drawable.zdp_ic_action_search
                            ))
                        }

                        "zpediticon"-> {
                            item.setBasicAccessibilityData(null,null, ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY)
                            item.setImageData(drawable = deskCommonUtil.getDrawable(context,
                                CommonR.drawable.zdp_ic_action_search
                            ))
                        }

                        "serachbox" -> {
                            item.setData(deskCommonUtil.getString(context,
                                R.string.DeskPortal_Dashboard_search_placeholder))
                        }

                    }
                }
            }

            entity is TicketEntity -> {
                entity.run {
                    // Matching is by case-insensitive substring and open is tested first.
                    // "Reopened" contains "open" and maps to "Open". "Closed" maps to "Closed". A
                    // null or other status, such as "Pending", maps to "On Hold".
                    val statusMappingTag = when {
                        status?.contains("open", true) == true -> "Open"
                        status?.contains("closed", true) == true -> "Closed"
                        else -> "On Hold"
                    }
                    items.forEach { item ->
                        TicketBinderUtil.getInstance(context).renderTicketMeta(
                            this,
                            item,
                            false,
                            status
                        ) //Render for every changes
                        when (item.key) {
                            "zpTicketStatusMapping" -> {
                                item.setData(status)
                                item.conditionalValue = statusMappingTag
                            }

                            "zpTicketStatusMappingHolder" -> {
                                // The status holder is shown explicitly for ticket rows.
                                item.hide = false
                            }
                        }
                    }
                }
            }

            data.patternKey == "zpArticleSectionHeaderPattern" -> {
                items.find { it.key == "zpSectionHeaderTitle" }?.setData(data.data as? String)
            }

            data.patternKey == "zpSectionHeaderPattern" -> {
                // The payload's second element is the view-all flag; when the payload is not a
                // Pair it defaults to true, so "View all" is shown.
                val (_, hasMoreDataAvailable) = (data.data as? Pair<*, *>) ?: Pair(null, true)
                val showViewAll = hasMoreDataAvailable as Boolean
                items.forEach { item ->
                    when (item.key) {
                        "zpSectionHeaderTitle" -> {
                            item.setData(deskCommonUtil.getString(context, com.zoho.desk.asap.asap_tickets.R.string.DeskPortal_Dashboard_recentTickets))
                        }

                        "zpSectionHeaderViewAll" -> {
                            item.setData(deskCommonUtil.getString(context, R.string.DeskPortal_Dashboard_recentTickets_viewAll))
                            item.hide = !showViewAll
                        }
                    }
                }
            }

            data.patternKey == "defaultWidgetPattern" -> {
                // The payload pairs the widget entity with its rows, which go to a nested list
                // binder for the inner list.
                val widgetData = data.data as? Pair<*, *>
                items.find { it.key == "defaultWidgetList" }?.setListDataBridge(
                    PortalWidgetListBinder(
                        context,
                        widgetData?.first as ZDPWidgetEntity?,
                        widgetData?.second as List<Any>?
                    )
                )
            }

            else -> {
                // A non-string entity gives a null key and so a null menu item, and every card
                // field below is then set to null.
                val key = entity as? String
                // Any string not listed, including "gc", falls to the last branch and builds the
                // chat card with the gc display name.
                val menuItem = when (key) {
                    null -> null

                    "submitTicket" -> {
                        ZDPHomeMenuItem(
                            CommonR.drawable.zdp_ic_home_menu_add_ticket,
                            deskCommonUtil.getString(context, com.zoho.desk.asap.asap_tickets.R.string.DeskPortal_Dashboard_addticket_homeTitle),
                            R.string.DeskPortal_Dashboard_addticket_homeDescription,
                            com.zoho.desk.asap.common.R.string.DeskPortal_Dashboard_addticket_button
                        )
                    }

                    "zbm" -> {
                        ZDPHomeMenuItem(
                            CommonR.drawable.zdp_ic_home_menu_bm,
                            prefUtil.getZbmDisplayName(),
                            R.string.DeskPortal_Dashboard_bm_homeDescription,
                            com.zoho.desk.asap.common.R.string.DeskPortal_Dashboard_chat_button,
                        )
                    }

                    "liveChat" -> {
                        ZDPHomeMenuItem(
                            CommonR.drawable.zdp_ic_home_menu_chat,
                            prefUtil.getSiqDisplayName(),
                            R.string.DeskPortal_Dashboard_livechat_homeDescription,
                            com.zoho.desk.asap.common.R.string.DeskPortal_Dashboard_chat_button
                        )
                    }

                    "answerBot" -> {
                        ZDPHomeMenuItem(
                            CommonR.drawable.zdp_ic_home_menu_answer_bot,
                            prefUtil.getAnswerBotDisplayName(),
                            R.string.DeskPortal_Dashboard_answer_bot_homeDescription,
                            com.zoho.desk.asap.common.R.string.DeskPortal_Dashboard_chat_button
                        )
                    }

                    "Solutions" -> {
                        // This card and the Community card pass no fourth argument, unlike the
                        // cards with a button.
                        ZDPHomeMenuItem(
                            CommonR.drawable.zdp_ic_home_menu_kb,
                            prefUtil.getKbDisplayName(),
                            R.string.DeskPortal_Dashboard_helpcenter_homeDescription
                        )
                    }

                    "Community" -> {
                        ZDPHomeMenuItem(
                            CommonR.drawable.zdp_ic_home_menu_community,
                            prefUtil.getCommunityDisplayName(),
                            R.string.DeskPortal_Dashboard_community_homeDescription
                        )
                    }

                    "addTopic" -> {
                        ZDPHomeMenuItem(
                            CommonR.drawable.zdp_ic_home_menu_add_topic,
                            deskCommonUtil.getString(context, CommonR.string.DeskPortal_Community_addTopic_title),
                            R.string.DeskPortal_Community_addTopic_homeDescription,
                            R.string.DeskPortal_Dashboard_addTopic_button
                        )
                    }

                    else -> {
                        ZDPHomeMenuItem(
                            CommonR.drawable.zdp_ic_home_menu_gc,
                            prefUtil.getGcDisplayName(),
                            R.string.DeskPortal_Dashboard_gc_homeDescription,
                            com.zoho.desk.asap.common.R.string.DeskPortal_Dashboard_chat_button
                        )
                    }
                }
                items.forEach { item ->
                    when (item.key) {
                        "cardTitle" -> item.setData(menuItem?.titleRes)

                        "cardDesc" -> item.run {
                            setData(menuItem?.descRes?.let { deskCommonUtil.getString(context, it) })
                        }

                        "cardBtn" -> item.run {
                            setData(menuItem?.submitBtnRes?.let { deskCommonUtil.getString(context, it) })
                        }

                        "cardIcon" -> item.run {
                            setBasicAccessibilityData(null,null, ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY)
                            setImageData(
                                drawable = menuItem?.iconId?.let { deskCommonUtil.getDrawable(context, it) }
                            )
                        }
                    }
                }
            }
        }
        return items
    }

    override fun doPerform(
        actionKey: String,
        data: ZPlatformPatternData?,
    ) {
        // The base action handling runs first; this method then maps the action to a module key.
        super.doPerform(actionKey, data)
        val contentData = data as? ZPlatformContentPatternData
        val key = when (actionKey) {
            "cardCellClick",
            "cardBtnClick",
            "onHomeMenuClick",
                -> {
                // Card and menu clicks carry the module key as a plain string.
                contentData?.data as? String
            }

            "onFirstHomeMenuClick",
            "onTicketsViewAllClick",
                -> {
                // The first and second menu actions read the two halves of a Pair of keys; without
                // a Pair the key is null and nothing happens.
                val (firstMenuItem, _) = contentData?.data as? Pair<String, String> ?: Pair(null, null)
                firstMenuItem
            }

            "openTicketDetail" -> {
                // The ticket is stored for the "ticketDetails" branch below; if the payload is not
                // a ticket it is null, but the key is still returned and navigation goes ahead
                // without ticket ids.
                selectedTicket = contentData?.data as? TicketEntity
                "ticketDetails"
            }

            "onSecondHomeMenuClick" -> {
                val (_, secondMenuItem) = contentData?.data as? Pair<String, String> ?: Pair(null, null)
                secondMenuItem
            }

            "iconPress" -> {
                // The host's back listener is told before the back press is passed on.
                ZDPortalHomeUtil.getInstance().homeBackButtonListener?.backButtonTapped()
                navHandler?.onBackPressed()
                null
            }

            "searchWidgetClick" -> {
                // Search opens its own screen with the binder's bundle and skips the module
                // navigation below.
                navHandler?.startNavigation(
                    ZPlatformNavigationData().add().passData(this.getBundle(actionKey)).build()
                )
                null
            }

            else -> null
        }
        // Only a non-null key reaches this block; every branch that returns early skips the drawer
        // navigation at the end.
        key?.run {
            val passBundle = Bundle()
            when (this) {
                "tickets" -> {
                    triggerAnEvent(EventName.HOME_TICKETS_LIST_CLICK, EventScreen.HOME)
                    passBundle.putString("currentModuleId", ZDPCommonConstants.TICKETS_ID)
                }

                "submitTicket" -> {
                    triggerAnEvent(EventName.HOME_SUBMIT_TICKET_CLICK, EventScreen.HOME)
                    // When a form is set to load, the flow goes straight to the property editor
                    // with that department and layout and returns; otherwise it falls through to
                    // the drawer screen with the submit-ticket module.
                    val formDataTuple = deskCommonUtil.formToLoad
                    formDataTuple?.run {
                        val departmentID = first as String?
                        val formID = second as String?
                        passBundle.putString("departmentId", departmentID)
                        passBundle.putString("layoutId", formID)
                        deskCommonUtil.submitTicketTitle?.apply {
                            passBundle.putString("submitTicketTitle", this)
                        }
                        navHandler?.startNavigation(
                            ZPlatformNavigationData()
                                .setNavigationKey("ticketPropertyEditorScreen")
                                .passData(passBundle)
                                .add()
                                .build()
                        )
                        return
                    }
                    passBundle.putString("currentModuleId", ZDPCommonConstants.SUBMIT_TICKET_ID)
                }

                "gc" -> {
                    triggerAnEvent(EventName.HOME_GC_CLICK, EventScreen.HOME)
                    // Chat, business messenger and bot launch from the Activity and return without
                    // any screen navigation; if the context is not an Activity, the cast is what
                    // decides the result.
                    val activity = context as Activity?
                    activity?.let {
                        deskCommonUtil.gcInterface
                            ?.let { it.startChat(activity) }
                    }
                    return
                }

                "zbm" -> {
                    triggerAnEvent(EventName.HOME_BM_CLICK, EventScreen.HOME)
                    val activity = context as Activity?
                    activity?.let {
                        deskCommonUtil.gcInterface
                            ?.let { it.startBusinessMessenger(activity) }
                    }
                    return
                }

                "liveChat" -> {
                    triggerAnEvent(EventName.HOME_AGENT_CHAT_CLICK, EventScreen.HOME)
                    val activity = context as Activity?
                    activity?.run {
                        // Live chat starts through zdpCommonUtil instead of gcInterface.
                        zdpCommonUtil.checkAndStartChat(this)
                    }
                    return
                }

                "answerBot" -> {
                    triggerAnEvent(EventName.HOME_ANSWER_BOT_CLICK, EventScreen.HOME)
                    val activity = context as Activity?
                    activity?.let {
                        deskCommonUtil.gcInterface
                            ?.let { it.startZIABot(activity) }
                    }
                    return
                }

                "Solutions" -> {
                    triggerAnEvent(EventName.HOME_KB_CLICK, EventScreen.HOME)
                    passBundle.putString("currentModuleId", ZDPCommonConstants.KB_ID)
                }

                "Community" -> {
                    triggerAnEvent(EventName.HOME_COMMUNITY_CLICK, EventScreen.HOME)
                    passBundle.putString("currentModuleId", ZDPCommonConstants.COMMUNITY_ID)
                }

                "addTopic" -> {
                    triggerAnEvent(EventName.HOME_ADD_TOPIC_CLICK, EventScreen.HOME)
                    // The topic editor gets the empty bundle.
                    navHandler?.startNavigation(
                        ZPlatformNavigationData()
                            .setNavigationKey("communityTopicEditorScreen")
                            .passData(passBundle)
                            .add()
                            .build()
                    )
                    return
                }

                "ticketDetails" -> {
                    triggerAnEvent(EventName.HOME_TICKET_DETAIL_CLICK, EventScreen.HOME, null, selectedTicket?.ticketNumber)
                    // The module id and side-menu flag are always set; ticket id, number, channel
                    // and reqKey are added only when a ticket was stored.
                    passBundle.apply {
                        putString("currentModuleId", ZDPCommonConstants.TICKETS_ID)
                        putBoolean("isHideSideMenu", isHideSideMenu)
                        selectedTicket?.run {
                            putString("reqKey", "ticketDetails")
                            putString("ticketId", id)
                            putString("ticketNumber", ticketNumber)
                            putString("ticketChannel", channel)
                        }
                    }
                }
            }

            // The screen key is derived from the module key, and the module key also becomes the
            // request key. For example, "ticketDetails" gives "ticketDetailScreen", and a result
            // posted back under "ticketDetails" then reaches onResultData.
            passBundle.putString("asapScreenKey", getScreenKey(this))
            navHandler?.startNavigation(
                ZPlatformNavigationData()
                    .setRequestKey(this)
                    .setNavigationKey("asapDrawerNavigationScreen")
                    .passData(passBundle)
                    .add()
                    .build()
            )
        }
    }

    override fun triggerAnEvent(
        eventName: EventName,
        eventScreen: EventScreen?,
        eventSource: EventSource?,
        eventData: String?,
    ) {
        // A null screen defaults to HOME so every event from this binder is tagged with a screen.
        super.triggerAnEvent(eventName, eventScreen ?: EventScreen.HOME, eventSource, eventData)
    }

    /**
     * Maps a module key to the first screen in the drawer. For example, "tickets" gives
     * "ticketDashboardScreen"; "Solutions" and any unknown key give "kbCategoryListScreen".
     */
    private fun getScreenKey(currentModuleId: String?): String = when (currentModuleId) {
        "tickets" -> "ticketDashboardScreen"
        "Community" -> "communityCategoryListParentScreen"
        "ticketDetails" -> "ticketDetailScreen"
        "submitTicket" -> "ticketDepartmentScreen"
        "Solutions" -> "kbCategoryListScreen"
        else -> "kbCategoryListScreen"
    }
}
