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
    /**
     * Strings and Longs interleave, so each index must keep its setter: 4, 5, 8, 10, 13 and 15 are
     * bound as Long, the others as String. Reordering placeholders means reordering these calls.
     */
    override fun invoke(p1: StatementBinder) {
        p1.bindString(1, text1)
        p1.bindString(2, text2)
        p1.bindString(3, text3)
        p1.bindLong(4, number4)
        p1.bindLong(5, number5)
        p1.bindString(6, text6)
        p1.bindString(7, text7)
        p1.bindLong(8, number8)
        p1.bindString(9, text9)
        p1.bindLong(10, number10)
        p1.bindString(11, text11)
        p1.bindString(12, text12)
        p1.bindLong(13, number13)
        p1.bindString(14, text14)
        p1.bindLong(15, number15)
    }
}
