/*
 * Shows the approval list for a ticket module and tells its caller whether any approval record
 * changed. onCreate parses the orgId, entityId and departmentid string extras into a ModuleFilter,
 * reuses or adds the list fragment, and binds that fragment to a new ApprovalsPresenter. The
 * recordChanged flag is set by markRecordChanged and kept across recreation through the saved
 * state bundle. When the user backs out, it becomes an OK result carrying isRefreshNeeded.
 */
package com.zoho.support.tickets.view

import analytics.Analytics
import android.app.Activity
import android.os.Bundle
import android.view.View
import app.approval.AddApprovalFragment
import app.approvals.ApprovalsPresenter
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import ai.result.ModuleFilter
import app.tickets.parentchild.ApprovalListFragment
import app.provider.AppProviders
import usecase.UseCaseExecutor

class ApprovalActivity : BaseToolbarActivity() {

    lateinit var presenter : ApprovalsPresenter
    private var recordChanged : Boolean = false

    override fun onNavigationClick(view: View) {}


    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit)
    }

    override fun onBackPressed() {

        // Any back-stack entry consumes the press. Only an AddApprovalFragment found by its tag
        // gets handleBack, and the activity is not left in this case.
        if (supportFragmentManager.backStackEntryCount >0) {
            val fragment = supportFragmentManager.findFragmentByTag("AddApprovalFragment")
            if (fragment is AddApprovalFragment) {
                fragment.handleBack()
            }
            return
        }
        // Without a change no result is set, so the caller gets RESULT_CANCELED.
        if (recordChanged) {
            val resultIntent = createActiveTimeIntent()
            resultIntent.putExtra("isRefreshNeeded", true)
            setResult(Activity.RESULT_OK, resultIntent)
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        recordChanged = savedInstanceState?.getBoolean("isRecordChanged", false) ?: false

        setContentView(R.layout.approval_activity)

        // A missing extra becomes 0 in the filter below, while a present but non-numeric one makes
        // toLong throw.
        val orgId = intent.getStringExtra("orgId")?.toLong()
        val entityId = intent.getStringExtra("entityId")?.toLong()
        val departmentId = intent.getStringExtra("departmentid")?.toLong()

        val moduleFilter = ModuleFilter(
            orgId ?: 0L,
            entityId ?: 0L,
            departmentId ?: 0L,
            Module.TICKETS
        )
        // After recreation the fragment manager restores the fragment under this tag, so it is
        // reused and the analytics event fires only on the first add.
        var fragment = supportFragmentManager.findFragmentByTag("ApprovalListFragment")
        if (fragment == null) {
            fragment = ApprovalListFragment().apply {
                arguments = intent.extras
            }
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.approval_frame, fragment, "ApprovalListFragment")
            fragmentTransaction.commit()
            Analytics.sendEvent(336)
        }

        // The presenter is rebuilt on every onCreate, including after recreation. The cast assumes
        // the tag holds an ApprovalListFragment.
        presenter = ApprovalsPresenter(
            fragment as ApprovalListFragment,
            UseCaseExecutor.instance,
            AppProviders.UseCaseProvider.provideGetApprovals(),
            AppProviders.UseCaseProvider.provideUpdateApproval(),
            moduleFilter
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isRecordChanged", recordChanged)
    }

    fun markRecordChanged() {
        recordChanged = true
    }
}
