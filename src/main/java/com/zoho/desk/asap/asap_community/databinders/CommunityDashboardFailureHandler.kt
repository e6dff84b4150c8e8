/*
 * Failure callback for the community dashboard that handles any error, including a null exception.
 * It re-enables the pager title and updates the tab bar visibility before forwarding the exception
 * and onFail to invokeOnFail.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType

class CommunityDashboardFailureHandler(private val communityDashboardBinder : CommunityDashboardBinder, private val onFail: (ZPUIStateType) -> Unit) : Function1<ZDPortalException?, Unit> {
    override fun invoke(exception: ZDPortalException?) {
        communityDashboardBinder.canShowPagerTitle = true
        communityDashboardBinder.changeTabBarVisibility()
        communityDashboardBinder.invokeOnFail(onFail, exception)
    }
}
