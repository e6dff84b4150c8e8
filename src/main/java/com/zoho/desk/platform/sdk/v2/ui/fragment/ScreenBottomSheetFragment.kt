package com.zoho.desk.platform.sdk.v2.ui.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.desk.platform.binder.core.action.ZPSystemActionNotifier
import com.zoho.desk.platform.binder.core.ZPUIState
import com.zoho.desk.platform.binder.core.util.ZPUIStateType
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ActionBinding
import com.zoho.desk.platform.sdk.data.BackPressHandler
import com.zoho.desk.platform.sdk.ui.classic.applyDetentState
import com.zoho.desk.platform.sdk.ui.fragments.BasePlatformFragment
import com.zoho.desk.platform.sdk.ui.util.hideKeyboard
import com.zoho.desk.platform.sdk.ui.util.launchOnMain
import com.zoho.desk.platform.sdk.ui.util.orZero
import com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter.ListViewAdapter
import com.zoho.desk.platform.sdk.v2.ui.component.scrollview.adapter.ScrollItemAdapter
import com.zoho.desk.platform.sdk.v2.ui.util.BottomSheetStateCallback
import com.zoho.desk.platform.sdk.v2.ui.util.applyUiState
import com.zoho.desk.platform.sdk.v2.ui.util.createLayout
import com.zoho.desk.platform.sdk.v2.ui.util.getSavedSheetState
import com.zoho.desk.platform.sdk.v2.ui.util.getSheetState
import com.zoho.desk.platform.sdk.v2.ui.util.pendingSheetStates
import com.zoho.desk.platform.sdk.v2.ui.util.registerResultListener
import com.zoho.desk.platform.sdk.v2.ui.util.sheetStates
import com.zoho.desk.platform.sdk.v2.ui.viewmodel.ComponentViewModel
import com.zoho.desk.platform.sdk.view.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ScreenBottomSheetFragment : BasePlatformFragment(), FragmentManager.OnBackStackChangedListener {

    private var globalLayoutObserver: ViewTreeObserver? = null
    private var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>? = null
    internal var viewStateBundle: Bundle? = null

    private val initialArgs: Bundle? by lazy { arguments }
    private lateinit var listAdapter : ListViewAdapter
    private lateinit var scrollAdapter: ScrollItemAdapter
    private val screenConfig by lazy { screenUIDataProvider.zpScreen.configuration }
    private val viewModel: ComponentViewModel by viewModels()
    private var appBarLayout: AppBarLayout? = null
    private var containerWrapper: ViewGroup? = null
    private var topNavigationWrapper: ViewGroup? = null
    private var bottomNavigationWrapper: FrameLayout? = null
    private var keyboardAccessoryWrapper: FrameLayout? = null
    private var headerWrapper: FrameLayout? = null
    private var floatingWrapper: FrameLayout? = null
    private var uiStateWrapper: FrameLayout? = null
    private var bottomSheetContainer: ConstraintLayout? = null
    private var outsideTouchWrapper: FrameLayout? = null

    private val globalLayoutListener by lazy {
        ViewTreeObserver.OnGlobalLayoutListener {
            // Falls back to 0 once containerWrapper has been cleared.
            bottomSheetBehavior?.d0(containerWrapper?.height ?: 0)
        }
    }

    override fun handleBackPressed(perform: (String?, Bundle?) -> Unit) {
        viewModel.onBackPressed(BackPressHandler(ResultCallbackAdapter(perform)))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return this.createLayout(inflater, container, savedInstanceState).also { view ->
            val coordinatorLayout: ViewGroup? = view.findViewById(R.id.z_platform_coordinator_layout)
            appBarLayout = view.findViewById(R.id.z_platform_appbar_layout)
            containerWrapper = view.findViewById(R.id.z_platform_container_wrapper)
            topNavigationWrapper = view.findViewById(R.id.z_platform_top_navigation_wrapper)
            bottomNavigationWrapper = view.findViewById(R.id.z_platform_bottom_navigation_wrapper)
            keyboardAccessoryWrapper = view.findViewById(R.id.z_platform_keyboard_accessory_wrapper)
            uiStateWrapper = view.findViewById(R.id.z_platform_ui_state_wrapper)
            headerWrapper = view.findViewById(R.id.z_platform_header_wrapper)
            floatingWrapper = view.findViewById(R.id.z_platform_floating_wrapper)
            bottomSheetContainer = view.findViewById(R.id.z_platform_bottom_sheet_container)
            outsideTouchWrapper = view.findViewById(R.id.z_platform_outside_touch_wrapper)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        viewModel.handleSystemAction(ZPSystemActionNotifier.ConfigurationChanged(newConfig))
    }

    override fun onDestroy() {
        parentFragmentManager.removeOnBackStackChangedListener(this)
        if (screenUIDataProvider.hasChildNavigation) {
            childFragmentManager.removeOnBackStackChangedListener(this)
        }
        // Both maps are keyed by this fragment instance. Removing the entries stops them from
        // holding the destroyed fragment.
        sheetStates.remove(this)
        pendingSheetStates.remove(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Removing a listener from a ViewTreeObserver that is no longer alive throws
        // IllegalStateException.
        if (globalLayoutObserver?.isAlive == true) {
            globalLayoutObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        }
        super.onDestroyView()
        viewModel.job?.cancel()
        viewModel.job = null
        appBarLayout = null
        containerWrapper = null
        topNavigationWrapper = null
        bottomNavigationWrapper = null
        keyboardAccessoryWrapper = null
        uiStateWrapper = null
        headerWrapper = null
        floatingWrapper = null
        bottomSheetContainer = null
        outsideTouchWrapper = null
        bottomSheetBehavior?.P(BottomSheetStateCallback(this))
        bottomSheetBehavior = null
    }

    override fun setPanelVisible(show: Boolean) {
        if (screenUIDataProvider.isBottomSheet) {
            launchOnMain {
                bottomSheetBehavior?.h0(BottomSheetBehavior.STATE_HIDDEN)
            }
        } else {
            super.setPanelVisible(show)
        }
    }

    override fun onBackStackChanged() {
        viewModel.resumeFromBackStack()
    }

    override fun onPause() {
        super.onPause()
        viewModel.onSystemAction(ZPSystemActionNotifier.Pause)
    }

    override fun onResume() {
        super.onResume()
        if (screenUIDataProvider.isBottomSheet) {
            // Posted so it runs on a later main-thread pass, after onViewCreated has built
            // bottomSheetBehavior and filled sheetStates.
            bottomSheetContainer?.post {
                applyBottomSheetState(this)
            }
        }
        viewModel.onSystemAction(ZPSystemActionNotifier.Resume)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewModel.handleSystemAction(ZPSystemActionNotifier.SaveInstanceState(outState))
        // Copying viewStateBundle into outState means the restored savedInstanceState, which
        // becomes viewStateBundle on recreation, carries the same entries.
        viewStateBundle?.let {
            outState.putAll(it)
        }
        // Written after putAll, so these keys hold the current values even if viewStateBundle held
        // older ones.
        outState.putStringArrayList(
            "Z_PLATFORM_FRAGMENT_RESULT_LISTENERS",
            viewModel.pendingScreenCallbacks
        )
        outState.remove("Z_PLATFORM_CURRENT_BACKSTACK_ENTRY")
        outState.putInt("Z_PLATFORM_CURRENT_BACKSTACK_ENTRY", parentBackStackCount)
        outState.putInt("Z_PLATFORM_CHILD_CURRENT_BACKSTACK_ENTRY", childBackStackCount)
    }

    override fun onStart() {
        super.onStart()
        viewModel.onSystemAction(ZPSystemActionNotifier.Start)
    }

    override fun onStop() {
        super.onStop()
        viewModel.onSystemAction(ZPSystemActionNotifier.Stop)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // A separate Job lets onDestroyView cancel the collector. lifecycleScope lasts until
        // onDestroy, and handleAction calls requireView, which throws once the view is gone.
        val job = Job()
        lifecycleScope.launch(job) {
            viewModel.actionFlow.collect { handleAction(this@ScreenBottomSheetFragment, it) }
        }
        viewModel.job = job

        // Only filled when still null, so a bundle already assigned is kept. Otherwise the saved
        // state is reused, unless the arguments turn restoring off, and a fresh bundle with an
        // empty view-state entry is used instead.
        if (viewStateBundle == null) {
            // A saved state is restored unless the arguments explicitly disable it
            viewStateBundle = savedInstanceState?.takeIf {
                arguments?.getBoolean("Z_PLATFORM_RESTORE_STATE", true) != false
            } ?: Bundle().apply {
                putBundle("Z_PLATFORM_VIEW_STATE", Bundle())
            }
        }

        // A restored bundle may lack this entry. After this step the view-state entry is never
        // null.
        if (viewStateBundle?.getBundle("Z_PLATFORM_VIEW_STATE") == null) {
            viewStateBundle?.putBundle("Z_PLATFORM_VIEW_STATE", Bundle())
        }
        // The flag is removed after its first read. On a later view recreation getBoolean falls
        // back to true, so saved state is restored again.
        arguments?.remove("Z_PLATFORM_RESTORE_STATE")

        // Saved instance state takes priority. The view model's own savedState is the fallback.
        viewModel.arguments = savedInstanceState ?: viewModel.savedState
        
        // Results from the view model's pending callbacks go to the parent fragment manager.
        viewModel.pendingCallback = { request, result ->
            parentFragmentManager.setFragmentResult(request, result)
        }
        
        // orZero covers null arguments as well as a missing key. With no saved state, both counts
        // start at 0.
        parentBackStackCount = viewModel.arguments?.getInt("Z_PLATFORM_CURRENT_BACKSTACK_ENTRY").orZero()
        childBackStackCount = viewModel.arguments?.getInt("Z_PLATFORM_CHILD_CURRENT_BACKSTACK_ENTRY").orZero()

        // Keys are merged without duplicates, so each request key gets exactly one result listener
        // below.
        savedInstanceState?.getStringArrayList("Z_PLATFORM_FRAGMENT_RESULT_LISTENERS")?.forEach {
            if (!viewModel.pendingScreenCallbacks.contains(it)) {
                viewModel.pendingScreenCallbacks.add(it)
            }
        }
        viewModel.pendingScreenCallbacks.forEach { requestKey ->
            registerResultListener(this, requestKey)
        }

        viewModel.bindBinder(
            providerContainer.binderCache,
            hostKey,
            screenUIDataProvider.zpScreen,
            initialArgs
        )
        // Same bundle passed to bindBinder. It is the arguments at first access, not the restored
        // state.
        viewModel.screenArgs = initialArgs
        viewModel.onScreenHandler(viewModel.screenActionHandler)
        viewModel.onListViewHandler(viewModel.listViewActionHandler)

        // The load UI state is shown only when a loading key is configured.
        screenUIDataProvider.loadingStateKey?.let {
            screenUIDataProvider.isLoadingShown = true
            applyUiState(
                this,
                ZPUIState.Show(ZPUIStateType.LOAD),
                it
            )
        }

        // Runs after the screen and list handlers are set and the loading state is shown.
        viewModel.initialize(viewModel.listViewHandler)

        if (screenUIDataProvider.isBottomSheet) {
            bottomSheetContainer?.applyDetentState(screenUIDataProvider.detentState)
            containerWrapper?.applyDetentState(screenUIDataProvider.detentState)
            uiStateWrapper?.applyDetentState(screenUIDataProvider.detentState)

            if (screenUIDataProvider.observeLayoutChanges) {
                globalLayoutObserver = containerWrapper?.viewTreeObserver
                globalLayoutObserver?.addOnGlobalLayoutListener(globalLayoutListener)
            }

            if (screenUIDataProvider.isBottomSheet) {
                bottomSheetBehavior = bottomSheetContainer?.let {
                    BottomSheetBehavior.B(it).apply {
                        // When no pending value was recorded for this fragment, 0 is passed.
                        d0(pendingSheetStates[this@ScreenBottomSheetFragment] ?: 0)
                        a0(true)
                        h0(BottomSheetBehavior.STATE_HIDDEN)
                        s(BottomSheetStateCallback(this@ScreenBottomSheetFragment))
                    }
                }
            }

            // autoExpandable and halfExpandable start collapsed, and every other detent starts
            // expanded. A saved sheet state always wins. Only halfExpandable records -1 in
            // pendingSheetStates.
            sheetStates[this] = when (screenUIDataProvider.detentState) {
                ZPlatformUIProto.ZPScreen.ZPScreenConfiguration.ZPDetentState.autoExpandable ->
                    getSavedSheetState(this) ?: BottomSheetBehavior.STATE_COLLAPSED
                ZPlatformUIProto.ZPScreen.ZPScreenConfiguration.ZPDetentState.halfExpandable -> {
                    pendingSheetStates[this] = -1
                    getSavedSheetState(this) ?: BottomSheetBehavior.STATE_COLLAPSED
                }
                else -> getSavedSheetState(this) ?: BottomSheetBehavior.STATE_EXPANDED
            }

            outsideTouchWrapper?.setOnClickListener { onOutsideTouch(this) }
            bottomSheetContainer?.requestFocus()
        }
    }

    companion object {
        const val INITIAL_INDEX = 0

        private fun handleAction(fragment: ScreenBottomSheetFragment, action: ActionBinding) {
            // Every action except a text change hides the keyboard, so typing never closes it.
            if (action.action.uiActionType != ZPlatformUIProto.ZPAction.ZPActionType.onTextChange) {
                fragment.requireView().hideKeyboard(true)
            }
            if (action.action.definedAction == ZPlatformUIProto.ZPAction.ZPDefinedAction.detentState) {
                // Toggles the sheet between expanded and collapsed
                if (getSheetState(fragment) == BottomSheetBehavior.STATE_EXPANDED) {
                    // Any state other than expanded, including hidden or no entry, switches to
                    // expanded.
                    sheetStates[fragment] = BottomSheetBehavior.STATE_COLLAPSED
                } else {
                    sheetStates[fragment] = BottomSheetBehavior.STATE_EXPANDED
                }
                fragment.bottomSheetBehavior?.h0(
                    getSheetState(fragment)
                )
            }
            // The action listener gets the first chance. handlePerform runs only when it returns
            // false.
            val handled = fragment.providerContainer.actionListenerProvider.prepareActionListener()
                .onZPlatformAction(
                    fragment.screenUIDataProvider.zpScreen.rUid,
                    action.handler
                )

            if (!handled) {
                fragment.viewModel.handlePerform(action)
            }
        }

        private fun applyBottomSheetState(fragment: ScreenBottomSheetFragment) {
            fragment.bottomSheetBehavior?.d0(
                pendingSheetStates[fragment] ?: 0
            )
            // getSheetState is read after the pending value is applied. For halfExpandable with
            // nothing saved, that is -1 first and then STATE_COLLAPSED.
            fragment.bottomSheetBehavior?.h0(getSheetState(fragment))
        }

        private fun onOutsideTouch(fragment: ScreenBottomSheetFragment) {
            // Outside taps close the panel only when H() reports expanded or collapsed. Taps in
            // any other state are ignored.
            if (fragment.bottomSheetBehavior?.H() == BottomSheetBehavior.STATE_EXPANDED ||
                fragment.bottomSheetBehavior?.H() == BottomSheetBehavior.STATE_COLLAPSED
            ) {
                fragment.setPanelVisible(false)
            }
        }
    }
}
