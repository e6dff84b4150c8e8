/*
 * Forwards a dashboard request failure, together with the state callback this handler was built
 * with, to the user dashboard binder's invokeOnFail.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType

internal class DashboardFailureHandler(private val binder: UserDashboardParentBinder,private val callback: (ZPUIStateType) -> Unit) : (ZDPortalException) -> Unit {
    override fun invoke(it: ZDPortalException) {
                binder.run {
                    invokeOnFail(
                        callback,
                        it)
                }
            }
}
