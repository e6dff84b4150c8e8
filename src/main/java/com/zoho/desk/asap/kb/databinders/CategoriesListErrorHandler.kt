package com.zoho.desk.asap.kb.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.common.utils.ZDPEvents
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

/**
 * Handles a failed category-list load. When the binder reports a locale change, it sends the
 * category-not-available event for the sections-list screen. It then lets checkDataAndInvokeOnFail
 * decide the failure state for the caller's onFailure.
 */
internal class CategoriesListErrorHandler(private val binder: CategoriesListBinder,
                                          private val onFailure: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit) : (ZDPortalException) -> Unit {
    override fun invoke(error: ZDPortalException) {
        binder.apply {
            // The category-not-available event fires before checkDataAndInvokeOnFail runs, unlike the
            // articles handler.
            if (isLocaleChanged()) {
                triggerAnEvent(ZDPEvents.EventName.KB_CATEGORY_NOT_AVAILABLE, ZDPEvents.EventScreen.SECTIONS_LIST, null, null)
            }
            checkDataAndInvokeOnFail(onFailure, error)
        }
    }
}
