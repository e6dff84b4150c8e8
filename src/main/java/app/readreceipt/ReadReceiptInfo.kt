package app.readreceipt

import com.zoho.support.module.tickets.details.readreceipts.enums.ReadReceiptStatus

/**
 * Immutable receipt entry. Fields are private and exposed only through getters. Status and
 * delivery times stay as unparsed strings.
 */
data class ReadReceiptInfo (
    private val recipientName: String,
    private val recipientType: String,
    private val recipientMail: String,
    private val status: ReadReceiptStatus,
    private val statusTime: String,
    private val deliveryTime:String
) : ReadReceiptBase() {

    fun getDeliveryTime(): String {
        return deliveryTime
    }

    fun getRecipientMail(): String {
        return recipientMail
    }

    fun getRecipientName(): String {
        return recipientName
    }

    fun getRecipientType(): String {
        return recipientType
    }

    fun getStatus(): ReadReceiptStatus {
        return status
    }

    fun getStatusTime(): String {
        return statusTime
    }
}
