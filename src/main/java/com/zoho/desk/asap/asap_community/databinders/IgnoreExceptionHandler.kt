/*
 * Exception handler that discards every portal exception without any effect.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException

internal object IgnoreExceptionHandler : (ZDPortalException) -> Unit {

    override fun invoke(exception: ZDPortalException) {}
}
