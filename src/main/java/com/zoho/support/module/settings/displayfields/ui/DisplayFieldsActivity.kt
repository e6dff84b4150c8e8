/*
 * Hosts the Display Fields settings screen. It sets up the toolbar with a title and back arrow,
 * pads the fragment container for edge-to-edge layout, and adds DisplayFieldsModuleListFragment
 * into that container on first creation. The back arrow works with the fragment back stack, so
 * screens pushed later by that fragment are popped before the activity itself closes.
 */
package com.zoho.support.module.settings.displayfields.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.commit
import app.locale2.EdgeToEdgeUtils
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import displayfields.DisplayFieldsModuleListFragment

/**
 * Display Fields activity — hosts the module list; back navigation pops the fragment back stack first.
 */
class DisplayFieldsActivity : BaseToolbarActivity() {

    override fun onNavigationClick(view: View) {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_display_fields)

        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.common_toolbar)
        setupToolbarWithNavigation(
            toolbar,
            getString(R.string.custom_module_setting_title),
            R.drawable.ic_menu_back_arrow,
            R.string.accessibility_content_nav_back_arrow
        )
        toolbar.setNavigationContentDescription(getString(R.string.accessibility_content_nav_back_arrow))

        EdgeToEdgeUtils.applyHorizontalPadding(findViewById(R.id.display_fields_fragment_container))

        // This runs only on first creation. After recreation the FragmentManager restores the
        // existing fragment, so adding it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                add(R.id.display_fields_fragment_container, DisplayFieldsModuleListFragment::class.java, null)
            }
        }
    }
}
