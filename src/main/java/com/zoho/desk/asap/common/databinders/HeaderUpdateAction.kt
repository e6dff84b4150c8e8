/*
 * When run, it re-enables the bottom actions, signals that the web content has loaded, unhides
 * whichever of the live chat, submit ticket and other-items holders exist, and sends them in one
 * header update.
 */
package com.zoho.desk.asap.common.databinders

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData

import java.util.ArrayList

class HeaderUpdateAction(private val binder: ZDPortalDetailsBinder) : () -> Unit? {

    override fun invoke(): Unit? {
        binder.hideBottomActions = false
        binder.onWebContentLoaded()

        val viewDataList = ArrayList<ZPlatformViewData>()
        binder.liveChatHolder?.let {
            binder.liveChatHolder?.setHide(false)
            viewDataList.add(it)
        }
        binder.submitTicketHolder?.let {
            binder.submitTicketHolder?.setHide(false)
            viewDataList.add(it)
        }
        binder.otherItemsHolder?.let {
            it.setHide(false)
            viewDataList.add(it)
        }

        // Returns null when no uiHandler is set.
        return binder.uiHandler?.updateHeaderItemUI(viewDataList)
    }
}
