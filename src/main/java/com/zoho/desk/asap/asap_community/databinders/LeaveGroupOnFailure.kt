/*
 * Failure callback that calls leave on its ASAPDispatcherGroup and ignores the error itself.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

class LeaveGroupOnFailure(
    private val group: ASAPDispatcherGroup
) : (ZDPortalException) -> Unit {

    override fun invoke(error: ZDPortalException) {
        group.leave()
    }

}
