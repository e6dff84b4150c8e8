package app.readreceipt

import com.zoho.support.module.tickets.details.readreceipts.enums.ReadReceiptStatus

/**
 * Immutable receipt entry. Fields are read-only. Status and
 * delivery times stay as unparsed strings.
 */
data class ReadReceiptInfo (
    val recipientName: String,
    val recipientType: String,
    val recipientMail: String,
    val status: ReadReceiptStatus,
    val statusTime: String,
    val deliveryTime:String
) : ReadReceiptBase()
