/*
 * Renders a server-described screen from the segments of its screen proto and wires it to a
 * PlatformBaseViewModel, which drives what is shown through LiveData states and Rx streams.
 * onCreate picks the screen's segments. onViewCreated restores saved state, builds the
 * ComponentBindingState, subscribes to the view model, initializes it and shows the top bar and
 * initial loader. Component actions go first to a ZPlatformOnActionListener, and when it doesn't
 * handle them, to PerformActionTask. Results come back through fragment result keys that are
 * remembered in the view model's pendingItems and registered again after recreation. The loader,
 * error pages and collapsing-header animations are managed here, and subclasses supply how
 * segments are shown.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import android.animation.Animator
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.setFragmentResult
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType
import io.reactivex.disposables.CompositeDisposable
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.setFragmentResultListener
import com.google.android.material.appbar.AppBarLayout
import com.zoho.desk.platform.binder.core.ZPlatformListDataBridge
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPermissionResult
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.navigation.ZPlatformOnActionListener
import com.zoho.desk.platform.sdk.ui.animation.bindCollapsingViews
import com.zoho.desk.platform.sdk.ui.animation.createCollapsingTextView
import com.zoho.desk.platform.sdk.ui.animation.setupFadeAndTranslation
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.addItemView
import com.zoho.desk.platform.sdk.ui.classic.applyLayoutDirection
import com.zoho.desk.platform.sdk.ui.classic.bindViewData
import com.zoho.desk.platform.sdk.ui.classic.collectViewData
import com.zoho.desk.platform.sdk.ui.classic.createFragmentAnimator
import com.zoho.desk.platform.sdk.ui.classic.focusWithCursorAtEnd
import com.zoho.desk.platform.sdk.ui.classic.filterAnimations
import com.zoho.desk.platform.sdk.ui.classic.findIncludedSegmentItem
import com.zoho.desk.platform.sdk.ui.classic.findViewByFieldName
import com.zoho.desk.platform.sdk.ui.classic.mapview.PlatformMapView
import com.zoho.desk.platform.sdk.ui.classic.screens.renderSegmentLayout
import com.zoho.desk.platform.sdk.ui.util.orZero
import com.zoho.desk.platform.sdk.ui.util.selectItem
import com.zoho.desk.platform.sdk.ui.viewmodel.PlatformBaseViewModel
import com.zoho.desk.platform.sdk.ui.viewmodel.UiStateResetLambda
import com.zoho.desk.platform.sdk.ui.viewmodel.UiStateSetLambda
import com.zoho.desk.platform.sdk.ui.viewmodel.ViewModelFactory
import com.zoho.desk.platform.sdk.util.observeNonNull
import com.zoho.desk.platform.sdk.util.subscribeNonNull
import com.zoho.desk.platform.sdk.view.R

/**
 * Base fragment that renders a Z-Platform screen from the segments of its [ZPlatformUIProto.ZPScreen]
 * and binds it to a [PlatformBaseViewModel].
 */
abstract class ZPlatformUIFragment : BasePlatformFragment() {

    /**
     * Each segment field is set in onCreate to the first segment of its type in the screen, or
     * null when the screen has none; the abstract show methods read them.
     */
    var containerSegment: ZPlatformUIProto.ZPSegment? = null
    var topNavBarSegment: ZPlatformUIProto.ZPSegment? = null
    var sectionHeaderSegment: ZPlatformUIProto.ZPSegment? = null
    var searchSegment: ZPlatformUIProto.ZPSegment? = null
    var listHeaderSegment: ZPlatformUIProto.ZPSegment? = null
    var collapsingHeaderSegment: ZPlatformUIProto.ZPSegment? = null
    var bottomNavBarSegment: ZPlatformUIProto.ZPSegment? = null

    /**
     * Created in onCreate, cleared on each onDestroyView so the next view can subscribe again, and
     * disposed for good in onDestroy.
     */
    lateinit var disposable: CompositeDisposable

    /**
     * Reset to null by clearPendingAction on each onViewCreated.
     */
    var pendingAction: ZPlatformUIProto.ZPAction? = null

    /**
     * Both fields are set to the same ComponentBindingState in onViewCreated;
     * zPlatformComponentListener is lateinit, so reading it before the view exists throws.
     */
    var componentListener: ComponentBindingState? = null
    lateinit var zPlatformComponentListener: ComponentBindingState

    /** The listener handed to components nested in list rows; the same as the screen's. */
    val zPlatformNestedComponentListener: ComponentBindingState
        get() = zPlatformComponentListener

    var mapView: PlatformMapView? = null

    var actionListener: ZPlatformOnActionListener? = null

    var progressBar: ContentLoadingProgressBar? = null
    var loaderLayout: ViewGroup? = null
    var errorContainer: FrameLayout? = null

    var extraContainer: ViewGroup? = null
    var footerContainer: ViewGroup? = null

    /**
     * The screen's own saved-state bundle. It is filled once in onViewCreated and survives view
     * recreation because it lives on the fragment, not the view. onSaveInstanceState copies it
     * into the outgoing bundle.
     */
    var state: Bundle? = null

    /**
     * Mirrors the Z_PLATFORM_IS_ANIMATED argument, read in onViewCreated to decide whether the
     * view model is initialized at once.
     */
    var animated = false

    /**
     * Nullable throughout; every use goes through ?., so with no view model the observers,
     * permissions and results are silently skipped.
     */
    var baseViewModel: PlatformBaseViewModel? = null

    val viewModelFactory = ViewModelFactory()
    /**
     * Holds the undo actions for the animation bindings of the current view. Callers run it and
     * then reset it to a no-op, so the same bindings are not undone twice when both recreateScreen
     * and onDestroyView run.
     */
    var viewBindingCleanup: () -> Unit = {}

    /**
     * Filled in onViewCreated from the Z_PLATFORM_ARGUMENTS argument bundle, then passed to the
     * view model's initialization and to the drawer's screen.
     */
    val platformArguments = Bundle()

    /**
     * Reading zpScreen.value throws IllegalArgumentException when settings.screen is null;
     * onCreate forces it first, so a screen without a proto fails at creation.
     */
    val zpScreen: Lazy<ZPlatformUIProto.ZPScreen> = lazy { requireNotNull(settings.screen) }

    /** The view state kept across view recreation, in state under Z_PLATFORM_VIEW_STATE. */
    val viewStateBundle: Bundle?
        get() = state?.getBundle("Z_PLATFORM_VIEW_STATE")

    /** Whether this screen hosts a drawer. */
    val hasDrawer: Boolean
        get() = settings.hasDrawer

    /**
     * Request keys of child pages (view pager pages) whose results are passed on to this screen's
     * own result listeners.
     */
    val pendingCallbacks = ArrayList<String>()
    /**
     * Registered as a field initializer, so registration happens while the fragment is being
     * constructed, before it is created, as the Activity Result API requires. Each granted or
     * denied permission is paired with its current rationale flag and handed to the view model.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
        val permissionsResult = permissions.map {
            val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), it.key)
            ZPlatformPermissionResult(it.key, it.value, shouldShowRationale)
        }
        baseViewModel?.onRequestPermissionsResult(permissionsResult)
    }

    /**
     * List data bridges registered by nested lists. dispatchResult and passData walk them in
     * insertion order before the view model.
     */
    val dataBridges = ArrayList<ZPlatformListDataBridge>()

    /**
     * Reports the current status of each permission without asking the user. For example, a
     * granted permission for which no rationale is due yields (permission, true, false). Results
     * keep the input order.
     */
    fun checkPermissions(permissions: Array<out String>) {
        val permissionResults = ArrayList<ZPlatformPermissionResult>(permissions.size)
        for (permission in permissions) {
            val granted = requireContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
            val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permission)
            permissionResults.add(ZPlatformPermissionResult(permission, granted, shouldShowRationale))
        }
        baseViewModel?.onCheckPermissionsResult(permissionResults)
    }

    /**
     * Routes a UI state to the error page, the loader or a reset. For load, show=false hides and
     * empties the loader. For UNRECOGNIZED, the loader is emptied and the error container is
     * cleared, untagged and hidden. Clearing the tag makes the next showErrorState render the page
     * again instead of rebinding.
     */
    fun showUiState(
        uiStateType: ZPlatformUIProtoConstants.ZPUIStateType,
        show: Boolean,
        pattern: String?
    ) {
        when (uiStateType) {
            ZPlatformUIProtoConstants.ZPUIStateType.noData,
            ZPlatformUIProtoConstants.ZPUIStateType.dataError,
            ZPlatformUIProtoConstants.ZPUIStateType.networkError -> {
                showErrorState(uiStateType, show, pattern)
                return
            }
            ZPlatformUIProtoConstants.ZPUIStateType.load -> {
                if (show) {
                    showLoader(pattern)
                    return
                }
                loaderLayout?.visibility = View.GONE
                loaderLayout?.removeAllViews()
            }
            ZPlatformUIProtoConstants.ZPUIStateType.UNRECOGNIZED -> {
                loaderLayout?.removeAllViews()
                errorContainer?.let {
                    it.tag = null
                    it.removeAllViews()
                    it.visibility = View.GONE
                    return
                }
            }
            else -> Unit
        }
    }

    /**
     * Registers a fragment result listener for [requestKey] and remembers the key so the listener
     * is registered again after the view is recreated.
     */
    fun registerResultListener(requestKey: String) {
        // The key is added to pendingItems only once, so saving and restoring it does not
        // duplicate listeners. Calling setFragmentResultListener again for the same key replaces
        // the earlier listener on this fragment manager.
        platformViewModel.value = requestKey
        baseViewModel?.let { viewModel ->
            if (!viewModel.pendingItems.contains(requestKey)) {
                viewModel.pendingItems.add(requestKey)
            }
        }
        notifyParentRequest(requestKey, true)
        setFragmentResultListener(requestKey, FragmentResultListener(this))
    }

    /**
     * Final, so a screen returning from the back stack always reaches the view model's base data
     * bridge.
     */
    final override fun resumeFromBackStack() {
        baseViewModel?.baseDataBridge?.resumeFromBackStack()
    }

    /**
     * Must run after baseViewModel is set, because every subscription is skipped on a null view
     * model. LiveData observers are bound to viewLifecycleOwner and Rx subscriptions to
     * disposable, so both end with the view and are made again for each new view.
     */
    open fun setUpNavigation() {
        // A lazily created child page listens for the request key its parent passed in arguments,
        // and ChildResultForwarder passes results on to this screen.
        if (lazyHelper) {
            arguments?.getString("Z_PLATFORM_CHILD_FRAGMENT_REQUEST_KEY")?.let { requestKey ->
                setFragmentResultListener(requestKey, ChildResultForwarder(this, requestKey))
            }
        }
        // Each uiStateState emission shows its state with the default pattern.
        baseViewModel?.uiStateState?.observeNonNull(viewLifecycleOwner) { showUiState(it, true, null) }
        baseViewModel?.topNavigationBarState?.observeNonNull(viewLifecycleOwner, TopNavigationToggle(this))
        baseViewModel?.searchState?.observeNonNull(viewLifecycleOwner, SearchSegmentLambda(this))
        baseViewModel?.bottomNavigationBarState?.observeNonNull(viewLifecycleOwner) {
            showSegment(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar)
        }
        baseViewModel?.listItemState?.observeNonNull(viewLifecycleOwner) {
            showSegment(ZPlatformUIProtoConstants.ZPSegmentType.listItem)
        }
        baseViewModel?.listHeaderState?.observeNonNull(viewLifecycleOwner, ListHeaderVisibilityHandler(this))
        baseViewModel?.containerState?.observeNonNull(viewLifecycleOwner, ContainerVisibilityHandler(this))
        baseViewModel?.collapsingHeaderState?.observeNonNull(viewLifecycleOwner, CollapsingHeaderVisibilityHandler(this))
        baseViewModel?.floatingHeaderState?.observeNonNull(viewLifecycleOwner, FloatingHeaderVisibilityHandler(this))
        baseViewModel?.keyboardAccessoryViewState?.observeNonNull(viewLifecycleOwner, KeyboardAccessoryVisibilityHandler(this))
        // The binder's UI requests: state pages, haptics, drawer lock, focus, toasts and
        // permissions.
        baseViewModel?.pendingState?.observeNonNull(viewLifecycleOwner, LocaleMenuPopup(this))
        baseViewModel?.extraState?.observeNonNull(viewLifecycleOwner, HapticFeedbackHandler(this))
        baseViewModel?.dataErrorState?.observeNonNull(viewLifecycleOwner, DrawerLockModeHandler(this))
        baseViewModel?.auxiliaryState?.observeNonNull(viewLifecycleOwner, FocusDirectionHandler(this))
        baseViewModel?.restartState?.observeNonNull(viewLifecycleOwner, ShowToastLambda(this))
        baseViewModel?.dialogState?.observeNonNull(viewLifecycleOwner, PermissionResultCallback(this))
        baseViewModel?.toastState?.observeNonNull(viewLifecycleOwner, StringArrayCallback(this))
        // Item lists of each segment are forwarded to showSegmentWithItems, which the subclass
        // implements.
        baseViewModel?.topNavigationBarItems?.subscribeNonNull(disposable, CoroutineScope(this))
        baseViewModel?.searchItems?.subscribeNonNull(disposable, SearchSegmentUpdater(this))
        baseViewModel?.bottomNavigationBarItems?.subscribeNonNull(disposable) {
            showSegmentWithItems(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar, it)
        }
        baseViewModel?.listItems?.subscribeNonNull(disposable) {
            showSegmentWithItems(ZPlatformUIProtoConstants.ZPSegmentType.container, it)
        }
        baseViewModel?.collapsingHeaderItems?.subscribeNonNull(disposable) {
            showSegmentWithItems(ZPlatformUIProtoConstants.ZPSegmentType.collapsingHeader, it)
        }
        baseViewModel?.floatingHeaderItems?.subscribeNonNull(disposable, FloatingHeaderForwarder(this))
        baseViewModel?.keyboardAccessoryViewItems?.observeNonNull(viewLifecycleOwner, KeyboardAccessoryForwarder(this))
        // Moves focus to the field named by the key, with the cursor placed after its text.
        baseViewModel?.stringSubject?.subscribeNonNull(disposable) { key ->
            view?.findViewByFieldName(key)?.focusWithCursorAtEnd()
        }
        // Pairs of (expanded, animate) are applied to the app bar.
        baseViewModel?.booleanPairSubject?.subscribeNonNull(disposable) { (expanded, animate) ->
            view?.findViewById<AppBarLayout>(R.id.z_platform_appbar_layout)?.setExpanded(expanded, animate)
        }
        baseViewModel?.liveDataFunctionSubject?.subscribeNonNull(disposable, PairObserver(this))
        // A restart request rebuilds the view through a detach and attach of this fragment.
        baseViewModel?.restartFragmentState?.observeNonNull(viewLifecycleOwner) { recreateScreen() }
        baseViewModel?.backPressedState?.observeNonNull(viewLifecycleOwner) {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        baseViewModel?.navigationDataState?.observeNonNull(viewLifecycleOwner, NavigationDataHandler(this))
        baseViewModel?.requestKeySubject?.subscribeNonNull(disposable) { registerResultListener(it) }
        baseViewModel?.resultPairSubject?.subscribeNonNull(disposable, FragmentResultDispatcher(this))
        // The parent's result goes to the parent screen itself: a page listens for its own key on the manager it was added to.
        baseViewModel?.parentResultSubject?.subscribeNonNull(disposable, FragmentResultHandler(this))
        // Subclass observers run after the shared ones.
        observeViewModel()
        observeLoadingState()
    }

    /**
     * Open so subclasses can observe their own view model's states; runs in setUpNavigation after
     * the shared observers, once the subclass has created its view model.
     */
    open fun observeViewModel() {
    }

    /**
     * Open so subclasses can replace or extend the observer for resultAndFinishState.
     */
    open fun observeLoadingState() {
        baseViewModel?.resultAndFinishState?.observeNonNull(viewLifecycleOwner, FragmentResultHandler2(this))
    }

    /**
     * Final, so subclasses can't react to configuration changes here.
     */
    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Segment lookup needs only the proto, so it runs before any view exists. A screen listing two
     * segments of the same type keeps only the first one.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        disposable = CompositeDisposable()
        val zpScreen = zpScreen.value
        val segments = zpScreen.segmentsList
        containerSegment = segments.find { it.segmentType == ZPlatformUIProtoConstants.ZPSegmentType.container }
        topNavBarSegment = segments.find { it.segmentType == ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar }
        sectionHeaderSegment = segments.find { it.segmentType == ZPlatformUIProtoConstants.ZPSegmentType.sectionHeader }
        searchSegment = segments.find { it.segmentType == ZPlatformUIProtoConstants.ZPSegmentType.search }
        listHeaderSegment = segments.find { it.segmentType == ZPlatformUIProtoConstants.ZPSegmentType.listHeader }
        bottomNavBarSegment = segments.find { it.segmentType == ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar }
        collapsingHeaderSegment = segments.find { it.segmentType == ZPlatformUIProtoConstants.ZPSegmentType.collapsingHeader }
    }

    /**
     * With the drawer enabled, a zero-length animation from full to full opacity is returned, so
     * the fragment changes with no visible transition.
     */
    final override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if (drawerEnabled)
            return AlphaAnimation(1f, 1f).apply { duration = 0 }
        return super.onCreateAnimation(transit, enter, nextAnim)
    }

    /**
     * Removing itself as a back stack listener keeps the fragment managers from calling into a
     * destroyed fragment. The child manager listener is removed only for drawer screens.
     */
    override fun onDestroy() {
        disposable.dispose()
        actionListener = null
        parentFragmentManager.removeOnBackStackChangedListener(this)
        if (hasDrawer) {
            childFragmentManager.removeOnBackStackChangedListener(this)
        }
        super.onDestroy()
        mapView?.onDestroy()
    }

    /**
     * Order sets precedence. Entries from state are written first, and the back stack counts are
     * written last. recreateScreen also calls this with a fresh bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // state is copied first, so the back stack counts written after it replace any stale
        // counts that state carried.
        state?.let { outState.putAll(it) }
        baseViewModel?.pendingItems?.let { outState.putStringArrayList("Z_PLATFORM_FRAGMENT_RESULT_LISTENERS", it) }
        outState.remove("Z_PLATFORM_CURRENT_BACKSTACK_ENTRY")
        outState.putInt("Z_PLATFORM_CURRENT_BACKSTACK_ENTRY", parentBackStackCount)
        outState.putInt("Z_PLATFORM_CHILD_CURRENT_BACKSTACK_ENTRY", childBackStackCount)
        super.onSaveInstanceState(outState)
    }

    /**
     * Final, so subclasses hook in through setUpNavigation, observeViewModel and the show methods
     * instead.
     */
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ZPlatformSDK.getConfiguration(configKey).locale?.let { view.applyLayoutDirection(it) }
        // A parent fragment that implements ZPlatformOnActionListener takes precedence over the
        // activity. When neither implements it, actionListener keeps its earlier value.
        val listener = parentFragment as? ZPlatformOnActionListener
        if (listener == null) {
            (requireActivity() as? ZPlatformOnActionListener)?.let { actionListener = it }
        } else {
            actionListener = listener
        }
        // state is built only on the first view. Saved state is used unless the arguments set
        // Z_PLATFORM_RESTORE_STATE to false. For example, arguments with that flag false start
        // from a fresh bundle holding an empty view state, whatever was saved.
        if (state == null) {
            var restoredState = if (arguments != null) {
                if (arguments?.getBoolean("Z_PLATFORM_RESTORE_STATE", true) == true) savedInstanceState else null
            } else {
                savedInstanceState
            }
            if (restoredState == null) {
                restoredState = Bundle()
                restoredState.putBundle("Z_PLATFORM_VIEW_STATE", Bundle())
            }
            state = restoredState
        }
        // Guarantees a view state bundle even when a restored bundle lacked one, so
        // viewStateBundle and savedBundle below are non-null.
        if (state?.getBundle("Z_PLATFORM_VIEW_STATE") == null) {
            state?.putBundle("Z_PLATFORM_VIEW_STATE", Bundle())
        }
        // The flag is consumed, so on any later read the default, true, applies.
        arguments?.remove("Z_PLATFORM_RESTORE_STATE")
        arguments?.getBundle("Z_PLATFORM_ARGUMENTS")?.let { platformArguments.putAll(it) }
        // Actions of the screen's own items go to performAction, those of list rows to
        // performContentAction; nested lists, pagers and maps register with this screen.
        val baseComponentListener = ComponentBindingState(
            appDataProvider = providerContainer,
            onDataLoaded = ActionPatternForwarder(this),
            onDataError = PlatformListContentHandler(this),
            onItemSelected = ActionPatternForwarder(this),
            utilityBridge = FragmentUtilityBridge(this),
            inputActionBridge = AttachmentNameFilter(this),
            onScroll = CreateItemViewLambda(this),
            onPageChanged = ListDataBridgeRegistrar(this),
            onFilterChanged = MapViewBinder(this),
            onRetry = ScreenTypeProvider(this),
            onPageCreated = JsonFactory(this),
            fragmentManager = childFragmentManager,
            lifecycle = lifecycle,
            onNavigate = { destinationId, data -> providerContainer.navigationController.value.createScreenFragment(destinationId, data) },
            savedBundle = state?.getBundle("Z_PLATFORM_VIEW_STATE"),
            onSortChanged = PairObserver(this)
        )
        // Handed to components as they are built, so it has to exist before setUpNavigation and
        // showSegment run below.
        componentListener = baseComponentListener
        zPlatformComponentListener = baseComponentListener
        clearPendingAction()
        setUpNavigation()
        // After recreateScreen the fragment gets no saved bundle, so the view model's
        // restoredState is used instead.
        baseViewModel?.let { viewModel ->
            viewModel.savedState = savedInstanceState ?: viewModel.restoredState
        }
        // orZero turns a missing saved state into 0, so a new screen starts with both back stack
        // counts at 0.
        parentBackStackCount = baseViewModel?.savedState?.getInt("Z_PLATFORM_CURRENT_BACKSTACK_ENTRY").orZero().toInt()
        childBackStackCount = baseViewModel?.savedState?.getInt("Z_PLATFORM_CHILD_CURRENT_BACKSTACK_ENTRY").orZero().toInt()
        // Restored result keys are merged without duplicates and registered again a few lines
        // below.
        savedInstanceState?.getStringArrayList("Z_PLATFORM_FRAGMENT_RESULT_LISTENERS")?.forEach { requestKey ->
            baseViewModel?.let { viewModel ->
                if (!viewModel.pendingItems.contains(requestKey)) {
                    viewModel.pendingItems.add(requestKey)
                }
            }
        }
        // An animated screen starts without initialization. When it comes back from saved state it
        // is initialized here, since no enter animation will run.
        val isAnimated = arguments?.getBoolean("Z_PLATFORM_IS_ANIMATED", false) ?: false
        animated = isAnimated
        // An animated screen is initialized when its enter animation ends (AnimatorEndListener).
        // When it is restored from saved state, it is initialized at once.
        if (!isAnimated || (animated && savedInstanceState != null)) {
            initializeViewModel()
        }
        // Listeners are registered again for every remembered key, including those restored just
        // above.
        baseViewModel?.pendingItems?.forEach { registerResultListener(it) }
        showSegment(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
        // The drawer's screen is added to the child fragment manager only on a first start. On
        // restore, the child manager recreates it.
        if (hasDrawer) {
            if (baseViewModel?.savedState == null) {
                val navigationController = providerContainer.navigationController.value
                val destinationId = zpScreen.value.configuration.drawer.destinationId
                navigationController.showScreenById(
                    destinationId,
                    platformArguments,
                    childFragmentManager,
                    R.id.z_platform_navigation_view_wrapper,
                    isChild = true,
                    skipAnimation = true
                )
            }
        }
        // loaderLayout must be found before showLoader, which does nothing while it is null.
        loaderLayout = view.findViewById(R.id.z_platform_progress_layout)
        val initialLoaderPattern = zpScreen.value.configuration.initialLoaderPattern
        showLoader(if (initialLoaderPattern.isNotEmpty()) initialLoaderPattern else null)
    }

    /**
     * Initializes the view model's bridge with the screen's arguments; success clears the UI
     * state and failure shows the state's page.
     */
    fun initializeViewModel() {
        // The two callbacks let the view model reset or set its UI state on success or failure.
        baseViewModel?.let { viewModel ->
            viewModel.initializeWithStateCallbacks(platformArguments, UiStateResetLambda(viewModel), UiStateSetLambda(viewModel))
        }
    }

    /**
     * For openDrawer, when closeDrawerIfOpen on this screen returns false, the parent
     * ZPlatformUIFragment is asked to close its drawer as well. The action is then dispatched
     * under its action key.
     */
    fun dispatchComponentAction(action: ZPlatformUIProto.ZPAction, patternData: ZPlatformPatternData?) {
        if (action.definedAction == ZPlatformUIProto.ZPAction.ZPDefinedAction.openDrawer && !closeDrawerIfOpen()) {
            (parentFragment as? ZPlatformUIFragment)?.closeDrawerIfOpen()
        }
        dispatchAction(action.actionKey, patternData, PerformActionTask(this, action, patternData))
    }

    /**
     * Each list data bridge sees the result before the view model, in the order the bridges were
     * registered.
     */
    fun dispatchResult(requestKey: String, bundle: Bundle?) {
        for (bridge in dataBridges) {
            bridge.onResultData(requestKey, bundle)
        }
        baseViewModel?.onResultData(requestKey, bundle)
    }

    /**
     * Showing the progress bar also hides the error page. Hiding it also hides and empties the
     * loader layout, so pattern loaders are removed as well.
     */
    open fun setLoadingVisible(display: Boolean) {
        if (display) {
            progressBar?.show()
            hideErrorScreen()
            return
        }
        progressBar?.hide()
        loaderLayout?.visibility = View.GONE
        loaderLayout?.removeAllViews()
    }

    /** Collects the data passed on by the list data bridges and the view model, or null if there is none. */
    fun passData(): Bundle? {
        // View model entries are added last, so they replace bridge entries with the same key. For
        // example, a bridge giving {a:1} and the view model giving {a:2} yield {a:2}.
        val data = Bundle()
        for (bridge in dataBridges) {
            bridge.passData()?.let { data.putAll(it) }
        }
        baseViewModel?.passData()?.let { data.putAll(it) }
        if (data.isEmpty) {
            return null
        }
        return data
    }

    /** Keeps the current state for the view model, then detaches and re-attaches this fragment. */
    fun recreateScreen() {
        // The saved bundle is built through onSaveInstanceState, so it has the same contents and
        // precedence as a real save.
        val fragmentManager = parentFragmentManager
        val retainedState = Bundle()
        onSaveInstanceState(retainedState)
        baseViewModel?.restoredState = retainedState
        // Animation bindings from the old view are cleaned up before the fragment transactions.
        viewBindingCleanup()
        viewBindingCleanup = {}
        // commitNow runs each transaction at once, so the old view is destroyed and the new one is
        // created before this method returns.
        fragmentManager.beginTransaction().detach(this).commitNow()
        fragmentManager.beginTransaction().attach(this).commitNow()
    }

    /**
     * Links the collapsing header and top navigation bar animations to [topNavBar] and keeps their
     * cleanup in [viewBindingCleanup].
     */
    fun setupTopNavAnimation(topNavBar: ViewGroup, contentContainer: ViewGroup?) {
        // New cleanups are combined with the existing ones instead of replacing them, so bindings
        // from earlier calls are still undone.
        val previousCleanup = viewBindingCleanup
        var cleanup: () -> Unit = {}
        // Only a top bar that has already inflated children takes part; an empty bar leaves the
        // cleanup as it was.
        val topNavBarView: View? = topNavBar.takeIf { it.childCount > 0 }
        if (topNavBarView != null) {
            val topNavSegment = topNavBarSegment
            // Animations are bound only when the top bar segment has an item for the default
            // (null) pattern.
            if (topNavSegment != null && findIncludedSegmentItem(topNavSegment, providerContainer, null) != null) {
                // Each animation key of the collapsing header names a view in the top bar (found
                // by tag, then by field name) and a view in the content container (found by field
                // name).
                collapsingHeaderSegment?.segmentAnimationList?.forEach { segmentAnim ->
                    val fromView = topNavBarView.findViewWithTag<View>(segmentAnim.key)
                        ?: topNavBarView.findViewByFieldName(segmentAnim.key)
                    // Only collapse, fade-in, fade-out and translate animations are kept.
                    val anims = segmentAnim.filterAnimations(providerContainer, ZPlatformUIProto.ZPAnimation.ZPAnimationType.collapse,
                        ZPlatformUIProto.ZPAnimation.ZPAnimationType.fadeIn, ZPlatformUIProto.ZPAnimation.ZPAnimationType.fadeOut,
                        ZPlatformUIProto.ZPAnimation.ZPAnimationType.translate)

                    var destinationView = contentContainer?.findViewByFieldName(segmentAnim.key)
                    val isCollapsing = anims.any { it.animationType == ZPlatformUIProto.ZPAnimation.ZPAnimationType.collapse }
                    if (fromView != null) {
                        // A collapse links the content's expanded view to the bar's collapsed
                        // view. Both must exist and be different views. Two TextViews get a
                        // collapsing text animation; any other pair gets the generic binding,
                        // hosted by the content container's parent.
                        val collapsedView = if (isCollapsing) fromView else null
                        if (collapsedView != null && destinationView != null) {
                            val expandedView = if (destinationView != collapsedView) destinationView else null
                            if (expandedView != null) {
                                val parent = contentContainer?.parent as? ViewGroup
                                val collapsingAnimation = if (collapsedView is TextView && expandedView is TextView) {
                                    parent?.createCollapsingTextView(expandedView, collapsedView, providerContainer)
                                } else {
                                    parent?.bindCollapsingViews(expandedView, collapsedView, providerContainer)
                                }
                                cleanup = SequentialAction(cleanup, collapsingAnimation ?: NoOpAction)
                            }
                        }
                    }
                    // The content view also gets the fade and translation animations, unless it is
                    // the same view as the bar view.
                    if (destinationView != null) {
                        destinationView = if (destinationView != fromView) destinationView else null
                        if (destinationView != null) {
                            val fadeCleanup = destinationView.setupFadeAndTranslation(anims, activity, contentContainer, providerContainer)
                            cleanup = SequentialAction(fadeCleanup, cleanup)
                        }
                    }
                }
                // The top bar's own animation keys animate views inside the bar, measured against
                // the content container.
                topNavBarSegment?.segmentAnimationList?.forEach { segmentAnim ->
                    val topNavView = topNavBarView.findViewWithTag<View>(segmentAnim.key)
                        ?: topNavBarView.findViewByFieldName(segmentAnim.key)
                    if (topNavView != null) {
                        val anims = segmentAnim.filterAnimations(providerContainer, ZPlatformUIProto.ZPAnimation.ZPAnimationType.collapse,
                            ZPlatformUIProto.ZPAnimation.ZPAnimationType.fadeIn, ZPlatformUIProto.ZPAnimation.ZPAnimationType.fadeOut,
                            ZPlatformUIProto.ZPAnimation.ZPAnimationType.translate)
                        val fadeCleanup = topNavView.setupFadeAndTranslation(anims, activity, contentContainer, providerContainer)
                        cleanup = SequentialAction(fadeCleanup, cleanup)
                    }
                }
            }
        }
        viewBindingCleanup = SequentialAction(cleanup, previousCleanup)
    }

    /**
     * Walks up the chain of ZPlatformUIFragment parents while lazyHelper is set, and has each
     * parent listen for the key. A page's result can then reach an ancestor screen. The walk stops
     * at the first parent that isn't a ZPlatformUIFragment or at a screen where lazyHelper is
     * false.
     */
    fun notifyParentRequest(requestKey: String, replaceBackstack: Boolean) {
        if (lazyHelper) {
            (parentFragment as? ZPlatformUIFragment)?.also { parentFragment ->
                parentFragment.setFragmentResultListener(requestKey, Modifier(parentFragment, replaceBackstack))
                parentFragment.notifyParentRequest(requestKey, replaceBackstack)
            }
        }
    }

    /**
     * Invoked when a component fires an action, or when an action has to be performed directly.
     *
     * @param action The action to perform.
     * @param patternData The data of the action event.
     */
    open fun performAction(action: ZPlatformUIProto.ZPAction, patternData: ZPlatformPatternData?) {
        // Uses the same drawer handling and dispatch as dispatchComponentAction, but is open so
        // subclasses can intercept actions.
        if (action.definedAction == ZPlatformUIProto.ZPAction.ZPDefinedAction.openDrawer && !closeDrawerIfOpen()) {
            (parentFragment as? ZPlatformUIFragment)?.closeDrawerIfOpen()
        }
        val requestKey = action.actionKey
        dispatchAction(requestKey, patternData, PerformActionTask(this, action, patternData))
    }

    /**
     * Invoked when an action fires on a list row; the row's data goes with the action.
     */
    open fun performContentAction(action: ZPlatformUIProto.ZPAction, data: ZPlatformContentPatternData) {
        // By default, row actions are handled the same way as screen actions, with the row's data
        // as the pattern data.
        performAction(action, data)
    }

    /**
     * Shows the error screen for [uiStateType], or rebinds it when it is already shown for the same
     * state and error code.
     *
     * @param uiStateType The state whose error screen is shown.
     * @param animate Whether the error screen is shown or hidden.
     * @param errorCode The pattern of the error screen.
     */
    fun showErrorState(
        uiStateType: ZPlatformUIProtoConstants.ZPUIStateType,
        animate: Boolean,
        errorCode: String?
    ) {
        // Nothing happens when the screen defines no page for this state or no error container
        // exists.
        val errorSegment = providerContainer.screenUIDataProvider.uiStates?.get(uiStateType) ?: return
        val errorContainer = errorContainer ?: return
        // The container's tag records which (state, code) page it holds. For example, a second
        // networkError with the same code only rebinds the existing views with fresh data from
        // bindDataError, while any other state or code renders the page again.
        val stateTag = errorContainer.tag as? Pair<*, *>
        if (stateTag?.first == uiStateType && stateTag.second == errorCode) {
            val item = findIncludedSegmentItem(errorSegment, providerContainer, errorCode)
            if (item != null) {
                val viewDataGroup = collectViewData(item, providerContainer).takeIf { it.isNotEmpty() }
                if (viewDataGroup != null) {
                    baseViewModel?.bindDataError(uiStateType, viewDataGroup)?.let {
                        bindViewData(arrayOf<ViewGroup?>(errorContainer), it)
                    }
                }
            }
        } else {
            errorContainer.tag = Pair(uiStateType, errorCode)
            renderSegmentLayout(
                errorContainer,
                "errorScreen",
                errorSegment,
                DataErrorBinder(this, uiStateType),
                zPlatformComponentListener,
                errorCode
            )
        }

        // animate is used as show. Showing collapses the app bar and hiding expands it, both
        // without animation, before the visibility changes.
        view?.findViewById<AppBarLayout>(R.id.z_platform_appbar_layout)?.setExpanded(!animate, false)
        errorContainer.visibility = if (animate) View.VISIBLE else View.GONE
    }

    /**
     * Shows the loader of [pattern], or of the screen's initial loader pattern when [pattern] is null.
     */
    fun showLoader(pattern: String?) {
        // A null pattern falls back to the screen's configured initial loader pattern.
        val loaderPattern = pattern ?: zpScreen.value.configuration.initialLoaderPattern
        val loaderLayout = loaderLayout
        if (loaderPattern != null && loaderLayout != null) {
            val loaderSegment = providerContainer.screenUIDataProvider
                .uiStates?.get(ZPlatformUIProtoConstants.ZPUIStateType.load)
            if (loaderSegment != null) {
                val initialLoaderViewData = findIncludedSegmentItem(loaderSegment, providerContainer, loaderPattern)
                if (initialLoaderViewData != null) {
                    // The old loader views are removed before the new item is added, so repeated
                    // calls don't stack loaders.
                    loaderLayout.removeAllViews()
                    // Loader data comes from the base data bridge under the load state. It is null
                    // when there is no view model, and the views are added anyway.
                    val viewDataGroup = baseViewModel?.baseDataBridge?.bindDataError(
                        ZPlatformUIProtoConstants.ZPUIStateType.load,
                        collectViewData(initialLoaderViewData, providerContainer)
                    )
                    loaderLayout.visibility = View.VISIBLE
                    addItemView(initialLoaderViewData, loaderLayout, "", ViewDataByKeyFinder(viewDataGroup),
                        zPlatformComponentListener
                    )
                }
            }
        }
    }

    /**
     * Shows the state's page with the default pattern.
     */
    fun showUIState(uiStateType: ZPlatformUIProtoConstants.ZPUIStateType) {
        showUiState(uiStateType, true, null)
    }

    /** Shows the page of a failed request's state. */
    fun showUiStateFor(uiStateType: ZPlatformUIProtoConstants.ZPUIStateType) {
        showUiState(uiStateType, true, null)
    }

    /**
     * The view model decides first: a result whose first value is true means it consumed the
     * press. Otherwise its request key and bundle, or null and null when there is no view model,
     * go to perform.
     */
    final override fun handleBackPressed(perform: (String?, Bundle?) -> Unit) {
        val result = baseViewModel?.onBackPressed()
        if (result != null && result.first) {
            return
        }
        val requestKey = result?.second?.first
        val bundle = result?.second?.second
        perform(requestKey, bundle)
    }

    /**
     * Hands the action to [actionListener]; when nothing handles it, [onNoHandler] is invoked.
     *
     * @param requestKey The request key of the performed action.
     * @param patternData The data of the action event.
     * @param onNoHandler Invoked when no listener handles the action.
     */
    fun dispatchAction(
        requestKey: String,
        patternData: ZPlatformPatternData?,
        onNoHandler: () -> Unit
    ) {
        // The root view is marked selected before the action is handed on.
        requireView().selectItem(true)
        val listener = actionListener
        // A listener that returns true handled the action, for example by opening another
        // activity. The screen then listens for onPlatformActivityResult to get the outcome.
        if (listener != null && listener.onZPlatformAction(
                zpScreen.value.rUid,
                requestKey,
                patternData,
                PassDataReference(this)
            )
        ) {
            registerResultListener("onPlatformActivityResult")
            return
        }
        // Reached when there is no listener or the listener returns false.
        onNoHandler()
    }

    /**
     * Implemented by each screen layout to show the segment kept in the matching field.
     */
    abstract fun showSegment(type: ZPlatformUIProtoConstants.ZPSegmentType)

    abstract fun showSegmentWithItems(
        type: ZPlatformUIProtoConstants.ZPSegmentType,
        items: List<*>
    )

    abstract fun setTitle(title: String)

    /**
     * Hides the error screen. The app bar is expanded when the error screen was visible.
     */
    fun hideErrorScreen() {
        // The app bar is expanded only when the error screen was showing.
        if (errorContainer?.visibility == View.VISIBLE) {
            view?.findViewById<AppBarLayout>(R.id.z_platform_appbar_layout)?.setExpanded(true, false)
        }
        errorContainer?.visibility = View.GONE
    }

    /**
     * Open so subclasses can clear their own pending state too; onViewCreated calls it before
     * setUpNavigation.
     */
    open fun clearPendingAction() {
        pendingAction = null
    }

    /**
     * Final, so fragment transitions always come from createFragmentAnimator for the given
     * animation resource.
     */
    final override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? {
        return createFragmentAnimator(enter, nextAnim)
    }

    /**
     * The cleanup runs while the old views still exist. clear() rather than dispose() keeps
     * disposable usable for the next view's subscriptions.
     */
    override fun onDestroyView() {
        viewBindingCleanup()
        viewBindingCleanup = {}
        super.onDestroyView()
        disposable.clear()
    }

    /**
     * The activity result launcher is unregistered once the fragment leaves its host. Any
     * remaining animation cleanup also runs here.
     */
    final override fun onDetach() {
        super.onDetach()
        viewBindingCleanup()
        permissionLauncher.unregister()
    }

    /**
     * The map view and view model get the same lifecycle calls as the fragment, and the map view
     * is skipped when there is none.
     */
    final override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    final override fun onPause() {
        super.onPause()
        mapView?.onPause()
        baseViewModel?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
        baseViewModel?.onResume()
    }

    final override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        mapView?.onStop()
    }
}
