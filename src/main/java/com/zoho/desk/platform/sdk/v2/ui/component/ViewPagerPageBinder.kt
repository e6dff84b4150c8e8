/*
 * Hands item binders to a ViewPagerComponent, letting through only those of the page type.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.zoho.desk.platform.binder.core.ZPPageView
import com.zoho.desk.platform.binder.core.util.ZPItemBinder
import com.zoho.desk.platform.sdk.v2.ui.component.viewpager.ViewPagerComponent

/** Forwards page binders to the [ViewPagerComponent]; other binders are dropped. */
internal class ViewPagerPageBinder(private val viewPager: ViewPagerComponent) : (ZPItemBinder) -> Unit {
    override fun invoke(binder: ZPItemBinder) {
        // The type check is the only guard; a binder of any other type changes nothing on the
        // pager and raises no error.
        if (binder is ZPPageView) {
            viewPager.attachBinder(binder)
        }
    }
}
