/*
 * Runs a paged, server-side search across the portal modules tickets, Solutions and Community, and
 * opens the detail screen of a tapped result. The search text arrives through the ALL_ID result
 * subscribed in initialize. A changed text clears the cached rows, resets fromIndex and refreshes
 * the UI handler. getZPlatformListData sends the stored text, module list, paging values and
 * locale to apiRepository.globalSearch. On a tap, doPerform stores the result's id, module and
 * module-specific fields in binder fields, and getBundle reads them back while building the
 * navigation data, so those fields must be set before getBundle runs.
 */
package com.zoho.desk.asap.common.databinders

import android.content.Context
import android.os.Bundle
import com.google.gson.JsonObject
import com.zoho.desk.asap.api.repositorys.DeskBaseAPIRepository
import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.utils.DeskCommonUtil
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.asap.common.utils.ZDPEvents
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class GlobalSearchBinder(c: Context): ZDPortalListBinder(c) {

    val apiRepository = DeskBaseAPIRepository.getInstance(context)
    var isLoading = false
    /**
     * Start offset sent as "from", counting from 1. It is reset to 1 whenever the search text
     * changes.
     */
    var fromIndex = 1
    /**
     * Modules to search, read from the "globalSearchPages" init argument. When it is null, the
     * request sends the literal string "null".
     */
    var globalSearchPages: ArrayList<String>? = null
    /**
     * selectedId and the fields below describe the last tapped result. doPerform writes them and
     * getBundle reads them.
     */
    var selectedId: String? = null
    var topicSubject: String? = null
    var articleTitle: String? = null
    var categoryName: String? = null
    var ticketNumber: String? = null
    var module: String? = null

    /**
     * Matches the "limit" value of 50 sent with each search request.
     */
    override fun getLoadMoreOffset(): Int {
        return 50
    }

    override fun onResultData(requestKey: String, resultData: Bundle?) {
        super.onResultData(requestKey, resultData)
        when (requestKey) {
            ZDPCommonConstants.ALL_ID -> {
                resultData?.let {
                    val searchString = it.getString("searchString")
                    // Only a non-null text that differs from the current one resets the list, so
                    // resending the same text keeps the rows already shown.
                    if(searchString != null && searchString != getSearchString()) {
                        setSearchString(searchString)
                        // Emptying the list makes the isEmpty check in getZPlatformListData true,
                        // so a new request is made instead of returning cached rows.
                        getCurrentListData().clear()
                        fromIndex = 1
                        uiHandler?.refresh()
                    }
                }
            }
        }
    }

    override fun initialize(data: Bundle?, onSuccess: () -> Unit, onError: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit, listUIHandler: ZPlatformOnListUIHandler, navigationHandler: ZPlatformOnNavigationHandler) {
        super.initialize(data, onSuccess, onError, listUIHandler, navigationHandler)
        globalSearchPages = data?.getStringArrayList("globalSearchPages")
        // Subscribing here lets search text sent from another screen reach onResultData.
        navHandler?.subscribeForResult(ZDPCommonConstants.ALL_ID)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem)
        onSuccess()
    }

    override fun retryAction() {
        super.retryAction()
        uiHandler?.refresh()
    }

    override fun doPerform(uiKey: String,patternData: ZPlatformPatternData?) {
        super.doPerform(uiKey,patternData)
        when(uiKey) {
            "openDetail" -> {
                // Tapped data must be a JsonObject carrying "id" and "module". When data is null,
                // nothing happens.
                val data = (patternData as ZPlatformContentPatternData).data as JsonObject?
                data?.let { json ->
                    selectedId = json.get("id").asString
                    module = json.get("module").asString
                    module?.let {
                        // The match is case-sensitive: "tickets" is lowercase while the other two
                        // are capitalised. An unmatched module still updates selectedId and module
                        // but starts no navigation.
                        when(it) {
                            "tickets" -> {
                                ticketNumber = json.get("ticketNumber").asString
                                navHandler?.startNavigation(ZPlatformNavigationData().add().setNavigationKey("ticketDetailScreen").passData(getBundle(uiKey)).build())
                            }
                            "Community" -> {
                                // The analytics event carries the topic's permalink, so Community
                                // results must include "permalink".
                                triggerAnEvent(ZDPEvents.EventName.SEARCH_TOPIC_CLICK,ZDPEvents.EventScreen.GLOBAL_SEARCH, null,json.get("permalink").getAsString())
                                topicSubject = json.get("subject").asString
                                navHandler?.startNavigation(ZPlatformNavigationData().add().setNavigationKey("communityTopicDetailScreen").passData(getBundle(uiKey)).build())
                            }
                            "Solutions" -> {
                                articleTitle = json.get("title").asString
                                // Solutions results nest the category name inside a "category"
                                // object.
                                categoryName = json.get("category").asJsonObject.get("name").asString
                                triggerAnEvent(ZDPEvents.EventName.SEARCH_ARTICLE_CLICK,ZDPEvents.EventScreen.GLOBAL_SEARCH, null,json.get("permalink").getAsString())
                                navHandler?.startNavigation(ZPlatformNavigationData().add().setNavigationKey("kbArticleDetailScreen").passData(getBundle(uiKey)).build())
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * For "openDetail", the module stored by doPerform selects which id and title keys are added.
     * isHideSideMenu is set for every "openDetail", even when the module matches none of the
     * cases.
     */
    override fun getBundle(uiKey: String): Bundle {
        val bundle = super.getBundle(uiKey)
        if(uiKey == "openDetail") {
            module?.let {
                when(it) {
                    "tickets" -> {
                        bundle.putString("ticketId",selectedId)
                        bundle.putString("ticketNumber",ticketNumber)
                    }
                    "Community" -> {
                        bundle.putString("communityTopicId",selectedId)
                        bundle.putString("topicSubject",topicSubject)
                        // These keys are written with null values, so they are present in the
                        // bundle but carry no value.
                        bundle.putString("isLocked",null)
                        bundle.putString("communityPermission",null)
                    }
                    "Solutions" -> {
                        bundle.putString("articleId",selectedId)
                        bundle.putString("categoryName",categoryName)
                        bundle.putString("articleTitle",articleTitle)
                    }
                }
            }
            bundle.putBoolean("isHideSideMenu", true)
        }
        return bundle
    }

    override fun bindListItem(patternData: ZPlatformContentPatternData, contentPatternsList: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        (patternData.data as JsonObject?)?.let {
            // A module outside the three cases leaves these empty, so the row binds empty text and
            // an empty date.
            var name = ""
            var date = ""
            var statusTitle = ""
            when(it.get("module").asString) {
                "tickets" -> {
                    name = it.get("subject").asString
                    date = it.get("customerResponseTime").asString
                    statusTitle = deskCommonUtil.getString(context,R.string.DeskPortal_Dashboard_myticket_title)
                }
                "Solutions" -> {
                    name = it.get("title").asString
                    date = it.get("createdTime").asString
                    statusTitle = deskCommonUtil.getString(context,R.string.DeskPortal_Dashboard_helpcenter_title)
                }
                "Community" -> {
                    name = it.get("subject").asString
                    date = it.get("createdTime").asString
                    statusTitle = deskCommonUtil.getString(context,R.string.DeskPortal_Dashboard_community_title)
                }
            }
            contentPatternsList.forEach {
                when(it.key) {
                    "contactName" -> it.setData(statusTitle)
                    "subject" -> {
                        // Binds the name together with the current search string so the matched
                        // term can be marked in the subject.
                        zdpCommonUtil.bindSearchResult(it, getSearchString(), name)
                    }
                    "dueDate" -> {
                        // The raw time string from the result is converted to display form here.
                        it.setData(deskCommonUtil.getDisplayTimeString(context,date).toString())
                    }
                }
            }

        }
        return contentPatternsList
    }

    override fun getZPlatformListData(onSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit, onError: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit, searchString: String?, isForceLoad: Boolean) {
        // A request is made only when no rows are held or a reload is forced. For example, with 50
        // rows held and isForceLoad false, those 50 rows are returned with no network call.
        if(getCurrentListData().isEmpty() || isForceLoad) {
            // Uses the binder's stored search string, not the searchString parameter. A null or
            // blank text falls through to the start-search state.
            getSearchString()?.takeIf { it.isNotBlank() }?.let {
                // The no-match visuals are set before the request, so an empty response shows "no
                // matching results" rather than the start-search prompt.
                noDataErrorImg = R.drawable.zdp_ic_error_search
                noDataErrorImgDark = R.drawable.zdp_ic_error_search_night
                noDataErrorHeaderRes = R.string.DeskPortal_errormsg_no_matching_results
                noDataErrorDescRes = ""

                apiRepository.globalSearch(BearerAuthProvider(this@GlobalSearchBinder,onError,it,onSuccess),HashMap<String,String>().apply {
                    put("from",fromIndex.toString())
                    put("limit","50")
                    // Selected modules as a comma-separated list without brackets or spaces
                    put("searchModule",globalSearchPages?.let { pages ->  pages.toString().removeSurrounding("[","]").replace(" ","") } ?: "null")
                    put("searchStr",it)
                    // The locale sent is the knowledge-base locale from DeskCommonUtil.
                    put("locale",DeskCommonUtil.getInstance().getKBLocaleToSend(context))
                })
            } ?: kotlin.run {
                noDataErrorHeaderRes = R.string.DeskPortal_Label_start_search
                noDataErrorDescRes = ""
                noDataErrorImg = R.drawable.zdp_ic_start_search
                noDataErrorImgDark = R.drawable.zdp_ic_start_search_night
                // With no search text yet, the noData state uses the start-search image and
                // header, so the user is prompted to type instead of being told nothing matched.
                onError(ZPlatformUIProtoConstants.ZPUIStateType.noData)
            }

        } else {
            // Returns the held rows unchanged, with no request.
            onSuccess(getCurrentListData())
        }
    }

}
