/*
 * Stores the achievement, even if it is null, on the user dashboard binder. It then invokes the
 * callback with a new content pattern item, so the binder's field is always set before the
 * callback runs.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.response.ASAPGameAchievement
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class UserAchievementCallback(private val userDashboardBinder : UserDashboardBinder, private val callback: (ZPlatformContentPatternData) -> Unit) : Function1<ASAPGameAchievement?, Unit> {
    override fun invoke(achievement: ASAPGameAchievement?) {
        userDashboardBinder.userAchievement = achievement
        callback.invoke(ZPlatformContentPatternData(""))
    }
}
