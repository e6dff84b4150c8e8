/*
 * For a failed topic delete, shows a toast with the message checkAndGetErrorMsg returns for the
 * exception and the delete-failure string. There is no toast when no message comes back or the UI
 * handler is null.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.asap_community.R

class TopicDeleteErrorHandler(
    private val binder: TopicDetailsBinder
) : (ZDPortalException?) -> Unit {
    override operator fun invoke(e: ZDPortalException?) {
        binder.zdpCommonUtil.checkAndGetErrorMsg(e, R.string.DeskPortal_Toastmsg_topic_delete_failure)?.let {
            binder.uiHandler?.showToast(it)
        }
    }
}
