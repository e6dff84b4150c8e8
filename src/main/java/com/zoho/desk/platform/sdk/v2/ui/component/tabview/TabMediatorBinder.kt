/*
 * Links a TabLayout to a ViewPager2 through TabLayoutMediator, letting the TabViewAdapter fill in
 * each tab by position whenever the mediator creates tabs. Calling the instance as a function does
 * the same as attach.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.tabview

import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zoho.desk.platform.sdk.v2.ui.component.tabview.adapter.TabViewAdapter

class TabMediatorBinder(
    private val viewPager: ViewPager2
) : (TabLayout, TabViewAdapter) -> Unit {

    override fun invoke(tabLayout: TabLayout, tabViewAdapter: TabViewAdapter) {
        attach(tabLayout, tabViewAdapter)
    }

    fun attach(tabLayout: TabLayout, tabViewAdapter: TabViewAdapter) {
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tabViewAdapter.bindTab(tabLayout.context, tab, position)
        }.attach()
    }
}
