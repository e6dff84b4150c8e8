package com.zoho.support.task.view

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View

import app.base.TicketData
import app.provider.AppProviders
import app.provider.PresenterCache
import app.provider.Reloadable
import app.prefs.SessionPrefs
import app.task.edit.TaskEditFragment
import app.tasks.ui.TaskFormPresenter
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.base.domain.model.Module
import com.zoho.support.util.ToastHelper
import com.zoho.support.util.ViewUtils
import entity.PortalEditions

/**
 * Hosts a TaskEditFragment for creating or editing a task and connects it to a TaskFormPresenter
 * built from intent extras. onCreate calls initFragment, which finds or adds the fragment and
 * makes it the listener. It then either restores the presenter from PresenterCache or builds a new
 * one through initPresenter. initPresenter packs the ids into two TicketData objects: record for
 * the layout and department, and secondaryRecord for the task itself. Both the back press and the
 * toolbar home button are routed to the fragment's onRetry, while this activity's own onRetry
 * cancels and closes.
 */
class TaskFormActivity : BaseToolbarActivity(), Reloadable {

    /**
     * Stays null until initFragment runs, and the !! uses below depend on initPresenter having
     * assigned it.
     */
    private var presenter: TaskFormPresenter? = null

    /**
     * Assigned in initFragment, whichever way the presenter is obtained; onBackPressed requires it to be non-null.
     */
    private var listener: Reloadable? = null

    /**
     * Taken from the ticketEditMode extra, which defaults to true.
     */
    private var editMode = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.task_form_activity)
        initFragment(savedInstanceState)
    }

    private fun initFragment(savedInstanceState: Bundle?) {
        editMode = intent.getBooleanExtra("ticketEditMode", true)
        var taskFormFragment = supportFragmentManager.findFragmentById(R.id.task_form_fragment)
        if (taskFormFragment == null) {
            taskFormFragment = TaskEditFragment()
            ToastHelper.addFragment(supportFragmentManager, taskFormFragment, R.id.task_form_fragment)
        }
        (taskFormFragment as TaskEditFragment).arguments = intent.extras
        listener = taskFormFragment
        // After recreation the cached presenter is reused; if the cache returns null a new one is
        // built, and in both cases onSubmitResult receives the current fragment instance.
        if (savedInstanceState != null) {
            presenter = PresenterCache.getInstance().restorePresenter(savedInstanceState) as TaskFormPresenter?
            if (presenter == null) {
                initPresenter(taskFormFragment)
            }
            presenter!!.onSubmitResult(taskFormFragment)
        } else {
            initPresenter(taskFormFragment)
        }
    }

    private fun initPresenter(taskFormFragment: TaskEditFragment) {
        val ticketEntityId = intent.getLongExtra("entityId", 0)
        val orgId = intent.getLongExtra("orgId", 0)
        val ticketId = intent.getLongExtra("layoutId", 0)
        var departmentId = intent.getLongExtra("departmentId", 0)
        var departmentName: String? = intent.getStringExtra("departmentName")
        // isEditMode is a separate extra from ticketEditMode and defaults to false; it decides
        // whether layoutId is set on the fragment and whether the department fallback below runs.
        val isEditMode = intent.getBooleanExtra("isEditMode", false)
        val relatedModuleName = intent.getStringExtra("relatedModuleName")
                ?: ""
        val associatedAccountId = intent.getStringExtra("accFrom")
        val taskId = intent.getLongExtra("taskId", 0)

        // TextUtils.isEmpty treats null as empty, so a missing accFrom extra makes this false.
        val isAccTask = !TextUtils.isEmpty(associatedAccountId)
        taskFormFragment.arguments = intent.extras
        val taskRunner = AppProviders.provideUseCaseHandler()
        val ticketDepartmentUseCase = AppProviders.UseCaseProvider.provideGetLayout()
        val taskUseCase = AppProviders.UseCaseProvider.provideGetTask()
        val editTaskUseCase = AppProviders.UseCaseProvider.provideAddOrEditTask()
        presenter = TaskFormPresenter(taskFormFragment, taskRunner, ticketDepartmentUseCase, isEditMode, taskUseCase, editTaskUseCase)
            if (!isEditMode) {
                // Without a department, fall back to the first stored department of the portal
                if (SessionPrefs.isZeroId(departmentId) && SessionPrefs.isRequestDepartmentNone()) {
                    departmentId = ViewUtils.getFirstDepartmentDetails(orgId.toString()).toLong()
                    departmentName = ViewUtils.getStringPref("firstDepartmentName_$orgId")
                }
            }

        // record carries the department id in createdTime, the department name in email, the
        // entity id in modifiedTime and the layoutId extra as id, all under Module.TASKS.
        val ticketData = TicketData(0)
        ticketData.createdTime = departmentId
        ticketData.email = departmentName
        ticketData.orgId = orgId
        ticketData.module = Module.TASKS
        ticketData.modifiedTime = ticketEntityId
        ticketData.id = ticketId
        if (isEditMode) {
            taskFormFragment.layoutId = ticketId
        }
        presenter!!.record = ticketData
        // secondaryRecord is keyed by taskId, which is 0 when absent, and repeats the department,
        // org and entity, adding the related module name and the layout id as a string.
        val ownerIdData = TicketData(taskId)
        ownerIdData.createdTime = departmentId
        ownerIdData.orgId = orgId
        ownerIdData.module = Module.TASKS
        ownerIdData.modifiedTime = ticketEntityId
        ownerIdData.ownerName = relatedModuleName
        ownerIdData.layoutName = ticketId.toString()
        presenter!!.secondaryRecord = ownerIdData
        // Whether the form is editable follows the PortalEditions edition check for this orgId.
        presenter!!.setEditable(PortalEditions.isZohoOneEditionById(orgId))

    }

    override fun onNavigationClick(view: View) {}
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate)
    }

    /**
     * This Reloadable callback sets RESULT_CANCELED before closing, so the caller can tell the
     * form was abandoned.
     */
    override fun onRetry() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button goes through the same fragment-driven path as the back key, and the
        // super call still supplies the return value.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Back never pops directly: the fragment's onRetry decides what happens, which can end in this
     * activity's onRetry closing it.
     */
    override fun onBackPressed() {
        listener!!.onRetry()
    }
}
