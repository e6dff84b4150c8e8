/*
 * Binds an id and a text value to statement placeholders 1 and 2, in that order.
 */
package app.chat.model

import db.driver.StatementBinder

class IdTextBinder(
    private val id: String,
    private val text: String,
) : (StatementBinder) -> Unit {
    override operator fun invoke(execute: StatementBinder) {
        execute.bindString(1, id)
        execute.bindString(2, text)
    }
}
