/*
 * Hosts the edit-views screen: it reads a ModuleFilter from the launching intent, places an
 * EditViewsFragment in its container under a fixed tag, and serves as that fragment's ToolbarHost.
 * The fragment sets up the toolbar through setToolbarConfig, which must run after onCreate has
 * assigned the toolbar field. Back presses and the toolbar navigation icon both go through
 * handleBackNavigation. When the fragment reports unsaved changes, it shows a discard confirmation
 * dialog, and the answer comes back through onModuleResult with the request code from the
 * companion. Every finish plays a hold-then-slide-down exit transition.
 */
package com.zoho.support.obraTia.views

import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.zoho.support.R
import com.zoho.support.util.ConfirmationDialog
import com.zoho.support.util.ToolbarHost
import ai.result.ModuleFilter
import helpers.EditViewsEvents
import com.zoho.support.util.UiUtils
import models.ModuleView

class EditViewsActivity : AppCompatActivity(), ToolbarHost, ConfirmationDialog.ModuleActionListener {

    private lateinit var toolbar: Toolbar

    override fun setToolbarConfig(title: String, navigationIcon: Int, menu: Int) {
        setupToolbar(toolbar, title, navigationIcon, menu)
    }

    override fun getToolbarMenu(): Menu = toolbar.menu

    override fun onBackPressed() {
        handleBackNavigation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_module_views)
        toolbar = findViewById(R.id.common_toolbar)
        toolbar.setNavigationContentDescription(getString(R.string.accessibility_label_edit_views_navigation_icon))
        // The "filter" extra is required; the !! throws if the launching intent does not carry it.
        val filter = intent.getParcelableExtra<ModuleFilter<ModuleView>>("filter")!!
        // After recreation the fragment manager has already restored the tagged fragment, so that
        // instance is reused; on first creation a new fragment is built from the filter.
        val editViewsFragment = savedInstanceState?.let {
            supportFragmentManager.findFragmentByTag(EditViewsFragment.EDIT_VIEWS_FRAGMENT_TAG) as EditViewsFragment
        } ?: EditViewsFragment.newInstance(filter)
        supportFragmentManager.beginTransaction()
            .replace(R.id.editViewsContainer, editViewsFragment, EditViewsFragment.EDIT_VIEWS_FRAGMENT_TAG)
            .commit()
    }

    private fun setupToolbar(toolbar: Toolbar, title: String, icon: Int, menuResId: Int) {
        toolbar.title = title
        // The Toolbar creates its title TextView itself, so the loop styles only the first
        // TextView child it finds and then stops.
        for (index in 0 until toolbar.childCount) {
            val view = toolbar.getChildAt(index)
            if (view is TextView) {
                view.typeface = UiUtils.getTitleTypeface()
                break
            }
        }
        // -1 means no navigation icon, and then no navigation click listener is set either, so
        // only the system back press reaches handleBackNavigation.
        if (icon != -1) {
            if (Build.VERSION.SDK_INT > 24) {
                toolbar.navigationIcon = ContextCompat.getDrawable(toolbar.context, icon)
            } else {
                // mutate gives this toolbar its own drawable state, so later state changes on it
                // are not shared with other users of the same resource.
                toolbar.navigationIcon = ContextCompat.getDrawable(toolbar.context, icon)!!.mutate()
            }
            toolbar.setNavigationOnClickListener { handleBackNavigation() }
        }
        if (menuResId != -1) {
            toolbar.inflateMenu(menuResId)
        }
    }

    fun handleBackNavigation() {
        val fragment = supportFragmentManager.findFragmentByTag(EditViewsFragment.EDIT_VIEWS_FRAGMENT_TAG)
        val editViewsFragment = if (fragment is EditViewsFragment) fragment else null
        // If the fragment is missing or has nothing unsaved, the activity closes without asking.
        if (editViewsFragment != null && editViewsFragment.hasUnsavedChanges()) {
            UiUtils.showConfirmationDialog(
                supportFragmentManager,
                getString(R.string.common_discard),
                getString(R.string.compose_draft_discard_content),
                getString(R.string.common_discard),
                getString(R.string.common_cancel),
                this,
                MODULE_ACTION_TYPE_BACK_FROM_EDIT
            )
        } else {
            finish()
        }
    }

    override fun onModuleResult(fromModule: Int) {
        // Only the discard confirmation is handled here; the discard event is posted before the
        // activity closes.
        if (fromModule == MODULE_ACTION_TYPE_BACK_FROM_EDIT) {
            EditViewsEvents.onChangesDiscarded()
            finish()
        }
    }

    override fun onModuleDismissed(fromModule: Int) {}

    override fun onModuleCancelled(fromModule: Int) {}

    override fun finish() {
        super.finish()
        // Called after super.finish so the exit animation applies to this activity's closing.
        overridePendingTransition(R.anim.activity_anim_hold_200, R.anim.anim_top_to_bottom)
    }

    companion object {
        // Request code of the discard-changes confirmation dialog
        const val MODULE_ACTION_TYPE_BACK_FROM_EDIT = 1
    }
}
