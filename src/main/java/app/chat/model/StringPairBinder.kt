/*
 * Binds first to placeholder 1 and second to placeholder 2.
 */
package app.chat.model

import db.driver.StatementBinder

class StringPairBinder(
    private val first: String,
    private val second: String,
) : (StatementBinder) -> Unit {
    override operator fun invoke(execute: StatementBinder) {
        execute.bindString(1, first)
        execute.bindString(2, second)
    }
}
