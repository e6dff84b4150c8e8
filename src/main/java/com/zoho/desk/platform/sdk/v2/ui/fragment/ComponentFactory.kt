package com.zoho.desk.platform.sdk.v2.ui.fragment

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.provider.AppDataProvider
import com.zoho.desk.platform.sdk.provider.ScreenUIDataProvider
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.viewmodel.ComponentViewModel
import kotlin.jvm.internal.Lambda

class ComponentFactory(val fragment: ScreenBottomSheetFragment) : Lambda<ComponentListener>(0), Function0<ComponentListener> {
    override fun invoke(): ComponentListener {
        // Each call builds a new ComponentListener. These casts throw if a value is null or of
        // another type.
        val appDataProvider = fragment.providerContainer as AppDataProvider
        val scope: LifecycleCoroutineScope = fragment.lifecycleScope
        // These four references all bind the same view model instance, so actions, list data and
        // web view data share one state.
        val viewModelViewDataMapper = ViewModelViewDataMapper(fragment.viewModel.value as ComponentViewModel)
        val doPerformReference = DoPerformReference(fragment)
        val setOnPerformActionReference = SetOnPerformActionReference(fragment.viewModel.value as ComponentViewModel)
        val bundle: Bundle? = fragment.viewStateBundle
        // viewState stays null when no bundle was saved or it lacks the Z_PLATFORM_VIEW_STATE
        // entry; ComponentListener receives it unchanged.
        val viewState = bundle?.getBundle("Z_PLATFORM_VIEW_STATE")
        val getListViewDataReference = GetListViewDataReference(fragment.viewModel.value as ComponentViewModel)
        val webViewDataFunction = WebViewDataFunction(fragment.viewModel.value as ComponentViewModel)
        val screen: ZPlatformUIProto.ZPScreen = (fragment.settings.value as ScreenUIDataProvider).screen
        val childFragmentManager: FragmentManager = fragment.childFragmentManager
        val lifecycle: Lifecycle = fragment.lifecycle
        return ComponentListener(appDataProvider, screen, scope, viewModelViewDataMapper, doPerformReference, setOnPerformActionReference, viewState, getListViewDataReference, webViewDataFunction, childFragmentManager, lifecycle)
    }
}
