/*
 * Decides how a failed drafts fetch is reported, checking the cases in order so that the first
 * match wins.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class TopicDraftsErrorHandler(
    private val binder: TopicDraftsListBinder,
    private val function: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit
) : (ZDPortalException) -> Unit {
    override operator fun invoke(e: ZDPortalException) {
        when {
            // Error code 101 with drafts already shown keeps the drafts and passes true to
            // invokeOnFail.
            binder.currentListData.isNotEmpty() && e.errorCode == 101 -> binder.invokeOnFail(
                function,
                e,
                true
            )
            // Codes 106 or 104 on a later page (fromIdx not 1) with drafts shown only turn off
            // load more; every other case is reported in full.
            binder.currentListData.isNotEmpty() && binder.fromIdx != 1 &&
                (e.errorCode == 106 || e.errorCode == 104) ->
                binder.uiHandler?.enableLoadMore(false)
            else ->
                binder.invokeOnFail(function, e)
        }
    }
}
