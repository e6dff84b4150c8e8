/*
 * Function object that returns ZPRender.Render(key) when a key is given, ignoring the instance,
 * and otherwise asks the host fragment's view model to render the ZPUIInstance.
 */
package com.zoho.desk.platform.sdk.v2.ui.util

import com.zoho.desk.platform.binder.core.ZPRender
import com.zoho.desk.platform.binder.core.ZPUIInstance
import com.zoho.desk.platform.sdk.v2.ui.fragment.PlatformFragment

class RenderFunction(
    private val host: PlatformFragment,
    private val key: String?,
) : Function1<ZPUIInstance, ZPRender> {
    override fun invoke(uiInstance: ZPUIInstance): ZPRender {
        return key?.let {
            ZPRender.Render(it)
        } ?: host.viewModel.value.render(uiInstance)
    }

}
