/*
 * Splits edit-list entries into selected and unselected.
 */
package com.zoho.support.module.tickets.tableview.editlist.model

enum class EditListType {
    SELECTED,
    UNSELECTED
}
