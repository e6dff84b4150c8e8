/*
 * Function value that removes each given content item from the list screen's adapter, and does
 * nothing when that adapter is null.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class AdapterItemUpdater(private val recyclerScreen: ListScreenFragment) :
    Function1<List<ZPlatformContentPatternData>, Unit> {
    override fun invoke(items: List<ZPlatformContentPatternData>) =
        items.forEach { recyclerScreen.listAdapter?.removeItem(it) }
}
