/*
 * Callback that copies a Boolean value into the view pager's enabled state on every call.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.zoho.desk.platform.sdk.v2.ui.component.viewpager.ViewPagerComponent

internal class EnabledBinder(
    private val viewPager: ViewPagerComponent
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        viewPager.isEnabled = value
    }
}
