/*
 * Failure callback that accepts any portal exception, null included, and does nothing.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException

internal object NoOpExceptionHandler : Function1<ZDPortalException?, Unit> {
    override fun invoke(error: ZDPortalException?) {
    }
}
