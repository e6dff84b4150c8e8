/*
 * Immutable id and name pair, with value equality and copy from the data class.
 */
package app.departments

data class LookupItem(val id: Long, val name: String)
