/*
 * Hosts the add or edit event form, pairing an EventFormFragment with an EventAddEditPresenter. On
 * creation it finds or adds the fragment and hands it the intent extras. It then either restores
 * the presenter from PresenterCache after recreation or builds a new one from intent extras in
 * setupPresenter. The presenter is saved back to the cache in onSaveInstanceState. Back and
 * toolbar home presses go to the fragment's onRetry, and the activity's own onRetry cancels and
 * closes.
 */
package com.zoho.support.events.views

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import app.base.TicketData
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.util.AppUtils
import com.zoho.support.util.ViewUtils
import com.zoho.support.util.ToastHelper
import entity.PortalEditions
import app.events.form.EventFormFragment
import app.prefs.SessionPrefs
import app.event.presenter.EventAddEditPresenter
import app.provider.AppProviders
import app.provider.PresenterCache
import app.provider.Reloadable

class EventFormActivity : BaseToolbarActivity(), Reloadable {
    override fun onNavigationClick(v: View) {
    }

    private lateinit var presenter: EventAddEditPresenter
    private var formCallback: Reloadable? = null
    private var ticketEditMode = true

    override fun finish() {
        super.finish()
        // The custom transition is applied after super.finish so it replaces the default exit
        // animation.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate)
    }

    override fun onRetry() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onBackPressed() {
        // super is not called, so the fragment decides whether to leave; formCallback is set in
        // initFragment during onCreate.
        formCallback?.onRetry()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_form)
        initFragment(savedInstanceState)
    }

    private fun initFragment(savedInstanceState: Bundle?) {
        ticketEditMode = intent.getBooleanExtra("ticketEditMode", true)
        // After recreation the fragment manager already holds the fragment, so it is reused rather
        // than added twice.
        val eventForm = (supportFragmentManager.findFragmentById(R.id.event_form_fragment)
            ?: EventFormFragment().also {
                ToastHelper.addFragment(supportFragmentManager, it, R.id.event_form_fragment)
            }) as EventFormFragment
        formCallback = eventForm
        eventForm.arguments = intent.extras
        // On recreation a cached presenter is reattached to the new fragment, and a fresh one is
        // built if the cache has none; both cases then call onSubmitResult.
        if (savedInstanceState != null) {
            val restored = PresenterCache.getInstance()
                .restorePresenter(savedInstanceState) as EventAddEditPresenter?
            if (restored != null) {
                presenter = restored
                presenter.attachView(eventForm)
                // The new fragment of an edit form takes the layout id, as setupPresenter gives it.
                if (intent.getBooleanExtra("isEditMode", false)) eventForm.layoutId = intent.getLongExtra("layoutId", 0L)
            } else {
                setupPresenter(eventForm)
            }
            presenter.onSubmitResult(eventForm)
        } else {
            setupPresenter(eventForm)
        }
    }

    private fun setupPresenter(eventFormView: EventFormFragment) {
        val orgId = intent.getLongExtra("orgId", 0)
        var departmentId = intent.getLongExtra("departmentId", 0)
        var departmentName = intent.getStringExtra("departmentName")
        val entityId = intent.getLongExtra("entityId", 0)
        val relatedModuleName = intent.getStringExtra("relatedModuleName")
        val layoutId = intent.getLongExtra("layoutId", 0)
        val isEditMode = intent.getBooleanExtra("isEditMode", false)
        val eventId = intent.getLongExtra("eventId", 0)

        eventFormView.arguments = intent.extras
        presenter = EventAddEditPresenter(
            eventFormView,
            AppProviders.provideUseCaseHandler(),
            AppProviders.UseCaseProvider.provideGetLayout(),
            isEditMode,
            AppProviders.UseCaseProvider.provideAddOrEditEvent(),
            AppProviders.UseCaseProvider.provideGetEvent()
        )

        if (!isEditMode) {
            // For a new event with no department id, when the request-department-none preference
            // holds, the org's first department and its stored name stand in.
            departmentId = if (SessionPrefs.isZeroId(departmentId) && SessionPrefs.isRequestDepartmentNone())
                ViewUtils.getFirstDepartmentDetails(orgId.toString()).toLong().also {
                    departmentName = AppUtils.getStringPref("firstDepartmentName_" + orgId)
                }
            else departmentId
        }


        // The TicketData fields carry form inputs as they stand: createdTime holds the department
        // id, email its name, modifiedTime the entity id and id the layout id.
        val createParent = TicketData(0).apply {
            createdTime = departmentId
            email = departmentName
            this.orgId = orgId
            module = com.zoho.support.base.domain.model.Module.EVENTS
            modifiedTime = entityId
            id = layoutId
        }

        if (isEditMode)
            eventFormView.layoutId = layoutId

        presenter.record = createParent

        // The secondary record is keyed by eventId, keeps relatedModuleName in ownerName with an
        // empty default, and stores the layout id as text in layoutName.
        presenter.secondaryRecord = TicketData(eventId).apply {
            createdTime = departmentId
            this.orgId = orgId
            module =
                com.zoho.support.base.domain.model.Module.EVENTS
            modifiedTime = entityId
            ownerName = relatedModuleName ?: ""
            layoutName = layoutId.toString()
        }
        presenter.setEditable(PortalEditions.isZohoOneEditionById(orgId))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Toolbar home routes through onBackPressed so it follows the same fragment-controlled
            // exit as the back key.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This stores the presenter for restorePresenter in initFragment; presenter is always set
        // by then because onCreate assigns it on every path.
        PresenterCache.getInstance().savePresenter(presenter, outState)
    }
}
