/*
 * Runs once ticket details are ready. It scans the status field's mappings to fill the binder's
 * open and closed status names and to set isClosed and isOnHold for the ticket's current status.
 * It then passes the ticket to the callback as pattern data and redraws the collapsing header and
 * the bottom navigation bar.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.text.TextUtils
import com.zoho.desk.asap.api.response.Ticket
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class TicketDetailsLoadedCallback(val binder : TicketDetailsBinder, val ticket : Ticket, val callback : (ZPlatformContentPatternData) -> Unit) : () -> Unit {
    override fun invoke() {
        binder.hideBottomActions = false
        // resolve open/closed status names and the current ticket state from the status field
        val statusField = (binder.ticketFieldsList.orEmpty().filter { entry ->
            "status".equals(entry.value.apiName, true)
        })
        // The filter matches "status" ignoring case, but this check needs an exact lowercase
        // apiName, so a field named "Status" is skipped.
        for (statusEntry in statusField.entries) {
            if (statusEntry.value.apiName == "status") {
                val statusMapping = statusEntry.value.statusMapping
                for (mapping in statusMapping) {
                    if ("open".equals(mapping.mappingValue, true)) {
                        // The first mapping valued "open" fills openStatus only if no non-blank
                        // name is set yet; later ones are ignored.
                        if (binder.openStatus == null || binder.openStatus.isNullOrBlank()) {
                            binder.openStatus = mapping.name
                        }
                    }
                    if ("closed".equals(mapping.mappingValue, true)) {
                        if (TextUtils.isEmpty(binder.closedStatus)) {
                            binder.closedStatus = mapping.name
                        }
                    }
                    // Every mapping whose name equals the ticket status reassigns both flags, so
                    // the last such mapping decides.
                    if (mapping.name == binder.ticketResponse?.status) {
                        binder.isClosed = "closed".equals(mapping.mappingValue, true)
                        binder.isOnHold = "On Hold".equals(mapping.mappingValue, true)
                    }
                }
            }
        }
        callback(
            ZPlatformContentPatternData(
                ticket.id,
                ticket
            )
        )
        binder.uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.collapsingHeader)
        binder.uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar)
    }
}
