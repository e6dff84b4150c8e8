/*
 * Lets the user check any number of a field's values in a bottom sheet and return them with done.
 * The checked values live in checked: adapter taps toggle them, select-all fills or empties them,
 * and onSaveInstanceState keeps them across recreation. Done sets submitted before dismissing, so
 * onDismiss can tell a submit from a cancel and calls only one of the two listener methods.
 */
package bottomsheet

import android.content.DialogInterface
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import app.department.PickListBottomSheet
import com.zoho.support.R
import com.zoho.support.util.CustomFieldUtil
import organization.PortalCache

/** Multi selection sheet of a multi-select field: done returns the checked values, closing without done cancels. */
class MultiSelectionSheet : PickListBottomSheet() {

    interface Listener {
        fun onMultiValueSelected(selectedValue: ArrayList<String>)
        fun onSelectionCancelled()
    }

    private var listener: Listener? = null
    private var checked = ArrayList<String>()
    private var submitted = false

    override val searchListener: SearchView.OnQueryTextListener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setMultiSelectionListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fieldName = requireArguments().getString("fieldName")
        if (listItems == null) listItems = requireArguments().getStringArrayList("items")
        // Saved state wins over the arguments, so toggles made before a recreation survive. With
        // neither present, nothing starts checked.
        checked = savedInstanceState?.getStringArrayList("checked") ?: requireArguments().getStringArrayList("checked") ?: ArrayList()
    }

    override fun initViews() {
        actionDone.isVisible = true
        // The select-all item shows only when the caller asked for it in newInstance.
        selectAllMenuItem.isVisible = requireArguments().getBoolean("selectAll")
    }

    override fun onMenuItemSelectedAbstract(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_search -> applyExpandedStyle()
            R.id.select_all -> {
                // Only sizes are compared. With 3 items and 3 checked, this clears all; with 2
                // checked, it checks all 3.
                checked = if (checked.size == listItems?.size) ArrayList() else ArrayList(listItems.orEmpty())
                mListView.adapter?.notifyDataSetChanged()
            }
            R.id.action_done -> {
                // This is set before dismiss, because dismiss leads to onDismiss, which reports a
                // cancel unless this flag is true.
                submitted = true
                listener?.onMultiValueSelected(checked)
                dismiss()
            }
        }
        return true
    }

    override fun showItems(items: ArrayList<String>) = showFilteredItems(items)

    override fun showFilteredItems(items: List<String>?) {
        mListView.adapter = PickListItemAdapter(items.orEmpty(), { CustomFieldUtil.delocalizeItem(itemSource, fieldName, it) }, { it in checked }) {
            // remove returns false when the value was not checked, and only then is it added, so
            // each tap flips one value.
            if (!checked.remove(it)) checked.add(it)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saving the list here is what lets onCreate prefer the restored selection over the
        // original arguments.
        outState.putStringArrayList("checked", checked)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!submitted) listener?.onSelectionCancelled()
    }

    companion object {
        fun newInstance(fieldName: String, items: List<String?>, checked: List<String>, selectAll: Boolean, itemSource: PortalCache?, fieldType: String?): MultiSelectionSheet =
            MultiSelectionSheet().apply {
                this.itemSource = itemSource
                arguments = Bundle().apply {
                    // The label lookup is passed fieldName in place of fieldType when fieldType is
                    // null.
                    putString("title", CustomFieldUtil.getFieldLabel(itemSource, fieldName, fieldType ?: fieldName))
                    putStringArrayList("items", ArrayList(items.filterNotNull()))
                    putStringArrayList("checked", ArrayList(checked))
                    putBoolean("selectAll", selectAll)
                    putString("fieldName", fieldName)
                }
            }
    }
}
