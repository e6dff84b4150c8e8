package app.chat.model

import db.driver.QueryCursor
import kotlin.jvm.functions.FunctionN
import kotlin.jvm.internal.Lambda

internal class RowCursorMapperB(private val mapper: FunctionN<Any?>) : Lambda<Any?>(1), (QueryCursor) -> Any? {
    /**
     * Uses the same column layout as RowCursorMapper. Both must change with the factory's argument
     * order, or values land in the wrong Message field.
     */
    override fun invoke(p1: QueryCursor): Any? = mapper(*arrayOf(
        p1.getString(0)!!, p1.getString(1)!!,
        p1.getString(2)!!, p1.getString(3)!!,
        p1.getString(4)!!, p1.getString(5)!!,
        p1.getString(6)!!, p1.getLong(7)!!,
        p1.getString(8), p1.getString(9),
        p1.getString(10), p1.getString(11)!!,
        p1.getString(12)!!, p1.getString(13),
        p1.getString(14), p1.getString(15),
        p1.getString(16), p1.getString(17),
        p1.getLong(18)!!, p1.getString(19)!!,
        p1.getString(20)!!, p1.getString(21),
        p1.getString(22)
    ))
}
