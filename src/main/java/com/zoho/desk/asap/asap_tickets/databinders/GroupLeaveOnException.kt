/*
 * Leaves the dispatcher group for any exception it receives, null included, so a failed call still
 * marks that task as done.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup
import kotlin.jvm.internal.Lambda

class GroupLeaveOnException(val dispatcherGroup: ASAPDispatcherGroup) : Lambda<Unit>(1), Function1<ZDPortalException?, Unit> {
    override fun invoke(e: ZDPortalException?) {
        dispatcherGroup.leave()
    }

}
