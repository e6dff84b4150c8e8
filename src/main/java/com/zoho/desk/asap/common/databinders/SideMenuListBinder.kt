/*
 * Builds and drives the side menu. getZPlatformListData makes a header row, then one row per
 * side-menu map entry, and marks the current module's row as "selectedCell". bindListItem fills
 * each row's label, icon and tick. doPerform handles item clicks: it records the previous module,
 * sets the new one, fires an event and navigates, or it starts a chat flow through the activity.
 * Community category ids arrive in onResultData and are parked in saved fields while another
 * module is selected. initialize must run first, because it loads the menu map and subscribes to
 * the result keys.
 */
package com.zoho.desk.asap.common.databinders

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.asap.common.utils.ZDPCommonUtil
import com.zoho.desk.asap.common.utils.ZDPEvents
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

/**
 * The selected module lives in zdpCommonUtil.currentSelectedModule, outside this class, while the
 * fields below hold this binder's switch-back and category state.
 */
class SideMenuListBinder(context: Context) : ZDPortalListBinder(context) {

    /**
     * Loaded by getMapForSideMenu in initialize and iterated in insertion order. Keys are cast to
     * String module ids, and values become row data that bindListItem reads.
     */
    private var sideMenuMap: LinkedHashMap<*, *>? = null
    /**
     * Last category received on reqCommunityCategId; getBundle attaches it, with the subcategory,
     * when navigating to ADD_TOPIC_ID.
     */
    private var communityCategoryId: String? = null
    private var communitySubCategoryId: String? = null
    /**
     * Holds the category pair while a module other than community is selected, so the ids survive
     * switching away and back.
     */
    private var savedCommunityCategoryId: String? = null
    private var savedCommunitySubCategoryId: String? = null
    /**
     * Only the first initialize takes currentModuleId from its bundle; later ones keep whatever
     * module is already selected.
     */
    private var isFirstLaunch = true
    /**
     * Module selected before the last switch; onResultData swaps it back when the screen resumes
     * from the back stack.
     */
    private var previousSelectedModule: String? = null

    /**
     * Example: community is selected with category C and the user picks tickets, so C moves to the
     * saved field and the live ids become null. Picking community again restores C and clears the
     * saved pair. Leaving community with no live category changes nothing.
     */
    private fun swapSavedCategoryState() {
        if (zdpCommonUtil.currentSelectedModule != ZDPCommonConstants.COMMUNITY_ID) {
            communityCategoryId?.let {
                savedCommunityCategoryId = communityCategoryId
                savedCommunitySubCategoryId = communitySubCategoryId
                communityCategoryId = null
                communitySubCategoryId = null
            }
        } else {
            // Restores only when no new category arrived meanwhile, so a fresh id is not
            // overwritten by the saved one.
            if(communityCategoryId == null && savedCommunityCategoryId != null){
                communityCategoryId = savedCommunityCategoryId
                communitySubCategoryId = savedCommunitySubCategoryId
                savedCommunityCategoryId = null
                savedCommunitySubCategoryId = null
            }

        }

    }

    override fun bindListItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData> {
        // Module rows carry a Pair of Int drawable resource and label; other data, such as the
        // header's app label, is shown through toString.
        val cardIconData = (data.data as? Pair<*, *>)
        val text = if (cardIconData != null)
            cardIconData.second as String?
        else data.data.toString()
        // Null for non-Pair rows, so their cardIcon view is left untouched.
        val image = cardIconData?.first as Int?

        for (viewData in items) {

                    when(viewData.key) {
                        "zpItemLabel" -> {
                            viewData.setData(text)
                        }
                        "cardIcon" -> {
                            image?.let {
                                // Only set when an icon id exists; the icon is excluded from
                                // accessibility.
                                viewData.setBasicAccessibilityData(accessibilityStatus = ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY)
                                viewData.setImageData(drawable = deskCommonUtil.getDrawable(context, it))
                            }

                        }
                        "zpTickIcon" -> {
                            // Set whenever the row's layout has a zpTickIcon view, with an
                            // accessibility label saying it is selected.
                            viewData.setBasicAccessibilityData(deskCommonUtil.getString(context, R.string.DeskPortal_Accessibility_Selected))
                            viewData.setImageData(drawable = deskCommonUtil.getDrawable(context, R.drawable.zdp_ic_select))
                        }
                    }

        }
        return items
    }

    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)
        // The base handler runs first; only onASAPMenuItemClick is handled here.
        if (actionKey == "onASAPMenuItemClick") {
            val moduleId = zdpCommonUtil.currentSelectedModule
            // Tapping the module already selected just goes back, skipping the state swap and
            // refresh at the end.
            if (moduleId == data?.uniqueId) {
                navHandler?.onBackPressed()
                return
            }
            // Null when the context is not an Activity, and then the live chat branch does
            // nothing.
            val deskActivity = context as? Activity
            try {
                when(data?.uniqueId) {
                    ZDPCommonConstants.KB_ID -> {
                        // Each module switch records the old module before replacing it, so a
                        // later back-stack resume can swap the two.
                        previousSelectedModule = zdpCommonUtil.currentSelectedModule
                        zdpCommonUtil.currentSelectedModule = ZDPCommonConstants.KB_ID
                        triggerAnEvent(
                            ZDPEvents.EventName.MENU_KB_CLICK,
                            ZDPEvents.EventScreen.MODULES_MENU
                        )
                        // Built with finishCurrentScreen, so the menu screen is asked to finish as
                        // the module screen opens.
                        navHandler?.startNavigation(
                            ZPlatformNavigationData.invoke()
                                .add()
                                .finishCurrentScreen()
                                .setNavigationKey("kbCategoryListScreen")
                                .build()
                        )
                    }

                    ZDPCommonConstants.COMMUNITY_ID -> {
                        previousSelectedModule = zdpCommonUtil.currentSelectedModule
                        zdpCommonUtil.currentSelectedModule = ZDPCommonConstants.COMMUNITY_ID
                        triggerAnEvent(
                            ZDPEvents.EventName.MENU_COMMUNITY_CLICK,
                            ZDPEvents.EventScreen.MODULES_MENU
                        )
                        navHandler?.startNavigation(
                            ZPlatformNavigationData.invoke()
                                .add()
                                .finishCurrentScreen()
                                .setNavigationKey("communityCategoryListParentScreen")
                                .build()
                        )
                    }

                    ZDPCommonConstants.TICKETS_ID -> {
                        previousSelectedModule = zdpCommonUtil.currentSelectedModule
                        zdpCommonUtil.currentSelectedModule = ZDPCommonConstants.TICKETS_ID
                        triggerAnEvent(
                            ZDPEvents.EventName.MENU_TICKETS_CLICK,
                            ZDPEvents.EventScreen.MODULES_MENU
                        )
                        navHandler?.startNavigation(
                            ZPlatformNavigationData.invoke()
                                .add()
                                .finishCurrentScreen()
                                .setNavigationKey("ticketDashboardScreen")
                                .build()
                        )
                    }

                    // Adding a topic leaves the selected module unchanged; getBundle adds the
                    // stored community category ids.
                    ZDPCommonConstants.ADD_TOPIC_ID -> {
                        triggerAnEvent(
                            ZDPEvents.EventName.MENU_ADD_TOPIC_CLICK,
                            ZDPEvents.EventScreen.MODULES_MENU
                        )
                        navHandler?.startNavigation(
                            ZPlatformNavigationData.invoke()
                                .add()
                                .passData(getBundle(data?.uniqueId as String))
                                .finishCurrentScreen()
                                .setNavigationKey("communityTopicEditorScreen")
                                .build()
                        )
                    }

                    ZDPCommonConstants.SUBMIT_TICKET_ID -> {
                        // With a preset form the property editor opens directly; otherwise the department screen is shown
                        val openedPropertyEditor = deskCommonUtil.getFormToLoad() != null && navHandler?.let {
                            it.startNavigation(
                                ZPlatformNavigationData.invoke()
                                    .add()
                                    .setRequestKey(actionKey)
                                    .finishCurrentScreen()
                                    .passData(getBundle(data?.uniqueId!!))
                                    .setNavigationKey("ticketPropertyEditorScreen")
                                    .build()
                            )
                            true
                        } == true
                        // Only the department path marks SUBMIT_TICKET_ID as selected and fires
                        // the submit ticket event.
                        if (!openedPropertyEditor) {
                            previousSelectedModule = zdpCommonUtil.currentSelectedModule
                            zdpCommonUtil.currentSelectedModule = ZDPCommonConstants.SUBMIT_TICKET_ID
                            triggerAnEvent(
                                ZDPEvents.EventName.MENU_SUBMIT_TICKET_CLICK,
                                ZDPEvents.EventScreen.MODULES_MENU
                            )
                            navHandler?.startNavigation(
                                ZPlatformNavigationData.invoke()
                                    .add()
                                    .setRequestKey(actionKey)
                                    .finishCurrentScreen()
                                    .passData(getBundle(actionKey))
                                    .setNavigationKey("ticketDepartmentScreen")
                                    .build()
                            )
                        }
                    }

                    // This and the three branches after it fire their event and start a flow on
                    // the activity without changing the selected module.
                    ZDPCommonConstants.LIVE_CHAT_ID -> {
                        triggerAnEvent(
                            ZDPEvents.EventName.MENU_AGENT_CHAT_CLICK,
                            ZDPEvents.EventScreen.MODULES_MENU
                        )
                        deskActivity?.let {
                            zdpCommonUtil.checkAndStartChat(it)
                        }
                    }

                    ZDPCommonConstants.GC_ID -> {
                        triggerAnEvent(
                            ZDPEvents.EventName.MENU_GC_CLICK,
                            ZDPEvents.EventScreen.MODULES_MENU
                        )
                        (context as Activity?)?.let {
                            // Nothing starts if getGcInterface returns null.
                            deskCommonUtil.getGcInterface()?.startChat(it)
                        }
                    }

                    "answerBot" -> {
                        triggerAnEvent(
                            ZDPEvents.EventName.MENU_ANSWER_BOT_CLICK,
                            ZDPEvents.EventScreen.MODULES_MENU
                        )
                        (context as Activity?)?.let {
                            deskCommonUtil.getGcInterface()?.startZIABot(it)
                        }
                    }

                    "zbm" -> {
                        triggerAnEvent(
                            ZDPEvents.EventName.MENU_BM_CLICK,
                            ZDPEvents.EventScreen.MODULES_MENU
                        )
                        (context as Activity?)?.let {
                            deskCommonUtil.getGcInterface()?.startBusinessMessenger(
                                it
                            )
                        }
                    }
                }
                // Runs after every branch, including ones that left the module unchanged or
                // matched no id, then redraws so the selected row follows currentSelectedModule.
                swapSavedCategoryState()
                uiHandler?.refresh()
            }
            catch (ex:Exception){

            }

        }
    }




    /**
     * Adds extras to the base bundle for two targets: community ids for ADD_TOPIC_ID, and
     * department id, layout id and optional title for SUBMIT_TICKET_ID when a form is preset. Null
     * values are skipped, so a missing key means not set.
     */
    override fun getBundle(actionKey: String): Bundle {
        val bundle = super.getBundle(actionKey)
        if(actionKey == ZDPCommonConstants.ADD_TOPIC_ID) {
            communityCategoryId?.let {
                bundle.putString("communityCategId", communityCategoryId)
            }
            communitySubCategoryId?.let {
                bundle.putString(
                    "communitySubCategoryId", communitySubCategoryId
                )
            }
        } else if (actionKey == ZDPCommonConstants.SUBMIT_TICKET_ID) {
            val formToLoad = deskCommonUtil.getFormToLoad()
            formToLoad?.let {
                // The form pair's first value is sent as departmentId and its second as layoutId.
                bundle.putString("departmentId", formToLoad.first)
                bundle.putString("layoutId", formToLoad.second)
                val submitTicketTitle = deskCommonUtil.getSubmitTicketTitle()
                if(submitTicketTitle != null){
                    bundle.putString("submitTicketTitle", submitTicketTitle)
                }
            }

        }
        return bundle
    }

    override fun getZPlatformListData(
        onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        paginationKey: String?,
        isConsiderInMemoryData: Boolean
    ) {
        // The list is rebuilt from scratch on each call, ignoring paginationKey and
        // isConsiderInMemoryData and never calling onFail; clearing first stops refreshes from
        // duplicating rows.
        currentListData.clear()
        // The header row always comes first, with a fixed id and the app label as its data.
        currentListData.add(
            ZPlatformContentPatternData(
                "11101",
                ZDPCommonUtil.getInstance(context).getAppLabel(context),
                "headerCell"
            )
        )
        // Example: map {KB_ID, TICKETS_ID} with TICKETS_ID selected gives the header, KB_ID as
        // defaultCell and TICKETS_ID as selectedCell. A null map shows only the header.
        sideMenuMap?.let {
            for ((key, value) in it) {
                currentListData.add(
                    ZPlatformContentPatternData(
                        key as String,
                        value,
                        if (zdpCommonUtil.currentSelectedModule == key) "selectedCell" else "defaultCell"
                    )
                )
            }
        }
        onListSuccess(currentListData)
    }

    override fun initialize(
        bundle: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        listUIHandler: ZPlatformOnListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        super.initialize(bundle, onSuccess, onFail, listUIHandler, navigationHandler)
        // Reloaded on every initialize; until then getZPlatformListData produces only the header
        // row.
        sideMenuMap = zdpCommonUtil.getMapForSideMenu()
        if(isFirstLaunch){
            // If the bundle has no currentModuleId, the flag is still cleared, so later bundles
            // cannot set the module.
            bundle?.getString("currentModuleId")?.let {
                zdpCommonUtil.currentSelectedModule = it
            }
            isFirstLaunch = false
        }

        // Subscribes to the three keys handled in onResultData; reqKeySideMenu and regKeySideMenu
        // are distinct keys with different handling.
        navHandler?.subscribeForResult("reqKeySideMenu")
        navHandler?.subscribeForResult("reqCommunityCategId")
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem)
        navHandler?.subscribeForResult("regKeySideMenu")
    }

    override fun onResultData(requestKey: String, bundle: Bundle?) {
        // Example: previous is KB_ID and current is TICKETS_ID; a resume makes current KB_ID and
        // previous TICKETS_ID, and a second resume swaps them back.
        if(requestKey == "regKeySideMenu"){
            if(bundle?.getBoolean("resumeFromBackStack") == true){
                val temp = zdpCommonUtil.currentSelectedModule
                zdpCommonUtil.currentSelectedModule = previousSelectedModule
                previousSelectedModule = temp
                uiHandler?.refresh()

            }
        }else if(requestKey == "reqKeySideMenu") {
            // Sets the module from currentModuleId and keeps the old one as previous; the category
            // swap below runs even when no id is sent.
            bundle?.getString("currentModuleId")?.let {
                previousSelectedModule = zdpCommonUtil.currentSelectedModule
                zdpCommonUtil.currentSelectedModule = it
                uiHandler?.refresh()
            }
            swapSavedCategoryState()
        }
        else if (requestKey == "reqCommunityCategId") {
            // Each result replaces both ids, so a bundle without communityCategId clears the
            // category, and one without communitySubCategoryId clears the subcategory.
            communityCategoryId = bundle?.getString("communityCategId")
            if (bundle?.getString("communityCategId") != null) {
                communitySubCategoryId = null
            }
            communitySubCategoryId = bundle?.getString("communitySubCategoryId")
        } else if (requestKey == ZDPCommonConstants.ADD_TOPIC_ID) {

        }
    }

}
