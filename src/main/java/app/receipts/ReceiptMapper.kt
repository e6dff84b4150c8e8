package app.receipts

import ticket.readreceipts.ThreadReadReceiptsEntity

/**
 * Copies each field one to one.
 */
fun ThreadReadReceipts.toDomain() =
    ThreadReadReceiptsEntity(
        ticketId = this.ticketId,
        threadId = this.threadId,
        recipientName = this.recipientName,
        recipientType = this.recipientType,
        recipientMail = this.recipientMail,
        statusAndTime = this.statusAndTime
    )
