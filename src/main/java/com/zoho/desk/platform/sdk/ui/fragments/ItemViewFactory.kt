/*
 * Builds the view for a UI item from the fragment's context, navigation handler and nested
 * component listener; the binding state argument is not read.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.createComponentView

class ItemViewFactory(private val fragment : ZPlatformUIFragment) : Function2<ZPlatformUIProto.ZPItem, ComponentBindingState?, Any?> {
    override fun invoke(item: ZPlatformUIProto.ZPItem, state: ComponentBindingState?): Any? {
        // requireContext throws when the fragment is detached, so a fragment that is not added
        // gets null.
        if (!fragment.isAdded) return null
        return createComponentView(
            fragment.requireContext(),
            fragment.baseViewModel?.navigationHandler,
            item,
            fragment.zPlatformNestedComponentListener)
    }
}
