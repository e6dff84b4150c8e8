package com.zoho.desk.platform.sdk.v2.ui.fragment

import androidx.lifecycle.lifecycleScope
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener

/**
 * Lazy initializer that creates the [ComponentListener] of a [PlatformFragment].
 */
internal class ComponentFactory2(private val fragment: PlatformFragment) : Function0<ComponentListener> {
    /**
     * Runs once, through the lazy delegate in PlatformFragment. It reads the fragment's view
     * model, so it must not be first touched before the fragment can create its view model.
     */
    override fun invoke(): ComponentListener {
        val headlessProvider = fragment.headlessProvider.value
        val viewModel = fragment.viewModel.value
        // All consumers wrap the same view model, so component events reach one ScreenViewModel2.
        // There is no screen here, and actions need no navigation handler.
        return ComponentListener(
            headlessProvider,
            null,
            fragment.lifecycleScope,
            ViewModelViewDataMapper(viewModel),
            ScreenActionReference(viewModel),
            {},
            listViewDataProvider = GetListViewDataReference(viewModel),
            webViewDataProvider = WebViewDataFunction(viewModel)
        )
    }
}
