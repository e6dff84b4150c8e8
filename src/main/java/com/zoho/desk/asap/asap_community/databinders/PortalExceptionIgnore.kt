/*
 * Shared error callback that discards any ZDPortalException it receives.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException

object PortalExceptionIgnore : Function1<ZDPortalException, Unit> {
    override fun invoke(exception: ZDPortalException) {}
}
