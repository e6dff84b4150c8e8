package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException

/**
 * Hands each failure, together with the caller's callback, to the binder's invokeOnFail.
 */
internal class DashboardFailureHandler(private val binder: UserDashboardParentBinder,private val callback: (ZDPortalException) -> Unit) : (ZDPortalException) -> Unit {
    override fun invoke(it: ZDPortalException) {
                binder.run {
                    invokeOnFail(
                        callback,
                        it)
                }
            }
}
