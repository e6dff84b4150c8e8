/*
 * A single shared error callback that does nothing with the portal exception it receives.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException
import kotlin.jvm.internal.Lambda

object NoOpErrorCallback
        : Lambda<Unit>(1), Function1<ZDPortalException, Unit> {
    override fun invoke(exception: ZDPortalException) {

    }

}
