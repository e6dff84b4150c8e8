/*
 * Shows a fixed set of status filters for one topic type and returns the tapped status to the
 * caller. getZPlatformListData builds the options in memory, and each option carries a pair of a
 * status key and a localized label. bindListItem highlights the row whose key matches
 * selectedFilterKey. doPerform finishes the screen under requestKey with the topic type and the
 * chosen status key. initialize reports success at once and asks for list-item rendering, so rows
 * come only from the built list.
 */
package com.zoho.desk.asap.asap_community.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.databinders.ZDPortalListBinder
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.asap.asap_community.R as CommunityR

/**
 * topicType picks which status list is built. selectedFilterKey is compared with each row's status
 * key to mark the current choice. requestKey names the result sent back when a row is picked.
 */
internal class CommunityStatusFilterListBinder(
    context: Context,
    val topicType: String,
    val selectedFilterKey:String?,
    val requestKey:String
) :
    ZDPortalListBinder(context, ZDPCommonConstants.COMMUNITY_ID) {


    /**
     * The base class handles every action first; only selectSubListItem adds behaviour here.
     */
    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)
        when (actionKey) {
            "selectSubListItem" -> {
                // Closes the screen and returns the choice. The status sent back is the first
                // element of the tapped row's pair, not the shown label: for example, "answered"
                // for the QN_ANSWERED row.
                navHandler?.setResultAndFinish(requestKey,
                    Bundle().apply {
                        putString("currentFilter", topicType)
                        putString(
                            "currentFilterStatus",
                            ((data as? ZPlatformContentPatternData)?.data as Pair<String, String>).first
                        )
                    })
            }
        }
    }

    /**
     * Builds the list synchronously; listPattern, isLoadMore and onFail are not used. Row ids
     * differ per type, but status keys such as nostatus, mostvoted, workingonit and needmoreinfo
     * repeat across types. Because of that, the key alone does not identify the type, and
     * doPerform sends topicType along with it.
     */
    override fun getZPlatformListData(
        onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        listPattern: String?,
        isLoadMore: Boolean
    ) {
        // Each entry's first argument is the row id. Its data is a Pair of the status key returned
        // on selection and the localized label shown in zpSubItemTitle.
        val tempData = arrayListOf<ZPlatformContentPatternData>()
        // A topicType other than these three leaves the list empty, and the empty list is still
        // passed to onListSuccess.
        when (topicType) {
            "QUESTION" -> {
                // Question statuses, in display order: no status, most voted, need more info,
                // answered, unanswered and working on it.
                tempData.add(
                    ZPlatformContentPatternData(
                        "QN_NO_STATUS",
                        Pair("nostatus", deskCommonUtil.getString(context, CommunityR.string.DeskPortal_Community_topic_status_NOSTATUS))
                    )
                )
                tempData.add(
                    ZPlatformContentPatternData(
                        "QN_MOST_VOTED",
                        Pair(
                            "mostvoted", deskCommonUtil.getString(
                                context, CommunityR.string.DeskPortal_Community_topic_status_MOSTVOTED
                            )
                        )
                    )
                )
                tempData.add(
                    ZPlatformContentPatternData(
                        "QN_NEED_MORE_INFO", Pair(
                            "needmoreinfo", deskCommonUtil.getString(
                                context, CommunityR.string.DeskPortal_Community_topic_status_NEEDMOREINFO
                            )
                        )
                    )
                )
                tempData.add(
                    ZPlatformContentPatternData(
                        "QN_ANSWERED", Pair(
                            "answered", deskCommonUtil.getString(
                                context, CommunityR.string.DeskPortal_Community_topic_status_ANSWERED
                            )
                        )
                    )
                )
                tempData.add(
                    ZPlatformContentPatternData(
                        "QN_UN_ANSWERED", Pair(
                            "unanswered", deskCommonUtil.getString(
                                context, CommunityR.string.DeskPortal_Community_topic_status_UNANSWERED
                            )
                        )
                    )
                )
                tempData.add(
                    ZPlatformContentPatternData(
                        "QN_WORKING_ON_IT", Pair(
                            "workingonit", deskCommonUtil.getString(
                                context, CommunityR.string.DeskPortal_Community_topic_status_WORKINGONIT
                            )
                        )
                    )
                )
            }

            "IDEA" -> {
                // Idea statuses: no status, most voted, maybe later, under review, working on it,
                // implemented and will not implement. MAY_BE_LATER is the only row id in this
                // group without a type prefix.
                tempData.add(
                    ZPlatformContentPatternData(
                        "ID_NO_STATUS",
                        Pair("nostatus", deskCommonUtil.getString(context, CommunityR.string.DeskPortal_Community_topic_status_NOSTATUS))
                    )
                )
                tempData.add(
                    ZPlatformContentPatternData(
                        "ID_MOST_VOTED",
                        Pair(
                            "mostvoted", deskCommonUtil.getString(
                                context, CommunityR.string.DeskPortal_Community_topic_status_MOSTVOTED
                            )
                        )
                    )
                )
                tempData.add(
                    ZPlatformContentPatternData(
                        "MAY_BE_LATER", Pair(
                            "maybelater", deskCommonUtil.getString(
                                context, CommunityR.string.DeskPortal_Community_topic_status_MAYBELATER
                            )
                        )
                    )
                )
                tempData.add(
                    ZPlatformContentPatternData(
                        "ID_UNDER_REVIEW", Pair(
                            "underreview", deskCommonUtil.getString(
                                context, CommunityR.string.DeskPortal_Community_topic_status_UNDERREVIEW
                            )
                        )
                    )
                )
                tempData.add(
                    ZPlatformContentPatternData(
                        "ID_WORKING_ON_IT", Pair(
                            "workingonit", deskCommonUtil.getString(
                                context, CommunityR.string.DeskPortal_Community_topic_status_WORKINGONIT
                            )
                        )
                    )
                )
                tempData.add(
                    ZPlatformContentPatternData(
                        "ID_IMPLEMENTED", Pair(
                            "implemented", deskCommonUtil.getString(
                                context, CommunityR.string.DeskPortal_Community_topic_status_IMPLEMENTED
                            )
                        )
                    )
                )
                tempData.add(
                    ZPlatformContentPatternData(
                        "ID_WILL_NOT_IMPLEMENT", Pair(
                            "willnotimplement", deskCommonUtil.getString(
                                context, CommunityR.string.DeskPortal_Community_topic_status_WILLNOTIMPLEMENT
                            )
                        )
                    )
                )
            }

            "PROBLEM" -> {
                // Problem statuses, nine in all, with PR_ row ids. PR_NO_SOLVED and
                // PR_NO_NEED_MORE_INFO carry the keys solved and needmoreinfo.
                tempData.add(
                    ZPlatformContentPatternData(
                        "PR_NO_STATUS",
                        Pair("nostatus", deskCommonUtil.getString(context, CommunityR.string.DeskPortal_Community_topic_status_NOSTATUS))
                    )
                )
                tempData.add(
                    ZPlatformContentPatternData(
                        "PR_MOST_VOTED",
                        Pair(
                            "mostvoted", deskCommonUtil.getString(
                                context, CommunityR.string.DeskPortal_Community_topic_status_MOSTVOTED
                            )
                        )
                    )
                )
                tempData.add(
                    ZPlatformContentPatternData(
                        "PR_NOT_A_PROB", Pair(
                            "notaproblem", deskCommonUtil.getString(
                                context, CommunityR.string.DeskPortal_Community_topic_status_NOTAPROBLEM
                            )
                        )
                    )
                )
                tempData.add(
                    ZPlatformContentPatternData(
                        "PR_TEMP_FIX", Pair(
                            "temporaryfix", deskCommonUtil.getString(
                                context, CommunityR.string.DeskPortal_Community_topic_status_TEMPORARYFIX
                            )
                        )
                    )
                )
                tempData.add(
                    ZPlatformContentPatternData(
                        "PR_NO_SOLVED", Pair(
                            "solved", deskCommonUtil.getString(
                                context, CommunityR.string.DeskPortal_Community_topic_status_SOLVED
                            )
                        )
                    )
                )
                tempData.add(
                    ZPlatformContentPatternData(
                        "PR_NO_NEED_MORE_INFO", Pair(
                            "needmoreinfo", deskCommonUtil.getString(
                                context, CommunityR.string.DeskPortal_Community_topic_status_NEEDMOREINFO
                            )
                        )
                    )
                )
                tempData.add(
                    ZPlatformContentPatternData(
                        "PR_UNSOLVED", Pair(
                            "unsolved", deskCommonUtil.getString(
                                context, CommunityR.string.DeskPortal_Community_topic_status_UNSOLVED
                            )
                        )
                    )
                )
                tempData.add(
                    ZPlatformContentPatternData(
                        "PR_ANALYSING", Pair(
                            "analyzing", deskCommonUtil.getString(
                                context, CommunityR.string.DeskPortal_Community_topic_status_ANALYZING
                            )
                        )
                    )
                )
                tempData.add(
                    ZPlatformContentPatternData(
                        "PR_WORKING_ON_IT", Pair(
                            "workingonit", deskCommonUtil.getString(
                                context, CommunityR.string.DeskPortal_Community_topic_status_WORKINGONIT
                            )
                        )
                    )
                )
            }
        }
        // Called once with the whole list. There is no paging, so a load-more request receives the
        // same list again.
        onListSuccess(tempData)
    }

    override fun initialize(
        extras: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        listUIHandler: ZPlatformOnListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        // Nothing is fetched here: success is reported straight after the base setup, and the
        // list-item segment is then rendered.
        super.initialize(extras, onSuccess, onFail, listUIHandler, navigationHandler)
        onSuccess()
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem)
    }

    override fun bindListItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData> {
        // The row's data is read as a status-key and label pair. If it is not a Pair, statusKey is
        // null, so the row gets no title and is never selected.
        val statusKey = data.data as? Pair<String, String>
        // A row is selected only when a filter was passed in and it equals the row's status key,
        // so a null selectedFilterKey leaves every row unselected. For example, "answered"
        // highlights only the QN_ANSWERED row of the QUESTION list.
        val isSelected = if(selectedFilterKey != null && selectedFilterKey == statusKey?.first) true else false
        items.forEach {
            // View keys not named below are left unchanged.
            when(it.key){
                "zpCommunityFilterItem" ->{
                    // A selected row gets the theme's list-selector colour; other rows get the
                    // item background.
                    it.dataColor = if(isSelected){
                        deskCommonUtil.getCurrentThemeBuilder().listSelector
                    }else{
                        deskCommonUtil.getCurrentThemeBuilder().itemBackground
                    }
                }
                "zpSubItemTitle" ->{
                    // Shows the localized label, which is the pair's second element.
                    it.setData(statusKey?.second)
                }
                "zpTickIcon" ->{
                    // The tick is hidden on unselected rows, but its image and its Selected
                    // accessibility label are set on every row.
                    it.hide = !isSelected
                    it.setBasicAccessibilityData(deskCommonUtil.getString(context, R.string.DeskPortal_Accessibility_Selected))
                    it.setImageData(null, deskCommonUtil.getDrawable(context, R.drawable.zdp_ic_select))
                }
            }
        }
        // Returns the same list it was given, changed in place.
        return items
    }

}
