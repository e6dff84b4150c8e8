/*
 * Turns a row mapper into list or single-row reads. Subclasses implement execute to run the query
 * and pass its cursor to one of the private collectors, and the public methods unwrap the
 * resulting Outcome value.
 */
package sqlquery

import app.result2.Outcome
import sqldriver.SqlCursor

abstract class BaseQuery<T : Any>(private val mapper: (SqlCursor) -> T) {
    
    private fun collectList(cursor: SqlCursor): Outcome<List<T>> {
        val items = mutableListOf<T>()
        // Reads until next() reports false, so an empty result gives an empty list.
        while (cursor.next().value) { items.add(mapper(cursor)) }
        return Outcome.Value(items)
    }
    
    // Maps at most one row; a second row is an error
    private fun singleRow(cursor: SqlCursor): Outcome<T?> {
        // No rows yields null rather than an error.
        if (!cursor.next().value) return Outcome.Value(null)
        val item = mapper(cursor)
        // check throws IllegalStateException after the first row has already been mapped.
        check(!cursor.next().value) { "ResultSet returned more than 1 row for $this" }
        return Outcome.Value(item)
    }
    
    fun executeAsList(): List<T> = execute { cursor -> collectList(cursor) }.value
    
    fun executeAsOneOrNull(): T? = execute { cursor -> singleRow(cursor) }.value
    
    abstract fun <R> execute(mapper: (SqlCursor) -> Outcome<R>): Outcome<R>
}
