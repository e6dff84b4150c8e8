/*
 * Hosts an add or edit form for a custom module record. onCreate creates a CoordinatorLayout in
 * code as the container, and initFragment finds or adds a RequestAddFragment in it and hands it
 * the intent extras. On a fresh start initPresenter builds a CustomActivityFormPresenter and gives
 * it two TicketData records made from the intent. On recreation the presenter, stored in
 * onSaveInstanceState, comes back from PresenterCache and is attached to the fragment again.
 * System and toolbar back presses go to the fragment as a Reloadable, and this activity's own
 * onRetry cancels and finishes.
 */
package com.zoho.support.custommodule.view.form

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.base.TicketData
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.base.domain.model.Module
import com.zoho.support.util.AppUtils
import com.zoho.support.util.ViewUtils
import com.zoho.support.util.AttachmentUtils
import customactivity.CustomActivityFormPresenter
import customactivity.RequestAddFragment
import entity.PortalEditions
import app.prefs.SessionPrefs
import app.provider.AppProviders
import app.provider.PresenterCache
import app.provider.Reloadable

class CustomModuleFormActivity : BaseToolbarActivity(), Reloadable {
    /**
     * presenter passing through activity
     */
    private lateinit var presenter: CustomActivityFormPresenter

    /**
     * The form fragment, cast to Reloadable. While it is null, onBackPressed does nothing.
     */
    private var backPressHandler: Reloadable? = null

    private var ticketEditMode: Boolean = true

    /**
     * Creates or finds the form fragment and initializes its presenter,
     * restoring the presenter from the saved state when present.
     */
    fun initFragment(savedInstanceState: Bundle?) {
        ticketEditMode = intent.getBooleanExtra("ticketEditMode", true)
        // The container id is also the lookup id, so after recreation the restored fragment is
        // found and not added a second time.
        var requestAddFragment = supportFragmentManager.findFragmentById(R.id.custom_module_form_fragment)
        if (requestAddFragment == null) {
            requestAddFragment = RequestAddFragment()
            AttachmentUtils.addFragment(
                supportFragmentManager,
                requestAddFragment,
                R.id.custom_module_form_fragment
            )
        }

        // Both casts require the fragment in the container to be a RequestAddFragment that also
        // implements Reloadable.
        val fragment = requestAddFragment as RequestAddFragment
        backPressHandler = requestAddFragment as Reloadable?

        fragment.arguments = intent.extras

        // On restoration the cached presenter is reused if PresenterCache still holds it;
        // otherwise a fresh one is built as on a first start. In both cases onSubmitResult runs
        // with the fragment, and the method returns before the fresh-start initPresenter below.
        if (savedInstanceState != null) {
            //Loading presenter from cache on view restoration
            val restored = PresenterCache.getInstance().restorePresenter(savedInstanceState) as CustomActivityFormPresenter?
            if (restored != null) {
                presenter = restored
                presenter.attachView(fragment)
                // The new fragment of an edit form takes the layout id, as initPresenter gives it.
                if (intent.getBooleanExtra("isEditMode", false)) fragment.layoutId = intent.getLongExtra("layoutId", 0L)
            } else {
                initPresenter(fragment)
            }
            presenter.onSubmitResult(requestAddFragment)
            return
        }

        initPresenter(fragment)
    }

    /**
     * Back press procedure for all state
     */
    override fun onBackPressed() {
        // super is not called, so back closes the activity only if the handler itself leads to
        // that, as onRetry here does.
        backPressHandler?.onRetry()
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Giving the container the fragment container id is what lets initFragment add the form
        // into it and find it again.
        val coordinatorLayout = CoordinatorLayout(this)
        coordinatorLayout.id = R.id.custom_module_form_fragment
        coordinatorLayout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        setContentView(coordinatorLayout)

        initFragment(savedInstanceState)
    }

    /**
     * Toolbar back button
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home goes through onBackPressed, so the toolbar arrow and system back behave alike.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Called during every state changes in lifecycle
     * and saving the current appearance of presenter
     *
     * @param outState instance of the last saved bundle
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // presenter is always set by this point, because initFragment in onCreate assigns it on
        // every path.
        PresenterCache.getInstance().savePresenter(presenter, outState)
    }

    private fun initPresenter(customModuleFormFragment: RequestAddFragment) {
        // Missing extras read as 0 for ids, false for edit mode, null for the department name and
        // nameField, and an empty string for the two module names.
        val orgId = intent.getLongExtra("orgId", 0L)
        var departmentId =
            intent.getLongExtra("departmentId", 0L)
        var departmentName =
            intent.getStringExtra("departmentName")
        val entityId = intent.getLongExtra("entityId", 0L)
        val layoutId = intent.getLongExtra("layoutId", 0L)
        val isEditMode =
            intent.getBooleanExtra("isEditMode", false)
        val id = intent.getLongExtra("id", 0L)

        val nameField =
            intent.getStringExtra("nameField")
        val moduleApiName =
            intent.getStringExtra("moduleApiName") ?: ""
        val relatedModuleName =
            intent.getStringExtra("relatedModuleName") ?: ""

        customModuleFormFragment.arguments = intent.extras



        //Initializing presenter and setting it to activity
        presenter = CustomActivityFormPresenter(
            customModuleFormFragment,
            AppProviders.provideUseCaseHandler(),
            AppProviders.UseCaseProvider.provideGetLayout(),
            isEditMode,
            AppProviders.UseCaseProvider.provideAddOrUpdateCustomModuleData(),
            AppProviders.UseCaseProvider.provideGetACustomModuleData(),
            AppProviders.UseCaseProvider.provideGetCustomFields()
        )
        //Checking department is none option.
        if (!isEditMode && SessionPrefs.isZeroId(departmentId) && SessionPrefs.isRequestDepartmentNone()) {
            // For a new record whose department id is zero while the none-department preference is
            // on, the first department's id and its saved name replace the intent's values.
            departmentId = ViewUtils.getFirstDepartmentDetails(orgId.toString()).toLong()
            departmentName = AppUtils.getStringPref("firstDepartmentName_" + orgId)
        }

        // Primary record: the layout id goes in id, the department id in createdTime, the
        // department name in email, and entityId in modifiedTime.
        val mainTicket = TicketData(0L)
        mainTicket.id = layoutId
        mainTicket.createdTime = departmentId
        mainTicket.setEmail(departmentName)
        mainTicket.setOrgId(orgId)
        mainTicket.setModule(Module.CUSTOM_MODULE)
        mainTicket.setCustomModuleName(moduleApiName)
        mainTicket.setModifiedTime(entityId)

        // Only edit forms give the layout id to the fragment, and the restore path in initFragment
        // does the same.
        if (isEditMode) {
            customModuleFormFragment.layoutId = layoutId
        }

        presenter.setRecord(mainTicket)

        // Secondary record: keyed by entityId, with the layout id as a string in layoutName and
        // the related module name in ownerName.
        val ticket = TicketData(entityId)
        ticket.id = entityId
        ticket.createdTime = departmentId
        ticket.setEmail(departmentName)
        ticket.setOrgId(orgId)
        ticket.setLayoutName(layoutId.toString())
        ticket.setModule(Module.CUSTOM_MODULE)
        ticket.setCustomModuleName(moduleApiName)
        ticket.setModifiedTime(entityId)
        ticket.setOwnerName(relatedModuleName)
        presenter.secondaryRecord = ticket
        // Editability comes from the PortalEditions check on orgId.
        presenter.setEditable(PortalEditions.isZohoOneEditionById(orgId))
    }

    override fun onNavigationClick(view: View) {

    }

    /**
     * Reached through Reloadable; it closes the form with RESULT_CANCELED.
     */
    override fun onRetry() {
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun finish() {
        super.finish()
        // The transition is applied after super.finish, so it runs on every finish, including
        // onRetry.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate)
    }
}
