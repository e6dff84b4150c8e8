/*
 * Reads column 0 as a nullable Long and hands it, null included, to the mapper.
 */
package app.chat.model

import db.driver.QueryCursor
import kotlin.jvm.internal.Lambda

internal class LongCursorMapper(private val mapper: (Long?) -> Any?) : Lambda<Any?>(1), (QueryCursor) -> Any? {
    override fun invoke(cursor: QueryCursor): Any? = mapper(cursor.getLong(0))
}
