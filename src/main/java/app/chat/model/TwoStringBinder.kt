/*
 * Binds first to parameter 1 and second to parameter 2 of the statement it is invoked with.
 */
package app.chat.model

import db.driver.StatementBinder
import kotlin.jvm.internal.Lambda

internal class TwoStringBinder(
    private val first: String,
    private val second: String
) : Lambda<Unit>(1), (StatementBinder) -> Unit {
    override fun invoke(statement: StatementBinder) {
        statement.bindString(1, first)
        statement.bindString(2, second)
    }
}
