/*
 * Forwards tab selections to a page-select callback and ignores reselection and unselection.
 */
package com.zoho.desk.platform.sdk.ui.classic

import com.google.android.material.tabs.TabLayout
import com.zoho.desk.platform.sdk.ui.classic.viewpager.PageSelectListener

// Reports a selected tab whose tag is a string.
internal class TabSelectionListener(private val onTabSelected: PageSelectListener) : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab) { }
    override fun onTabUnselected(tab: TabLayout.Tab) { }

    /**
     * A tab without a String tag is ignored; otherwise the tag and the tab's position go to the
     * listener.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        (tab.tag as? String)?.let {
            onTabSelected.invoke(it, tab.position)
        }
    }
}
