/*
 * Shared exception callback whose invoke discards the ZDPortalException it receives.
 */
package com.zoho.desk.asap.common.utils

import com.zoho.desk.asap.api.ZDPortalException

object IgnoreExceptionLambda : Function1<ZDPortalException, Unit> {
    override fun invoke(exception: ZDPortalException) {
    }
}
