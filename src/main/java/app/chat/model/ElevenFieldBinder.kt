/*
 * Binds eleven captured values to statement parameters 1 through 11, in constructor order. The
 * object is a one-argument function over StatementBinder, so it can be handed to whatever runs a
 * statement and is called with that statement's binder.
 */
package app.chat.model

import db.driver.StatementBinder
import kotlin.jvm.internal.Lambda

internal class ElevenFieldBinder(
    private val text1: String, private val text2: String,
    private val text3: String, private val number4: Long,
    private val text5: String, private val text6: String,
    private val text7: String, private val text8: String,
    private val text9: String, private val text10: String,
    private val text11: String
) : Lambda<Unit>(1), (StatementBinder) -> Unit {
    override fun invoke(statement: StatementBinder) {
        statement.bindString(1, text1)
        statement.bindString(2, text2)
        statement.bindString(3, text3)
        // Slot 4 is the only integer parameter; all other slots are bound as text.
        statement.bindLong(4, number4)
        statement.bindString(5, text5)
        statement.bindString(6, text6)
        statement.bindString(7, text7)
        statement.bindString(8, text8)
        statement.bindString(9, text9)
        statement.bindString(10, text10)
        statement.bindString(11, text11)
    }
}
