/*
 * Re-runs group-item binding for a ViewPagerComponent each time a String? value is emitted.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.zoho.desk.platform.sdk.v2.ui.component.util.bindGroupItem
import com.zoho.desk.platform.sdk.v2.ui.component.viewpager.PagerStyleApplier
import com.zoho.desk.platform.sdk.v2.ui.component.viewpager.ViewPagerComponent

/** Restyles the pager from its view data's current values. */
internal class MultiSelectValueBridge(private val viewPager: ViewPagerComponent) : (String?) -> Unit {
    /**
     * The emitted value is unused; bindGroupItem takes the pager's item, view data and listener,
     * with a new PagerStyleApplier built on each call.
     */
    override fun invoke(value: String?) {
        bindGroupItem(viewPager, viewPager.item, viewPager.zpViewData, viewPager.componentListener, PagerStyleApplier(viewPager))
    }
}
