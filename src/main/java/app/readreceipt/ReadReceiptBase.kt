package app.readreceipt

/**
 * A row of the read receipts list: a status group header or a recipient.
 */
abstract class ReadReceiptBase
