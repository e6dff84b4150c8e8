/*
 * Failure callback that ignores the exception and calls leave on the given dispatcher group each
 * time it runs.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

class DispatcherGroupLeaveOnFailure(private val asapDispatcherGroup : ASAPDispatcherGroup) : Function1<ZDPortalException, Unit> {
    override fun invoke(exception: ZDPortalException) {
        asapDispatcherGroup.leave()
    }
}
