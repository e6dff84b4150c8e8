/*
 * Stores the loaded community user on the dashboard binder, which may be null. It then invokes the
 * callback with one fixed content item, so the callback fires whether or not a user arrived.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.response.ASAPCommunityUser
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class UserDashboardUserCallback(
        val binder: UserDashboardParentBinder,
        val callback: ((ZPlatformContentPatternData) -> Unit)
) : Function1<ASAPCommunityUser?, Unit> {
    override fun invoke(communityUser: ASAPCommunityUser?) {
        binder.communityUser = communityUser
        callback.invoke(ZPlatformContentPatternData(""))
    }
}
