/*
 * Exception callback that does nothing with the exception it receives.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException

internal object IgnoreExceptionAction :
    (ZDPortalException?) -> Unit {
    override fun invoke(exception: ZDPortalException?) {}
}
