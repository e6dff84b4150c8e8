/*
 * Shows a bottom sheet that lists each ticket's value for one field and lets the user pick a
 * single ticket. onViewCreated copies field, tickets and the preselected id from the arguments
 * into companion properties, builds one row map per ticket and handles clicks. A click moves the
 * check to the tapped row and schedules dismissal. onDismiss then hands the field and the chosen
 * id to the host activity if it implements MergePropertiesListener. The companion properties are
 * shared by all instances, and the row adapter reads field from them.
 */
package com.zoho.support.module.tickets.merge

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.SimpleAdapter
import android.widget.TextView

import com.zoho.support.R
import com.zoho.support.base.DeskTaskExecutor
import com.zoho.support.layouts.domain.models.Field
import com.zoho.support.module.tickets.MergeActivity
import com.zoho.support.tickets.domain.model.TicketModel

class MergePropertiesBottomSheet : d() {

    override fun setupDialog(dialog: Dialog, style: Int) {
        dialog.setOnShowListener {
            val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
            val behavior = BottomSheetBehavior.b(bottomSheet)
            // 3 is the expanded state
            behavior.b(3)
            // Only the window flag changes depend on API 21, where
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists; the sheet state above is set on every
            // level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.merge_bs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each argument is force-unwrapped, so a bundle without field, tickets or selectedId
        // throws NullPointerException here.
        field = arguments?.getParcelable("field")!!
        tickets = arguments?.getParcelableArrayList<TicketModel>("tickets")!!
        selectedId =  arguments?.getString("selectedId")!!
        val listViewData = ArrayList<HashMap<String, Any?>>()
        // Rows follow ticket order; checked is true where the ticket id string equals selectedId,
        // and id is stored so a click can recover it by position.
        tickets.forEachIndexed { _, element ->
            val map = HashMap<String, Any?>()
            map["value"] = MergeActivity.getFormattedFieldValue(context, field, element)
            // For ticket number 1024 this gives #1024.
            map["ticketNumber"] = String.format("#%s", element.ticketNumber)
            map["checked"] = element.id.toString() == selectedId
            map["id"] = element.id
            listViewData.add(map)
        }

        view.findViewById<TextView>(R.id.field_label).text = field.displayLabel
        val lv = view.findViewById<ListView>(R.id.listView)
        lv.choiceMode = ListView.CHOICE_MODE_SINGLE

        // value, ticketNumber and checked bind to the three views in that order, and the Boolean
        // checked entry sets the radio button's state; id is never shown.
        val listAdapter = MergePropertiesListAdapter(
                context,
                listViewData,
                R.layout.merge_properties_item_row,
                arrayOf("value", "ticketNumber", "checked"),
                intArrayOf(R.id.field_value, R.id.ticket_number, R.id.checked)
        )

        lv.adapter = listAdapter

        lv.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val checkBox = view.findViewById<RadioButton>(R.id.checked)
            // Tapping the already checked row changes nothing but still dismisses. Otherwise, with
            // row 0 checked, tapping row 2 clears every row, sets row 2 true and makes selectedId
            // row 2's id.
            if (!checkBox.isChecked) {
                listViewData.forEachIndexed { _, hashMap ->
                    hashMap["checked"] = false
                }
                selectedId = listViewData[position]["id"].toString()
                listViewData[position]["checked"] = true
                listAdapter.notifyDataSetChanged()
            }
            // Dismisses the sheet after a short delay.
            DeskTaskExecutor.postDelayedToMainThread({
                this.dismiss()
            }, 600)
        }
    }

    public override fun onDismiss(dialog: DialogInterface) {
        // Runs on any dismissal, so if no row was tapped, the id from the arguments is reported
        // unchanged.
        if (activity is MergePropertiesListener) {
            (activity as MergePropertiesListener).selectedTicketValue(field, selectedId)
        }
        super.onDismiss(dialog)
    }

    interface MergePropertiesListener {
        fun selectedTicketValue(field: Field, selectedId: String)
    }

    class MergePropertiesListAdapter(context: Context?, data: List<Map<String, *>>, resource: Int, from: Array<String>, to: IntArray) :
        SimpleAdapter(context, data, resource, from, to) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = super.getView(position, convertView, parent)
            // Reads the companion field, which onViewCreated must set before rows are drawn.
            if(field.type == Field.Type.Boolean) {
                view.findViewById<TextView>(R.id.field_value).text = ""
                val visibility = getItem(position) as Map<String, Any?>?
                val value = visibility?.get("value")?.let { it == "true" }
                view.findViewById<TextView>(R.id.field_value).setCompoundDrawablesWithIntrinsicBounds(if(value == true)R.drawable.ic_merge_tick else R.drawable.ic_merge_close,0,0,0)
            }
            return view
        }
    }

    companion object {
        /**
         * args are stored as the fragment arguments and must hold field, tickets and selectedId
         * for onViewCreated.
         */
        fun newInstance(args: Bundle): MergePropertiesBottomSheet {
            val mergePropertiesBottomSheet = MergePropertiesBottomSheet()
            mergePropertiesBottomSheet.arguments = args
            return mergePropertiesBottomSheet
        }

        lateinit var field: Field
        lateinit var tickets: ArrayList<TicketModel>
        lateinit var selectedId: String
    }
}
