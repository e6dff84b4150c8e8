/*
 * Supplies a tab title for each position, preferring the bound UI data for the page's uniqueId,
 * then the page's own title, then a generated label.
 */
package com.zoho.desk.platform.sdk.ui.classic.viewpager

import com.zoho.desk.platform.binder.core.data.ZPlatformPageContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData

internal class PageTitleResolver(
    private val pages: ArrayList<ZPlatformPageContentPatternData>,
    private val uiDataProvider: (String) -> ZPlatformViewData?,
) : (Int) -> CharSequence {
    override fun invoke(position: Int): CharSequence {
        // Throws when position is outside pages.
        val page = pages[position]
        val data = uiDataProvider(page.uniqueId)
        return data?.dataValue?.data
            ?: page.pageTitle
            ?: "Page- $position"
    }
}
