/*
 * Holds 23 values and binds them to placeholders 1 to 23 when invoked. Each position must match
 * the placeholder order in the SQL the binder is used with.
 */
package app.chat.model

import db.driver.StatementBinder

/**
 * Every field is non-null, so a caller starting from a Message with null optional fields must
 * supply a String for each of them.
 */
class InsertMessageBinder(
    private val id: String,
    private val sessionId: String,
    private val displayMessage: String,
    private val createdTime: String,
    private val statusUpdatedTime: String,
    private val actor: String,
    private val direction: String,
    private val sortKey: Long,
    private val action: String,
    private val info: String,
    private val layout: String,
    private val contentType: String,
    private val status: String,
    private val location: String,
    private val externalInfo: String,
    private val sender: String,
    private val recipient: String,
    private val note: String,
    private val type: String,
    private val indexValue: Long,
    private val category: String,
    private val tag: String,
    private val flag: String,
) : (StatementBinder) -> Unit {
    /**
     * Placeholder numbers are 1-based. They follow the SQL's column list, not the row mappers'
     * read order.
     */
    override operator fun invoke(execute: StatementBinder) {
        execute.bindString(1, id)
        execute.bindString(2, sessionId)
        execute.bindString(3, displayMessage)
        execute.bindString(4, createdTime)
        execute.bindString(5, statusUpdatedTime)
        execute.bindString(6, actor)
        execute.bindString(7, direction)
        // sortKey is the first of the two values bound with bindLong; every other position is a
        // string.
        execute.bindLong(8, sortKey)
        execute.bindString(9, action)
        execute.bindString(10, info)
        execute.bindString(11, layout)
        execute.bindString(12, contentType)
        execute.bindString(13, status)
        execute.bindString(14, location)
        execute.bindString(15, externalInfo)
        execute.bindString(16, sender)
        execute.bindString(17, recipient)
        execute.bindString(18, note)
        // Here type is at 19 and indexValue at 20. The row mappers read these two in the other
        // order, as columns 18 and 19 of the result.
        execute.bindString(19, type)
        execute.bindLong(20, indexValue)
        // category fills position 21, which the row mappers read as kind.
        execute.bindString(21, category)
        execute.bindString(22, tag)
        execute.bindString(23, flag)
    }
}
