/*
 * Shows a bottom sheet where the user picks a sort key and a sort direction, and reports each real
 * change to a SelectionListener. newInstance stores the key list and the initial options in the
 * fragment arguments. onCreateView reads them back, builds one radio button per key and two
 * direction buttons, and wires listeners that compare each pick with currentSortBy and
 * currentSortOrder. For activity-like modules a theme is applied while the view exists and
 * reverted in onDestroyView. The sheet opens expanded, and it can be dragged only while its
 * content is scrolled to the top.
 */
package app.sort

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import ui.bottomsheet.EdgeToEdgeBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.flux.FluxTypography
import com.zoho.support.R
import com.zoho.support.common.sort.SortBy
import com.zoho.support.common.sort.SortOrder
import com.zoho.support.common.sort.SortOrderType
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.TicketUiUtils
import app.locale2.ThemeHelper

class SortBottomSheet : EdgeToEdgeBottomSheetFragment() {
    companion object {
        @JvmStatic
        fun newInstance(
            sortByOptions: List<Pair<SortBy, SortOrderType>>,
            initialSortOptions: SortOptions,
            sortCommunicator: SelectionListener
        ): SortBottomSheet {
            val sheet = SortBottomSheet()
            val args = Bundle().apply {
                // The list is copied into a java.util.ArrayList so it can be stored with
                // putSerializable; each Pair must also be serializable for the Bundle to be saved.
                putSerializable("sortByOptions", java.util.ArrayList(sortByOptions))
                putParcelable("initialSortOptions", initialSortOptions)
            }
            sheet.arguments = args
            // The listener is kept in a field, not in the arguments, so a recreated fragment has
            // none until setSortCommunicator is called; the sortCommunicator?. calls then report
            // nothing.
            sheet.sortCommunicator = sortCommunicator
            return sheet
        }
    }

    /**
     * Its order matches the child order of the sort-by RadioGroup, and the change listener relies
     * on that to map a child index back to an option.
     */
    private lateinit var sortByOptions: List<Pair<SortBy, SortOrderType>>
    private lateinit var initialSortOptions: SortOptions
    private var sortCommunicator: SelectionListener? = null
    /**
     * currentSortBy and currentSortOrder hold the last selection that was reported (or the initial
     * one), so repeated or unchanged picks do not fire onSelected again.
     */
    private lateinit var currentSortBy: SortBy
    private lateinit var currentSortOrder: SortOrder
    /**
     * Maps the two direction buttons by position: index 0 is ascending and index 1 is descending.
     */
    private var sortOrderChoices = Pair(SortOrder.ASCENDING, SortOrder.DESCENDING)

    private fun getSortByLabel(option: SortBy): String = when (option) {
        SortBy.RECENT_THREAD -> getString(R.string.recent_thread)
        SortBy.RESPONSE_DUE_DATE, SortBy.DUE_DATE -> getString(R.string.ticketinformation_duedate)
        SortBy.TICKET_ID, SortBy.CREATED_TIME -> getString(R.string.ticketinformation_created_time)
        // ACTIVITY_TIME has no label of its own; it joins the due-date and start-time strings with
        // a slash.
        SortBy.ACTIVITY_TIME -> "${getString(R.string.ticketinformation_duedate)}/${getString(R.string.common_start_time)}"
        SortBy.MODIFIED_TIME -> getString(R.string.modified_time)
        SortBy.SUBJECT -> getString(R.string.common_subject)
        SortBy.CATEGORY -> getString(R.string.ticketinformation_category_name)
        SortBy.STATUS -> getString(R.string.ticketinformation_status)
        SortBy.PRIORITY -> getString(R.string.ticketinformation_priority)
        SortBy.START_TIME -> getString(R.string.common_start_time)
        SortBy.FIRST_NAME -> getString(R.string.common_first_name)
        SortBy.LAST_NAME -> getString(R.string.common_last_name)
        SortBy.ACCOUNT_NAME -> getString(R.string.ticketinformation_account_name)
        SortBy.NAME -> getString(R.string.sort_name)
    }

    /**
     * The words shown for the two directions depend on the SortOrderType paired with the selected
     * key, while the SortOrder value stays the same.
     */
    private fun getSortOrderLabel(option: SortOrder, sortOrderType: SortOrderType): String =
        when (sortOrderType) {
            SortOrderType.ASC_DESC -> when (option) {
                SortOrder.ASCENDING -> getString(R.string.ascending)
                SortOrder.DESCENDING -> getString(R.string.descending)
            }

            SortOrderType.OLD_LATEST -> when (option) {
                SortOrder.ASCENDING -> getString(R.string.show_oldest_first)
                SortOrder.DESCENDING -> getString(R.string.show_latest_first)
            }

            SortOrderType.FIRST_LAST -> when (option) {
                SortOrder.ASCENDING -> getString(R.string.show_oldest_first)
                SortOrder.DESCENDING -> getString(R.string.show_latest_first)
            }
        }

    /**
     * Decides whether the sheet switches the host activity's theme on create and restores it on
     * destroy.
     */
    fun isActivityLikeModule(module: Module): Boolean {
        return module == Module.ACTIVITY ||
            module == Module.TASKS ||
            module == Module.EVENTS ||
            module == Module.CALLS
    }

    fun expandBottomSheet() {
        val dialog = dialog as BottomSheetDialog
        val behavior = dialog.behavior
        // Setting the peek height to the full screen height lets even the collapsed state show the
        // whole sheet, which matters in landscape where the sheet would otherwise open partly
        // hidden.
        val screenHeight = TicketUiUtils.getScreenSize().y
        behavior.setPeekHeight(screenHeight)
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    fun setSortCommunicator(sortCommunicator: SelectionListener) {
        this.sortCommunicator = sortCommunicator
    }

    /**
     * setStyle must run here, before the dialog is created, for the style to take effect.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Apply default theme
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Read the sort options from the arguments
        arguments?.let {
            // A missing list becomes empty, but initialSortOptions is force-unwrapped, so the
            // fragment must be created through newInstance or given the same arguments.
            sortByOptions = it.getSerializable("sortByOptions") as List<Pair<SortBy, SortOrderType>>? ?: emptyList()
            initialSortOptions =
                it.getParcelable<SortOptions>("initialSortOptions")!!
        }

        // Both current values start from the initial options, so the listeners report only picks
        // that differ from them.
        currentSortBy = initialSortOptions.sortValue.sortBy
        currentSortOrder = initialSortOptions.sortValue.sortOrder

        val rootView = inflater.inflate(R.layout.fragment_sort_bottom_sheet, container, false)

        // Apply theme after inflating the layout
        if (isActivityLikeModule(initialSortOptions.module)) {
            ThemeHelper.applyTheme(activity)
        }

        val sortByLabel = rootView.findViewById<TextView>(R.id.sort_by)
        val sortOrderLabel = rootView.findViewById<TextView>(R.id.sort_order)
        FluxTypography.apply {
            applyTypography(sortByLabel, com.zoho.flux.R.style.typography_android_label_medium_medium)
            applyTypography(sortOrderLabel, com.zoho.flux.R.style.typography_android_label_medium_medium)
        }
        sortByLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_primary))
        sortOrderLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_primary))

        val sortByRadioGroup = rootView.findViewById<RadioGroup>(R.id.group_sort_by)
        val sortOrderRadioGroup = rootView.findViewById<RadioGroup>(R.id.group_sort_order)

        // Initialize Sort By options from sortByOptions
        sortByRadioGroup.removeAllViews()
        val padding = resources.getDimensionPixelSize(R.dimen.dp16)
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val selectedSortBy = initialSortOptions.sortValue.sortBy
        sortByOptions.forEach { optionPair ->
            val option = optionPair.first
            val radioButton = RadioButton(requireContext()).apply {
                // The text direction follows the isRTL resource flag, not the view's inherited
                // direction.
                textDirection = if (resources.getBoolean(R.bool.isRTL)) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR
                id = View.generateViewId()
                text = getSortByLabel(option)
                isChecked = option == selectedSortBy
                FluxTypography.applyTypography(this, com.zoho.flux.R.style.typography_android_label_medium_regular)
                setPadding(padding, padding, padding, padding)
                setTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_primary))
            }
            // Buttons are added in the same order as sortByOptions; for example, with options
            // [CREATED_TIME, SUBJECT], the SUBJECT button is child 1.
            sortByRadioGroup.addView(radioButton, layoutParams)
            if (option == selectedSortBy) {
                // Checking through the group records the checked id in the RadioGroup itself;
                // setting isChecked alone would not do that. The listeners are attached later, so
                // this setup does not trigger onSelected.
                sortByRadioGroup.check(radioButton.id)
            }
        }

        // Initialize Sort Order options using the selected option's SortOrderType
        sortOrderRadioGroup.removeAllViews()
        // If the initial key is not among the options, the direction labels fall back to the order
        // type of the first option.
        val selectedByPair = sortByOptions.firstOrNull { it.first == selectedSortBy } ?: sortByOptions.first()
        val selectedSortOrder = initialSortOptions.sortValue.sortOrder

        val orderOption1 = RadioButton(requireContext()).apply {
            textDirection = if (resources.getBoolean(R.bool.isRTL)) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR
            id = View.generateViewId()
            text = getSortOrderLabel(SortOrder.ASCENDING, selectedByPair.second)
            isChecked = selectedSortOrder == SortOrder.ASCENDING
            FluxTypography.applyTypography(this, com.zoho.flux.R.style.typography_android_label_medium_regular)
            setPadding(padding, padding, padding, padding)
            setTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_primary))
        }
        val orderOption2 = RadioButton(requireContext()).apply {
            textDirection = if (resources.getBoolean(R.bool.isRTL)) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR
            id = View.generateViewId()
            text = getSortOrderLabel(SortOrder.DESCENDING, selectedByPair.second)
            isChecked = selectedSortOrder == SortOrder.DESCENDING
            FluxTypography.applyTypography(this, com.zoho.flux.R.style.typography_android_label_medium_regular)
            setPadding(padding, padding, padding, padding)
            setTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_primary))
        }
        sortOrderRadioGroup.addView(orderOption1, layoutParams)
        sortOrderRadioGroup.addView(orderOption2, layoutParams)
        // Only two children exist, so the direction group's indices 0 and 1 line up with
        // sortOrderChoices.
        sortOrderRadioGroup.check(if (selectedSortOrder == SortOrder.ASCENDING) orderOption1.id else orderOption2.id)

        // Listen for Sort By selection
        sortByRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            val checkedRadioButton = group.findViewById<View>(checkedId)
            // The child index is used as a position in sortByOptions; getOrNull ignores an index
            // of -1, which occurs when no button is found for checkedId.
            val index = group.indexOfChild(checkedRadioButton)
            sortByOptions.getOrNull(index)?.let { option ->
                // Relabel the Sort Order options for the selected option's order type
                if (option.second == SortOrderType.ASC_DESC) {
                    orderOption1.text = getSortOrderLabel(SortOrder.ASCENDING, SortOrderType.ASC_DESC)
                    orderOption2.text = getSortOrderLabel(SortOrder.DESCENDING, SortOrderType.ASC_DESC)
                } else if (option.second == SortOrderType.OLD_LATEST) {
                    orderOption1.text = getSortOrderLabel(SortOrder.ASCENDING, SortOrderType.OLD_LATEST)
                    orderOption2.text = getSortOrderLabel(SortOrder.DESCENDING, SortOrderType.OLD_LATEST)
                } else if (option.second == SortOrderType.FIRST_LAST) {
                    orderOption1.text = getSortOrderLabel(SortOrder.ASCENDING, SortOrderType.FIRST_LAST)
                    orderOption2.text = getSortOrderLabel(SortOrder.DESCENDING, SortOrderType.FIRST_LAST)
                }
                // The labels above are refreshed on every callback, but a report is sent only when
                // the key actually changes.
                if (currentSortBy != option.first) {
                    currentSortBy = option.first
                    // Keep user's selection if possible
                    if (sortOrderRadioGroup.checkedRadioButtonId == orderOption1.id) {
                        currentSortOrder = sortOrderChoices.first
                    } else if (sortOrderRadioGroup.checkedRadioButtonId == orderOption2.id) {
                        currentSortOrder = sortOrderChoices.second
                    }
                    // Every callback builds a fresh SortOptions that copies all fields except the
                    // sort value from the initial options, so the listener always gets a complete
                    // object.
                    sortCommunicator?.onSelected(
                        SortOptions(
                            initialSortOptions.orgId,
                            initialSortOptions.departmentId,
                            initialSortOptions.viewId,
                            initialSortOptions.module,
                            initialSortOptions.moduleName,
                            SortValue(currentSortBy, currentSortOrder)
                        )
                    )
                }
            }
        }

        // Listen for Sort Order selection
        sortOrderRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            val checkedRadioButton = group.findViewById<View>(checkedId)
            val index = group.indexOfChild(checkedRadioButton)
            // The range check skips an index of -1, which the group reports when the checked view
            // is not one of its children.
            if (index in 0..1) {
                val newOrder = if (index == 0) sortOrderChoices.first else sortOrderChoices.second
                if (currentSortOrder != newOrder) {
                    currentSortOrder = newOrder
                    sortCommunicator?.onSelected(
                        SortOptions(
                            initialSortOptions.orgId,
                            initialSortOptions.departmentId,
                            initialSortOptions.viewId,
                            initialSortOptions.module,
                            initialSortOptions.moduleName,
                            SortValue(currentSortBy, currentSortOrder)
                        )
                    )
                }
            }
        }

        return rootView
    }

    override fun onDestroyView() {
        // Revert theme before destroying view
        if (isActivityLikeModule(initialSortOptions.module)) {
            // Restores the theme that onCreateView replaced, using the same module test so that
            // only themed sheets are reverted.
            activity?.setTheme(ThemeHelper.getDeskCoreTheme())
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The cast assumes the dialog is a BottomSheetDialog, which the bottom-sheet base class is
        // expected to provide.
        val dialog = dialog as BottomSheetDialog
        dialog.behavior
        // Only call expandBottomSheet when orientation is landscape
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            expandBottomSheet()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val scrollView = view.findViewById<ScrollView>(R.id.scroll_view)
        val bottomSheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        // The force-unwrap requires the dialog to contain the Material design_bottom_sheet
        // container by the time the view is created.
        val behavior = BottomSheetBehavior.from(bottomSheet!!)
        // The sheet can only be dragged while the content is scrolled to the top
        scrollView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            if (scrollY == 0) {
                behavior.setDraggable(true)
            } else {
                behavior.setDraggable(false)
            }
        }
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        val bottomSheetDialog = dialog
        // Expanding on show makes the sheet open fully instead of at its peek height; onResume may
        // additionally raise the peek height in landscape.
        bottomSheetDialog.setOnShowListener {
            val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }
}
