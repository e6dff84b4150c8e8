/*
 * Shows a picker sheet where each department's notification preference for one notification type
 * is toggled by tapping its row. `newInstance` packs the type and lists into arguments, `onCreate`
 * reads them back, and `onCreateView` picks a nested organization list when there is more than one
 * organization and a flat department list otherwise. Each accepted tap writes the new flag onto
 * the department item and records it in `toBeUpdatedDepartments`. That map is kept across
 * recreation through saved state and handed to `NotificationPreferencesActivity.saveDepartments`
 * in `onStop`. Search filters by department name when a query is submitted and restores the full
 * lists when it is cleared.
 */
package com.zoho.support.module.notification.notificationPreferences.ui

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.SearchView
import androidx.core.view.isVisible
import androidx.core.widget.CompoundButtonCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior

import app.department.PickListBottomSheet
import app.notifications2.NotificationPreferenceItem
import app.notifications2.NotificationPreferenceOrg

import com.zoho.support.R
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.TicketUiUtils

import app.databinding.DepartmentItemBinding
import app.databinding.OrganizationListBinding

import app.locale2.ThemeHelper

/**
 * Reuses the toolbar, list, empty view and bottom sheet behavior of `PickListBottomSheet`; the
 * string-based `showItems` and `showFilteredItems` have empty bodies, so list content comes only
 * from `OrgAdapter` and `DeptAdapter`.
 */
class DepartmentBottomSheet : PickListBottomSheet() {

    companion object {

        /**
         * The keys "type", "organizationList" and "departmentList" must match the ones `onCreate`
         * reads; the title string is resolved here, when the sheet is created.
         */
        fun newInstance(
            notificationType: String,
            organizationList: ArrayList<NotificationPreferenceOrg>,
            departmentList: ArrayList<NotificationPreferenceItem>
        ): DepartmentBottomSheet {
            val departmentBottomSheet = DepartmentBottomSheet()
            val bundle = Bundle()
            bundle.putString("title", AppConstants.instance.getString(R.string.department_lookup_title))
            bundle.putString("type", notificationType)
            bundle.putParcelableArrayList("organizationList", organizationList)
            bundle.putParcelableArrayList("departmentList", departmentList)
            departmentBottomSheet.arguments = bundle
            return departmentBottomSheet
        }
    }

    /**
     * Chooses which flag the checkboxes show and edit: "onEveryRequestCreate" uses
     * `newTicketPreference` and "onTaskReminder" uses `taskReminderPreference`. Any other value
     * shows every box unchecked, and an empty value makes row taps do nothing.
     */
    private lateinit var notificationType: String
    private lateinit var organizationList: ArrayList<NotificationPreferenceOrg>
    private lateinit var departmentList: ArrayList<NotificationPreferenceItem>
    /**
     * Holds the reduced organization copies built by a non-empty search; it is cleared on each
     * such search.
     */
    private var displayedOrganizations = arrayListOf<NotificationPreferenceOrg>()
    /**
     * Keyed by orgId + "_" + departmentId, so orgId "5" and department "12" give "5_12". Toggling
     * the same department twice keeps one entry holding the latest item.
     */
    private var toBeUpdatedDepartments = mutableMapOf<String, NotificationPreferenceItem>()

    /**
     * Changes are recorded per tap and saved in `onStop`, so the base sheet's done and select-all
     * actions are hidden.
     */
    override fun initViews() {
        toolbar.setBackgroundResource(R.drawable.department_toolbar_title_bg)
        actionDone.isVisible = false
        selectAllMenuItem.isVisible = false
    }

    /**
     * Every menu item is reported as handled; only the search item also switches the sheet to its
     * expanded style.
     */
    override fun onMenuItemSelectedAbstract(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_search) {
            applyExpandedStyle()
        }
        return true
    }

    /**
     * After the base collapse, the title styling is applied again and the divider is hidden.
     */
    override fun collapseSheet() {
        super.collapseSheet()
        updateToolbarTitle()
        toolbarDivider.visibility = View.GONE
    }

    /**
     * Only the multi-organization layout gets the tinted title background and color.
     */
    private fun updateToolbarTitle() {
        if (organizationList.size > 1) {
            toolbar.setBackgroundResource(R.drawable.department_toolbar_title_bg)
            activity?.let {
                titleView.setTextColor(it.resources.getColor(R.color.department_title_toolbar))
            }
        }
    }

    override val searchListener: SearchView.OnQueryTextListener? = object : SearchView.OnQueryTextListener {
        // Returning false lets `SearchView` carry out its default submit handling after the list
        // is filtered.
        override fun onQueryTextSubmit(query: String?): Boolean {
            applyExpandedStyle()
            query?.let { filterList(it) }
            return false
        }

        // Clearing the text restores the full list; otherwise the list filters only when a query
        // is submitted, not while typing.
        override fun onQueryTextChange(newText: String?): Boolean {
            if (newText.isNullOrEmpty()) filterList("")
            return false
        }
    }

    override fun showFilteredItems(listItems: List<String>?) {

    }

    override fun showItems(listItems: ArrayList<String>) {

    }

    /**
     * A non-empty query keeps departments whose name contains it, ignoring case, and builds new
     * organization objects holding only those departments; organizations with no match are
     * dropped. For example, "sup" over org A [Support, Sales] and org B [Billing] leaves only A
     * with [Support]. In the flat layout, the departments of the first matched organization are
     * shown. An empty query shows the original lists again.
     */
    private fun filterList(searchString: String) {
        if (searchString.isNotEmpty()) {
            val matchedOrgs = organizationList.mapNotNull { org ->
                val matchedDepts = org.deptList.filter {
                    it.departmentName.contains(searchString, ignoreCase = true)
                }
                if (matchedDepts.isNotEmpty()) {
                    NotificationPreferenceOrg(org.orgId, org.orgName, matchedDepts as ArrayList<NotificationPreferenceItem>)
                } else {
                    null
                }
            }.toMutableSet()

            // Cleared before the empty check, so a search with no match leaves no stale results
            // behind.
            displayedOrganizations.clear()
            if (matchedOrgs.isEmpty()) {
                hideRecyclerView()
                showEmptyState()
                return
            }
            hideEmptyState()
            showRecyclerView()
            displayedOrganizations.addAll(matchedOrgs)
            when (mListView.adapter) {
                is OrgAdapter -> (mListView.adapter as OrgAdapter).setItems(displayedOrganizations)
                else -> (mListView.adapter as DeptAdapter).setItems(displayedOrganizations[0].deptList)
            }
        } else {
            hideEmptyState()
            showRecyclerView()
            when (mListView.adapter) {
                is OrgAdapter -> (mListView.adapter as OrgAdapter).setItems(organizationList)
                else -> (mListView.adapter as DeptAdapter).setItems(departmentList)
            }
        }
    }

    private fun hideRecyclerView() {
        mListView.visibility = View.GONE
    }

    private fun hideEmptyState() {
        emptyView.visibility = View.GONE
    }

    private fun showRecyclerView() {
        mListView.visibility = View.VISIBLE
    }

    /**
     * Hides the refresh text, shows the no-departments message, and scales the icon to 80% in
     * landscape or back to full size otherwise.
     */
    private fun showEmptyState() {
        view?.findViewById<View>(R.id.empty_refresh_text)?.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
        emptyView.findViewById<TextView>(R.id.empty_type_text).text = getString(R.string.common_no_departments)
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mRootView.findViewById<View>(R.id.empty_icon).scaleX = .8f
            mRootView.findViewById<View>(R.id.empty_icon).scaleY = .8f
        } else {
            mRootView.findViewById<View>(R.id.empty_icon).scaleX = 1f
            mRootView.findViewById<View>(R.id.empty_icon).scaleY = 1f
        }
    }

    /**
     * The `!!` reads require both lists in the arguments, as `newInstance` supplies. Restored
     * entries are keyed the same way as in `onCheckboxClicked`, so later taps overwrite them
     * instead of adding duplicates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            notificationType = it.getString("type", "")
            organizationList = it.getParcelableArrayList("organizationList")!!
            departmentList = it.getParcelableArrayList("departmentList")!!
        }
        if (savedInstanceState != null) {
            savedInstanceState.getParcelableArrayList<NotificationPreferenceItem>("toBeUpdatedDept")?.forEach {
                val key = it.orgId + "_" + it.departmentId
                toBeUpdatedDepartments[key] = it
            }
        }
    }

    /**
     * The base call builds `mRootView` and `mListView`. The adapter chosen here decides which
     * branch `filterList` takes later.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        updatePeekHeight()
        if (this.organizationList.size > 1) {
            mListView.adapter = OrgAdapter().apply {
                setItems(organizationList)
            }
        } else {
            mListView.adapter = DeptAdapter().apply {
                setItems(departmentList)
            }
        }
        return mRootView
    }

    /**
     * Only the values are stored; `onCreate` rebuilds the keys from each item's orgId and
     * departmentId.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelableArrayList("toBeUpdatedDept", ArrayList(toBeUpdatedDepartments.values.toList()))
    }

    /**
     * Marks the sheet as open on the host activity while it is visible; `onStop` clears the flag.
     */
    override fun onStart() {
        super.onStart()
        if (activity is NotificationPreferencesActivity) {
            (activity as NotificationPreferencesActivity).isDepartmentSheetOpen = true
        }
    }

    /**
     * The save call casts `activity` without the type check used above, so the host must be
     * `NotificationPreferencesActivity` whenever changes are pending. The map is not cleared here,
     * so a later `onStop` sends the accumulated entries again.
     */
    override fun onStop() {
        super.onStop()
        if (activity is NotificationPreferencesActivity) {
            (activity as NotificationPreferencesActivity).isDepartmentSheetOpen = false
        }
        if (toBeUpdatedDepartments.isNotEmpty()) {
            (activity as NotificationPreferencesActivity).saveDepartments(ArrayList(toBeUpdatedDepartments.values.toList()))
        }
    }

    /**
     * Runs only while the sheet is collapsed. A visible progress bar gives toolbar + bar + 120,
     * and a visible shimmer gives toolbar + shimmer + 150. Otherwise the list height is capped at
     * 70% of the screen height. With a 2000 px screen the cap is 1400, so toolbar 150 + list 1500
     * gives 1400, list 600 gives 750, and an unmeasured list gives 150.
     */
    override fun updatePeekHeight() {
        val behavior = behavior ?: return
        if (behavior.state != BottomSheetBehavior.STATE_COLLAPSED) return

        when {
            mProgressBar.isVisible -> {
                behavior.peekHeight = toolbar.measuredHeight + mProgressBar.measuredHeight + 120
            }
            shimmerParent.isVisible -> {
                behavior.peekHeight = toolbar.measuredHeight + shimmerParent.measuredHeight + 150
            }
            else -> {
                when {
                    toolbar.measuredHeight + mListView.measuredHeight > TicketUiUtils.getScreenSize().y * 0.7 -> {
                        behavior.peekHeight = (TicketUiUtils.getScreenSize().y * 0.7).toInt()
                    }
                    mListView.measuredHeight != 0 -> behavior.peekHeight = toolbar.measuredHeight + mListView.measuredHeight
                    else -> behavior.peekHeight = toolbar.measuredHeight
                }
            }
        }
    }

    /**
     * Each organization row hosts its own nested `DeptAdapter` for that organization's
     * departments.
     */
    inner class OrgAdapter : RecyclerView.Adapter<OrgViewHolder>() {
        private var organizationItems: List<NotificationPreferenceOrg>? = null
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrgViewHolder {
            val from = LayoutInflater.from(parent.context)
            return OrgViewHolder(parent.context, OrganizationListBinding.inflate(from, parent, false))
        }

        fun setItems(items: List<NotificationPreferenceOrg>?) {
            this.organizationItems = items
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: OrgViewHolder, position: Int) {
            // `getItemCount` returns 0 while the items are null, so binding only happens after
            // `setItems` has supplied a list.
            holder.bind(this.organizationItems!![position])
        }

        override fun getItemCount(): Int {
            return organizationItems?.size ?: 0
        }
    }

    /**
     * The nested vertical list and its `DeptAdapter` are created once per holder. `bind` only
     * swaps items, so recycled rows reuse them.
     */
    inner class OrgViewHolder(context: Context, private val binding: OrganizationListBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            binding.recyclerView.layoutManager = layoutManager
            binding.recyclerView.adapter = DeptAdapter()
        }

        fun bind(organizationItem: NotificationPreferenceOrg) {
            binding.setData(organizationItem)
            binding.executePendingBindings()
            val deptAdapter = binding.recyclerView.adapter as DeptAdapter
            deptAdapter.setItems(organizationItem.deptList)
        }
    }

    inner class DeptAdapter : RecyclerView.Adapter<DeptViewHolder>() {
        private var departmentItems: List<NotificationPreferenceItem>? = null
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeptViewHolder {
            return DeptViewHolder(DepartmentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        fun setItems(departmentItems: List<NotificationPreferenceItem>?) {
            this.departmentItems = departmentItems
            notifyDataSetChanged()
        }

        /**
         * The checked state is set from the item's flag on every bind, so a recycled row never
         * keeps the previous department's checkbox state.
         */
        override fun onBindViewHolder(holder: DeptViewHolder, position: Int) {
            val dept = departmentItems?.get(position) ?: return

            holder.bind(dept)
            val isPreferred = when (notificationType) {
                "onEveryRequestCreate" -> dept.newTicketPreference
                "onTaskReminder" -> dept.taskReminderPreference
                else -> false
            }
            holder.binding.checkbox.isChecked = isPreferred
        }

        override fun getItemCount(): Int {
            return departmentItems?.size ?: 0
        }
    }

    /**
     * The checkbox itself is not clickable; a tap anywhere on the row drives it through
     * `onCheckboxClicked`.
     */
    inner class DeptViewHolder(val binding: DepartmentItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.checkbox.setOnClickListener(null)
            binding.checkbox.isClickable = false
            setupCheckbox(binding.checkbox)
        }

        private fun setupCheckbox(checkbox: AppCompatCheckBox) {
            // The leading minus marks the "not checked" state, so unchecked boxes are gray and
            // checked ones use the theme accent color.
            val states = arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))
            val colors = intArrayOf(Color.GRAY, ThemeHelper.getThemeColor(R.attr.colorAccent))
            val stateList = ColorStateList(states, colors)
            CompoundButtonCompat.setButtonTintList(checkbox, stateList)
        }

        fun bind(dept: NotificationPreferenceItem) {
            binding.setData(dept)
            binding.root.setOnClickListener { onCheckboxClicked(dept, it) }
            binding.executePendingBindings()
        }

        /**
         * Offline, only an error toast appears: the box is not toggled and nothing is recorded.
         * Online, `performClick` toggles the checkbox, and its new state is copied into the flag
         * matching `notificationType` before the item is stored under its org_department key.
         */
        private fun onCheckboxClicked(dept: NotificationPreferenceItem, buttonView: View) {
            val checkbox = buttonView.findViewById<AppCompatCheckBox>(R.id.checkbox)

            if (notificationType.isNotEmpty()) {
                if (AppUtils.isNetworkConnected()) {
                    checkbox.performClick()
                    when (notificationType) {
                        "onEveryRequestCreate" -> {
                            dept.newTicketPreference = checkbox.isChecked
                        }
                        "onTaskReminder" -> {
                            dept.taskReminderPreference = checkbox.isChecked
                        }
                    }
                    // Track all updated departments
                    val key = dept.orgId + "_" + dept.departmentId
                    toBeUpdatedDepartments[key] = dept
                    val updatedDetails = toBeUpdatedDepartments.values
                } else {
                    AttachmentUtils.instance.showErrorToast(R.string.common_unable_to_sync_no_network)
                }
            }
        }
    }
}
