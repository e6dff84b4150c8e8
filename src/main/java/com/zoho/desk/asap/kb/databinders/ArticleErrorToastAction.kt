/*
 * Turns a portal exception into a message through the binder's common util and shows it as a toast
 * only when a message comes back.
 */
package com.zoho.desk.asap.kb.databinders

import com.zoho.desk.asap.api.ZDPortalException

internal class ArticleErrorToastAction(private val binder: ArticleDetailsBinder) : Function1<ZDPortalException, Unit> {
    override fun invoke(it: ZDPortalException) {
        val errorMsg = binder.zdpCommonUtil.checkAndGetErrorMsg(it, -1)

        if (errorMsg != null) {
            binder.uiHandler?.showToast(errorMsg)
        }
    }
}
