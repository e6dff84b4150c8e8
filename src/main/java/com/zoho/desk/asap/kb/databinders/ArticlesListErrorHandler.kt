/*
 * Handles a failed articles-list load. It always runs the binder's checkDataAndInvokeOnFail first
 * and sends the category-not-available event when the locale changed. It then picks one of three
 * outcomes from whether rows are already shown, the error code and the paging index.
 */
package com.zoho.desk.asap.kb.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.common.utils.ZDPEvents
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class ArticlesListErrorHandler(private val binder: ArticlesListBinder,
                                        private val onFailure: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit) : (ZDPortalException?) -> Unit {
    override fun invoke(error: ZDPortalException?) {
        binder.apply {
            checkDataAndInvokeOnFail(onFailure, error)
            if (binder.isLocaleChanged()) {
                triggerAnEvent(ZDPEvents.EventName.KB_CATEGORY_NOT_AVAILABLE, ZDPEvents.EventScreen.ARTICLES_LIST, null, null)
            }
            // 101: no network connection
            if (currentListData.isNotEmpty() && error?.errorCode == 101) {
                invokeOnFail(onFailure, error, true)
            } else if (currentListData.isNotEmpty() && fromIdx != 1){
                binder.uiHandler?.enableLoadMore(false)
            } else {
                currentListData.clear()
                invokeOnFail(onFailure, error)
            }
        }
    }
}
