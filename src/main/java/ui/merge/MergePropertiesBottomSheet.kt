/*
 * Shows a bottom sheet listing the value each ticket holds for one field, so the user can pick
 * whose value to keep. onViewCreated reads the arguments into companion fields and builds one row
 * map per ticket. A tap moves the check mark and closes the sheet after a short delay. onDismiss
 * reports the field and the chosen ticket id to the hosting activity if it implements
 * MergePropertiesListener. The adapter reads the shared companion field to decide how each row's
 * value is drawn.
 */
package ui.merge

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.SimpleAdapter
import android.widget.TextView
import ui.bottomsheet.EdgeToEdgeBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.support.R
import com.zoho.support.layouts.domain.models.Field
import com.zoho.support.module.tickets.MergeActivity
import app.layout.fielditems.ModuleFieldsItem
import organization.PortalCache
import app.provider.TaskExecutor
import tickets.Ticket2

class MergePropertiesBottomSheet : EdgeToEdgeBottomSheetFragment() {

    companion object {
        fun newInstance(args: Bundle) = MergePropertiesBottomSheet().apply { arguments = args }
        /**
         * These companion fields are shared by every instance, and the nested adapter reads field
         * from here.
         */
        lateinit var field: ModuleFieldsItem
        lateinit var tickets: ArrayList<Ticket2>
        lateinit var selectedId: String
        private var localizedStrings: PortalCache? = null
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.merge_bs, container, false)
    }

    /**
     * The id reported is whatever selectedId holds at dismissal, which is the initial id from the
     * arguments if no row was tapped.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if (activity is MergePropertiesListener)
            (activity as MergePropertiesListener).onMergeSelected(field, selectedId)
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // field, tickets and selectedId must be present in the arguments; a missing one throws
        // here.
        field = arguments?.getParcelable("field")!!
        tickets = arguments?.getParcelableArrayList("tickets")!!
        selectedId = arguments?.getString("selectedId")!!
        localizedStrings = arguments?.getParcelable("localizedStrings")
        // Each row map holds value, ticketNumber, checked and id; only the first three are bound
        // to views.
        val hashMapList: ArrayList<HashMap<String, Any?>> = ArrayList<HashMap<String, Any?>>()
        for (ticket in tickets) {
            val map: HashMap<String, Any?> = HashMap<String, Any?>()
            map["value"] = MergeActivity.formatFieldValue(
                context,
                field,
                ticket,
                localizedStrings
            )
            // For example, a ticket number of 1024 is shown as "#1024".
            map["ticketNumber"] = String.format("#%s", ticket.ticketNumber)
            // A row starts checked when its ticket id, as a string, equals the selected id.
            map["checked"] = ticket.id.toString() == selectedId
            map["id"] = ticket.id
            hashMapList.add(map)
        }
        val fieldLabelTV = view.findViewById<TextView>(R.id.field_label)
        fieldLabelTV.text = field.displayName
        val listView = view.findViewById<ListView>(R.id.listView)
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        val simpleAdapter = MergePropertiesAdapter(
            context,
            hashMapList,
            R.layout.merge_properties_item_row,
            arrayOf<String>("value", "ticketNumber", "checked"),
            intArrayOf(R.id.field_value, R.id.ticket_number, R.id.checked)
        )
        listView.adapter = simpleAdapter
        listView.onItemClickListener =
            AdapterView.OnItemClickListener { adapterView, view, i, l ->
                if (view.findViewById<RadioButton>(R.id.checked).isChecked.not()) {
                    // Every row is unchecked first, so at most one row stays checked after the
                    // list refreshes.
                    for (map in hashMapList) {
                        map["checked"] = false
                    }
                    selectedId = hashMapList[i]["id"].toString()
                    hashMapList[i]["checked"] = true
                    simpleAdapter.notifyDataSetChanged()
                }
                // Close the sheet shortly after a row is tapped
                TaskExecutor.postDelayed({ dismissSheet(this@MergePropertiesBottomSheet) }, 600)
            }
    }

    /**
     * The show listener is set here because the sheet's views only exist once the dialog is shown.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        dialog.setOnShowListener {
            expandSheet(dialog, it)
        }
    }

    private fun dismissSheet(dialogFragment: MergePropertiesBottomSheet) = dialogFragment.dismiss()

    /**
     * Looks up the Material bottom sheet container and sets it to expanded, so it opens at full
     * height instead of its peek height.
     */
    private fun expandSheet(dialog: Dialog, it: DialogInterface) {
        val bottomSheetDialog = dialog
        val bottomSheet =
            bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    class MergePropertiesAdapter(
        context: Context?, data: MutableList<out MutableMap<String, *>>, resource: Int,
        from: Array<out String>, to: IntArray
    ) : SimpleAdapter(
        context, data, resource, from, to
    ) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = super.getView(position, convertView, parent)
            // For Boolean fields the text is cleared and an icon stands in for it: a tick when the
            // value equals the string "true", otherwise a close mark.
            if (field.type == Field.Type.Boolean) {
                view.findViewById<TextView>(R.id.field_value).text = ""
                val map = getItem(position) as Map<String, *>?
                val value = map?.get("value")
                val boolean = map?.let { value?.equals("true") }
                view.findViewById<TextView>(R.id.field_value).setCompoundDrawablesRelativeWithIntrinsicBounds(
                    if (boolean == true) R.drawable.ic_merge_tick else R.drawable.ic_merge_close,
                    0,
                    0,
                    0
                )
                return view
            }
            return view
        }
    }

    /**
     * The hosting activity implements this to receive the final choice when the sheet closes.
     */
    interface MergePropertiesListener {
        fun onMergeSelected(field: ModuleFieldsItem, selectedId: String)
    }
}
