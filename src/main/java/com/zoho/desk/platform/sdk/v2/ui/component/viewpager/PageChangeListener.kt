/*
 * On each page selection, sends the pager's binder a Selected list action keyed by the item key
 * and position. It then records that position in the saved state.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.viewpager

import androidx.viewpager2.widget.ViewPager2
import com.zoho.desk.platform.binder.core.ZPPageView
import com.zoho.desk.platform.binder.core.action.ZPActionHandler
import com.zoho.desk.platform.binder.core.action.ZPActionNotifierType
import com.zoho.desk.platform.binder.core.action.ZPActionType

internal class PageChangeListener(
    private val component: ViewPagerComponent
) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        val zpActionNotifierType =
            ZPActionNotifierType.List(component.item.key, position, ZPActionType.Selected)
        val zpActionHandler = ZPActionHandler(
            zpActionNotifierType,
            NoOpNavigationListener
        )

        // A null binder skips the action but the position is still saved. A non-null binder of
        // another type throws at this cast.
        val pageView = component.binder as ZPPageView?

        pageView?.doPerform(zpActionHandler)
        // The key is "VIEW_PAGER_PAGE" plus the item key, so each pager keeps its own entry.
        // Nothing is stored when savedState is null.
        component.componentListener.savedState?.putInt("VIEW_PAGER_PAGE" + component.item.key, position)
    }


}
