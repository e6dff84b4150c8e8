/*
 * Shows one community user's game achievement on a detail screen. initialize reads userId from the
 * arguments and renders the container segment. getZPlatformHeaderData then asks the community
 * repository for that user's achievements, passing results to UserAchievementCallback and failures
 * to DashboardFailureHandler2.
 */
package com.zoho.desk.asap.asap_community.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.api.response.ASAPGameAchievement
import com.zoho.desk.asap.asap_community.repositorys.CommunityAPIRepo
import com.zoho.desk.asap.common.databinders.ZDPortalDetailsBinder
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

/** The dashboard page of a community user ("userId"): the user's game achievement. */
class UserDashboardBinder(c: Context) : ZDPortalDetailsBinder(c, ZDPCommonConstants.COMMUNITY_ID) {

    val communityRepository: CommunityAPIRepo = CommunityAPIRepo.getInstance(c)
    var userId: String? = null
    var userAchievement: ASAPGameAchievement? = null

    override fun initialize(arguments: Bundle?, onSuccess: () -> Unit, onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
                            detailUIHandler: ZPlatformOnDetailUIHandler, navigationHandler: ZPlatformOnNavigationHandler) {
        super.initialize(arguments, onSuccess, onFail, detailUIHandler, navigationHandler)
        onSuccess()
        // getZPlatformHeaderData depends on this value. It stays null when the arguments are null
        // or have no userId.
        userId = arguments?.getString("userId")
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.container)
    }

    override fun getZPlatformHeaderData(onHeaderSuccess: (ZPlatformContentPatternData) -> Unit, onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit) {
        // userId goes to the repository as it is, even when it is null.
        communityRepository.getUserGameAchievements(userId, UserAchievementCallback(this, onHeaderSuccess), DashboardFailureHandler2(this, onFail))
    }
}
