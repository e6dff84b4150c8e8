/*
 * Shows a bottom sheet for picking a session filter. newInstance puts the current filter index
 * into the arguments, onCreate reads it back before super.onCreate, and setupDialog inflates the
 * layout, expands the sheet and passes the index to StatusFilterAdapter to mark the current row. A
 * tapped row goes through selectFilter, which reports the ordinal to the listener from the
 * constructor and then dismisses.
 */
package com.zoho.im.sdk.ui.sessions

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sessions.StatusFilterAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.im.sdk.R
import ui.sheet.SheetFragment

class SessionFilterDialog(
    private val filterClickListener: OnFilterSelectedListener
) : SheetFragment() {

    private var selectedFilter: Int = 0

    companion object {
        fun newInstance(selectedFilter: Int, clickListener: OnFilterSelectedListener): SessionFilterDialog {
            val fragment = SessionFilterDialog(clickListener)
            val args = Bundle()
            // This key must match the one read in onCreate character for character.
            args.putInt("SEELCTED_FILTER", selectedFilter)
            fragment.arguments = args
            return fragment
        }
    }

    fun selectFilter(filterOrdinal: Int) {
        filterClickListener.onFilterSelected(filterOrdinal)
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The !! throws if the fragment has no arguments bundle.
        selectedFilter = arguments?.getInt("SEELCTED_FILTER")!!
        super.onCreate(savedInstanceState)
    }

    /**
     * The sheet is dismissed whenever the host pauses, so it does not stay open after the app
     * returns to the foreground.
     */
    override fun onPause() {
        super.onPause()
        dismiss()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        val contentView = View.inflate(context, R.layout.fragment_im_filter, null)
        dialog.setContentView(contentView)
        val bottomSheetBehavior = BottomSheetBehavior.from(contentView?.parent as View)
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        // With collapsing skipped, dragging the sheet down hides it instead of stopping at a peek
        // height.
        bottomSheetBehavior.setSkipCollapsed(true)

        setupSheetInsets(contentView)

        contentView.findViewById<RecyclerView>(R.id.sessionFilterRecyclerView).layoutManager = LinearLayoutManager(activity)
        val adapter = StatusFilterAdapter(
            context = requireContext(),
            selectedIndex = selectedFilter,
            filterClickListener = { selectFilter(it) },
        )

        contentView.findViewById<RecyclerView>(R.id.sessionFilterRecyclerView).adapter = adapter
    }

    interface OnFilterSelectedListener {
        fun onFilterSelected(index: Int)
    }
}
