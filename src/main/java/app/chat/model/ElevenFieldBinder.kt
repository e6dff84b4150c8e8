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
    /**
     * Parameter 4 is the only Long; the rest are bound as strings. Indexes are 1-based and must
     * follow the placeholder order of the statement this binder is used with.
     */
    override fun invoke(p1: StatementBinder) {
        p1.bindString(1, text1)
        p1.bindString(2, text2)
        p1.bindString(3, text3)
        p1.bindLong(4, number4)
        p1.bindString(5, text5)
        p1.bindString(6, text6)
        p1.bindString(7, text7)
        p1.bindString(8, text8)
        p1.bindString(9, text9)
        p1.bindString(10, text10)
        p1.bindString(11, text11)
    }
}
