/*
 * Builds a component view for a proto item through createComponentView, using the fragment's
 * context and the base view model's navigation handler.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.createComponentView

internal class CreateItemViewLambda(
    private val fragment: ZPlatformUIFragment
) : (ZPlatformUIProto.ZPItem, ComponentBindingState?) -> Any? {
    override fun invoke(item: ZPlatformUIProto.ZPItem, bindingState: ComponentBindingState?): Any? {
        // Returns null while the fragment is not added, so requireContext, which throws when
        // detached, is never reached. A null bindingState falls back to the fragment's nested
        // component listener.
        val zPItem = if (fragment.isAdded) item else null
        return zPItem?.let {
            createComponentView(
                fragment.requireContext(),
                fragment.baseViewModel?.navigationHandler,
                zPItem, bindingState ?: fragment.zPlatformNestedComponentListener
            )
        }
    }
}
