/*
 * Holds three optional, mutable title strings for a cell, all null by default.
 */
package app.dynamicform

data class CellTitle(
    var headerTitle:String? = null,
    var subItemsTitle:String? = null,
    var subHeaderTitle:String? = null
)
