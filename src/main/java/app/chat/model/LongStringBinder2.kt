/*
 * Binds a Long to placeholder 1 and a String to placeholder 2.
 */
package app.chat.model

import db.driver.StatementBinder

class LongStringBinder2(
    private val sortKey: Long,
    private val id: String,
) : (StatementBinder) -> Unit {
    override operator fun invoke(execute: StatementBinder) {
        execute.bindLong(1, sortKey)
        execute.bindString(2, id)
    }
}
