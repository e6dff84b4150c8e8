/*
 * Shows the knowledge-base attachment list for one article on a toolbar screen. onCreate sets up
 * the toolbar and leaves only the view-type toggle visible. On a fresh start it builds the list
 * fragment from the intent's orgId, entityId and locale extras. After a restore it reuses the
 * existing fragment and sets the toggle icon to match that fragment's current layout. Both paths
 * then wire the toggle so a tap switches the fragment's layout, and the fragment hands back the
 * new icon through updateViewTypeIcon.
 */
package com.zoho.support.articles.view

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import articles.BaseAttachmentFragment
import app.articles.view.HistoryFilterFragment
import app.model5.RecordItem
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.base.domain.model.Module
import com.zoho.support.util.AttachmentUtils
import app.locale2.EdgeToEdgeUtils
import app.locale2.ThemeHelper

class ArticleAttachmentActivity:BaseToolbarActivity() {
    private lateinit var toolbar: Toolbar
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_attachment)

        toolbar = findViewById(R.id.common_toolbar)
        toolbar.setBackgroundColor(ThemeHelper.getThemeColor(R.attr.colorPrimary));
        setupToolbarWithMenu(toolbar,getString(R.string.common_attachments),
            R.drawable.ic_menu_back_arrow,R.string.accessibility_content_nav_back_arrow,R.menu.attachments_browser_menu)

        val menu = toolbar.menu
        // Hides every item from the attachments menu except view_type.
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            if (item.itemId != R.id.view_type) {
                item.isVisible = false
            }
        }
        val fragmentContainer = findViewById<FrameLayout>(R.id.fragment_container)
        EdgeToEdgeUtils.applyHorizontalPadding(fragmentContainer)
        var fragment: Fragment? = supportFragmentManager.findFragmentById(R.id.attachmentsFragment)
        if (savedInstanceState == null) {
            // Both extras must hold numeric strings: a missing extra becomes the text "null",
            // which toLong rejects with a NumberFormatException. The third RecordItem value is
            // always 0.
            fragment = HistoryFilterFragment().also { attachFragment ->
                val filter = RecordItem(
                    "${intent?.getStringExtra("orgId")}".toLong(),
                    "${intent?.getStringExtra("entityId")}".toLong(),
                    0L
                )
                filter.record.setModule(Module.KNOWLEDGE_BASE)

                val bundle = Bundle().apply {
                    putParcelable("filter", filter)
                    // A missing locale extra is passed on as the string "null", not as null.
                    putString("locale","${intent?.getStringExtra("locale")}")
                }
                attachFragment.arguments = bundle

                AttachmentUtils.addFragment(
                    supportFragmentManager,
                    attachFragment,
                    R.id.fragment_container
                )
            }
        } else {
            // Expects the first fragment the manager holds to be the restored attachment list. The
            // icon shows the mode a tap switches to, so grid view shows the list icon.
            fragment = supportFragmentManager.fragments[0]
            val isGridView = (fragment as BaseAttachmentFragment).isGridView()
            val viewTypeItem = toolbar.menu.findItem(R.id.view_type)
            viewTypeItem?.let { item ->
                val iconRes = if (isGridView) R.drawable.ic_list_view else R.drawable.ic_grid_view
                (item.actionView as ImageView).setImageResource(iconRes)
            }

        }
        val viewTypeItem = toolbar.menu.findItem(R.id.view_type)
        val actionView = viewTypeItem?.actionView
        // The listener reads fragment only when tapped, so it acts on whichever fragment either
        // branch above assigned.
        actionView?.setOnClickListener {
            (fragment as BaseAttachmentFragment).toggleLayoutMode { iconRes ->
                updateViewTypeIcon(actionView, iconRes)
            }
        }
    }

    override fun onNavigationClick(view: View) {
        finish()
    }
    private fun updateViewTypeIcon(view: View, iconRes: Int) {
        (view as ImageView).setImageResource(iconRes)
    }
}
