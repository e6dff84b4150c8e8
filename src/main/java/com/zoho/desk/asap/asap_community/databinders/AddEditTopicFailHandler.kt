/*
 * Wraps a failure callback so that a portal exception from adding or editing a topic reaches it
 * through the common util's invokeOnFail, with false passed along.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.common.utils.ZDPCommonUtil

class AddEditTopicFailHandler(
    private val binder: AddEditTopicBinder,
    private val function: (ZDPortalException) -> Unit
) : (ZDPortalException) -> Unit {
    override operator fun invoke(e: ZDPortalException) {
        ZDPCommonUtil.getInstance(binder.context).invokeOnFail(function, e, false)
    }
}
