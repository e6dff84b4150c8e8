package app.receipts

import ticket.readreceipts.ThreadReadReceiptsEntity

/**
 * Copies each field one to one; the entity's ticjetid parameter receives ticketId.
 */
fun ThreadReadReceipts.toDomain() =
    ThreadReadReceiptsEntity(
        ticjetid = this.ticketId,
        threadId = this.threadId,
        recipientName = this.recipientName,
        recipientType = this.recipientType,
        recipientMail = this.recipientMail,
        statusAndTime = this.statusAndTime
    )
