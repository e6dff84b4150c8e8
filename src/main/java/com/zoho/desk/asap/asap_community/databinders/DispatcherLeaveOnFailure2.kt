/*
 * Failure callback that ignores the error and only calls leave on the given dispatcher group.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

internal class DispatcherLeaveOnFailure2(private val localGroup: ASAPDispatcherGroup) :
    Function1<ZDPortalException, Unit> {
    override fun invoke(error: ZDPortalException) {
        localGroup.leave()
    }
}
