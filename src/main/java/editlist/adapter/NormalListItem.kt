/*
 * List entry wrapping one EditListModel as an ordinary row, tagged ItemType.NORMAL and printed
 * with that model.
 */
package editlist.adapter

import com.zoho.support.module.tickets.tableview.editlist.adapter.ItemType
import app.editlist2.EditListModel

class NormalListItem(val item: EditListModel) : ListItem() {
    private val itemType = ItemType.NORMAL
    override fun toString(): String {

        return "NormalListItem $item"
    }
}
