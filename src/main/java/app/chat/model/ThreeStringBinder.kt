/*
 * Binds three captured strings to statement parameters 1, 2 and 3, in constructor order, when
 * invoked with a StatementBinder.
 */
package app.chat.model

import db.driver.StatementBinder
import kotlin.jvm.internal.Lambda

internal class ThreeStringBinder(
    private val text1: String, private val text2: String,
    private val text3: String
) : Lambda<Unit>(1), (StatementBinder) -> Unit {
    override fun invoke(statement: StatementBinder) {
        statement.bindString(1, text1)
        statement.bindString(2, text2)
        statement.bindString(3, text3)
    }
}
