/*
 * When a silent refresh fails, drops the exception and runs the topics binder's silent-refresh
 * handling instead.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException

class SilentRefreshErrorHandler(private val binder: TopicsListBinder) : (ZDPortalException) -> Unit {
    override fun invoke(t: ZDPortalException) {
        binder.handleSilentRefresh()
    }
}
