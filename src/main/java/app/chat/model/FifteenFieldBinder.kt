/*
 * Binds fifteen captured values to statement parameters 1 through 15 as a one-argument function
 * over StatementBinder. Each constructor argument lands on the parameter that matches its
 * position, so reordering the constructor arguments changes which placeholder receives which
 * value.
 */
package app.chat.model

import db.driver.StatementBinder
import kotlin.jvm.internal.Lambda

internal class FifteenFieldBinder(
    private val text1: String, private val text2: String,
    private val text3: String, private val number4: Long,
    private val number5: Long, private val text6: String,
    private val text7: String, private val number8: Long,
    private val text9: String, private val number10: Long,
    private val text11: String, private val text12: String,
    private val number13: Long, private val text14: String,
    private val number15: Long
) : Lambda<Unit>(1), (StatementBinder) -> Unit {
    override fun invoke(statement: StatementBinder) {
        statement.bindString(1, text1)
        statement.bindString(2, text2)
        statement.bindString(3, text3)
        // Integer slots are 4, 5, 8, 10, 13 and 15; every other slot is text, so the statement's
        // placeholders must expect values in exactly this layout.
        statement.bindLong(4, number4)
        statement.bindLong(5, number5)
        statement.bindString(6, text6)
        statement.bindString(7, text7)
        statement.bindLong(8, number8)
        statement.bindString(9, text9)
        statement.bindLong(10, number10)
        statement.bindString(11, text11)
        statement.bindString(12, text12)
        statement.bindLong(13, number13)
        statement.bindString(14, text14)
        statement.bindLong(15, number15)
    }
}
