package app.chat.model

import db.driver.QueryCursor
import kotlin.jvm.functions.FunctionN
import kotlin.jvm.internal.Lambda

internal class RowCursorMapper(private val mapper: FunctionN<Any?>) : Lambda<Any?>(1), (QueryCursor) -> Any? {
    /**
     * Column order must match the 23-argument factory. Columns 8–10, 13–17, 21 and 22 may be null;
     * any other null column throws NullPointerException here.
     */
    override fun invoke(p1: QueryCursor): Any? = mapper(*arrayOf(
        p1.getString(0)!!,
        p1.getString(1)!!,
        p1.getString(2)!!,
        p1.getString(3)!!,
        p1.getString(4)!!,
        p1.getString(5)!!,
        p1.getString(6)!!,
        p1.getLong(7)!!,
        p1.getString(8),
        p1.getString(9),
        p1.getString(10),
        p1.getString(11)!!,
        p1.getString(12)!!,
        p1.getString(13),
        p1.getString(14),
        p1.getString(15),
        p1.getString(16),
        p1.getString(17),
        p1.getLong(18)!!,
        p1.getString(19)!!,
        p1.getString(20)!!,
        p1.getString(21),
        p1.getString(22)
    ))
}
