/*
 * Stores the component listener it is invoked with as the view pager's tag; each call overwrites
 * the tag set before.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.zoho.desk.platform.sdk.v2.ui.component.viewpager.ViewPagerComponent
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener

internal class ViewPagerTagBinder(private val view: ViewPagerComponent) : (ComponentListener) -> Unit {
    override fun invoke(listener: ComponentListener) {
        view.tag = listener
    }
}
