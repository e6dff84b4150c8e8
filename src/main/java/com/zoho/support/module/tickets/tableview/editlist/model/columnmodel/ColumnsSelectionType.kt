/*
 * Marks columns as chosen or remaining, with EMPTY as a third case.
 */
package com.zoho.support.module.tickets.tableview.editlist.model.columnmodel

enum class ColumnsSelectionType {
    CHOSEN_COLUMNS,
    REMAINING_COLUMNS,
    EMPTY
}
