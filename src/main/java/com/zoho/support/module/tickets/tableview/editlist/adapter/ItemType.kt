/*
 * Three item kinds for list entries: EMPTY, HEADER and NORMAL.
 */
package com.zoho.support.module.tickets.tableview.editlist.adapter

enum class ItemType {
    EMPTY,
    HEADER,
    NORMAL
}
