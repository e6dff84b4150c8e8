package app.chat.model

import db.driver.StatementBinder
import kotlin.jvm.internal.Lambda

internal class LongStringBinder(
    private val number: Long, private val text: String
) : Lambda<Unit>(1), (StatementBinder) -> Unit {
    override fun invoke(p1: StatementBinder) {
        // Order matters here: placeholder 1 is numeric and placeholder 2 is text.
        p1.bindLong(1, number)
        p1.bindString(2, text)
    }
}
