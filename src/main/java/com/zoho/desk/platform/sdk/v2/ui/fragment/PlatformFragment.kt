/*
 * Hosts a headless screen segment in a layout built in code, made of two full-size frames: a
 * content container and a ui-state overlay that starts hidden. The app provider is resolved lazily
 * from the app id argument, and so is the ScreenViewModel2, which all collaborators share through
 * viewModel.value. In onViewCreated the fragment applies the theme and launches a collector for
 * each view model flow. It then prepares the binder once from the binder cache, registers the
 * handlers and, when a lazy cause is present, shows a loading state. It calls initialize last.
 * Configuration changes and saved state are forwarded to the screen as system actions.
 */
package com.zoho.desk.platform.sdk.v2.ui.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.zoho.desk.platform.binder.core.ZPListView
import com.zoho.desk.platform.binder.core.ZPScreen
import com.zoho.desk.platform.binder.core.ZPView
import com.zoho.desk.platform.binder.core.ZPWebView
import com.zoho.desk.platform.binder.core.action.ZPSystemActionNotifier
import com.zoho.desk.platform.binder.core.ZPCoreBinder
import com.zoho.desk.platform.binder.core.ZPRendering
import com.zoho.desk.platform.binder.core.ZPUIState
import com.zoho.desk.platform.binder.core.util.ZPUIStateType
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.provider.AppDataProvider
import com.zoho.desk.platform.sdk.provider.ScreenArguments
import com.zoho.desk.platform.sdk.util.FragmentProvider
import com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter.ListViewAdapter
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.util.UiStateBinder.applyUiState
import com.zoho.desk.platform.sdk.v2.ui.util.getVibratorService
import com.zoho.desk.platform.sdk.v2.ui.util.moveFocus
import com.zoho.desk.platform.sdk.v2.ui.viewmodel.ProgressLambda
import com.zoho.desk.platform.sdk.v2.ui.viewmodel.ScreenViewModel2
import com.zoho.desk.platform.sdk.view.R
import kotlinx.coroutines.launch

/**
 * Shows one segment (or one item of it) of a screen inside a host's own layout
 * (ZPScreenManager.prepareHeadless). The binder of the screen fills it through ScreenViewModel2.
 */
class PlatformFragment : Fragment() {

    /**
     * The owner comes from FragmentProvider(this); ComponentFactory2 and every collector read this
     * same instance.
     */
    internal val viewModel: Lazy<ScreenViewModel2> = viewModels(ownerProducer = FragmentProvider(this))

    /**
     * View references populated by [onCreateView].
     */
    lateinit var containerWrapper: ViewGroup
    /**
     * Reading either wrapper before onCreateView has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var uiStateWrapper: FrameLayout

    /**
     * Adapter of the screen's list view.
     */
    internal var listAdapter: ListViewAdapter? = null

    internal val themeConfigKey: Lazy<String> = lazy { arguments?.getString("Z_PLATFORM_APP_ID") ?: "" }

    /**
     * requireNotNull throws IllegalArgumentException when the SDK instance for this key has no
     * appDataProvider; the first access is the theme step in onViewCreated.
     */
    internal val headlessProvider: Lazy<AppDataProvider> =
        lazy { requireNotNull(ZPlatformSDK.getInstance(themeConfigKey.value).appDataProvider) }

    /**
     * Built once per fragment instance; its screen, arguments and lazyState drive the binder
     * setup.
     */
    internal val headlessUiData: Lazy<ScreenArguments> = lazy { ScreenArguments(headlessProvider.value, arguments) }

    /**
     * ComponentFactory2 runs on first access only, and after that the same listener is returned.
     */
    internal val componentFactory: Lazy<ComponentListener> = lazy(ComponentFactory2(this))

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Ignored when the binder was not a ZPScreen or has not been prepared yet.
        viewModel.value.screen?.onSystemAction(ZPSystemActionNotifier.ConfigurationChanged(newConfig))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val constraintLayout = ConstraintLayout(container?.context ?: inflater.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            // A clickable root consumes touches, so taps do not reach views behind the fragment.
            isClickable = true
            isFocusable = false
        }
        val containerWrapperFrameLayout = FrameLayout(constraintLayout.context).apply {
            id = R.id.z_platform_container_wrapper
            layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            )
        }
        constraintLayout.addView(containerWrapperFrameLayout)
        // Added after the container, so it draws on top of it when made visible.
        val uiStateWrapperFrameLayout = FrameLayout(constraintLayout.context).apply {
            id = R.id.z_platform_ui_state_wrapper
            visibility = View.GONE
            layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            )
        }
        constraintLayout.addView(uiStateWrapperFrameLayout)
        val constraintSet = ConstraintSet()
        // Cloned after both frames are added, so the set holds constraints for each of them.
        constraintSet.clone(constraintLayout)
        constraintSet.connect(
            R.id.z_platform_container_wrapper, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
            ConstraintSet.TOP
        )
        constraintSet.connect(
            R.id.z_platform_ui_state_wrapper, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
            ConstraintSet.TOP
        )
        constraintSet.connect(
            R.id.z_platform_container_wrapper, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM
        )
        constraintSet.connect(
            R.id.z_platform_ui_state_wrapper, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM
        )
        // With MATCH_CONSTRAINT height and top and bottom pinned to the parent, both frames fill
        // the full height.
        constraintSet.applyTo(constraintLayout)
        containerWrapper = constraintLayout.findViewById(R.id.z_platform_container_wrapper)
        uiStateWrapper = constraintLayout.findViewById(R.id.z_platform_ui_state_wrapper)
        return constraintLayout
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewModel.value.screen?.onSystemAction(ZPSystemActionNotifier.SaveInstanceState(outState))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headlessProvider.value.themeColorPalettes.applyTheme(
            requireContext(), ZPlatformSDK.getConfiguration(themeConfigKey.value).themeType
        )
        val viewModel = viewModel.value
        // Assigned before the binder is prepared or initialized, so restore logic can read it.
        viewModel.savedState = savedInstanceState
        // The argument is cast to Int?, so a non-null value of another type throws
        // ClassCastException.
        viewModel.renderCallback = { getVibratorService(it as Int?) }
        // Every collector below is launched in the view's lifecycleScope and is cancelled when
        // the fragment's view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.renderState.collect(InitializeProgressCollector(this@PlatformFragment)) }
        // All collectors are launched before initialize at the end, so they already collect when
        // the binder starts emitting.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.listRefreshState.collect(UiStateRefresher(this@PlatformFragment)) }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.screenDataState.collect(SegmentTypeCollector(this@PlatformFragment)) }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.uiStateState.collect(ListViewNotifierForwarder(this@PlatformFragment)) }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.viewDataState.collect(WebViewEventCollector(this@PlatformFragment)) }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.scriptState.collect(HapticFeedbackCollector(this@PlatformFragment)) }
        viewLifecycleOwner.lifecycleScope.launch {
            val toast = ErrorToastCollector(this@PlatformFragment)
            viewModel.backPressState.collect { toast(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            val uiStateCollector = UIStateCollector(this@PlatformFragment)
            viewModel.contentState.collect { uiStateCollector(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            val resultCollector = NavigationEventCollector(this@PlatformFragment)
            viewModel.linkState.collect { resultCollector(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.hintState.collect { moveFocus(it) } }
        val headlessUiData = headlessUiData.value
        if (headlessUiData.screen != null) {
            // An existing binder is kept, so view recreation with a surviving view model does not
            // prepare a new one.
            if (viewModel.coreBinder == null) {
                val binder = headlessUiData.appDataProvider.binderCache.prepareBinder(
                    headlessUiData.screen,
                    headlessUiData.arguments
                )
                // One binder can implement several interfaces; `as?` leaves null for each
                // interface it lacks.
                viewModel.coreBinder = binder as? ZPCoreBinder
                viewModel.rendering = binder as? ZPRendering
                viewModel.screen = binder as? ZPScreen
                viewModel.view = binder as? ZPView
                viewModel.listView = binder as? ZPListView
                viewModel.webView = binder as? ZPWebView
            }
        }
        viewModel.restoredState = headlessUiData.arguments
        // Each handler the view model holds is passed back to its own registration method.
        viewModel.onScreenHandler(viewModel.screenHandler)
        viewModel.onViewHandler(viewModel.viewHandler)
        viewModel.onListViewHandler(viewModel.listViewHandler)
        viewModel.onWebViewHandler(viewModel.webViewHandler)
        // A non-null value that is not a String throws ClassCastException; a String shows the LOAD
        // state with that cause and marks the data as refreshing.
        val cause = headlessUiData.lazyState.value as String?
        if (cause != null) {
            applyUiState(ZPUIState.Show(ZPUIStateType.LOAD), cause)
            headlessUiData.isRefreshing = true
        }
        // When no ZPCoreBinder is set, nothing is initialized and the screen stays unfilled.
        viewModel.coreBinder?.initialize(ProgressLambda(viewModel))
    }
}
