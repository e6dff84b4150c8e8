/*
 * Leaves the dispatcher group when a request fails, ignoring the exception, so the group still
 * counts this request as done.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

internal class DispatcherLeaveOnFailure (private val group: ASAPDispatcherGroup) : (ZDPortalException) -> Unit {
    override fun invoke(it: ZDPortalException)   {
                    group.leave()
                }
}
