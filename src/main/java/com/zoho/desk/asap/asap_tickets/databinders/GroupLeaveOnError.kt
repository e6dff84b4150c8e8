/*
 * Takes a portal exception and only leaves the dispatcher group, so a failed call still marks that
 * task as done.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup
import kotlin.jvm.internal.Lambda

class GroupLeaveOnError(val dispatcherGroup: ASAPDispatcherGroup) : Lambda<Unit>(1), Function1<ZDPortalException, Unit> {
    override fun invoke(exception: ZDPortalException) {
        dispatcherGroup.leave()
    }

}
