/*
 * Runs a module's list screen, made of a header child fragment with a view picker, a shimmer
 * placeholder, a list child fragment and a failure layout. onCreate builds ModuleViewModel and
 * checks the module permission. onViewCreated wires the header to the view model's event
 * dispatcher and collects two flows: filter results go to handleFetchError, and header effects go
 * to handleHeaderEffect. A ViewLoaded effect fetches the view's count, adopts it as currentView
 * and swaps the shimmer for the list. Picker choices arrive through onItemSelected and onDismiss.
 * currentView is the state all of these share, and it is kept across recreation through the
 * saved-state Bundle.
 */
package app.module2

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.withStarted
import com.zoho.support.R
import com.zoho.support.component.NoDataLayout
import com.zoho.support.component.ShimmerLinearLayout
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.ModuleUtils
import com.zoho.support.util.ToastHelper
import com.zoho.support.view.CustomViewActivity
import ai.result.ModuleFilter
import app.velmetia.ModuleView
import moduleview.list.ViewPickerSheet
import app.callbacks3.ActionCallback
import analytics.ViewAnalytics
import com.zoho.support.util.OrgPermissionCache
import com.zoho.support.util.AppUtils
import app.loading.LoadingFragment
import app.loading.ViewHeaderProps
import app.loading.ViewHeaderEffect
import app.provider2.ViewProviders
import java.util.Collections
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Subclasses supply the filter, its key, the list fragment and the hooks for view changes,
 * failures and opening the picker; this class owns the visibility of every region.
 */
abstract class BaseModuleListFragment : Fragment(), ActionCallback {

    /**
     * The lateinit views are assigned in onViewCreated, so any method that touches them needs the
     * view to exist first.
     */
    private lateinit var rootLayout: ViewGroup
    private lateinit var listFragmentContainer: FrameLayout
    private lateinit var viewFetchFailureLayout: NoDataLayout
    private lateinit var shimmerView: ShimmerLinearLayout
    /**
     * Public and read from outside, so setHeaderBlockVisibility and isHeaderBlockShown check
     * isInitialized before using it.
     */
    lateinit var viewHeaderBlockContainer: FrameLayout // VISIBILITY TOGGLED

    /**
     * Passed to the picker sheet's setEditVisible each time a sheet is created.
     */
    private var viewPickerVisible: Boolean = true
    /**
     * subModuleList and subModulesEnabled are only forwarded to ViewPickerSheet.newInstance.
     */
    private var subModuleList: List<com.zoho.support.coroutinebase.domain.model.Module> = Collections.emptyList()
    @JvmField
    protected var currentView: ModuleView? = null
    private var subModulesEnabled: Boolean = false
    /**
     * Set by startShimmerAndFetch and read by scheduleShimmerDelay to pad the shimmer's display
     * time.
     */
    private var fetchStartTime: Long = 0L

    /**
     * Assigned only when showHeaderBlock is true, so showHeaderBlockFragment is only reached on
     * that branch.
     */
    private lateinit var viewHeaderBlock: LoadingFragment
    protected abstract fun getModuleFilterKey(): String
    protected abstract fun getModuleFilter(): ModuleFilter
    protected abstract fun applyModuleFilter(moduleFilter: ModuleFilter)
    protected abstract fun isCustomModuleEnabled(): Boolean
    private lateinit var viewModel: ModuleViewModel
    /**
     * Stays true until the first loadModuleViews launched by loadModulePermission has returned; it
     * also gates the view-loaded analytics event.
     */
    private var shouldFetchViews: Boolean = true
    /**
     * Starts true and is replaced by hasModulePermission in a coroutine launched from onCreate;
     * onViewCreated and handleFetchError read whatever value it holds at that moment.
     */
    private var showHeaderBlock: Boolean = true

    protected fun getCurrentView(): ModuleView? = currentView

    companion object {
        /**
         * These tags let the child fragment manager find the list, header and picker fragments
         * again, including after recreation.
         */
        private const val LIST_FRAGMENT_TAG: String = "ListFragment"
        private const val BLOCK_FRAGMENT_TAG: String = "ViewHeaderBlock"
        private const val VIEWS_PICKER_TAG: String = "ViewsPickerSheet"
        /**
         * Bundle key for the Parcelable currentView.
         */
        private const val CURRENT_VIEW: String = "currentView"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The provider is scoped to this fragment, so the same view model instance is returned
        // across configuration changes. getModuleFilterKey is called here, so subclasses must be
        // able to answer it during onCreate.
        viewModel = ViewModelProvider(
            this,
            ModuleViewModel.createFactory(
                ViewProviders.provideModuleViewUserPreferenceRepository(),
                ViewProviders.provideGetModuleView(),
                ViewProviders.provideGetCountOfView(),
                ViewProviders.provideGetModuleViews(),
                getModuleFilterKey()
            )
        ).get(ModuleViewModel::class.java)
        lifecycleScope.launch {
            showHeaderBlock = hasModulePermission()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_module_list_with_view_picker, container, false)

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores null when no view has been chosen yet; the restore branch of onViewCreated then
        // leaves currentView null.
        outState.putParcelable(CURRENT_VIEW, currentView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootLayout = view.findViewById(R.id.rootLayout)
        listFragmentContainer = view.findViewById(R.id.listFragmentContainer)
        viewFetchFailureLayout = view.findViewById(R.id.viewFetchFailureLayout)
        shimmerView = view.findViewById(R.id.shimmerView)
        viewHeaderBlockContainer = view.findViewById(R.id.viewHeaderBlockContainer)
        // After recreation the manager has already restored the header, and it is reused instead
        // of adding a second instance.
        val blockFragment = childFragmentManager.findFragmentByTag(BLOCK_FRAGMENT_TAG)
        if (showHeaderBlock) {
            viewHeaderBlock = (blockFragment as? LoadingFragment) ?: LoadingFragment.newInstance()
            // The header and this fragment share one dispatcher: props go in through updateProps,
            // and effects come back on outputFlow.
            viewHeaderBlock.attachViewModel(viewModel.eventDispatcher)
            // The retry button forces a sync instead of using cached views.
            viewFetchFailureLayout.setRefreshOnClickListener { fetchViewsListForCurrentFilter(forceSync = true) }
            observeLifecycleCreated()
            observeLifecycleStarted()
            // On first creation only, the view is resolved and the header props are pushed. On
            // recreation the header is restored by the fragment manager and currentView comes back
            // from the Bundle.
            if (savedInstanceState == null) {
                lifecycleScope.launch {
                    // For custom modules, the module's views are loaded before resolveView is
                    // asked for the selected view.
                    if (getModuleFilter().module == com.zoho.support.coroutinebase.domain.model.Module.CUSTOM_MODULE) {
                        viewModel.loadModuleViews(getModuleFilter())
                    }
                    // The result is checked with as? Long, so a null or non-Long value becomes 0
                    // in the props.
                    val selectedViewId = viewModel.resolveView(getModuleFilter())
                    val props = ViewHeaderProps(
                        getModuleFilter().recordId,
                        getModuleFilter().ownerId,
                        ModuleUtils.convertDeskModuleToPeldeVoModule(getModuleFilter().module),
                        isCustomModuleEnabled(),
                        selectedViewId as? Long ?: 0L
                    )
                    viewModel.eventDispatcher.updateProps(props)
                }
                // Called right after launching the coroutine above, not after it finishes, so the
                // shimmer and the header are shown while the view is still being resolved.
                startShimmerAndFetch()
                showHeaderBlockFragment()
            } else {
                // From API 33 the typed getParcelable overload is used; older versions use the
                // untyped call and a safe cast, which gives null for any other type.
                currentView = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    savedInstanceState.getParcelable(CURRENT_VIEW, ModuleView::class.java)
                else
                    savedInstanceState.getParcelable<Parcelable>(CURRENT_VIEW) as? ModuleView
                // Activity-type views restore their filter from the saved view
                if (currentView != null && (currentView?.module == com.zoho.support.coroutinebase.domain.model.Module.EVENTS
                    || currentView?.module == com.zoho.support.coroutinebase.domain.model.Module.CALLS
                    || currentView?.module == com.zoho.support.coroutinebase.domain.model.Module.ACTIVITY
                    || currentView?.module == com.zoho.support.coroutinebase.domain.model.Module.TASKS)) {
                    // The filter is rebuilt from the saved view's org, entity, department and
                    // module.
                    applyModuleFilter(
                        ModuleFilter(
                            currentView!!.orgId,
                            currentView!!.entityId,
                            currentView!!.departmentId,
                            currentView!!.module
                        )
                    )
                }
            }
        } else {
            // Without permission, neither flow is collected and the header is never added.
            showNoPermissionState()
        }
    }

    /**
     * Maps an error code to a toast. UNABLE_TO_PERFORM_ACTION is split by its message, so the
     * exact text "CountError" picks the count-update message and any other text gets the generic
     * one.
     */
    private fun showErrorToast(errorResponse: ErrorResponse) {
        when (errorResponse.errorCode) {
            com.zoho.support.coroutinebase.domain.model.ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE ->
                ToastHelper.showErrorToast(R.string.common_unable_to_sync_no_network)
            com.zoho.support.coroutinebase.domain.model.ErrorResponse.ErrorCode.THROTTLE_LIMIT_EXCEEDED ->
                ToastHelper.showErrorToast(R.string.throttle_error_message)
            com.zoho.support.coroutinebase.domain.model.ErrorResponse.ErrorCode.UNABLE_TO_PERFORM_ACTION ->
                if (errorResponse.message == "CountError") {
                    ToastHelper.showErrorToast(R.string.view_count_update_failed_message)
                } else {
                    ToastHelper.showErrorToast(R.string.agentlist_error)
                }
            com.zoho.support.coroutinebase.domain.model.ErrorResponse.ErrorCode.FORBIDDEN_MOBILE_ACCESS,
            com.zoho.support.coroutinebase.domain.model.ErrorResponse.ErrorCode.PERMISSION_DENIED ->
                ToastHelper.showErrorToast(R.string.common_unauthorised)
            else -> ToastHelper.showErrorToast(R.string.agentlist_error)
        }
    }

    /**
     * Shows only the shimmer and records its start time. The header's visibility is left as it is.
     */
    private fun startShimmerAndFetch() {
        fetchStartTime = System.currentTimeMillis()
        setShimmerVisibility(true)
        setListVisibility(false)
        setFailureLayoutVisibility(false, false)
    }

    private fun scheduleShimmerDelay() {
        val elapsed = System.currentTimeMillis() - fetchStartTime
        // The delay pads the shimmer up to 500 ms, and is 0 once that has passed. For
        // example, a fetch started 120 ms ago waits 380 ms, and one started 700 ms ago swaps at
        // once.
        val delay = if (elapsed < 500L) 500L - elapsed else 0L
        // The block runs later, so at that point it shows the list and the header and hides the
        // shimmer and the failure layout, whatever state was set in between.
        AppUtils.postDelayed({
            setListVisibility(true)
            setHeaderBlockVisibility(true)
            setShimmerVisibility(false)
            setFailureLayoutVisibility(false, false)
        }, delay)
    }

    /**
     * Persists the chosen view through the view model, and clears the page extra when the host is
     * a CustomViewActivity.
     */
    private fun notifyActivityOfView(moduleView: ModuleView) {
        viewModel.saveView(moduleView)
        (activity as? CustomViewActivity)?.clearPageExtra()
    }

    /**
     * Needs currentView to be set; both callers assign it just before calling.
     */
    private fun refreshAfterViewChange() {
        scheduleShimmerDelay()
        refreshViewDetailsLoad(currentView!!, true)
        // onViewsRefreshRequested runs 200 ms after the list refresh is queued, not right away.
        AppUtils.postDelayed({ onViewsRefreshRequested() }, 200L)
    }

    /**
     * Defaults to true. Only TICKETS, CONTACTS and ACCOUNTS are checked, and only when profile
     * permissions were found. For example, CONTACTS with null permissions returns true, and
     * ACCOUNTS with permissions returns canViewAccounts().
     */
    private suspend fun hasModulePermission(): Boolean {
        // Permissions are looked up by the filter's recordId as a string.
        val permissions = OrgPermissionCache.getProfilePermissions(getModuleFilter().recordId.toString())
        var hasPermission = true
        if (getModuleFilter().module == com.zoho.support.coroutinebase.domain.model.Module.TICKETS) {
            if (permissions != null) {
                hasPermission = permissions.canView()
            }
        } else if (getModuleFilter().module == com.zoho.support.coroutinebase.domain.model.Module.CONTACTS) {
            if (permissions != null) {
                hasPermission = permissions.canViewContacts()
            }
        } else if (getModuleFilter().module == com.zoho.support.coroutinebase.domain.model.Module.ACCOUNTS && permissions != null) {
            hasPermission = permissions.canViewAccounts()
        }
        return hasPermission
    }

    private fun observeLifecycleCreated() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Errors are collected while the view lifecycle is at least CREATED, so collection
            // ends with the view. Handling waits while it is stopped, as its fragment
            // transactions may not be committed after the state is saved.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.getFilterStateFlow().collect {
                    // withStarted suspends until the view lifecycle is at least STARTED, then the
                    // empty block returns and the item is handled.
                    viewLifecycleOwner.lifecycle.withStarted { }
                    handleFetchError(it)
                }
            }
        }
    }

    private fun observeLifecycleStarted() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The header's outputs are not replayed, and its first load can finish between the
            // view's creation and its start: they are collected from CREATED, and handled once
            // started.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.eventDispatcher.outputFlow.collect {
                    viewLifecycleOwner.lifecycle.withStarted { }
                    handleHeaderEffect(it)
                }
            }
        }
    }

    /**
     * Header effects are either handled here or re-emitted into the filter state flow, so every
     * error reaches handleFetchError.
     */
    private suspend fun handleHeaderEffect(effect: ViewHeaderEffect) {
        when (effect) {
            is ViewHeaderEffect.LoadViewError -> {
                // The header's error is converted to this module's error code and emitted as
                // ModuleResult.Error.
                val errorCode = ModuleUtils.convertPeldeVoErrorResponseToDeskErrorResponse(effect.error)
                viewModel.emitState(ModuleResult.Error(ErrorResponse(errorCode)))
            }
            is ViewHeaderEffect.MoreActionsSelected -> onViewsFetchFailed()
            ViewHeaderEffect.ViewPickerHeaderClicked -> openViewsPicker()
            is ViewHeaderEffect.ViewLoaded -> {
                // Emitting Loaded(false) first makes handleFetchError show the list and header
                // before the count fetch suspends.
                viewModel.emitState(ModuleResult.Loaded(false))
                val moduleView = viewModel.fetchViewCount(getModuleFilter(), effect.viewId)
                val current = currentView
                // There are three cases. A new or different view is adopted; a null result becomes
                // NOT_FOUND; the same view is only reselected if it is starred. For example, with
                // currentView viewId 5 and a loaded starred view 5, only selectView runs.
                if (moduleView != null && (current == null || current.viewId != moduleView.viewId)) {
                    currentView = moduleView
                    refreshAfterViewChange()
                    // shouldFetchViews is cleared only after loadModuleViews returns, so the event
                    // is logged for the loads that happen before then.
                    if (shouldFetchViews) {
                        ViewAnalytics.logViewLoaded()
                    }
                    if (moduleView.isStarredView) {
                        viewModel.selectView(getModuleFilter(), moduleView)
                    }
                    loadModulePermission()
                } else if (moduleView == null) {
                    // NOT_FOUND is handled in handleFetchError, which tries checkAndLoad before
                    // showing a failure.
                    viewModel.emitState(
                        ModuleResult.Error(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
                    )
                } else {
                    val latest = currentView
                    if (latest != null && latest.viewId == moduleView.viewId && moduleView.isStarredView) {
                        viewModel.selectView(getModuleFilter(), moduleView)
                    }
                }
            }
        }
    }

    /**
     * The error branches are tried in order, so a permission problem wins over NOT_FOUND and over
     * server errors.
     */
    private suspend fun handleFetchError(result: ModuleResult) {
        when (result) {
            is ModuleResult.Error -> {
                val errorResponse = result.errorResponse
                // This branch also catches errors when the permission check failed, and it
                // detaches the header so that only the no-permission message shows.
                if (!showHeaderBlock
                    || errorResponse.errorCode == ErrorResponse.ErrorCode.PERMISSION_DENIED) {
                    showNoPermissionState()
                    val blockFragment = childFragmentManager.findFragmentByTag(BLOCK_FRAGMENT_TAG)
                    if (blockFragment is LoadingFragment) {
                        childFragmentManager.beginTransaction().detach(blockFragment).commit()
                    }
                } else if (errorResponse.errorCode == ErrorResponse.ErrorCode.NOT_FOUND) {
                    if (!viewModel.checkAndLoad(getModuleFilter())) {
                        showErrorToast(errorResponse)
                        showFetchFailureState()
                    }
                } else if (errorResponse.errorCode == ErrorResponse.ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE
                    && currentView != null
                    && (currentView?.module == com.zoho.support.coroutinebase.domain.model.Module.CONTACTS
                        || currentView?.module == com.zoho.support.coroutinebase.domain.model.Module.ACCOUNTS)) {
                    showListFragment()
                } else if (errorResponse.errorCode != ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE) {
                    showErrorToast(errorResponse)
                    showFetchFailureState()
                    loadModulePermission()
                } else {
                    showErrorToast(errorResponse)
                }
            }
            is ModuleResult.Loaded -> {
                // Re-attaches a header that the permission branch detached earlier.
                val blockFragment = childFragmentManager.findFragmentByTag(BLOCK_FRAGMENT_TAG)
                if (blockFragment is LoadingFragment && blockFragment.isDetached) {
                    childFragmentManager.beginTransaction().attach(blockFragment).commit()
                }
                // After a failed view fetch is retried, the props are pushed again so the header
                // loads the resolved view.
                if (result.isFromViewFetchFailure) {
                    val selectedViewId = viewModel.resolveView(getModuleFilter())
                    viewModel.eventDispatcher.updateProps(
                        ViewHeaderProps(
                            getModuleFilter().recordId,
                            getModuleFilter().ownerId,
                            ModuleUtils.convertDeskModuleToPeldeVoModule(getModuleFilter().module),
                            isCustomModuleEnabled(),
                            selectedViewId as? Long ?: 0L
                        )
                    )
                }
                showLoadingState()
            }
        }
    }

    /**
     * Runs loadModuleViews at most once after it has succeeded, since the flag is cleared only
     * when the call returns.
     */
    private fun loadModulePermission() {
        if (shouldFetchViews) {
            lifecycleScope.launch {
                viewModel.loadModuleViews(getModuleFilter())
                shouldFetchViews = false
            }
        }
    }

    /**
     * The showViewsPicker hook runs on every click, but the tag check keeps a second sheet from
     * opening. With no current view, the sheet gets viewId -1 and the TICKETS module.
     */
    private fun openViewsPicker() {
        showViewsPicker()
        if (childFragmentManager.findFragmentByTag(VIEWS_PICKER_TAG) == null) {
            val filter = getModuleFilter()
            val viewId = currentView?.viewId ?: -1L
            val module = currentView?.module ?: com.zoho.support.coroutinebase.domain.model.Module.TICKETS
            ViewPickerSheet.newInstance(filter, subModulesEnabled, subModuleList, viewId, module).apply {
                setEditVisible(viewPickerVisible)
            }.show(childFragmentManager, VIEWS_PICKER_TAG)
        }
    }

    /**
     * The tag lets findListFragment find the fragment again; the replace fades between the old and
     * new content.
     */
    private fun replaceChildFragment(fragment: ModuleFragment) {
        childFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
            .replace(R.id.listFragmentContainer, fragment, LIST_FRAGMENT_TAG)
            .commit()
    }

    /**
     * Unlike showErrorMessage, this also hides the header; refreshVisible decides whether the
     * retry button shows.
     */
    private fun showFailureState(refreshVisible: Boolean) {
        setShimmerVisibility(false)
        setListVisibility(false)
        setHeaderBlockVisibility(false)
        setFailureLayoutVisibility(true, refreshVisible)
    }

    protected fun showLoadingState() {
        setShimmerVisibility(false)
        setListVisibility(true)
        setHeaderBlockVisibility(true)
        setFailureLayoutVisibility(false, false)
    }

    /**
     * With no list fragment, a new one is created and moduleView is not passed to it. A visible
     * fragment gets attachModuleView on refresh, and detachModuleView otherwise. A hidden one is
     * re-added as the same instance.
     */
    private fun refreshViewDetailsLoad(moduleView: ModuleView, isRefresh: Boolean) {
        val listFragment = findListFragment()
        if (listFragment == null) {
            replaceChildFragment(createListFragment())
            return
        }
        if (listFragment.isVisible) {
            if (isRefresh) {
                listFragment.attachModuleView(moduleView)
            } else {
                listFragment.detachModuleView(moduleView)
            }
        } else {
            replaceChildFragment(listFragment)
        }
    }

    /**
     * The icon is chosen between TICKETS and all other modules; the message comes from CONTACTS,
     * TICKETS or ACTIVITY, with a fallback. The ACTIVITY text is formatted with the lowercased
     * activities label, using Locale.ROOT.
     */
    private fun showNoPermissionState() {
        if (getModuleFilter().module == com.zoho.support.coroutinebase.domain.model.Module.TICKETS) {
            setIconDrawable(R.drawable.ic_no_tickets)
        } else {
            setIconDrawable(R.drawable.ic_no_teams_vec)
        }
        val message = if (getModuleFilter().module == com.zoho.support.coroutinebase.domain.model.Module.CONTACTS) {
            getString(R.string.contacts_no_permission)
        } else if (getModuleFilter().module == com.zoho.support.coroutinebase.domain.model.Module.TICKETS) {
            getString(R.string.tickets_no_permission)
        } else if (getModuleFilter().module == com.zoho.support.coroutinebase.domain.model.Module.ACTIVITY) {
            getString(
                R.string.no_permission_to_view_alert,
                getString(R.string.common_activities).lowercase(Locale.ROOT)
            )
        } else {
            getString(R.string.common_account_no_permission_message)
        }
        showErrorMessage(message)
    }

    /**
     * The failure layout with a retry button, whose click forces a sync through
     * fetchViewsListForCurrentFilter.
     */
    private fun showFetchFailureState() {
        setIconDrawable(R.drawable.ic_views_error)
        viewFetchFailureLayout.setText(R.string.views_remote_fetch_failure)
        showFailureState(refreshVisible = true)
    }

    /**
     * The header transaction is recorded on the child back stack.
     */
    private fun showHeaderBlockFragment() {
        childFragmentManager.beginTransaction()
            .replace(R.id.viewHeaderBlockContainer, viewHeaderBlock, BLOCK_FRAGMENT_TAG)
            .addToBackStack(null)
            .commit()
    }

    private fun setListVisibility(visible: Boolean) {
        listFragmentContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setFailureLayoutVisibility(visible: Boolean, refreshVisible: Boolean) {
        viewFetchFailureLayout.visibility = if (visible) View.VISIBLE else View.GONE
        // The refresh button is shown only when both flags are true; otherwise both the refresh
        // button and its progress are hidden.
        if (refreshVisible && visible) viewFetchFailureLayout.showRefresh()
        else viewFetchFailureLayout.hideRefreshAndProgress()
    }

    protected fun setHeaderBlockVisibility(visible: Boolean) {
        if (::viewHeaderBlockContainer.isInitialized) {
            viewHeaderBlockContainer.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    private fun setShimmerVisibility(visible: Boolean) {
        if (visible) {
            // The shimmer starts before it becomes visible and stops after it is hidden.
            shimmerView.startShimmer()
            shimmerView.visibility = View.VISIBLE
        } else {
            shimmerView.visibility = View.GONE
            shimmerView.stopShimmer()
        }
    }

    protected fun setIconDrawable(drawable: Int) {
        viewFetchFailureLayout.setDrawable(drawable)
    }

    @JvmName("applyModuleFilterToViews")  // subclasses keep a `filter` property, whose setter is setFilter
    protected fun setFilter(moduleFilter: ModuleFilter) {
        viewModel.applyFilter(moduleFilter, false)
    }

    protected fun fetchViewsListForCurrentFilter(forceSync: Boolean = false) {
        lifecycleScope.launch {
            viewModel.applyFilter(getModuleFilter(), forceSync)
        }
    }

    /**
     * Called 200 ms after each view change is queued in refreshAfterViewChange.
     */
    abstract fun onViewsRefreshRequested()

    abstract fun onViewsFetchFailed()

    abstract fun onViewChanged(moduleView: ModuleView)

    abstract fun showViewsPicker()

    /**
     * The equality check filters out reselecting the same object; the viewId check below decides
     * whether the view really changed. The sheet is dismissed in every case.
     */
    override fun onItemSelected(moduleView: ModuleView) {
        if (currentView != moduleView) {
            onViewChanged(moduleView)
            // Starred views are reselected except for ACTIVITY, EVENTS, TASKS and CALLS views.
            if (moduleView.isStarredView
                && moduleView.module != com.zoho.support.coroutinebase.domain.model.Module.ACTIVITY
                && moduleView.module != com.zoho.support.coroutinebase.domain.model.Module.EVENTS
                && moduleView.module != com.zoho.support.coroutinebase.domain.model.Module.TASKS
                && moduleView.module != com.zoho.support.coroutinebase.domain.model.Module.CALLS) {
                viewModel.selectView(getModuleFilter(), moduleView)
            }
            if (currentView == null || currentView!!.viewId != moduleView.viewId) {
                // The view is persisted before currentView is replaced.
                notifyActivityOfView(moduleView)
                currentView = moduleView
                refreshAfterViewChange()
                applyModuleFilter(
                    ModuleFilter(
                        moduleView.orgId,
                        moduleView.entityId,
                        moduleView.departmentId,
                        moduleView.module
                    )
                )
                // The view model's default view name is set to the filter key.
                viewModel.defaultViewName = getModuleFilterKey()
                // currentView already holds the new view here, so the count is requested for the
                // newly chosen module and viewId.
                viewModel.emitViewCount(
                    getModuleFilter().recordId,
                    getModuleFilter().ownerId,
                    ModuleUtils.convertDeskModuleToPeldeVoModule(currentView!!.module),
                    currentView!!.viewId
                )
            }
        }
        (childFragmentManager.findFragmentByTag(VIEWS_PICKER_TAG) as? ViewPickerSheet)?.dismiss()
    }

    /**
     * When the sheet closes, a coroutine checks that the current view still exists. It stops if
     * there is no view, if the count fetch finds the view, or if the view's name equals the filter
     * key. Otherwise a failed checkAndLoad shows NOT_FOUND with a retry.
     */
    override fun onDismiss() {
        lifecycleScope.launch {
            if (currentView == null) {
                return@launch
            }
            val moduleView = viewModel.fetchViewCount(getModuleFilter(), currentView!!.viewId)
            if (moduleView != null) {
                return@launch
            }
            if (currentView?.name == getModuleFilterKey()) {
                return@launch
            }
            if (!viewModel.checkAndLoad(getModuleFilter())) {
                showErrorToast(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
                showFailureState(true)
            }
        }
        // This reselection runs right away and does not wait for the coroutine above, again
        // skipping ACTIVITY, EVENTS, TASKS and CALLS views.
        val view = currentView
        if (view != null
            && view.module != com.zoho.support.coroutinebase.domain.model.Module.ACTIVITY
            && view.module != com.zoho.support.coroutinebase.domain.model.Module.EVENTS
            && view.module != com.zoho.support.coroutinebase.domain.model.Module.TASKS
            && view.module != com.zoho.support.coroutinebase.domain.model.Module.CALLS) {
            viewModel.selectView(getModuleFilter(), view)
        }
    }

    protected fun showListFragment() {
        replaceChildFragment(createListFragment())
    }

    /**
     * Returns null when no fragment carries the list tag.
     */
    protected fun findListFragment(): ModuleFragment? =
        childFragmentManager.findFragmentByTag(LIST_FRAGMENT_TAG) as ModuleFragment?

    abstract fun createListFragment(): ModuleFragment

    val currentViewValue: ModuleView? get() = currentView

    /**
     * Returns 0 when no view has been chosen.
     */
    fun getCurrentViewId(): Long = currentView?.viewId ?: 0L

    protected fun refreshViewDetails() {
        currentView?.let { viewModel.selectView(getModuleFilter(), it) }
    }

    /**
     * Does nothing unless there is both a current view and a list fragment.
     */
    fun refreshListFragment() {
        getCurrentView()?.let {
            findListFragment()?.attachModuleView(it)
        }
    }

    /**
     * False before onViewCreated has run, and false while the container is hidden.
     */
    protected fun isHeaderBlockShown(): Boolean =
        ::viewHeaderBlockContainer.isInitialized && viewHeaderBlockContainer.visibility == View.VISIBLE

    fun setViewPickerVisible(visible: Boolean) {
        viewPickerVisible = visible
    }

    fun setSubModulesEnabled(enabled: Boolean) {
        subModulesEnabled = enabled
    }

    fun setSubModuleList(list: List<com.zoho.support.coroutinebase.domain.model.Module>) {
        subModuleList = list
    }

    /**
     * A failure state without the retry button, showing the given message.
     */
    protected fun showErrorMessage(message: String) {
        showFailureState(false)
        viewFetchFailureLayout.setText(message)
        viewFetchFailureLayout.hideRefreshAndProgress()
    }

    /** Loads the shown view's list again from the server (after a filter or sort change), else fetches the view. */
    fun reloadList() {
        // Without a current view or a visible list, it falls back to fetchViewDetailsIfNeeded.
        if (currentView != null && findListFragment()?.isVisible == true) refreshListFragment() else fetchViewDetailsIfNeeded()
    }

    protected fun fetchViewDetailsIfNeeded() {
        // Returns early while the failure layout is shown, so recovery from there goes through the
        // refresh button.
        if (viewFetchFailureLayout.visibility == View.VISIBLE) return
        if (currentView != null) {
            setShimmerVisibility(false)
            setFailureLayoutVisibility(false, false)
            setListVisibility(true)
            // isRefresh is false, so a visible list fragment gets detachModuleView instead of
            // attachModuleView.
            refreshViewDetailsLoad(currentView!!, false)
            viewModel.eventDispatcher.updateProps(
                ViewHeaderProps(
                    getModuleFilter().recordId,
                    getModuleFilter().ownerId,
                    ModuleUtils.convertDeskModuleToPeldeVoModule(getModuleFilter().module),
                    isCustomModuleEnabled(),
                    currentView?.viewId ?: 0L
                )
            )
            return
        }
        // With no current view, the view is resolved and its count is requested; nothing happens
        // if resolveView returns null.
        lifecycleScope.launch {
            viewModel.resolveView(getModuleFilter())?.let { viewId ->
                viewModel.emitViewCount(
                    getModuleFilter().recordId,
                    getModuleFilter().ownerId,
                    ModuleUtils.convertDeskModuleToPeldeVoModule(getModuleFilter().module),
                    viewId as Long
                )
            }
        }
    }
}
