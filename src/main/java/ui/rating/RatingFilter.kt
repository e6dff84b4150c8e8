/*
 * Holds the ids and module name that select which ratings are paged.
 */
package ui.rating

data class RatingFilter(
        val orgId: String,
        val departmentId: String,
        var entityId: String,
        var module: String)
