/*
 * List entry for a section header that keeps a name and an untyped header type, tagged
 * ItemType.HEADER.
 */
package editlist.adapter

import com.zoho.support.module.tickets.tableview.editlist.adapter.ItemType

class HeaderListItem(val headerName: String, type: Any) : ListItem() {
    private val headerType: Any? = type
    private val itemType = ItemType.HEADER
    override fun toString(): String {
        return "HeaderListItem $headerName"
    }
}
