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
        val headlessInstance = fragment.headlessUiData
        val headlessProvider = headlessInstance.appDataProvider
        val lifecycleScope = fragment.lifecycleScope
        val viewModel = fragment.viewModel
        // All four consumers wrap the same view model, so component events reach one
        // ScreenViewModel2. The second argument is always null, and other actions go to a no-op
        // consumer.
        return ComponentListener(
            headlessProvider,
            null,
            lifecycleScope,
            ViewDataReference(viewModel),
            ScreenActionReference(viewModel),
            NoOpActionConsumer.NO_OP,
            listViewConsumer = ListViewReference(viewModel),
            webViewConsumer = WebViewReference(viewModel)
        )
    }
}
