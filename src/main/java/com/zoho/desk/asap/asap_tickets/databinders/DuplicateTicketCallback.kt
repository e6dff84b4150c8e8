/*
 * Handles the result of a tickets search that checks for a duplicate before the add/edit ticket
 * flow continues. Each outcome first hides the loading state. When the search returns at least one
 * ticket, navigation opens a non-dismissible alert dialog under the request key
 * duplicateTicketFound and the first ticket is kept on the binder. On an empty result or an error,
 * the layout rule is applied with the same four arguments the callback was built with.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.Ticket
import com.zoho.desk.asap.api.response.TicketsList
import com.zoho.desk.asap.asap_tickets.utils.FieldItem
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class DuplicateTicketCallback(
    private val binder: AddEditTicketBinder,
    private val isFirstLoad: Boolean,
    private val contentData: ZPlatformContentPatternData,
    private val layoutRule: FieldItem,
    private val isRetry: Boolean
) : ZDPortalCallback.TicketsCallback {

    /**
     * A failed search is not shown to the user; it takes the same layout rule path as an empty
     * result.
     */
    override fun onException(error: ZDPortalException) {
        binder.uiHandler?.renderUIState(ZPlatformUIProtoConstants.ZPUIStateType.load, false, null)
        binder.doLayoutRuleOnPropChange(isFirstLoad, contentData, layoutRule, isRetry)
    }

    override fun onTicketsListDownloaded(list: TicketsList) {
        binder.uiHandler?.renderUIState(ZPlatformUIProtoConstants.ZPUIStateType.load, false, null)
        if (list.data != null && list.data.isNotEmpty()) {
            binder.navHandler?.startNavigation(
                ZPlatformNavigationData().passOn()
                    .setRequestKey("duplicateTicketFound")
                    .add()
                    .setNavigationKey("asapNonDismissibleAlertDialogScreen")
                    .passData(binder.getBundle("duplicateTicketFound"))
                    .build()
            )
            // Only the first match is stored, after navigation has started; any later matches are
            // dropped.
            binder.ticketResFromSearch = list.data[0] as Ticket
        } else {
            binder.doLayoutRuleOnPropChange(isFirstLoad, contentData, layoutRule, isRetry)
        }
    }
}
