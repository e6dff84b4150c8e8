/*
 * Failure callback that ignores the exception and calls leave on its group once for each
 * invocation.
 */
package com.zoho.desk.asap.kb.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

internal class ASAPDispatcherLeaveOnFailure(private val group: ASAPDispatcherGroup) : (ZDPortalException?) -> Unit {
    override fun invoke(error: ZDPortalException?) {
        group.leave()
    }
}
