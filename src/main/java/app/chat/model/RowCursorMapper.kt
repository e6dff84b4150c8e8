/*
 * Reads columns 0 to 22 of the current cursor row into a 23-element array, spreads it into the
 * wrapped FunctionN and returns that function's result.
 */
package app.chat.model

import db.driver.QueryCursor
import kotlin.jvm.functions.FunctionN
import kotlin.jvm.internal.Lambda

internal class RowCursorMapper(private val mapper: FunctionN<Any?>) : Lambda<Any?>(1), (QueryCursor) -> Any? {
    /**
     * Columns 7 and 18 are read as Long and the rest as String; required columns are asserted with
     * !!, so a NULL in one of them throws before the mapper is called.
     */
    override fun invoke(cursor: QueryCursor): Any? = mapper(*arrayOf(
        cursor.getString(0)!!,
        cursor.getString(1)!!,
        cursor.getString(2)!!,
        cursor.getString(3)!!,
        cursor.getString(4)!!,
        cursor.getString(5)!!,
        cursor.getString(6)!!,
        cursor.getLong(7)!!,
        cursor.getString(8),
        cursor.getString(9),
        cursor.getString(10),
        cursor.getString(11)!!,
        cursor.getString(12)!!,
        cursor.getString(13),
        cursor.getString(14),
        cursor.getString(15),
        cursor.getString(16),
        cursor.getString(17),
        cursor.getLong(18)!!,
        cursor.getString(19)!!,
        cursor.getString(20)!!,
        cursor.getString(21),
        cursor.getString(22)
    ))
}
