/*
 * Backs a community user's page. initialize takes the user id out of the userData JSON and renders
 * the navigation bar and container. getZPlatformHeaderData loads that user's community profile by
 * id, with UserDashboardUserCallback and DashboardFailureHandler handling the outcome.
 * getZPlatformViewPagerData builds the two pages, dashboard and activity, each handed the same
 * user id.
 */
package com.zoho.desk.asap.asap_community.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.api.response.ASAPCommunityUser
import com.zoho.desk.asap.api.response.ASAPUser
import com.zoho.desk.asap.asap_community.R
import com.zoho.desk.asap.asap_community.repositorys.CommunityAPIRepo
import com.zoho.desk.asap.common.databinders.ZDPortalDetailsBinder
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPageContentPatternData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

/**
 * A community user's page, opened from a user row ("userData", the user's JSON): the user's
 * details, and a pager over the user's dashboard and activity.
 */
class UserDashboardParentBinder(c: Context) : ZDPortalDetailsBinder(c, ZDPCommonConstants.COMMUNITY_ID) {

    val communityRepository: CommunityAPIRepo = CommunityAPIRepo.getInstance(c)
    var userId: String? = null
    var communityUser: ASAPCommunityUser? = null

    override fun initialize(arguments: Bundle?, onSuccess: () -> Unit, onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
                            detailUIHandler: ZPlatformOnDetailUIHandler, navigationHandler: ZPlatformOnNavigationHandler) {
        super.initialize(arguments, onSuccess, onFail, detailUIHandler, navigationHandler)
        onSuccess()
        // userData is parsed as an ASAPUser and only its id is kept. A missing userData makes Gson
        // return null, leaving userId null.
        userId = gson.fromJson(arguments?.getString("userData"), ASAPUser::class.java)?.id
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.container)
    }

    override fun getZPlatformHeaderData(onHeaderSuccess: (ZPlatformContentPatternData) -> Unit, onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit) {
        // The !! throws when userId is null, so initialize must have found a user id before the
        // header is requested.
        communityRepository.getCommunityUser(userId!!, UserDashboardUserCallback(this, onHeaderSuccess), DashboardFailureHandler(this, onFail))
    }

    override fun getZPlatformViewPagerData(recordId: String, fieldName: String): ArrayList<ZPlatformPageContentPatternData> {
        // This one Bundle instance goes to both pages; each page reads the user from its userId
        // key.
        val user = Bundle().apply { putString("userId", userId) }
        // The page titles are localized strings; the page keys are dashboard and activity.
        return arrayListOf(
            ZPlatformPageContentPatternData("dashboard", "communityDashboardScreen", user, deskCommonUtil.getString(context, R.string.DeskPortal_Community_Label_dashboard)),
            ZPlatformPageContentPatternData("activity", "communityActivityScreen", user, deskCommonUtil.getString(context, R.string.DeskPortal_Community_Label_activity)))
    }
}
