package app.filter4

import ai.result.EntityBase

/**
 * One saved filter of a module in a department (a row of the Filters table). filterOrder ranks it
 * in the list; criteria is the JSON text of its conditions, null when not loaded.
 */
data class Filters(
    val orgId: String,
    val departmentId: String,
    val module: String,
    val filterId: String,
    val filterName: String,
    val filterOrder: Int = 0,
    val criteria: String? = null
) : EntityBase(filterId.toLongOrNull() ?: 0L)
