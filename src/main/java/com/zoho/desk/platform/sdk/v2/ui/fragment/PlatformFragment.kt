package com.zoho.desk.platform.sdk.v2.ui.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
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
import com.zoho.desk.platform.sdk.data.ZPActionData
import com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter.ListViewAdapter
import com.zoho.desk.platform.sdk.v2.ui.util.showUIState
import com.zoho.desk.platform.sdk.v2.ui.viewmodel.ScreenBinderInitializer
import com.zoho.desk.platform.sdk.v2.ui.viewmodel.ScreenViewModel2
import com.zoho.desk.platform.sdk.view.R
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class PlatformFragment : Fragment() {

    val viewModel by viewModels<ScreenViewModel2>(ownerProducer = FragmentProvider(this))

    /**
     * View references populated by [onCreateView].
     */
    lateinit var containerWrapper: ViewGroup
    lateinit var uiStateWrapper: FrameLayout

    /**
     * Adapter of the screen's list view.
     */
    var listAdapter: ListViewAdapter? = null

    /**
     * The four lazy values below are built on first access and then reused for the fragment's
     * lifetime.
     */
    val themeConfigKey by lazy(ClientConfiguration(this))

    val headlessProvider by lazy(AppDispatchers(this))

    val headlessUiData by lazy(CustomizerTable(this))

    val componentFactory by lazy(ComponentFactory2(this))

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Does nothing until a binder exposing ZPScreen has been set on the view model.
        viewModel.screen?.onSystemAction(ZPSystemActionNotifier.ConfigurationChanged(newConfig))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Clickable so touches on empty areas are consumed here instead of reaching views beneath
        // this fragment.
        val constraintLayout = ConstraintLayout(container?.context ?: inflater.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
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
        val uiStateWrapperFrameLayout = FrameLayout(constraintLayout.context).apply {
            id = R.id.z_platform_ui_state_wrapper
            // Starts hidden. Being added after the container, it draws on top of it when shown.
            visibility = View.GONE
            layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            )
        }
        constraintLayout.addView(uiStateWrapperFrameLayout)
        val constraintSet = ConstraintSet()
        // Cloned after both wrappers are added, so their ids exist in the set. Both wrappers are
        // pinned top and bottom to the parent and, with MATCH_CONSTRAINT, fill its full height.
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
        constraintSet.applyTo(constraintLayout)
        // Looked up after applyTo, so the references point at the constrained views.
        containerWrapper = constraintLayout.findViewById(R.id.z_platform_container_wrapper)
        uiStateWrapper = constraintLayout.findViewById(R.id.z_platform_ui_state_wrapper)
        return constraintLayout
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // super runs first, and then the screen may add its own entries to outState.
        viewModel.screen?.onSystemAction(ZPSystemActionNotifier.SaveInstanceState(outState))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The theme is applied before any flow is observed or any binder is initialized, so
        // rendered views pick it up.
        headlessProvider.themeColorPalettes.applyTheme(
            requireContext(), ZPlatformSDK.getConfiguration(themeConfigKey).themeType
        )
        viewModel.savedState = savedInstanceState
        viewModel.renderCallback = PlatformRenderCallback(this)
        // Every collector below is launched in the fragment's lifecycleScope and is cancelled when
        // the fragment is destroyed.
        viewModel.renderState.onEach {
            if (it == ZPRenderingState.InitializeProgressStart) {
                showProgress()
            } else if (it == ZPRenderingState.InitializeProgressEnd) {
                hideProgress()
            }
        }.launchIn(lifecycleScope)
        viewModel.listRefreshState.onEach {
            listAdapter?.uiState = it
        }.launchIn(lifecycleScope)
        viewModel.screenDataState.onEach { segment ->
            when (segment) {
                is ScreenListViewData -> {
                    lifecycleScope.launch {
                        // collectLatest cancels a pending submitData when newer paging data
                        // arrives.
                        segment.data.collectLatest {
                            listAdapter?.submitData(it)
                        }
                    }
                    listAdapter?.onError = {
                        if (headlessUiData.isRefreshing.not()) {
                            segment.onError?.invoke(it)
                            segment.onErrorBlock?.invoke(it)
                        }
                    }
                    listAdapter?.withLoadStateFooter(ListViewLoadStateAdapter(listAdapter?.uiState ?: "") {
                        listAdapter?.onLoadMore()
                    })
                }

                is ScreenViewData -> {
                    // The first emission is skipped, so only later updates trigger a refresh or an
                    // error callback.
                    segment.data.drop(1).onEach {
                        if (it is ScreenAction.Refresh) {
                            viewModel.screen?.onHeaderLayoutRefresh(it.layout)
                            viewModel.view?.updateSnapshot(it.layoutUid)
                            viewModel.uiState?.updateCurrency()
                        } else if (it is ScreenAction.BindError) {
                            segment.onError?.invoke(it.data)
                            segment.onErrorBlock?.invoke(it.data)
                        }
                    }.launchIn(lifecycleScope)
                }

                is ScreenWebViewData -> {
                    segment.data.drop(1).onEach {

                    }.launchIn(lifecycleScope)
                }
            }
        }.launchIn(lifecycleScope)
        viewModel.uiStateState.onEach { pair ->
            handleUIState(
                pair.first,
                uiState = pair.second,
                needAnimate = false,
                progressCallback = viewModel.coreBinder as? ProgressCallback
            )
        }.launchIn(lifecycleScope)
        viewModel.viewDataState.onEach {
            viewModel.screen?.doPerform(it as ZPActionData)
        }
        viewModel.backPressState.onEach {
            Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
        }.launchIn(lifecycleScope)
        viewModel.contentState.onEach {
            if (it is PlatformContent.Content) {
                hideUIState(ZPUIStateType.EMPTY)
                renderScreen(it.screen)
            } else {
                hideUIState(ZPUIStateType.UI)
                showUIState(ZPUIState.Show(it as ZPUIStateType), "")
            }
        }.launchIn(lifecycleScope)
        viewModel.linkState.onEach {
            // Any emission, whatever its value, finishes the host activity.
            requireActivity().finish()
        }.launchIn(lifecycleScope)
        viewModel.hintState.onEach {
            viewModel.view?.setFocusable(it)
        }.launchIn(lifecycleScope)
        viewModel.scriptState.onEach {
            Toast.makeText(requireContext(), "$it, CallBack Executed", Toast.LENGTH_SHORT).show()

        }.launchIn(lifecycleScope)
        if (headlessUiData.screen != null) {
            // The binder is prepared only once per view model. A recreated view reuses the one
            // kept in the view model.
            if (viewModel.coreBinder == null) {
                val binder = headlessUiData.appDataProvider.binderCache.prepareBinder(
                    headlessUiData.screen!!.rUid,
                    headlessUiData.screen!!.screenType,
                    headlessUiData.screen!!.module,
                    headlessUiData.arguments
                )
                // Each safe cast leaves a field null when the binder lacks that interface. Later
                // calls use ?. and skip it.
                viewModel.coreBinder = binder as? ZPCoreBinder
                viewModel.rendering = binder as? ZPRendering
                viewModel.screen = binder as? ZPScreen
                viewModel.view = binder as? ZPView
                viewModel.listView = binder as? ZPListView
                viewModel.webView = binder as? ZPWebView
            }
        }
        viewModel.restoredState = headlessUiData.arguments
        viewModel.onScreenHandler(viewModel.screenHandler)
        viewModel.onViewHandler(viewModel.viewHandler)
        viewModel.onListViewHandler(viewModel.listViewHandler)
        viewModel.onWebViewHandler(viewModel.webViewHandler)
        // A non-null value must be a String, or this cast throws.
        val cause = headlessUiData.lazyState.value as String?
        if (cause != null) {
            showUIState(ZPUIState.Show(ZPUIStateType.LOAD), cause)
            headlessUiData.isRefreshing = true
        }
        // Runs last, after saved state, restored arguments and all handlers are set. Without a
        // binder nothing is initialized.
        viewModel.coreBinder?.initialize(ScreenBinderInitializer(viewModel))
    }
}
