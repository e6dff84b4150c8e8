/*
 * Drives the community landing screen. initialize titles the screen, renders its three segments
 * and subscribes for hand-on results. The header fetch syncs the community preferences through
 * CommunityLandingTabsUpdater and CommunityDashboardFailureHandler. bindItems captures the tab bar
 * item, so changeTabBarVisibility can later redraw it from canShowPagerTitle. onResultData turns a
 * "communityPasson" result carrying a screen id into a navigation to that screen.
 */
package com.zoho.desk.asap.asap_community.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.asap_community.R
import com.zoho.desk.asap.asap_community.repositorys.CommunityAPIRepo
import com.zoho.desk.asap.common.databinders.ZDPortalDetailsBinder
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPageContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

/**
 * The community's landing screen: a pager over the category list and the topic list. The tab bar
 * shows unless the portal's community lands on all categories.
 */
class CommunityDashboardBinder(c: Context) : ZDPortalDetailsBinder(c, ZDPCommonConstants.COMMUNITY_ID) {

    val communityRepository: CommunityAPIRepo = CommunityAPIRepo.getInstance(c)
    /**
     * Starts false, so the tab bar is hidden from the first bind until this is set and
     * changeTabBarVisibility is called.
     */
    var canShowPagerTitle = false
    private var tabBar: ZPlatformViewData? = null

    override fun initialize(arguments: Bundle?, onSuccess: () -> Unit, onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
                            detailUIHandler: ZPlatformOnDetailUIHandler, navigationHandler: ZPlatformOnNavigationHandler) {
        super.initialize(arguments, onSuccess, onFail, detailUIHandler, navigationHandler)
        setScreenTitle(deskCommonUtil.getString(context, com.zoho.desk.asap.common.R.string.DeskPortal_Dashboard_community_title))
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.container)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar)
        // The category list hands on to a single category's screen under this key.
        navHandler?.subscribeForResult("communityPasson")
    }

    override fun getZPlatformHeaderData(onHeaderSuccess: (ZPlatformContentPatternData) -> Unit, onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit) {
        // The header is produced only after the preferences sync; the two handlers get this binder
        // so they can change its state.
        communityRepository.syncPreferences(CommunityLandingTabsUpdater(this, onHeaderSuccess), CommunityDashboardFailureHandler(this, onFail))
    }

    override fun bindItems(data: ZPlatformContentPatternData, items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        // The item is kept so changeTabBarVisibility can update it later; it stays null when no
        // item has the key "baseStackHolder".
        tabBar = items.find { it.key == "baseStackHolder" }?.also { it.hide = !canShowPagerTitle }
        return items
    }

    fun changeTabBarVisibility() {
        // Does nothing before bindItems has found the tab bar.
        tabBar?.let {
            it.hide = !canShowPagerTitle
            uiHandler?.updateHeaderItemUI(it)
        }
    }

    /**
     * The pages come in a fixed order, categories first and topics second, each opened with an
     * empty Bundle.
     */
    override fun getZPlatformViewPagerData(recordId: String, fieldName: String): ArrayList<ZPlatformPageContentPatternData> = arrayListOf(
        ZPlatformPageContentPatternData("categories", "communityCategoryListScreen", Bundle(), deskCommonUtil.getString(context, R.string.DeskPortal_Community_Label_forums)),
        ZPlatformPageContentPatternData("topics", "communityTopicChildListScreen", Bundle(), deskCommonUtil.getString(context, R.string.DeskPortal_Community_topic_label_multi)))

    override fun onResultData(requestKey: String, data: Bundle?) {
        super.onResultData(requestKey, data)
        // Only a "communityPasson" result that carries "screenId" navigates. For example, a result
        // with screenId X opens screen X with the whole result bundle passed on; any other key or
        // a missing id does nothing beyond the base handling.
        data?.getString("screenId")?.takeIf { requestKey == "communityPasson" }?.let {
            navHandler?.startNavigation(ZPlatformNavigationData.invoke().add().setNavigationKey(it).passData(data).build())
        }
    }
}
