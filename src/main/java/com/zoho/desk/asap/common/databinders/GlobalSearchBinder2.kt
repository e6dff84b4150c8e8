/*
 * Drives a global search screen that has a search field in the top bar and a pager with one page
 * per searchable module. The first header request makes loadSearchPages build the pages, in the
 * same order as searchScopeIds, so one pager position indexes both lists. Typed or spoken text is
 * kept in searchText and sent after a delay as a result keyed by the shown page's scope id.
 * Changing tabs resends it to the new page.
 */
package com.zoho.desk.asap.common.databinders

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.utils.DeskCommonUtil
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPageContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GlobalSearchBinder2(private val c: Context): ZDPortalDetailsBinder(c) {

    /**
     * These lateinit views are filled by bindTopNavigation. onTextChange, the "clearSearch" action
     * and speech results read them, so bindTopNavigation must run first or the read throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var searchField: ZPlatformViewData
    private lateinit var clearIconView: ZPlatformViewData
    private lateinit var micIconView: ZPlatformViewData
    private var searchText : String? = null
    /**
     * Read from the launch bundle. When module-based search is on, it limits which pages are
     * built, and it picks the starting tab until the user selects one.
     */
    private var currentModule : String? = null
    private var kbCategoryId : String? = null
    private var communityCategoryId : String? = null
    /**
     * These page keys go into each page's uniqueId and are compared with currentModule to pick
     * which pages to build.
     */
    private val allPageKey : String = "101"
    private val kbPageKey : String = "102"
    private val communityPageKey : String = "103"
    private val ticketsPageKey : String = "104"

    /**
     * Kept index-aligned with pageData: the same entry is added at the same position, so a pager
     * index maps to the scope id of its page.
     */
    private val searchScopeIds = ArrayList<String?>()

    private val pageData: ArrayList<ZPlatformPageContentPatternData> = arrayListOf()

    /**
     * Null until onPageSelected runs. Until then, the shown index is derived from currentModule.
     */
    private var selectedIndex : Int? = null

    override fun getZPlatformHeaderData(onHeaderSuccess: (ZPlatformContentPatternData) -> Unit, onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit) {
        // Pages are built only once. If no module qualifies, pageData stays empty and every header
        // request tries to build them again.
        if (pageData.isNotEmpty()) {
            onHeaderSuccess(ZPlatformContentPatternData("1"))
        } else {
            loadSearchPages()
            onHeaderSuccess(ZPlatformContentPatternData("1"))
        }
    }

    override fun getZPlatformViewPagerData(recordId: String, fieldName: String): ArrayList<ZPlatformPageContentPatternData> {
        return pageData
    }

    override fun onPageSelected(recordId: String, fieldName: String, position: Int) {
        super.onPageSelected(recordId, fieldName, position)
        selectedIndex = position
        // Launching on the main dispatcher runs the send after onPageSelected returns, and it
        // reads the newly stored selectedIndex.
        CoroutineScope(Dispatchers.Main + SupervisorJob()).launch {
            delay(0L)
            sendSearchToPage()
        }
    }

    override fun onTextChange(recordId: String, fieldName: String, text: String?) {
        super.onTextChange(recordId, fieldName, text)
        // Null counts as "". A search fires only when the text really changes and at least one
        // side is non-blank. For example, null to "a" is true, "a" to "a" is false, and "" to null
        // is false.
        var isSearchTriggered = ((!searchText.isNullOrBlank() || !text.isNullOrBlank()) && (searchText ?: "") != (text ?: ""))
        // The icons are updated only when emptiness flips. newState true means the field just
        // became empty, so the clear icon is hidden and the mic is shown if voice search is
        // enabled.
        text.isNullOrEmpty().takeIf { it != searchText.isNullOrEmpty() }?.let { newState->
            uiHandler?.also {
                clearIconView.setHide(newState)
                micIconView.setHide(!(deskCommonUtil.isVoiceToSearchEnabled && newState))
                it.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar, listOf(clearIconView, micIconView))
            }
        }

        // Stored before the delayed send so that the coroutine reads the latest text. Launches are
        // never cancelled, so each change sends whatever searchText holds 500 ms later.
        searchText = text
        if (isSearchTriggered) {
            CoroutineScope(Dispatchers.Main + SupervisorJob()).launch {
                delay(500L)
                sendSearchToPage()
            }
        }
    }

    private fun loadSearchPages() {
        // Both lists are cleared so that a rebuild after a locale change does not duplicate pages
        // or misalign indexes.
        pageData.clear()
        val bundle = Bundle()
        val scopeList = ArrayList<String>()
        bundle.putBoolean(ZDPCommonConstants.BUNDLE_KEY_IS_GLOBAL_SEARCH, true)
        bundle.putBoolean("isHideSideMenu", true)
        searchScopeIds.clear()
        // Each module page needs that module to be available. In addition, either module-based
        // search is off, or currentModule is null or equals that page's key.
        if (zdpCommonUtil.isKBAvailable() && (!deskCommonUtil.isModuleBasedSearchEnabled  || (deskCommonUtil.isModuleBasedSearchEnabled && (currentModule == null || currentModule == kbPageKey)))) {
            bundle.putString("kbSearchCategoryId",kbCategoryId)
            pageData.add(
                ZPlatformPageContentPatternData(
                    uniqueId = kbPageKey,
                    pageKey = ("kbArticleChildListScreen"),
                    data = bundle,
                    pageTitle = deskCommonUtil.getString(
                        c,
                        R.string.DeskPortal_Dashboard_helpcenter_title
                    )
                )
            )
            scopeList.add("SOLUTIONS")
            searchScopeIds.add(ZDPCommonConstants.KB_ID)
        }
        if (zdpCommonUtil.isCommunityAvailable() && (!deskCommonUtil.isModuleBasedSearchEnabled || (deskCommonUtil.isModuleBasedSearchEnabled && (currentModule == null || currentModule == communityPageKey)))) {
            bundle.putString("sortOption","122333")
            bundle.putString("communitySearchCategoryId",communityCategoryId)
            pageData.add(
                ZPlatformPageContentPatternData(
                    uniqueId = communityPageKey,
                    pageKey = ("communityGlobalSearchTopicListScreen"),
                    data = bundle,
                    pageTitle = deskCommonUtil.getString(
                        c,
                        R.string.DeskPortal_Dashboard_community_title
                    )
                )
            )
            scopeList.add("COMMUNITY")
            searchScopeIds.add(ZDPCommonConstants.COMMUNITY_ID)
        }
        if (prefUtil.isUserSignedIn && (!deskCommonUtil.isModuleBasedSearchEnabled || (deskCommonUtil.isModuleBasedSearchEnabled && (currentModule == null || currentModule == ticketsPageKey)))) {
            bundle.putString("sortOption","122333")
            pageData.add(
                ZPlatformPageContentPatternData(
                    uniqueId = ticketsPageKey,
                    pageKey = ("ticketChildListScreen"),
                    data = bundle,
                    pageTitle = deskCommonUtil.getString(
                        c,
                        R.string.DeskPortal_Dashboard_myticket_title
                    )
                )
            )
            scopeList.add("CASES")
            searchScopeIds.add(ZDPCommonConstants.TICKETS_ID)
        }
        // The "All" page is added only when at least two module pages exist, the user is signed
        // in, no departmentId is set, and no module restriction applies. For example, KB,
        // community and a signed-in user give All, KB, community and tickets.
        if(pageData.size > 1 && prefUtil.isUserSignedIn && TextUtils.isEmpty(prefUtil.departmentId) && (!deskCommonUtil.isModuleBasedSearchEnabled || (deskCommonUtil.isModuleBasedSearchEnabled && currentModule == null))) {
            bundle.putStringArrayList("globalSearchPages", scopeList)
            // Inserted at index 0 here, and ALL_ID at index 0 of searchScopeIds below, so the two
            // lists stay aligned.
            pageData.add(0, ZPlatformPageContentPatternData(
                uniqueId = allPageKey,
                pageKey = ("globalSearchAllChildListScreen"),
                data = bundle,
                pageTitle = deskCommonUtil.getString(
                    c,
                    R.string.DeskPortal_Community_sub_forum_filter_all
                )
            ))
            searchScopeIds.add(0,ZDPCommonConstants.ALL_ID)
        }
    }

    override fun initialize(
        bundle: Bundle?,
        success: () -> Unit,
        failure: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        detailUIHandler : ZPlatformOnDetailUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        super.initialize(bundle, success, failure, detailUIHandler, navigationHandler)
        // These launch values are read before the first header request, so loadSearchPages already
        // sees them when it builds the pages.
        currentModule = bundle?.getString("currentModule")
        kbCategoryId = bundle?.getString("kbSearchCategoryId")
        communityCategoryId = bundle?.getString("communitySearchCategoryId")
        detailUIHandler.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
        detailUIHandler.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.container)
        detailUIHandler.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar)
        success()
    }

    override fun bindTopNavigation(viewData: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        super.bindTopNavigation(viewData)
        viewData.forEach { item ->
            when (item.key) {
                ZSearchField -> {
                    searchField = item
                    uiHandler?.requestFocusItemUI(item.key)
                    // The field is refilled with the current searchText, so it keeps its text when
                    // the top bar is rebound.
                    item.setData(searchText ?: "", deskCommonUtil.getString(c, R.string.DeskPortal_Options_search), null)
                }
                ZSpeechIcon-> {
                    item.setBasicAccessibilityData(deskCommonUtil.getString(context, R.string.DeskPortal_Accessibility_VoiceToSearch))
                    // The mic shows only when voice search is enabled and the text is blank. The
                    // clear icon below is the reverse and shows only when there is text.
                    item.setHide(!(deskCommonUtil.isVoiceToSearchEnabled && searchText.isNullOrBlank()))
                    micIconView = item
                    item.setImageData(null, DeskCommonUtil.getInstance().getDrawable(context, R.drawable.zdp_ic_mic), null, null)
                }
                ZClearIcon -> {
                    item.setBasicAccessibilityData(deskCommonUtil.getString(context, R.string.DeskPortal_Accessibility_Clear))
                    item.setHide(searchText.isNullOrBlank())
                    clearIconView = item
                    item.setImageData(null, deskCommonUtil.getDrawable(context, R.drawable.zdp_ic_close), null, null)
                }
            }
        }
        return viewData
    }

    override fun bindItems(
        dslData: ZPlatformContentPatternData,
        viewData: ArrayList<ZPlatformViewData>,
    ): ArrayList<ZPlatformViewData> {
        if (currentModule != null) {
            val tabs = viewData.find { it.key == "baseStackHolder" }
            // The tab strip is hidden only when a starting module was given and module-based
            // search is on, which leaves a single page.
            tabs?.setHide(deskCommonUtil.isModuleBasedSearchEnabled)
        }
        val pagerView = viewData.find { it.key == "global-TabViewPagingLayout" }
        // If currentModule is not in searchScopeIds, indexOf gives -1 as the pager position.
        pagerView?.setData(rawData = selectedIndex ?: searchScopeIds.indexOf(currentModule))
        return viewData
    }

    /**
     * Sends the search text to the shown page, under that page's scope id, which the page's list
     * subscribes to.
     */
    private fun sendSearchToPage() {
        // Out-of-range indexes, including -1, give null from getOrNull, so nothing is sent.
        searchScopeIds.getOrNull(selectedIndex ?: searchScopeIds.indexOf(currentModule))?.let {
            navHandler?.setResult(it, Bundle().apply { putString("searchString", searchText) })
        }
    }

    companion object {
        const val ZSearchField = "zpsearcheditfield"
        const val ZClearIcon = "zpclearicon"
        const val ZSpeechIcon = "zpSpeechIcon"
    }

    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)
        when (actionKey) {
            "clearSearch" -> {
                uiHandler?.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar, searchField.setData(""))
                uiHandler?.requestFocusItemUI(ZSearchField)
            }
            "onSpeechClick" -> {
                // The request key is "onSpeechClick", so the recognizer's result comes back to
                // onResultData under that same key.
                navHandler?.startNavigation(
                    ZPlatformNavigationData.invoke()
                        .setRequestKey(actionKey)
                        .setNavigationKey("startSpeechRecognizerAction")
                        .setSpeechIndentLanguage(DeskCommonUtil.getInstance().language)
                        .build()
                )
            }
        }
    }

    override fun onResultData(requestKey: String, result: Bundle?) {
        super.onResultData(requestKey, result)
        when(requestKey) {
            "onSpeechClick" -> {
                val intentResult : Intent? = result?.getParcelable("ZPlatformResultIntent")
                // Only the first string from the speech results list is taken, and it is written
                // into the search field.
                intentResult?.getStringArrayListExtra("android.speech.extra.RESULTS")?.let {
                    val fieldData = searchField.setData(it[0],null,null)
                    uiHandler?.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar, fieldData)
                }
            }
        }
    }

    override fun resumeFromBackStack() {
        super.resumeFromBackStack()
        // Pages are rebuilt only after a locale change, so their titles are read again from the
        // string resources.
        if (isLocaleChanged) {
            loadSearchPages()
        }
    }
}
