/*
 * Mutable row pairing a ticket thread with one recipient's receipt details.
 */
package ticket.readreceipts

data class ThreadReadReceiptsEntity(
    var ticketId: Long,
    var threadId: String,
    var recipientName: String,
    var recipientType: String,
    var recipientMail: String,
    var statusAndTime: String
)
