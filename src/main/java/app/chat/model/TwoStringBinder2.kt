/*
 * Binds first to statement parameter 1 and then second to parameter 2 on each call.
 */
package app.chat.model

import db.driver.StatementBinder

class TwoStringBinder2(
    private val first: String,
    private val second: String,
) {
    fun bindTwoStrings(stmt: StatementBinder) {
        stmt.bindString(1, first)
        stmt.bindString(2, second)
    }
}
