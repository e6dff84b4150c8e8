/*
 * Hosts one platform screen as a fragment, shown inline or, when the screen data marks it as a
 * bottom sheet, inside a BottomSheetBehavior panel. onCreateView builds the layout and keeps its
 * wrapper views, and onViewCreated starts the view-model collectors under one Job, restores saved
 * view state and back stack counts, then binds and initializes the view model. For sheets it also
 * sets the behavior to hidden and records a target state in sheetStates, which onResume applies.
 * onDestroyView cancels the Job and drops the view references, onDestroy clears this fragment's
 * entries in sheetStates and pendingSheetStates, and the companion's handleAction offers each
 * action to the host activity before the view model.
 */
package com.zoho.desk.platform.sdk.v2.ui.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.desk.platform.binder.core.action.ZPSystemActionNotifier
import com.zoho.desk.platform.binder.core.ZPUIState
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.util.ZPUIStateType
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ActionBinding
import com.zoho.desk.platform.sdk.data.BackPressHandler
import com.zoho.desk.platform.sdk.provider.ScreenUIDataProvider
import com.zoho.desk.platform.sdk.ui.classic.applyDetentHeight
import com.zoho.desk.platform.sdk.ui.fragments.BasePlatformFragment
import com.zoho.desk.platform.sdk.ui.util.hideKeyboard
import com.zoho.desk.platform.sdk.ui.util.launchOnMain
import com.zoho.desk.platform.sdk.ui.util.orZero
import com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter.ListViewAdapter
import com.zoho.desk.platform.sdk.v2.ui.component.scrollview.adapter.ScrollItemAdapter
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.util.BottomSheetStateCallback
import com.zoho.desk.platform.sdk.v2.ui.util.UiStateBinder.applyUiState
import com.zoho.desk.platform.sdk.v2.ui.util.createLayout
import com.zoho.desk.platform.sdk.v2.ui.util.getVibratorService
import com.zoho.desk.platform.sdk.v2.ui.util.restoreSheetState
import com.zoho.desk.platform.sdk.v2.ui.util.sheetState
import com.zoho.desk.platform.sdk.navigation.ZPlatformOnActionListener
import com.zoho.desk.platform.sdk.util.SetFragmentResult
import com.zoho.desk.platform.sdk.util.SubscribeFragmentResult
import com.zoho.desk.platform.sdk.v2.ui.viewmodel.InitializeProgressListener
import com.zoho.desk.platform.sdk.v2.ui.util.pendingSheetStates
import com.zoho.desk.platform.sdk.v2.ui.util.registerChildRequestKey
import com.zoho.desk.platform.sdk.v2.ui.util.requestAppPermission
import com.zoho.desk.platform.sdk.v2.ui.util.sheetStates
import com.zoho.desk.platform.sdk.v2.ui.viewmodel.ComponentViewModel
import com.zoho.desk.platform.sdk.view.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ScreenBottomSheetFragment : BasePlatformFragment() {

    private var globalLayoutObserver: ViewTreeObserver? = null
    internal var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>? = null
    /**
     * Holds restorable view state on the fragment rather than the view, so it survives
     * onDestroyView; onViewCreated builds it only while it is still null, and onSaveInstanceState
     * copies it into the outgoing bundle.
     */
    internal var viewStateBundle: Bundle? = null

    /**
     * Read once on first access and then passed both to bindBinder and to viewModel.screenArgs, so
     * both receive the same bundle.
     */
    private val initialArgs: Bundle? by lazy { arguments?.getBundle("Z_PLATFORM_ARGUMENTS") }
    internal var listAdapter: ListViewAdapter? = null
    internal var scrollAdapter: ScrollItemAdapter? = null
    internal val screenUIDataProvider: Lazy<ScreenUIDataProvider> = lazy {
        // An unknown or absent screen id falls back to the proto's default ZPScreen instance, so
        // the provider always has a screen to read flags such as isBottomSheet from.
        ScreenUIDataProvider(
            providerContainer.findScreen(arguments?.getString("Z_PLATFORM_SCREEN_UID") ?: "")
                ?: ZPlatformUIProto.ZPScreen.getDefaultInstance()
        )
    }
    internal val viewModel: Lazy<ComponentViewModel> = viewModels()
    internal val componentFactory: Lazy<ComponentListener> = lazy(ComponentFactory(this))

    /** A root sheet hides its panel to close; a child is popped from its parent's stack. */
    internal val isSheetOpen: Lazy<Boolean> = lazy { isRootFragment }
    internal val isPoppable: Lazy<Boolean> = lazy { lazyHelper }
    internal var finishRequested = false
    internal val resultLauncher get() = backHandler

    internal var appBarLayout: AppBarLayout? = null
    internal var containerWrapper: ViewGroup? = null
    internal var topNavigationWrapper: ViewGroup? = null
    internal var bottomNavigationWrapper: FrameLayout? = null
    internal var keyboardAccessoryWrapper: FrameLayout? = null
    internal var headerWrapper: FrameLayout? = null
    internal var floatingWrapper: FrameLayout? = null
    internal var uiStateWrapper: FrameLayout? = null
    internal var bottomSheetContainer: ConstraintLayout? = null
    internal var outsideTouchWrapper: FrameLayout? = null

    /**
     * Created lazily once, so the listener removed in onDestroyView is the same instance that
     * onViewCreated added.
     */
    private val globalLayoutListener by lazy(BottomSheetHeightListenerFactory(this))

    override fun handleBackPressed(perform: (String?, Bundle?) -> Unit) {
        // The view model decides how back is handled; perform is only called through the adapter
        // it is wrapped in.
        viewModel.value.onBackPressed(BackPressHandler(ResultCallbackAdapter(perform)))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Every wrapper is looked up by id on the new view and kept in a field until onDestroyView
        // clears it; a missing id leaves that field null, and later calls use safe calls on it.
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
        // Runs after super so the fragment has already handled the new configuration when the view
        // model hears about it.
        viewModel.value.handleSystemAction(ZPSystemActionNotifier.ConfigurationChanged(newConfig))
    }

    override fun onDestroy() {
        parentFragmentManager.removeOnBackStackChangedListener(this)
        // The child back stack listener is removed only for screens with child navigation, since
        // only they use the child manager here.
        if (screenUIDataProvider.value.hasChildNavigation) {
            childFragmentManager.removeOnBackStackChangedListener(this)
        }
        // Dropping both map entries means no fragment-keyed map holds this fragment after it is
        // destroyed.
        sheetStates.remove(this)
        pendingSheetStates.remove(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The observer captured in onViewCreated can die when the view leaves its window; removing
        // from a dead observer would throw, so it is checked first.
        if (globalLayoutObserver?.isAlive == true) {
            globalLayoutObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        }
        super.onDestroyView()
        // Cancelling the shared Job stops every collector started in onViewCreated, and clearing
        // the field lets the next onViewCreated store its fresh Job.
        viewModel.value.job?.cancel()
        viewModel.value.job = null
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
        bottomSheetBehavior?.removeBottomSheetCallback(BottomSheetStateCallback(this))
        bottomSheetBehavior = null
    }

    override fun setPanelVisible(show: Boolean) {
        // On a bottom sheet this sets the behavior to hidden on the main thread, and
        // BottomSheetStateCallback receives the change; other screens use the base implementation.
        if (screenUIDataProvider.value.isBottomSheet) {
            launchOnMain {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            }
        } else {
            super.setPanelVisible(show)
        }
    }

    override fun resumeFromBackStack() {
        viewModel.value.resumeFromBackStack()
    }

    override fun onPause() {
        super.onPause()
        viewModel.value.onSystemAction(ZPSystemActionNotifier.Pause)
    }

    override fun onResume() {
        super.onResume()
        if (screenUIDataProvider.value.isBottomSheet) {
            // Posting to the container runs the change from its message queue after the current
            // resume work, moving the sheet from the hidden state set in onViewCreated to the
            // state held in sheetStates.
            bottomSheetContainer?.post {
                applyBottomSheetState(this)
            }
        }
        viewModel.value.onSystemAction(ZPSystemActionNotifier.Resume)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewModel.value.handleSystemAction(ZPSystemActionNotifier.SaveInstanceState(outState))
        // Copied after the view model writes its part, so keys in viewStateBundle replace any
        // same-named keys the view model put.
        viewStateBundle?.let {
            outState.putAll(it)
        }
        outState.putStringArrayList(
            "Z_PLATFORM_FRAGMENT_RESULT_LISTENERS",
            viewModel.value.pendingScreenCallbacks
        )
        // Writing both back stack counts last makes them win over any same-named key copied from
        // viewStateBundle; onViewCreated reads them back through viewModel.arguments.
        outState.remove("Z_PLATFORM_CURRENT_BACKSTACK_ENTRY")
        outState.putInt("Z_PLATFORM_CURRENT_BACKSTACK_ENTRY", parentBackStackCount)
        outState.putInt("Z_PLATFORM_CHILD_CURRENT_BACKSTACK_ENTRY", childBackStackCount)
    }

    override fun onStart() {
        super.onStart()
        viewModel.value.onSystemAction(ZPSystemActionNotifier.Start)
    }

    override fun onStop() {
        super.onStop()
        viewModel.value.onSystemAction(ZPSystemActionNotifier.Stop)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = viewModel.value

        // A separate Job lets onDestroyView cancel the collectors. lifecycleScope lasts until
        // onDestroy, and the collectors call requireView, which throws once the view is gone.
        val job = Job()
        lifecycleScope.launch(job) {
            val collector = InitProgressCollector(this@ScreenBottomSheetFragment)
            viewModel.screenRefreshState.collect { collector(it) }
        }
        lifecycleScope.launch(job) {
            val collector = SegmentTypeCollector2(this@ScreenBottomSheetFragment)
            viewModel.segmentState.collect { collector(it) }
        }
        // FocusDirectionCollector is passed straight in as the flow collector, unlike the wrapped
        // collectors above.
        lifecycleScope.launch(job) { viewModel.focusState.collect(FocusDirectionCollector(this@ScreenBottomSheetFragment)) }
        lifecycleScope.launch(job) {
            viewModel.uiState.collect { applyUiState(it, null) }
        }
        lifecycleScope.launch(job) {
            val collector = NavigationActionCollector(this@ScreenBottomSheetFragment)
            viewModel.actionState.collect { collector(it) }
        }
        lifecycleScope.launch(job) {
            val collector = FragmentSetupCollector(this@ScreenBottomSheetFragment)
            viewModel.unitState.collect { collector(it) }
        }
        lifecycleScope.launch(job) {
            val collector = MessageToastCollector(this@ScreenBottomSheetFragment)
            viewModel.toastState.collect { collector(it) }
        }
        lifecycleScope.launch(job) { viewModel.permissionState.collect { requestAppPermission(it) } }
        lifecycleScope.launch(job) {
            viewModel.subscriptionState.collect {
                // Setting a result goes to the parent manager, for the screen below; subscribing
                // registers a request key this screen will listen on.
                when (it) {
                    is SetFragmentResult -> parentFragmentManager.setFragmentResult(it.requestKey, it.data)
                    is SubscribeFragmentResult -> registerChildRequestKey(it.requestKey)
                }
            }
        }
        lifecycleScope.launch(job) {
            // passOn: the screen's pass-on action is navigated as if the binder had started it.
            val collector = NavigationActionCollector(this@ScreenBottomSheetFragment)
            // The emitted value is not read; each emission triggers one navigation of the screen's
            // pass-on action.
            viewModel.listRefreshState.collect {
                collector(Pair(screenUIDataProvider.value.screen.passOnAction, ZPlatformNavigationData.invoke().passOn().build()))
            }
        }
        lifecycleScope.launch(job) { viewModel.dataState.collect(HapticFeedbackForwarder(this@ScreenBottomSheetFragment)) }
        lifecycleScope.launch(job) { viewModel.itemState.collect(ListViewNotifierCollector(this@ScreenBottomSheetFragment)) }
        // Stored on the view model so onDestroyView can cancel all of these collectors together.
        viewModel.job = job

        if (viewStateBundle == null) {
            // A saved state is restored unless the arguments explicitly disable it
            viewStateBundle = savedInstanceState?.takeIf {
                // Example: with the argument false, takeIf yields null and a fresh bundle with an
                // empty view-state entry is used; with the argument missing, the default true
                // keeps the saved bundle.
                arguments?.getBoolean("Z_PLATFORM_RESTORE_STATE", true) != false
            } ?: Bundle().apply {
                putBundle("Z_PLATFORM_VIEW_STATE", Bundle())
            }
        }

        // A restored bundle may lack the view-state entry, so one is added to give later code a
        // bundle to write into.
        if (viewStateBundle?.getBundle("Z_PLATFORM_VIEW_STATE") == null) {
            viewStateBundle?.putBundle("Z_PLATFORM_VIEW_STATE", Bundle())
        }
        // Removing the flag limits it to this first setup; a later setup with a null
        // viewStateBundle reads the default true.
        arguments?.remove("Z_PLATFORM_RESTORE_STATE")

        // A fresh saved state takes priority; otherwise the view model's own savedState supplies
        // the back stack counts and other values read below.
        viewModel.arguments = savedInstanceState ?: viewModel.savedState

        // The binder asks for a vibrator through the screen handler.
        viewModel.pendingCallback = { getVibratorService(it as Int?) }

        // orZero turns a null result (no arguments bundle) into 0, so both counts start at 0 on a
        // fresh screen.
        parentBackStackCount = viewModel.arguments?.getInt("Z_PLATFORM_CURRENT_BACKSTACK_ENTRY").orZero()
        childBackStackCount = viewModel.arguments?.getInt("Z_PLATFORM_CHILD_CURRENT_BACKSTACK_ENTRY").orZero()

        // Keys from the saved state are merged without duplicates, so a key already held by the
        // view model is not registered twice.
        savedInstanceState?.getStringArrayList("Z_PLATFORM_FRAGMENT_RESULT_LISTENERS")?.forEach {
            if (!viewModel.pendingScreenCallbacks.contains(it)) {
                viewModel.pendingScreenCallbacks.add(it)
            }
        }
        // Iterates a snapshot, so the loop is unaffected if registering a key changes the list.
        viewModel.pendingScreenCallbacks.toList().forEach { requestKey ->
            registerChildRequestKey(requestKey)
        }

        // The binder is bound and both handlers are attached before initialize runs, so
        // initialization can reach them.
        viewModel.bindBinder(
            providerContainer.binderCache,
            hostKey,
            screenUIDataProvider.value.screen,
            initialArgs
        )
        viewModel.screenArgs = initialArgs
        viewModel.onScreenHandler(viewModel.screenActionHandler)
        viewModel.onListViewHandler(viewModel.listViewActionHandler)

        // When the screen names a loading state key, the LOAD state is shown before initialize
        // starts, and showInitialLoader records that the initial loader is up.
        screenUIDataProvider.value.loadingStateKey?.let {
            screenUIDataProvider.value.showInitialLoader = true
            applyUiState(
                ZPUIState.Show(ZPUIStateType.LOAD),
                it
            )
        }

        viewModel.initialize(InitializeProgressListener(viewModel))

        val screenUIData = screenUIDataProvider.value
        if (screenUIData.isBottomSheet) {
            // The same detent height is applied to the sheet, its content and the UI state
            // wrapper, keeping the three views the same height.
            bottomSheetContainer?.applyDetentHeight(screenUIData.detentState)
            containerWrapper?.applyDetentHeight(screenUIData.detentState)
            uiStateWrapper?.applyDetentHeight(screenUIData.detentState)

            if (screenUIData.observeLayoutChanges) {
                globalLayoutObserver = containerWrapper?.viewTreeObserver
                globalLayoutObserver?.addOnGlobalLayoutListener(globalLayoutListener)
                // If the view is re-attached and the captured observer has died, the current
                // observer is taken, so onDestroyView's removal targets a live observer.
                containerWrapper?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        if (globalLayoutObserver?.isAlive != true) {
                            globalLayoutObserver = v.viewTreeObserver
                        }
                    }

                    override fun onViewDetachedFromWindow(v: View) = Unit
                })
            }

            bottomSheetBehavior = bottomSheetContainer?.let {
                BottomSheetBehavior.from(it).apply {
                    // The sheet starts hidden with a peek height from pendingSheetStates, or 0
                    // when none is stored; onResume later sets the real peek height and target
                    // state.
                    peekHeight = pendingSheetStates[this@ScreenBottomSheetFragment] ?: 0
                    isHideable = true
                    state = BottomSheetBehavior.STATE_HIDDEN
                    addBottomSheetCallback(BottomSheetStateCallback(this@ScreenBottomSheetFragment))
                }
            }

            // The target state is stored here and applied in onResume; a restored state wins, else
            // auto and half expandable sheets start collapsed and the rest expanded.
            sheetStates[this] = when (screenUIData.detentState) {
                ZPlatformUIProto.ZPScreen.ZPScreenConfiguration.ZPDetentState.autoExpandable ->
                    restoreSheetState() ?: BottomSheetBehavior.STATE_COLLAPSED
                ZPlatformUIProto.ZPScreen.ZPScreenConfiguration.ZPDetentState.halfExpandable -> {
                    // This -1 is later handed to peekHeight by applyBottomSheetState.
                    pendingSheetStates[this] = -1
                    restoreSheetState() ?: BottomSheetBehavior.STATE_COLLAPSED
                }
                else -> restoreSheetState() ?: BottomSheetBehavior.STATE_EXPANDED
            }

            outsideTouchWrapper?.setOnClickListener { onOutsideTouch(this) }
            // Focus moves to the sheet container so it, rather than the content behind it, holds
            // focus once shown.
            bottomSheetContainer?.requestFocus()
        }
    }

    companion object {
        const val INITIAL_INDEX = 0

        internal fun handleAction(fragment: ScreenBottomSheetFragment, action: ActionBinding) {
            // Text change actions keep the keyboard open so typing is not interrupted; every other
            // action hides it first.
            if (action.action.uiActionType != ZPlatformUIProto.ZPAction.ZPActionType.onTextChange) {
                fragment.requireView().hideKeyboard(true)
            }
            if (action.action.definedAction == ZPlatformUIProto.ZPAction.ZPDefinedAction.detentState) {
                // Toggles the sheet between expanded and collapsed
                if (fragment.sheetState == BottomSheetBehavior.STATE_EXPANDED) {
                    sheetStates[fragment] = BottomSheetBehavior.STATE_COLLAPSED
                } else {
                    sheetStates[fragment] = BottomSheetBehavior.STATE_EXPANDED
                }
                // Example: an expanded sheet records collapsed and the behavior is set to it; from
                // collapsed, hidden or any other state, it records and applies expanded.
                fragment.bottomSheetBehavior?.state = fragment.sheetState
            }
            // The action gets its navigation handler first, so the listener can navigate with it.
            SetOnPerformActionReference(fragment.viewModel.value)(action)
            // A host activity that is not a ZPlatformOnActionListener counts as not handled, as
            // does a false return, and only then does the view model perform the action.
            val handled = (fragment.activity as? ZPlatformOnActionListener)
                ?.onZPlatformAction(
                    fragment.screenUIDataProvider.value.screen.rUid,
                    action.handler
                ) ?: false

            if (!handled) {
                fragment.viewModel.value.handlePerform(action)
            }
        }

        private fun applyBottomSheetState(fragment: ScreenBottomSheetFragment) {
            // A missing pending entry gives a peek height of 0, matching the start value set in
            // onViewCreated.
            fragment.bottomSheetBehavior?.peekHeight = pendingSheetStates[fragment] ?: 0
            fragment.bottomSheetBehavior?.state = fragment.sheetState
        }

        private fun onOutsideTouch(fragment: ScreenBottomSheetFragment) {
            // Outside taps close the panel only when the sheet is expanded or collapsed. Taps in
            // any other state are ignored.
            if (fragment.bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED ||
                fragment.bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED
            ) {
                // On a bottom sheet this hides the behavior through setPanelVisible.
                fragment.setPanelVisible(false)
            }
        }
    }
}
