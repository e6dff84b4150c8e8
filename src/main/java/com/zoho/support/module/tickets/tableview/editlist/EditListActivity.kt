/*
 * Hosts EditListFragment for one of three callers, named by the "fromFragment" extra, and stores
 * that caller's ModuleFilter in the shared EditListViewModel. Back presses and toolbar navigation
 * go through confirmDiscardOrFinish. That method asks the fragment for unsaved changes and shows a
 * discard dialog. Its positive callback ends the screen. The fragment drives the toolbar through
 * MenuCallback, and every exit runs through the overridden finish for a consistent animation.
 */
package com.zoho.support.module.tickets.tableview.editlist

import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.editlist.EditListViewModel
import app.locale2.EdgeToEdgeUtils
import app.prefs.DialogHelper
import app.prefs.UsageEvents
import ai.result.ModuleFilter
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.util.ActionDialogFragment
import com.zoho.support.util.MenuCallback

class EditListActivity : BaseToolbarActivity(), MenuCallback, ActionDialogFragment.DialogActionListener {

    private lateinit var viewModel: EditListViewModel
    private lateinit var toolbar: Toolbar
    /**
     * Tags the discard dialog so onPositiveClick reacts only to that dialog's confirmation.
     */
    private val discardRequestCode = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_list)
        toolbar = findViewById(R.id.common_toolbar)
        viewModel = ViewModelProvider(this)[EditListViewModel::class.java]

        // A missing extra becomes "", which matches no branch below, so no filter is stored.
        viewModel.screenName = intent.getStringExtra("fromFragment") ?: ""
        if (viewModel.screenName == "TicketTableViewFragment"){
            // The !! throws if a caller names this screen but omits the matching filter extra, and
            // the same holds in each branch.
            val filter = intent.getParcelableExtra<ModuleFilter>("fieldsFilter")!!
            viewModel.fieldsFilter = filter
        } else if (viewModel.screenName == "ViewsPickerSheet") {
            val filter = intent.getParcelableExtra<ModuleFilter>("filter")!!
            viewModel.moduleViewsFilter = filter
        } else if (viewModel.screenName == "EmailTemplateActivity") {
            val filter = intent.getParcelableExtra<ModuleFilter>("emailTemplateFilter")!!
            viewModel.emailTemplateFilter = filter
        }

        // On recreation the restored fragment is found by tag, and the non-null cast fails if none
        // was restored under it.
        val fragment =
            if (savedInstanceState == null) EditListFragment()
            else supportFragmentManager.findFragmentByTag("EditListFragment") as EditListFragment

        supportFragmentManager
            .beginTransaction()
            .replace(R.id.editListContainer, fragment, "EditListFragment")
            .commitAllowingStateLoss()
        EdgeToEdgeUtils.applyHorizontalPadding(findViewById<FrameLayout>(R.id.editListContainer))
    }

    override fun onNavigationClick(view: View) {
        finish()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_anim_hold_200, R.anim.anim_top_to_bottom)
    }

    override fun onOptionSelected(title: String, icon: Int, menu: Int) {
        setupToolbarWithNavigation(toolbar, title, icon, menu)
    }

    override fun getMenu(): Menu {
        return toolbar.menu
    }

    override fun onBackPressed() {
        // A back press while progress is showing only clears progressState. For example, true
        // becomes false and the screen stays, and the next back press checks for changes.
        if (viewModel.progressState.value == true) {
            viewModel.progressState.value = false
        } else {
            confirmDiscardOrFinish()
        }
    }

    private fun confirmDiscardOrFinish() {
        // The safe cast yields null when the fragment is absent, so the comparison is false and
        // the screen finishes directly.
        val fragment = supportFragmentManager.findFragmentByTag("EditListFragment") as? EditListFragment
        if (fragment?.hasChanges() == true) {
            DialogHelper.showOptionDialog(
                supportFragmentManager,
                getString(R.string.common_discard),
                getString(R.string.compose_draft_discard_content),
                getString(R.string.common_discard),
                getString(R.string.common_cancel),
                this,
                discardRequestCode
            )
        } else {
            finish()
        }
    }

    override fun onPositiveClick(requestCode: Int) {
        if (requestCode == discardRequestCode) {
            // The usage event is logged only for discards made from ViewsPickerSheet.
            if (viewModel.screenName == "ViewsPickerSheet") UsageEvents.INSTANCE.logCode1106()
            finish()
        }
    }

    /**
     * Negative and neutral choices do nothing, leaving the user on the screen with their edits.
     */
    override fun onOptionNegative(requestCode: Int) {}
    override fun onNeutralClick(requestCode: Int) {}

    override fun setupToolbarWithNavigation(
        toolbar: Toolbar,
        title: String,
        navIconRes: Int,
        menuRes: Int
    ) {
        toolbar.title = title
        toolbar.navigationContentDescription = getString(R.string.talkback_exit)

        (0 until toolbar.childCount)
            .map(toolbar::getChildAt)
            .filterIsInstance<TextView>()
            .firstOrNull()?.typeface = DialogHelper.getRegularTypeface()

        // A value of -1 means no navigation icon, and then no click listener is set here either.
        if (navIconRes != -1) {
            toolbar.navigationIcon =
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N)
                    ContextCompat.getDrawable(toolbar.context, navIconRes)
                else ContextCompat.getDrawable(toolbar.context, navIconRes)!!.mutate()
            // Navigation clicks on this toolbar get the same discard check as the back button.
            toolbar.setNavigationOnClickListener { confirmDiscardOrFinish() }
        }
        if (menuRes != -1) {
            toolbar.inflateMenu(menuRes)
        }
    }
}
