/*
 * Holds 19 values and binds them to placeholders 1 to 19 when invoked. It carries no status, note,
 * tag or flag, so the SQL it is paired with must list exactly these 19 columns in this order.
 */
package app.chat.model

import db.driver.StatementBinder

/**
 * All fields are non-null Strings or Longs, so optional values must already be replaced with a
 * String by the caller.
 */
class InsertSessionBinder(
    private val id: String,
    private val sessionId: String,
    private val displayMessage: String,
    private val createdTime: String,
    private val statusUpdatedTime: String,
    private val actor: String,
    private val direction: String,
    private val contentType: String,
    private val sortKey: Long,
    private val indexValue: Long,
    private val action: String,
    private val info: String,
    private val layout: String,
    private val location: String,
    private val externalInfo: String,
    private val sender: String,
    private val recipient: String,
    private val type: String,
    private val category: String,
) : (StatementBinder) -> Unit {
    /**
     * The order here differs from InsertMessageBinder, so the two binders are not interchangeable
     * for one statement.
     */
    override operator fun invoke(execute: StatementBinder) {
        execute.bindString(1, id)
        execute.bindString(2, sessionId)
        execute.bindString(3, displayMessage)
        execute.bindString(4, createdTime)
        execute.bindString(5, statusUpdatedTime)
        execute.bindString(6, actor)
        execute.bindString(7, direction)
        // contentType sits at 8, before the two longs, whereas InsertMessageBinder puts it at 12.
        execute.bindString(8, contentType)
        // Positions 9 and 10 are the only ones bound with bindLong.
        execute.bindLong(9, sortKey)
        execute.bindLong(10, indexValue)
        execute.bindString(11, action)
        execute.bindString(12, info)
        execute.bindString(13, layout)
        execute.bindString(14, location)
        execute.bindString(15, externalInfo)
        execute.bindString(16, sender)
        execute.bindString(17, recipient)
        execute.bindString(18, type)
        execute.bindString(19, category)
    }
}
