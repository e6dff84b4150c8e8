/*
 * Runs when the landing tab list arrives. The pager title shows unless the landing preference is
 * ALLCATEGORY, an empty pattern item is passed to the callback, and then the tab bar visibility is
 * refreshed.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class CommunityLandingTabsUpdater(
    private val binder: CommunityDashboardBinder,
    private val function: (ZPlatformContentPatternData) -> Unit
) : (ArrayList<String>) -> Unit {

    override operator fun invoke(resultList: ArrayList<String>) {
        binder.canShowPagerTitle = binder.communityRepository.landingPagePreference != "ALLCATEGORY"
        function.invoke(ZPlatformContentPatternData("", ""))
        binder.changeTabBarVisibility()
    }
}
