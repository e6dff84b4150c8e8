/*
 * Turns a UserDashboardBinder failure into a plain exception callback: each invoke passes the
 * exception and the stored state callback to binder.invokeOnFail.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class DashboardFailureHandler2(private val binder: UserDashboardBinder, private val function: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit) : (ZDPortalException) -> Unit {
  override fun invoke(exception: ZDPortalException) {
    binder.invokeOnFail(function,exception)
  }
}
