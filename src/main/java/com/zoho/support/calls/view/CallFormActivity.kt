/*
 * Hosts the call create/edit form fragment and connects a CallFormPresenter to it from the
 * launching intent's extras. onCreate finds or adds the fragment, then either reattaches a
 * presenter restored from saved state or builds a new one. The fragment serves as the navigator
 * that back and home presses are routed through. On save the presenter goes into PresenterCache so
 * a recreated activity can reuse it, and leaving sets RESULT_CANCELED and finishes with a custom
 * transition.
 */
package com.zoho.support.calls.view

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import app.base.TicketData
import app.prefs.SessionPrefs
import app.provider.AppProviders
import app.provider.PresenterCache
import app.provider.PresenterHost
import app.provider.Reloadable
import app.provider.TaskRunner
import call.form.CallFormFragment
import call.form.CallFormPresenter
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.base.domain.model.Module
import com.zoho.support.util.ToastHelper
import com.zoho.support.util.ViewUtils
import entity.PortalEditions

/**
 * Host Activity for the call create/edit form.
 */
class CallFormActivity : BaseToolbarActivity(), Reloadable {

    /**
     * Assigned in setupFragment during onCreate; onSaveInstanceState reads it, so it must be set
     * before any state save.
     */
    private lateinit var presenter: CallFormPresenter

    /**
     * Holds the form fragment once setupFragment runs; until then it is null and back presses do
     * nothing.
     */
    private var navigator: Reloadable? = null

    private var ticketEditMode: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_form)
        setupFragment(savedInstanceState)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate)
    }

    /**
     * Back presses go to the fragment's onRetry instead of finishing here directly.
     */
    override fun onBackPressed() {
        navigator?.onRetry()
    }

    /**
     * Reloadable callback that ends the form and reports cancellation to the caller.
     */
    override fun onRetry() {
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        PresenterCache.getInstance().savePresenter(presenter, outState)
    }

    override fun onNavigationClick(view: View) {}

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home (up) is routed through the same back path, but the superclass result is still
        // returned.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setupFragment(savedInstanceState: Bundle?) {
        ticketEditMode = intent.getBooleanExtra("ticketEditMode", true)
        // After recreation the framework re-adds the fragment, so looking it up first keeps a
        // second copy from being added.
        var fragment: Fragment? = supportFragmentManager.findFragmentById(R.id.call_form_fragment)
        if (fragment == null) {
            fragment = CallFormFragment()
            ToastHelper.addFragment(supportFragmentManager, fragment, R.id.call_form_fragment)
        }
        val callFormView = fragment as CallFormFragment
        navigator = fragment
        fragment.arguments = intent.extras

        if (savedInstanceState != null) {
            // A null result means the cache had no presenter for this state, so a fresh one is
            // built from the intent.
            val restored = PresenterCache.getInstance().restorePresenter(savedInstanceState) as CallFormPresenter?
            if (restored != null) {
                presenter = restored
                presenter.attachView(callFormView)
                // The new fragment of an edit form takes the layout id, as setupPresenter gives it.
                if (intent.getBooleanExtra("isEditMode", false)) callFormView.layoutId = intent.getLongExtra("layoutId", 0L)
            } else {
                setupPresenter(callFormView)
            }
            // Runs in both saved-state branches, whether the presenter was restored or rebuilt.
            presenter.onSubmitResult(fragment as PresenterHost)
        } else {
            setupPresenter(callFormView)
        }
    }

    private fun setupPresenter(callFormView: CallFormFragment) {
        var orgId = intent.getLongExtra("orgId", 0L)
        var deptId = intent.getLongExtra("departmentId", 0L)
        var deptName = intent.getStringExtra("departmentName")
        val entityId = intent.getLongExtra("entityId", 0L)
        val layoutId = intent.getLongExtra("layoutId", 0L)
        val isEdit = intent.getBooleanExtra("isEditMode", false)
        val callId = intent.getLongExtra("callId", 0L)
        val relatedModule = intent.getStringExtra("relatedModuleName") ?: ""

        callFormView.arguments = intent.extras

        val taskRunner: TaskRunner = AppProviders.provideUseCaseHandler()
        val formLoader = AppProviders.UseCaseProvider.provideGetLayout()
        val addOrEditCallUseCase = AppProviders.UseCaseProvider.provideAddOrEditCall()
        val getCallUseCase = AppProviders.UseCaseProvider.provideGetCall()

        presenter = CallFormPresenter(
            callFormView, taskRunner, formLoader, isEdit,
            addOrEditCallUseCase, getCallUseCase
        )

        // New calls fall back to the first department when none is requested
        if (!isEdit) {
            // With no department id passed (zero) and the request-department setting on, the org's
            // first department is used; for orgId 42 the name comes from the pref
            // "firstDepartmentName_42".
            if (SessionPrefs.isZeroId(deptId) && SessionPrefs.isRequestDepartmentNone()) {
                deptId = ViewUtils.getFirstDepartmentDetails(orgId.toString()).toLong()
                deptName = ViewUtils.getStringPref("firstDepartmentName_$orgId")
            }
        }
        // TicketData fields are reused as carriers: createdTime holds the department id, email the
        // department name, modifiedTime the entity id, and id and layoutName the layout id.
        val departmentDetail = TicketData(0L)
        departmentDetail.createdTime = deptId
        departmentDetail.email = deptName
        departmentDetail.orgId = orgId
        departmentDetail.module = Module.CALLS
        departmentDetail.modifiedTime = entityId
        departmentDetail.id = layoutId
        departmentDetail.layoutName = layoutId.toString()

        if (isEdit) {
            callFormView.layoutId = layoutId
        }
        presenter.setRecord(departmentDetail)

        // Keyed by callId, which is 0 when the extra is missing; ownerName carries the related
        // module name, or "" when absent.
        val relatedModuleData = TicketData(callId)
        relatedModuleData.createdTime = deptId
        relatedModuleData.orgId = orgId
        relatedModuleData.module = Module.CALLS
        relatedModuleData.modifiedTime = entityId
        relatedModuleData.layoutName = layoutId.toString()
        relatedModuleData.ownerName = relatedModule
        presenter.setSecondaryRecord(relatedModuleData)
        // Whether the form is editable depends only on the org's edition check.
        presenter.setEditable(PortalEditions.isZohoOneEditionById(orgId))
    }
}
