/*
 * Binds one integer to parameter 1 and one string to parameter 2 when invoked with a
 * StatementBinder.
 */
package app.chat.model

import db.driver.StatementBinder
import kotlin.jvm.internal.Lambda

internal class LongStringBinder(
    private val number: Long, private val text: String
) : Lambda<Unit>(1), (StatementBinder) -> Unit {
    override fun invoke(statement: StatementBinder) {
        statement.bindLong(1, number)
        statement.bindString(2, text)
    }
}
