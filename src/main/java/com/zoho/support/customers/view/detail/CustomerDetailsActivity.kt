/*
 * Hosts a CustomerDetailFragment for one customer, picked by intent extras. newIntent writes those
 * extras, and readIntentExtras reads them back into a CustomerDetailsFilter plus two flags.
 * onCreate sets the layout, registers backPressedCallback, and then runs setup in order: extras,
 * views, fragment. System back and toolbar navigation both go through backPressedCallback, which
 * either starts a custom view activity with this intent when the screen came from a deep link or
 * finishes. The activity also lends its toolbar to callers through setResultCallback.
 */
package com.zoho.support.customers.view.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import callbacks.ResultHandler
import customerdetails.AgentsLocalRepository
import app.customer2.CustomerDetailsFilter
import app.locale2.EdgeToEdgeUtils
import app.analytics.AppHelper

/**
 * The activity to show contact and account details of a customer.
 *
 */
class CustomerDetailsActivity : BaseToolbarActivity(), ResultHandler, AgentsLocalRepository {

    private lateinit var toolBar: Toolbar
    private lateinit var filter: CustomerDetailsFilter
    /**
     * Both flags are filled from the intent in readIntentExtras and default to false.
     */
    private var openEditScreen: Boolean = false
    private var isFromDeeplink = false

    /**
     * This callback is enabled from the start and also serves toolbar navigation through
     * onNavigationClick.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (isFromDeeplink) {
                // For deep links, the current intent is handed on instead of this activity being
                // finished here.
                AppHelper.startCustomViewActivity(
                    this@CustomerDetailsActivity,
                    intent
                )
            } else {
                finish()
            }
        }
    }

    /**
     * Extras must be read first, because showDetailsFragment passes filter and openEditScreen to
     * the new fragment.
     */
    private fun setup(savedInstanceState: Bundle?) {
        readIntentExtras()
        bindViews()
        showDetailsFragment(savedInstanceState)
    }

    private fun showDetailsFragment(savedInstanceState: Bundle?) {

        // After recreation, the fragment manager already holds the fragment under this tag, so it
        // is reused rather than rebuilt.
        val fragment: CustomerDetailFragment =
            if (supportFragmentManager.findFragmentByTag("CustomerDetailsFragment") == null) {
                CustomerDetailFragment.newInstance(filter, openEditScreen)
            } else {
                supportFragmentManager.findFragmentByTag("CustomerDetailsFragment") as CustomerDetailFragment
            }

        // The fragment is added only on first creation, since a restored state brings back the
        // existing one and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.detailFragmentContainer, fragment,
                    "CustomerDetailsFragment"
                ).commit()
        }
    }

    private fun bindViews() {
        toolBar = findViewById(R.id.common_toolbar)

        EdgeToEdgeUtils.applyHorizontalPadding(findViewById<View>(R.id.detailFragmentContainer))
    }

    private fun readIntentExtras() {
        // A missing intent shows an error toast and leaves through the same path as the back
        // button.
        if (intent == null) {
            AppHelper.showToast(
                this,
                getString(R.string.customer_detail_invalid_data)
            )
            onNavigationClick(window.decorView)
        }

        intent?.apply {
            // Missing extras default to -1 for org and customer IDs, 0 for department and CONTACTS
            // for module. Module.valueOf throws for a name that matches no constant, and newIntent
            // writes module.name so it round-trips.
            val orgId = getLongExtra("orgId", -1)
            val departmentId = getLongExtra("departmentId", 0)
            val customerId = getLongExtra("customerId", -1)
            val module = getStringExtra("module") ?: "CONTACTS"
            openEditScreen = getBooleanExtra("openEditScreen", false)
            isFromDeeplink = getBooleanExtra("isFromDeeplink", false)
            this@CustomerDetailsActivity.filter = CustomerDetailsFilter(
                orgId,
                departmentId,
                customerId,
                Module.valueOf(module)
            )
        }
    }

    /**
     * Toolbar navigation behaves the same as system back.
     */
    override fun onNavigationClick(view: View) {
        backPressedCallback.handleOnBackPressed()
    }

    override fun finish() {
        super.finish()
        // The "from" extra is never written by newIntent, so only callers that add it get the
        // right-to-left exit animation.
        if (this.intent.getStringExtra("from") == "ActivityDetailFragment") {
            this.overridePendingTransition(
                R.anim.right_to_left_enter,
                R.anim.right_to_left_exit
            )
        }
    }

    override fun showEphiLabel(label: TextView) {
        AppHelper.showEphiLabelTooltip(
            label, this,
            findViewById(R.id.ePHI_onboarding_layout)
        )
    }

    /**
     * The passed function must take a Toolbar, because it is cast without a check and invoked with
     * toolBar.
     */
    override fun setResultCallback(modifyProcess: Function1<*, *>) {
        (modifyProcess as (Toolbar) -> Unit)(toolBar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_details)

        // Tying the callback to this activity's lifecycle removes it automatically when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)

        setup(savedInstanceState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any menu selection first hides the ePHI onboarding overlay if it is showing, then falls
        // through to default handling.
        if (findViewById<View>(R.id.ePHI_onboarding_layout).visibility == View.VISIBLE) {
            findViewById<View>(R.id.ePHI_onboarding_layout).visibility = View.GONE
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * This is static for Java callers, and its keys must match those read in readIntentExtras.
         * For example, a Module passed here is stored by name and rebuilt with valueOf.
         */
        @JvmStatic
        fun newIntent(
            context: Context,
            orgId: Long,
            departmentId: Long = 0,
            customerId: Long,
            module: Module,
            openEditScreen: Boolean = false,
            isFromDeeplink: Boolean = false
        ): Intent = Intent(context, CustomerDetailsActivity::class.java).also {
            it.putExtra("orgId", orgId)
            it.putExtra("departmentId", departmentId)
            it.putExtra("customerId", customerId)
            it.putExtra("module", module.name)
            it.putExtra("openEditScreen", openEditScreen)
            it.putExtra("isFromDeeplink", isFromDeeplink)
        }
    }
}
