/*
 * Hands each view data item to the binder of the view whose field name matches the item's key. The
 * search uses containerView, and extraContainer only when containerView is null.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.sdk.navigation.data.NavigationTag
import com.zoho.desk.platform.sdk.ui.classic.findViewByFieldName

internal class InvokeTaggedListenerLambda(
    private val fragment: PlatformScreenFragment
) : (ArrayList<ZPlatformViewData>) -> Unit {
    override fun invoke(input: ArrayList<ZPlatformViewData>) {
        input.forEach { itemData ->
            (fragment.containerView ?: fragment.extraContainer)?.let {
                it.findViewByFieldName(itemData.key)?.let { view ->
                    val tag = view.tag
                    // A view without a NavigationTag, or a key with no matching view, is skipped
                    // without error.
                    if (tag is NavigationTag) {
                        tag.binder?.invoke(itemData)
                    }
                }
            }
        }
    }
}
