/*
 * Answers EventHandler requests by running the request's SQL on the Room database. process
 * collects the first-column text of every result row into a list. cancel returns the first column
 * of the first row as an Int, or 0 when there is none.
 */
package app.data3

import androidx.room.RoomDatabase
import androidx.room.p0_2
import androidx.room.r0_2

class RoomFieldDao(private val database: RoomDatabase) : EventHandler {

    private fun queryStrings(sql: String, rawQuery: p0_2, connection: x5.b_2): List<Any?> {
        val st = connection.j1(sql)
        try {
            rawQuery.c().invoke(st)
            val out = ArrayList<Any?>()
            while (st.g1()) {
                out.add(st.getText(0))
            }
            return out
        } finally {
            st.close()
        }
    }

    private fun queryCount(sql: String, rawQuery: p0_2, connection: x5.b_2): Int {
        val st = connection.j1(sql)
        try {
            rawQuery.c().invoke(st)
            if (st.g1()) {
                // The long value is narrowed to Int, so values outside Int range wrap around.
                return st.getLong(0).toInt()
            }
            return 0
        } finally {
            st.close()
        }
    }

    override suspend fun process(request: y5.f_2): List<Any?> {
        val rawQuery = r0_2.i.b(request).F()
        val sql = rawQuery.d()
        return t5.b_2.g(database, true, false) { connection: x5.b_2 ->
            queryStrings(sql, rawQuery, connection)
        }
    }

    override suspend fun cancel(request: y5.f_2): Int {
        val rawQuery = r0_2.i.b(request).F()
        val sql = rawQuery.d()
        return t5.b_2.g(database, true, false) { connection: x5.b_2 ->
            queryCount(sql, rawQuery, connection)
        }
    }

    companion object {
        /**
         * The kotlin.collections qualifier is needed because an unqualified emptyList() here would
         * resolve to this function and call itself.
         */
        fun emptyList(): List<Any?> = kotlin.collections.emptyList()
    }
}
