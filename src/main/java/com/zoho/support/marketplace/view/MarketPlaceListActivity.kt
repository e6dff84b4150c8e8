/*
 * Hosts the marketplace extension list. onCreate reads the portal, ticket, department and position
 * from the intent. It then either builds an ExtensionListPresenter with a new
 * MarketplaceListFragment or, after recreation, hands the cached presenter back to the fragment
 * that survived. The presenter is saved through PresenterCache in onSaveInstanceState, and
 * onActivityResult reads its items to decide whether the list screen should close once a child
 * screen returns.
 */
package com.zoho.support.marketplace.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import com.zoho.desk.marketplace.ZDExtensionLocation
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import app.databinding.MarketplaceFrameBinding
import app.extensions3.ExtensionListPresenter
import app.list.ItemListPresenter
import marketplace.MarketplaceListFragment
import app.provider.PresenterCache

class MarketPlaceListActivity : BaseToolbarActivity() {
    lateinit var binding: MarketplaceFrameBinding

    private var presenter: ItemListPresenter? = null
    private var toolbar: Toolbar? = null
    private var portalId = ""
    private var caseId: String? = null
    private var departmentId = ""
    private var location = ZDExtensionLocation.DESK_TICKET_DETAIL_RIGHT_PANEL


    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val extensionList = presenter?.getItems()
        // With exactly one extension listed there is nothing left to pick, so the screen closes
        // when a child returns without the closeActivity flag. This check and the one below never
        // both run, because one needs the flag absent or false and the other needs it true.
        if (extensionList?.size == 1 && data?.getBooleanExtra("closeActivity", false) != true) {
            finish()
            overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit)
        }
        if (data?.getBooleanExtra("closeActivity", false) == true) {
            // Forwards the child's data with RESULT_OK so the closing request reaches this
            // activity's own caller.
            setResult(RESULT_OK, data)
            finish()
            overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit)
        }
    }

    /**
     * Finishes directly instead of calling super, so back never pops the fragment back-stack entry
     * added in onCreate.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.marketplace_layout)

        toolbar = binding.spacer.findViewById(R.id.common_toolbar)
        setupToolbarWithNavigation(
            toolbar!!,
            getString(R.string.marketplace_label),
            R.drawable.ic_menu_back_arrow,
            R.string.accessibility_content_nav_back_arrow
        )
        setSupportActionBar(toolbar)
        toolbar?.setNavigationOnClickListener { onBackPressed() }

        intent?.let {
            // portalid and departmentid are required, and a missing extra throws here; caseid may
            // be null.
            portalId = it.getStringExtra("portalid")!!
            caseId = it.getStringExtra("caseid")
            departmentId = it.getStringExtra("departmentid")!!
            location = it.getSerializableExtra("marketplace_position") as ZDExtensionLocation
        }

        if (savedInstanceState != null) {
            // Restore: reattach the saved presenter to the existing fragment
            val fragment = supportFragmentManager.findFragmentByTag("marketplace")
            // If no fragment was restored, presenter stays null and nothing below starts it.
            if (fragment != null) {
                presenter = PresenterCache.getInstance().restorePresenter(savedInstanceState) as ItemListPresenter?
                if (presenter != null) {
                    (fragment as MarketplaceListFragment).setPresenter(presenter!!)
                }
            }
        } else {
            // Fresh start: Create new
            val marketplaceExtensionFragment = MarketplaceListFragment()
            marketplaceExtensionFragment.arguments = intent.extras
            
            // Create Presenter
            presenter = ExtensionListPresenter(
                portalId, caseId, departmentId, location, false
            )

            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.marketplace_list_root_layout,
                    marketplaceExtensionFragment,
                    "marketplace"
                )
                .addToBackStack("marketplace")
                .commit()

            marketplaceExtensionFragment.setPresenter(presenter!!)
        }

        // Only a freshly built presenter is started; a restored one is not started again here.
        if (savedInstanceState == null) {
            presenter?.start()
        }
    }

    override fun onNavigationClick(view: View) {
        onBackPressed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        presenter?.let {
            PresenterCache.getInstance().savePresenter(it, outState)
            // The cast expects getItems to return an ArrayList of Parcelable items, which is
            // stored under extensionList beside the cached presenter.
            outState.putParcelableArrayList("extensionList", it.getItems() as ArrayList<out android.os.Parcelable>?)
        }
        super.onSaveInstanceState(outState)
    }
}
