package com.zoho.desk.platform.sdk.v2.ui.fragment

import androidx.lifecycle.lifecycleScope
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener

/**
 * Lazy initializer that creates the [ComponentListener] of a [ScreenBottomSheetFragment].
 */
internal class ComponentFactory(val fragment: ScreenBottomSheetFragment) : () -> ComponentListener {
    override fun invoke(): ComponentListener {
        // These references all bind the same view model instance, so actions, list data and web
        // view data share one state.
        val viewModel = fragment.viewModel.value
        // viewState stays null when no bundle was saved or it lacks the Z_PLATFORM_VIEW_STATE
        // entry; ComponentListener receives it unchanged.
        val viewState = fragment.viewStateBundle?.getBundle("Z_PLATFORM_VIEW_STATE")
        return ComponentListener(
            appDataProvider = fragment.providerContainer,
            screen = fragment.screenUIDataProvider.value.screen,
            lifecycleScope = fragment.lifecycleScope,
            viewDataProvider = ViewModelViewDataMapper(viewModel),
            doPerformHandler = DoPerformReference(fragment),
            performActionHandler = SetOnPerformActionReference(viewModel),
            savedState = viewState,
            listViewDataProvider = GetListViewDataReference(viewModel),
            webViewDataProvider = WebViewDataFunction(viewModel),
            fragmentManager = fragment.childFragmentManager,
            lifecycle = fragment.lifecycle
        )
    }
}
