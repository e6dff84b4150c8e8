/*
 * Hosts SwipeActionsFragment beneath a toolbar: it inflates the layout, pads the fragment
 * container horizontally, and adds the fragment once on first creation. The fragment sets the
 * toolbar title by posting a fragment result, and that listener also sets up the toolbar with the
 * back-arrow drawable. The back arrow pops the fragment back stack before it ever finishes the
 * activity.
 */
package com.zoho.support.module.settings.swipeactions

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import app.locale2.EdgeToEdgeUtils
import swipeactions.SwipeActionsFragment

/**
 * Host activity for the swipe actions settings screen.
 *
 * - Container: R.id.swipe_actions_fragment_container
 * - The toolbar title is set through the "toolbarTitleListener" fragment result listener
 */
class SwipeActionsActivity : BaseToolbarActivity() {

    /**
     * Pops one fragment while the back stack holds entries; with an empty stack it finishes the
     * activity.
     */
    override fun onNavigationClick(view: View) {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_swipe_actions)

        val toolbar = findViewById<Toolbar>(R.id.common_toolbar)

        toolbar.setNavigationContentDescription(R.string.accessibility_content_nav_back_arrow)

        supportFragmentManager.setFragmentResultListener("toolbarTitleListener", this) { _, bundle ->
            val title = bundle.getString("toolbarTitle")
            setupToolbarWithNavigation(toolbar, title ?: "", R.drawable.ic_menu_back_arrow,
                R.string.accessibility_content_nav_back_arrow)
        }

        val fragmentContainer = findViewById<View>(R.id.swipe_actions_fragment_container)
        EdgeToEdgeUtils.applyHorizontalPadding(fragmentContainer)

        // Skipped after recreation, since the fragment manager restores the existing fragment and
        // another add would duplicate it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.swipe_actions_fragment_container, SwipeActionsFragment::class.java, null, null)
                .commit()
        }
    }
}
