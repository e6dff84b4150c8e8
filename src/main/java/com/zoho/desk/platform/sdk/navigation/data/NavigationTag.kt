package com.zoho.desk.platform.sdk.navigation.data

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState

/**
 * The tag of every view the SDK builds for an item: the item's key, the pattern (record) it
 * belongs to, and the callbacks that rebind it when its data changes. Tags are equal when their
 * keys are, so findViewWithTag(NavigationTag(key)) finds the view of an item.
 */
class NavigationTag(
    val key: String,
    var uniqueId: String? = null,
    var componentListener: ComponentBindingState? = null,
    var actionListener: ((ZPlatformViewData) -> Unit)? = null,
    var binder: ((ZPlatformViewData) -> Unit)? = null
) {
    /**
     * The data last bound, with a value the view derived from it (a picked date).
     */
    var dataPair: Pair<ZPlatformViewData?, Any?>? = null

    override fun equals(other: Any?): Boolean = other is NavigationTag && other.key == key

    override fun hashCode(): Int = key.hashCode()
}
