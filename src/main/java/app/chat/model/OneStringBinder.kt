/*
 * Binds its one stored string to statement parameter 1 each time bindOneString runs.
 */
package app.chat.model

import db.driver.StatementBinder

class OneStringBinder(
    private val value: String,
) {
    fun bindOneString(stmt: StatementBinder) {
        stmt.bindString(1, value)
    }
}
