/*
 * Shows the activity list for the portal and department carried in a ModuleFilter, wrapping an
 * inner ActivityListItemsFragment built in createListFragment. onCreate reads the filter from the
 * arguments, then asks OrgPermissionCache for profile permissions and turns them into the
 * sub-module list. When the host is a CustomViewActivity, selection changes and record counts from
 * the inner list reach the host through actionModeCallback. The speed dial opens new task, event
 * or call forms, and a saved form reloads the list. Once the view exists, a fragment-scoped
 * FilterViewModel search runs, and the progress dialog made in onStart is closed when the sync
 * result arrives.
 */
package com.zoho.support.activities.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import actionmode.SpeedDialActionListener
import ai.result.ModuleFilter
import permissions.AccessContext
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import app.callbacks2.AbstractProgressCallback
import app.filter.FilterViewModel
import app.module2.BaseModuleListFragment
import app.module2.ModuleFragment
import app.velmetia.ModuleView
import app.prefs.DialogHelper
import app.prefs.SessionPrefs
import app.support.ui.RecordCountListener
import com.zoho.support.R
import com.zoho.support.activities.ActivityMultiSelect
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.OrgLevelPreferences
import com.zoho.support.util.OrgPermissionCache
import com.zoho.support.view.CustomViewActivity
import com.zoho.evvevel.universalfab.SpeedDialFling
import com.zoho.support.calls.view.CallFormActivity
import com.zoho.support.events.views.EventFormActivity
import com.zoho.support.task.view.TaskFormActivity
import entity.PortalEditions

class ActivityListFragment : BaseModuleListFragment(), SpeedDialActionListener {

    /**
     * Serves as the key for the stored module filter (getModuleFilterKey); onViewChanged replaces
     * it with the label of the chosen module.
     */
    private var title = "All Activities"

    /**
     * Profile permissions from the org preferences; null until OrgPermissionCache answers, and
     * null when no preferences are known.
     */
    private var permissions: AccessContext? = null

    /**
     * Implemented by the host screen, which receives it in onAttach, to start or end its
     * multi-select action mode.
     */
    interface ItemActionListener {
        fun onItemActionClicked(moduleView: ModuleView, canRemove: Boolean, onActionClickedCallback:(ActivityMultiSelect) -> Unit, onDestroyActionModeCallback:()-> Unit)
    }

    /**
     * Handed to the inner list, which reports its selection changes and record count through it.
     */
    interface SelectionListener {
        fun onItemSelectionChanged(moduleView: ModuleView, canRemove: Boolean, onActionClickedCallback:(ActivityMultiSelect) -> Unit, onDestroyActionModeCallback:()-> Unit)
        fun onRecordCountChanged(count: Int)
    }

    /**
     * When canRemove is true, the header block is hidden and the inner list gets
     * setEnabled2(false); when it is false, both are restored. The host then receives the same
     * arguments to drive its action mode.
     */
    private val actionModeCallback = object : SelectionListener {
        override fun onItemSelectionChanged(moduleView: ModuleView, canRemove: Boolean, onActionClickedCallback:(ActivityMultiSelect) -> Unit, onDestroyActionModeCallback:()-> Unit) {
            setHeaderBlockVisibility(!canRemove)
            findListFragment()?.setEnabled2(!canRemove)
            listItemActionListener?.onItemActionClicked(moduleView, canRemove,onActionClickedCallback,onDestroyActionModeCallback)
        }

        override fun onRecordCountChanged(count: Int) {
            // The count is passed to the host as text; without a host listener it is dropped.
            updateRecordCountListener?.updateCount(count.toString())
        }
    }

    private var listItemActionListener: ItemActionListener? = null
    private var updateRecordCountListener: RecordCountListener? = null
    /**
     * Set from the arguments in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var filter: ModuleFilter
    private var multiSelectEnabled = false
    private var progressDialog : AlertDialog? = null

    companion object {

        fun newInstance(filter: ModuleFilter, zuid:String, viewToOpen: String?)
                = ActivityListFragment().apply {
            val args = Bundle().apply {
                putParcelable("filter", filter)
                putString("zuid", zuid)
                // A null viewToOpen is stored as an empty string, so a string is always found
                // under this key.
                putString("viewToOpen", if (viewToOpen != null) viewToOpen else "")
            }
            arguments = args
        }

    }

    override fun getModuleFilter(): ModuleFilter {
        return filter
    }

    override
    fun isCustomModuleEnabled(): Boolean {
        return multiSelectEnabled
    }

    override fun applyModuleFilter(moduleFilter: ModuleFilter) {
        filter = moduleFilter
    }

    override fun onViewChanged(moduleView: ModuleView) {
        // For example, a CALLS view gives the key "All Calls"; any module not named here, tasks
        // included, falls to "All Tasks".
        this.setTitle( when (moduleView.module) {
            Module.ACTIVITY -> "All Activities"
            Module.EVENTS -> "All Events"
            Module.CALLS -> "All Calls"
            else -> "All Tasks"
        })
    }

    override fun onViewsFetchFailed() {
    }

    override fun onViewsRefreshRequested() {
    }

    override fun showViewsPicker() {
    }

    override protected fun getModuleFilterKey(): String {
        return title
    }

    protected fun setTitle(s: String){
        title = s
    }

    fun getActionModeCallback(): SelectionListener {
        return actionModeCallback
    }

    fun getPermissions(): AccessContext? {
        return permissions
    }

    fun setPermissions(permissions: AccessContext?) {
        this.permissions = permissions
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only the home screen hosts the multi-select action mode, the record count and the speed dial; a record's
        // list (ActivitiesListActivity) has none of them.
        if (context is CustomViewActivity) {
            listItemActionListener = context
            updateRecordCountListener = context
            context.setSpeedDialListener(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The filter must be in the arguments, as newInstance puts it; otherwise the !! throws.
        // Both steps run before super.onCreate, so the filter and the sub-module flag are already
        // set when the base class's onCreate runs.
        arguments?.let {
            applyModuleFilter(it.getParcelable("filter")!!)
            super.setSubModulesEnabled(true)
        }
        super.onCreate(savedInstanceState)

        // Permissions are looked up by the portal id held in the filter's recordId.
        OrgPermissionCache.getOrgPermissions(
            getModuleFilter().recordId.toString(),
            object :
                AbstractProgressCallback() {
                override fun onResult(result: Any?) {
                    // The cache passes on a null result when no preferences are known: no permissions then.
                    setPermissions((result as OrgLevelPreferences?)?.profilePermissions)
                    // Activities are always listed. Worked case: a non-standard portal whose
                    // profile grants level 1 for tasks and calls but not events gives ACTIVITY,
                    // TASKS, CALLS. A standard portal with the same grants gives ACTIVITY, TASKS.
                    // Null permissions give ACTIVITY alone.
                    val res = mutableListOf(Module.ACTIVITY)
                    permissions?.let {
                        if (it.hasTaskPermission(1)) res.add(Module.TASKS)
                        if (!PortalEditions
                                .isStandard(SessionPrefs.getCurrentPortalId().toString())) {
                            if (it.hasEventPermission(1)) res.add(Module.EVENTS)
                            if (it.hasPermission("calls", 1)) res.add(Module.CALLS)
                        }
                    }
                    setSubModuleList(res)
                }
            })

    }


    /** The home's speed dial (see setupActivitySpeedDial): task (1), event (2) and call (3) open a new form in this list's department. */
    override fun onSpeedDialItemSelected(item: SpeedDialFling.SpeedDialItem) {
        // Any other item id returns without opening a form.
        val form = when (item.id) {
            1 -> TaskFormActivity::class.java
            2 -> EventFormActivity::class.java
            3 -> CallFormActivity::class.java
            else -> return
        }
        val intent = Intent(activity, form)
        // The form gets this list's portal (recordId) and department (ownerId), and isEditMode
        // false so it creates a new record.
        intent.putExtra("orgId", getModuleFilter().recordId)
        intent.putExtra("departmentId", getModuleFilter().ownerId)
        intent.putExtra("departmentName", SessionPrefs.getRequestDepartmentName())
        intent.putExtra("isEditMode", false)
        // Request code 1 is what onActivityResult checks before reloading.
        startActivityForResult(intent, 1)
    }

    /** A form that the speed dial opened saved its activity: the list reads its view again. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled form, or one opened under another request code, leaves the list untouched.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) findListFragment()?.onReady()
    }

    override fun createListFragment(): ModuleFragment {
        val activities = ActivityListItemsFragment.newInstance()
        val args = Bundle()
        // The record's extras (entityId, relatedModuleName) that the screen was opened with go on to the list.
        arguments?.let { args.putAll(it) }
        // Portal and department details come from the filter and the session and are added next to
        // the copied extras.
        args.putString("portalid", getModuleFilter().recordId.toString())
        args.putString("portalname", SessionPrefs.getCurrentPortalName())
        args.putString("department", SessionPrefs.getRequestDepartmentName())
        args.putString("departmentid", getModuleFilter().ownerId.toString())
        args.putParcelable("moduleView", currentView)
        activities.arguments = args
        // The inner list reports through actionModeCallback, which passes the calls on to the
        // host.
        activities.setActionListener(actionModeCallback)
        return activities
    }

    override fun onStart() {
        super.onStart()
        // The dialog is made only once, so a later onStart keeps the existing one; isAdded guards
        // the call to requireContext.
        progressDialog?.let {} ?: run{
            if(isAdded)
                progressDialog = DialogHelper.createMessageDialog(requireContext(), getString(R.string.downloading_department_details))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, so it outlives configuration changes. The first callback shows
        // the progress dialog if one exists, and the second delivers the sync outcome.
        ViewModelProvider(this).get(FilterViewModel::class.java).run {
            setFilter(getModuleFilter())
            runSearch( {
                progressDialog?.show()
            }, {
                // errorResponse is cast to ErrorResponse?; a value of any other type throws
                // ClassCastException.
                isSuccess, errorResponse -> handleSyncResult(savedInstanceState, isSuccess, errorResponse as ErrorResponse?)
            })
        }

    }

    private fun handleSyncResult(
        savedInstanceState: Bundle?,
        isSuccess: Boolean,
        errorResponse: ErrorResponse?
    ) {
        // The dialog is closed on both success and failure.
        progressDialog?.dismiss()
        if(isSuccess){
            // View details are fetched again only after recreation (saved state present) while the
            // fragment is attached; on a first start nothing more happens here.
            if(savedInstanceState != null && isAdded){
                fetchViewDetailsIfNeeded()
            }
        } else if (!isSuccess) {
            // Only a network-unavailable error is reported, as a toast, and only while attached;
            // other failures pass silently here.
            if(errorResponse?.errorCode == ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE && isAdded){
                DialogHelper.showToast(requireContext().getString(R.string.common_unable_to_sync_no_network))
            }
        }
    }
}
