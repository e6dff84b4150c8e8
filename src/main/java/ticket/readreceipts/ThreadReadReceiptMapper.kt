/*
 * Builds a ReadReceiptInfo from a stored thread receipt. Recipient fields come from the entity,
 * while status and times come from the caller.
 */
package ticket.readreceipts

import app.readreceipt.ReadReceiptInfo
import com.zoho.support.module.tickets.details.readreceipts.enums.ReadReceiptStatus

fun ThreadReadReceiptsEntity.toReadReceipt(status: ReadReceiptStatus, time: String, deliveryTime: String = ""): ReadReceiptInfo {
    return ReadReceiptInfo(
        recipientName, recipientType, recipientMail, status, time, deliveryTime
    )
}
