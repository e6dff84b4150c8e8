/*
 * Shows a bottom-sheet list of picklist values that are paths joined by a separator, such as
 * "A::B". The factory puts the title, the selected value, the items and the separator into the
 * arguments, and sets the display map and the listener directly on the instance. showFilteredItems
 * reads those arguments and labels each row through the map. On a tap it reports the last value,
 * the raw path and the labelled path to the listener, then dismisses the sheet.
 */
package picklist

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import app.department.PickListBottomSheet
import bottomsheet.PickListItemAdapter
import com.zoho.support.R

/**
 * Nested picklist sheet: the allowed values are paths joined by the separator; a tap returns the
 * last value of the path, the path, and the path with each value shown through the field's map.
 */
class FormListener : PickListBottomSheet() {

    interface Listener {
        fun onLookupValueSelected(selectedValue: String, selectedValuePath: String, selectedKeyPath: String)
    }

    private var listener: Listener? = null
    /**
     * Maps each raw path segment to the text shown for it; segments with no entry, or a null map,
     * show as they are.
     */
    private var valueMap: HashMap<Any, Any?>? = null

    override val searchListener: SearchView.OnQueryTextListener? = null

    fun setPicklistListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The items come from the arguments only when the base sheet has not set them already.
        if (listItems == null) listItems = requireArguments().getStringArrayList("items")
    }

    override fun initViews() {
        // A single tap picks the value, so the done and select-all actions stay hidden.
        actionDone.isVisible = false
        selectAllMenuItem.isVisible = false
    }

    override fun onMenuItemSelectedAbstract(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_search) applyExpandedStyle()
        return true
    }

    /**
     * Full lists and search results go through the same adapter setup.
     */
    override fun showItems(items: ArrayList<String>) = showFilteredItems(items)

    override fun showFilteredItems(items: List<String>?) {
        // The separator defaults to "::" when the arguments lack one; it must match the one the
        // items were joined with.
        val separator = requireArguments().getString("separator", "::")
        val selected = requireArguments().getString("selected")
        mListView.adapter = PickListItemAdapter(items.orEmpty(), { labelPath(it, separator) }, { it == selected }) {
            // For "Asia::India" this passes "India", "Asia::India" and the labelled path.
            listener?.onLookupValueSelected(it.split(separator).last(), it, labelPath(it, separator))
            dismiss()
        }
    }

    /**
     * Splits the path, maps each segment and joins it back with the same separator: with {"A" to
     * "Alpha"}, "A::B" becomes "Alpha::B".
     */
    private fun labelPath(path: String, separator: String): String =
        path.split(separator).joinToString(separator) { valueMap?.get(it)?.toString() ?: it }

    companion object {
        fun newInstance(title: String, selected: String, items: List<String>, separator: String, valueMap: HashMap<Any, Any?>?, listener: Listener): FormListener =
            FormListener().apply {
                // Only the title, selected value, items and separator go into the arguments
                // bundle; the map and the listener are plain fields.
                this.valueMap = valueMap
                this.listener = listener
                arguments = Bundle().apply {
                    putString("title", title)
                    putString("selected", selected)
                    putStringArrayList("items", ArrayList(items))
                    putString("separator", separator)
                }
            }
    }
}
