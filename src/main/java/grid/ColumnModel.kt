/*
 * Pairs a view field item with whether it is currently selected.
 */
package grid

import app.layout.fielditems.ViewFieldsItem

data class ColumnModel(val field: ViewFieldsItem,
                       val isSelected: Boolean)
