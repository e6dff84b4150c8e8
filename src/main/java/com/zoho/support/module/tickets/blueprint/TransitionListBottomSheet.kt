/*
 * Shows a ticket's current value, its due date and the transitions stored locally for it, and lets
 * the user pick one. newInstance packs portal, department and case ids together with the current
 * value and due date into the fragment's arguments. onViewCreated reads them back, fills the
 * header, gets a transition cursor from TicketUtility and builds a TransitionListAdapter over its
 * rows. Taps go to a listener taken in onAttach and cleared in onDetach. setupDialog only installs
 * a show listener that adjusts the dialog window.
 */
package com.zoho.support.module.tickets.blueprint

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import android.support.design.widget.c
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import com.google.android.flexbox.FlexboxLayoutManager
import com.zoho.support.R
import com.zoho.support.module.tickets.blueprint.TransitionListAdapter.TransitionItemListener
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.TicketUtility
import com.zoho.support.view.VTextView

class TransitionListBottomSheet : d() {
    lateinit var recyclerView: RecyclerView
    private var mTransitionItemListener: TransitionItemListener? = null

    override fun setupDialog(dialog: Dialog, style: Int) {
        // All of this runs when the dialog is shown rather than at setup; a null window skips the
        // flag and soft-input changes.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as c
            val bottomSheet = BottomSheetBehavior.b(bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet))
            bottomSheet.b(BottomSheetBehavior.STATE_EXPANDED)
            val window = bottomSheetDialog.window
            if (window != null) {
                // From API 19 the status bar is made translucent; on Lollipop and later,
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is cleared first, so API 19 and 20 only get
                // the translucent flag.
                if (Build.VERSION.SDK_INT >= 19) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.clearFlags(
                                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    }
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                }
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_transition_list_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // If arguments is null, every value read here is null and the current-value text ends up
        // empty.
        val currentValue = arguments?.getString(CURRENT_VALUE)
        val tvCurrentValue = view.findViewById<VTextView>(R.id.current_value)
        val tvDueDate = view.findViewById<VTextView>(R.id.bp_due_date)
        val tvTransition = view.findViewById<VTextView>(R.id.transition_title)
        val tvNoTransitions = view.findViewById<VTextView>(R.id.no_transitions)
        recyclerView = view.findViewById(R.id.transition_list_layout)
        tvCurrentValue.text = currentValue
        val dueDateMillis = arguments?.getString(DUE_DATE)
        // A missing, empty or literal "null" due date hides the due-date line. Otherwise the text
        // shows the elapsed time, in red when overdue and grey when not.
        if (dueDateMillis != null && dueDateMillis.isNotEmpty() && dueDateMillis != "null") {
            if (DateTimeUtil.isOverDue(dueDateMillis)) {
                tvDueDate.setTextColor(ContextCompat.getColor(tvDueDate.context, R.color.red_text))
            } else {
                tvDueDate.setTextColor(ContextCompat.getColor(tvDueDate.context, R.color.grey_text))
            }
            tvDueDate.text = DateTimeUtil.getOverdueElapsedTime(dueDateMillis)
        } else {
            tvDueDate.visibility = View.GONE
        }
        // These keys must match the ones newInstance writes.
        val portalId = arguments?.getString("portalid")
        val departmentId = arguments?.getString("departmentid")
        val caseId = arguments?.getString("caseid")

        val transitionList = getTransitionList(portalId, departmentId, caseId)
        // An empty list swaps the title for the no-transitions message, and the adapter is still
        // attached with zero items.
        if (transitionList.isEmpty()) {
            tvTransition.visibility = View.GONE
            tvNoTransitions.visibility = View.VISIBLE
        } else {
            tvTransition.visibility = View.VISIBLE
            tvNoTransitions.visibility = View.GONE
        }
        val layoutManager = FlexboxLayoutManager(view.context)
        layoutManager.d(1)
        layoutManager.c(0)
        layoutManager.e(4)
        recyclerView.layoutManager = layoutManager
        val adapter = TransitionListAdapter(transitionList)
        // onAttach runs before the view is created, so the listener chosen there is already set
        // when it is handed to the adapter.
        adapter.setOnClickListener(mTransitionItemListener)
        // The plural form follows the item count, for example one transition versus three
        // transitions.
        tvTransition.text = resources.getQuantityString(R.plurals.common_blueprint_transitions, adapter.itemCount)
        recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    /**
     * Reads TRANSITION_ID and TRANSITION_NAME from each row. A null or empty cursor gives an empty
     * list, and any returned cursor is closed.
     */
    private fun getTransitionList(portalId: String?, deptId: String?, caseId: String?): List<TransitionListAdapter.TransitionModel> {
        val cursor = TicketUtility.getTransitionListCursor(portalId, deptId, caseId)
        val transitionList = ArrayList<TransitionListAdapter.TransitionModel>()
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                val id = cursor.getString(cursor.getColumnIndex("TRANSITION_ID"))
                val name = cursor.getString(cursor.getColumnIndex("TRANSITION_NAME"))
                transitionList.add(TransitionListAdapter.TransitionModel(id, name))
            }
        }
        cursor?.close()
        return transitionList
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A target fragment takes precedence over the host context. Whichever is chosen must
        // implement TransitionItemListener or the cast throws, while a null context gives a null
        // listener.
        mTransitionItemListener = if (targetFragment != null)
            targetFragment as TransitionItemListener
        else
            context as TransitionItemListener?
    }

    override fun onDetach() {
        // An adapter built earlier keeps the listener it was given; only this field is cleared.
        mTransitionItemListener = null
        super.onDetach()
    }

    companion object {

        private const val CURRENT_VALUE = "currentValue"
        private const val DUE_DATE = "due_date"

        /**
         * dueDate may be empty or the text "null", either of which hides the due-date line in
         * onViewCreated.
         */
        fun newInstance(portalId: String, deptId: String, caseId: String, currentValue: String, dueDate: String): TransitionListBottomSheet {
            val instance = TransitionListBottomSheet()
            val arguments = Bundle()
            arguments.putString(CURRENT_VALUE, currentValue)
            arguments.putString(DUE_DATE, dueDate)
            arguments.putString("portalid", portalId)
            arguments.putString("departmentid", deptId)
            arguments.putString("caseid", caseId)
            instance.arguments = arguments
            return instance
        }
    }
}
