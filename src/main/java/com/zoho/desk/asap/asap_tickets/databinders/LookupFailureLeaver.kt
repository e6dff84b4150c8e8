/*
 * Leaves the dispatcher group when a lookup fails, so a failed request still ends its part in the
 * group.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

class LookupFailureLeaver(
    private val dispatcherGroup: ASAPDispatcherGroup
) : (ZDPortalException) -> Unit {
    override fun invoke(error: ZDPortalException) {
        dispatcherGroup.leave()
    }
}
