/*
 * Failure callback that accepts a ZDPortalException and does nothing with it.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException

object IgnoreErrorHandler : (ZDPortalException) -> Unit {

    override fun invoke(error: ZDPortalException) {
        // Nothing to do
    }

}
