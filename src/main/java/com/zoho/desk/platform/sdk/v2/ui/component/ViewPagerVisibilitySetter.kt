/*
 * Visibility callback for a ViewPagerComponent: true shows the pager, and false sets it GONE so it
 * gives up its layout space.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.view.View
import com.zoho.desk.platform.sdk.v2.ui.component.viewpager.ViewPagerComponent

internal class ViewPagerVisibilitySetter(private val viewPager: ViewPagerComponent):(Boolean)->Unit {
    override fun invoke(isVisible: Boolean) {
        viewPager.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

}
