/*
 * List entry holding a message for an empty-state row, tagged ItemType.EMPTY and printed with that
 * message.
 */
package editlist.adapter

import com.zoho.support.module.tickets.tableview.editlist.adapter.ItemType

class EmptyListItem(displayMessage : String) : ListItem() {
    private val message: String = displayMessage
    private val itemType = ItemType.EMPTY
    fun getMessage(): String? {
        return message
    }

    override fun toString(): String {
        return "EmptyListItem $message"
    }
}
