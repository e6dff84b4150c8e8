/*
 * Hosts the parent-child ticket screen. It sets up the common toolbar with a back arrow, an
 * accessibility label, a title and the regular font, then adds a ParentChildTicketFragment that
 * receives the activity's intent extras.
 */
package com.zoho.support.tickets.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowCompat
import androidx.fragment.app.commit
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.evvevel.resources.FontManager
import app.tickets.parentchild.ParentChildTicketFragment

class ParentChildTicketActivity : BaseToolbarActivity() {

    override fun onNavigationClick(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, true)
        setContentView(R.layout.activity_parent_child)

        val toolbar = findViewById<Toolbar>(R.id.common_toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_menu_back_arrow)
        // The arrow goes through the back dispatcher, so registered back callbacks get the press
        // first.
        toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        toolbar.navigationContentDescription = getString(R.string.accessibility_content_nav_back_arrow)
        toolbar.title = resources.getString(R.string.common_parent_child)

        // The title was set just above, so its TextView is among the toolbar children. Only the
        // first TextView found gets the font.
        for (i in 0 until toolbar.childCount) {
            val v = toolbar.getChildAt(i)
            if (v is TextView) {
                v.typeface = FontManager.getTypeface(FontManager.Font.REGULAR)
                break
            }
        }

        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                val fragment = ParentChildTicketFragment().apply {
                    arguments = intent.extras
                }
                add(R.id.parent_child_fragment_container, fragment)
            }
        }

    }

}
