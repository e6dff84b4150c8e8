/*
 * Dispatches each view data item to the view whose field name matches its key. The view is looked
 * up in parentGroup, or in containerLayout when that is null, and the data is passed to the binder
 * on the view's NavigationTag.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.sdk.navigation.data.NavigationTag
import com.zoho.desk.platform.sdk.ui.classic.findViewByFieldName

internal class ViewDataDispatcher(
    private val fragment: AlertDialogFragment
) : (ArrayList<ZPlatformViewData>) -> Unit {
    override fun invoke(viewDataList: ArrayList<ZPlatformViewData>) {
        viewDataList.forEach { viewData ->
            val viewGroup = fragment.parentGroup ?: fragment.containerLayout
            val view = viewGroup.findViewByFieldName(viewData.key)
            // Items with no matching view, no NavigationTag or no binder are skipped without
            // error.
            val tag = view?.tag
            (tag as? NavigationTag)?.binder?.invoke(viewData)
        }
    }
}
