/*
 * Shows a picklist field's values in a bottom sheet where one tap picks a value. newInstance keeps
 * the item source on the instance and puts the title, items, current value and field name in the
 * arguments. onCreate reads them back, and showFilteredItems builds a PickListItemAdapter whose
 * click reports the value and dismisses. Dismissing then also calls onSelectionDismissed, so a
 * pick gives both callbacks in that order.
 */
package bottomsheet

import android.content.DialogInterface
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import app.department.PickListBottomSheet
import com.zoho.support.R
import com.zoho.support.util.CustomFieldUtil
import organization.PortalCache

/** Single selection sheet of a picklist field: a tap returns the picked value and closes the sheet. */
class ApprovalListener : PickListBottomSheet() {

    interface Listener {
        fun onValueSelected(selectedValue: String)
        fun onSelectionDismissed()
    }

    /**
     * This stays null until a setter runs. Both setters write this same field, so the last call
     * wins, and with none set the callbacks are skipped.
     */
    private var listener: Listener? = null

    override val searchListener: SearchView.OnQueryTextListener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setSingleSelectionListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fieldName = requireArguments().getString("fieldName")
        // A list already held in listItems is kept; the items from the arguments are used only
        // when it is null.
        if (listItems == null) listItems = requireArguments().getStringArrayList("items")
    }

    override fun initViews() {
        // A tap already commits the choice, so the done and select-all items are hidden.
        actionDone.isVisible = false
        selectAllMenuItem.isVisible = false
    }

    override fun onMenuItemSelectedAbstract(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_search) applyExpandedStyle()
        // Every menu item is reported as handled, not only search.
        return true
    }

    override fun showItems(items: ArrayList<String>) = showFilteredItems(items)

    override fun showFilteredItems(items: List<String>?) {
        val current = requireArguments().getString("selected")
        // A row is checked when either its label or its raw value equals the selected argument, so
        // the caller may pass the selected value in either form.
        mListView.adapter = PickListItemAdapter(items.orEmpty(), { label(it) }, { label(it) == current || it == current }) {
            listener?.onValueSelected(it)
            dismiss()
        }
    }

    private fun label(item: String) = CustomFieldUtil.delocalizeItem(itemSource, fieldName, item)

    /**
     * This also runs after a tap, since the click handler calls dismiss.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onSelectionDismissed()
    }

    companion object {
        fun newInstance(title: String, items: MutableList<String?>, selected: String, itemSource: PortalCache?, fieldName: String): ApprovalListener =
            ApprovalListener().apply {
                this.itemSource = itemSource
                arguments = Bundle().apply {
                    putString("title", title)
                    // Null items are dropped before the list goes into the arguments.
                    putStringArrayList("items", ArrayList(items.filterNotNull()))
                    putString("selected", selected)
                    putString("fieldName", fieldName)
                }
            }
    }
}

/** Rows of the picklist sheets: one checkable text line an item. */
class PickListItemAdapter(
    private val items: List<String>,
    private val label: (String) -> String,
    private val isChecked: (String) -> Boolean,
    private val onClick: (String) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(android.view.LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val row = holder.itemView as TextView
        row.text = label(item)
        (row as? CheckedTextView)?.isChecked = isChecked(item)
        // The position is read at click time through bindingAdapterPosition. Rebinding the row
        // asks isChecked again.
        row.setOnClickListener { onClick(item); notifyItemChanged(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = items.size
}
