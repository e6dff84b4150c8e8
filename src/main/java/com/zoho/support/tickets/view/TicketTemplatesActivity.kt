/*
 * Shows a searchable, pageable list of ticket templates, lets the user preview one in a detail
 * fragment, and returns the chosen template's details to the caller as an activity result.
 * onCreate builds a TicketTemplatesPresenter2 from the intent's filter and layout, and that
 * presenter drives the screen by calling public methods here such as showTemplates, showError,
 * showProgressDialog and returnTemplateDetails. A TicketViewModel keeps the template list, an
 * empty flag and a refreshing flag across recreation, and its observers switch between the shimmer
 * placeholder, the list, the empty layout and the detail container. selectedTemplateDetails and
 * viewModel.isReady together mark an open detail: they are set when a detail is shown and cleared
 * when it is animated out or the list is shown again. Query changes run a local search at once and
 * a remote search through a one-second delayed runnable on a shared Handler.
 */
package com.zoho.support.tickets.view

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import analytics.Analytics
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.component.NoDataLayout
import com.zoho.support.component.ShimmerLinearLayout
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AccessibilityUtils
import com.zoho.support.util.AppUtils
import com.zoho.support.util.TicketUiUtils
import com.zoho.support.util.ToastHelper
import com.zoho.evvevel.resources.FontManager
import app.base.TicketData
import app.form.RecordLayout
import app.locale2.EdgeToEdgeUtils
import com.zoho.support.tickets.domain.model.TicketTemplates as TicketTemplate
import com.zoho.support.tickets.domain.model.TicketTemplateDetails
import network.NetworkUtils
import loadmore.LoadMoreAdapter
import app.approvals.TicketTemplatesPresenter as TicketTemplateDetailsPresenter
import app.approvals.TicketTemplatesPresenter2
import app.provider.AppProviders
import app.provider.PresenterCache
import app.provider.Reloadable
import ai.result.ModuleFilter
import usecase.UseCaseExecutor
import app.ticket.TicketViewModel
import com.google.android.material.snackbar.Snackbar

class TicketTemplatesActivity :
    BaseToolbarActivity(),
    LoadMoreAdapter.LoadMoreItemsListener,
    TicketTemplateAdapter.TemplateListener,
    Reloadable {

    /**
     * Shows the refresh menu item only while touch exploration is on, matching the visibility
     * setupToolbar gives it at start; the ?. skips the update when the item is not in the current
     * menu.
     */
    private val touchExplorationListener = AccessibilityManager.TouchExplorationStateChangeListener { enabled ->
        val menuItem = toolbar.menu.findItem(R.id.refresh_assign_to_list)
        menuItem?.isVisible = enabled
    }
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity. It
     * carries the delayed remote searches and the delayed spinner stop, and onDestroy removes all
     * of its callbacks so none run after the activity is gone.
     */
    private val handler = Handler()
    /**
     * Holds the most recently posted remote search so a newer query or a submit can cancel it
     * before posting its own.
     */
    private var searchRunnable: Runnable? = null

    private lateinit var adapter: TicketTemplateAdapter
    private lateinit var container: FrameLayout
    private lateinit var contentProgressBar: ProgressBar
    private lateinit var emptyRefreshText: TextView
    private lateinit var layout: RecordLayout
    /**
     * Read from the "LAYOUT_FILTER" extra; its orgId and createdTime go into every ModuleFilter
     * built here, and it is also handed to each detail presenter.
     */
    lateinit var layoutFilter: TicketData
    private lateinit var noDataLayout: NoDataLayout
    lateinit var presenter: TicketTemplatesPresenter2
    private lateinit var refreshProgressBar: ProgressBar
    private lateinit var rootView: View
    private lateinit var searchView: SearchView
    private lateinit var shimmerLayout: ShimmerLinearLayout
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var templateListRecyclerView: RecyclerView
    private lateinit var toolbar: Toolbar
    lateinit var viewModel: TicketViewModel
    private var progressDialog: AlertDialog? = null
    /**
     * List position restored from saved state; the templates observer scrolls to it once and then
     * resets it to 0, so later list updates do not jump back.
     */
    private var scrollPosition = 0
    /**
     * Current query text; cleared when the search item collapses and saved under "searchStr".
     */
    var searchString = ""
    /**
     * Presenter of the open detail fragment, or null while the list is showing. A non-null value
     * also makes onQueryTextChange skip searching.
     */
    var selectedTemplateDetails: TicketTemplateDetailsPresenter? = null

    /**
     * Dismisses only a dialog that is still showing; showProgressDialog calls this first so at
     * most one dialog is open at a time.
     */
    private fun dismissProgressDialog() {
        val dialog = progressDialog
        if (dialog != null && dialog.isShowing()) {
            progressDialog!!.dismiss()
        }
    }

    /**
     * The menu is cleared before inflating so repeated setup does not duplicate items. The refresh
     * item starts visible only when accessibility is enabled, and its title is the talkback string
     * filled with the lowercased templates title.
     */
    private fun setupToolbar() {
        toolbar.menu.clear()
        setupToolbarWithMenu(
            toolbar, resources.getString(R.string.title_templates), R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow, R.menu.agentlist_menu
        )
        val refreshItem = toolbar.menu.findItem(R.id.refresh_assign_to_list)
        refreshItem.setVisible(AccessibilityUtils.isAccessibilityEnabled(applicationContext))
        val title = getString(R.string.talkback_refresh_list, getString(R.string.title_templates).lowercase())
        refreshItem.title = title
        refreshItem.setOnMenuItemClickListener {
            refreshTemplates()
            true
        }
    }

    /**
     * The swipe spinner is turned off right away in both branches, whether the refresh is handed
     * to the presenter or refused for lack of a network.
     */
    private fun refreshTemplates() {
        val isConnected = AppUtils.isNetworkConnected()
        if (isConnected) {
            presenter.refresh()
            swipeRefreshLayout.isRefreshing = false
        } else {
            showError(R.string.common_unable_to_sync_no_network, true)
            swipeRefreshLayout.isRefreshing = false
        }
    }

    /**
     * After recreation the fragment manager has already restored the detail fragment but not its
     * presenter. The presenter is fetched from PresenterCache using the saved bundle and attached
     * to the fragment; the !! throws NullPointerException if the cache returns null.
     */
    private fun restoreDetailFragment(savedInstanceState: Bundle) {
        val fragment = supportFragmentManager.findFragmentById(R.id.ticket_template_fragment_container)
        if (fragment != null) {
            showContentView()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.ticket_template_fragment_container, fragment).commit()
            supportFragmentManager.executePendingTransactions()
            selectedTemplateDetails = PresenterCache.getInstance().restorePresenter(savedInstanceState) as TicketTemplateDetailsPresenter?
            (fragment as TicketTemplateDetailFragment).setPresenter(selectedTemplateDetails!!)
        }
    }

    /**
     * Setting isReady to true stops the templates observer from calling showTemplateList, so list
     * updates cannot hide an open detail.
     */
    private fun showContentView() {
        searchView.clearFocus()
        viewModel.isReady = true
        noDataLayout.visibility = View.GONE
        shimmerLayout.visibility = View.GONE
        container.visibility = View.VISIBLE
    }

    /**
     * The search action is hidden only while the search view is collapsed, so an expanded search
     * with no matches keeps its field. The empty layout shows its retry text rather than its
     * progress bar.
     */
    private fun showEmptyView() {
        if (searchView.isIconified) {
            toolbar.menu.findItem(R.id.action_search).setVisible(false)
        }
        swipeRefreshLayout.visibility = View.GONE
        shimmerLayout.stopShimmer()
        shimmerLayout.visibility = View.GONE
        noDataLayout.visibility = View.VISIBLE
        emptyRefreshText.visibility = View.VISIBLE
        refreshProgressBar.visibility = View.GONE
        container.visibility = View.GONE
    }

    /**
     * Used by the empty layout's retry click to swap the retry text for a spinner while the
     * refresh runs.
     */
    private fun showRefreshProgress() {
        emptyRefreshText.visibility = View.GONE
        refreshProgressBar.visibility = View.VISIBLE
    }

    /**
     * Resets every detail marker (timestamp 0, no selected presenter, isReady false) so the list
     * becomes the active view and searches apply again.
     */
    private fun showTemplateList() {
        if (searchView.isIconified) {
            toolbar.menu.findItem(R.id.action_search).setVisible(true)
        }
        viewModel.timestamp = 0L
        selectedTemplateDetails = null
        viewModel.isReady = false
        toolbar.visibility = View.VISIBLE
        noDataLayout.visibility = View.GONE
        shimmerLayout.stopShimmer()
        shimmerLayout.visibility = View.GONE
        swipeRefreshLayout.visibility = View.VISIBLE
        container.visibility = View.GONE
    }

    /**
     * Slides the detail out and shows the list as the animation starts so it is visible
     * underneath. fillAfter holds the fragment in its end position until it is removed in
     * onAnimationEnd.
     */
    private fun animateOutDetail(b: TicketTemplateDetailFragment) {
        val detailHide = AnimationUtils.loadAnimation(b.activity, R.anim.right_to_left_exit)
        detailHide.fillAfter = true
        detailHide.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                try {
                    // commitAllowingStateLoss lets removal succeed even if the animation ends
                    // after the state is saved; clearing isReady and selectedTemplateDetails
                    // afterwards hands control back to the list.
                    supportFragmentManager.beginTransaction().remove(b).commitAllowingStateLoss()
                    viewModel.isReady = false
                    selectedTemplateDetails = null
                } catch (ignored: Exception) {
                    ignored.printStackTrace()
                }
            }

            override fun onAnimationStart(animation: Animation) {
                swipeRefreshLayout.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {}
            
        })
        // Requires the fragment's view to exist; the !! throws otherwise.
        b.view!!.startAnimation(detailHide)
    }

    /**
     * The toolbar is set up before the other views because onCreate later reads the search item
     * from its inflated menu.
     */
    private fun initViews() {
        rootView = findViewById(R.id.ticket_template_root_view)
        toolbar = findViewById(R.id.common_toolbar)
        setupToolbar()
        AccessibilityUtils.addTouchExplorationListener(this, touchExplorationListener)
        contentProgressBar = findViewById(R.id.ticket_template_content_progress_bar)
        shimmerLayout = findViewById(R.id.shimmer_parent)
        swipeRefreshLayout = findViewById(R.id.ticket_template_list_swipe_refresh)
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_background)
        swipeRefreshLayout.setColorSchemeResources(*AppUtils.getDefaultColorPalette())
        templateListRecyclerView = findViewById(R.id.ticket_template_list)
        templateListRecyclerView.setLayoutManager(LinearLayoutManager(this))
        templateListRecyclerView.setHasFixedSize(true)
        // Falls back to -1 when there is no intent or no "Selected Template" extra; the adapter
        // receives the value as given.
        val templateId = intent?.getLongExtra("Selected Template", -1L) ?: -1L
        val layoutManager = templateListRecyclerView.getLayoutManager() as LinearLayoutManager
        adapter = TicketTemplateAdapter(templateId, templateListRecyclerView, layoutManager, this, this)
        templateListRecyclerView.setAdapter(adapter)
        noDataLayout = findViewById(R.id.ticket_template_no_data_layout)
        emptyRefreshText = findViewById(R.id.empty_refresh_text)
        refreshProgressBar = findViewById(R.id.no_records_progress)
        container = findViewById(R.id.ticket_template_fragment_container)
    }

    /**
     * Builds a ModuleFilter scoped to the template's layoutId and id, wires a new detail presenter
     * to the fragment, and stores it in selectedTemplateDetails before the transaction. commitNow
     * runs the replace synchronously and executePendingTransactions then flushes any other queued
     * ones.
     */
    private fun showTemplateDetails(template: TicketTemplate) {
        val details = TicketTemplateDetailFragment.newInstance(template)
        val moduleFilter = ModuleFilter(
            layoutFilter.orgId, template.layoutId, layoutFilter.createdTime, Module.TICKETS
        )
        moduleFilter.templateId = template.id
        val presenter = TicketTemplateDetailsPresenter(
            details, layout,
            UseCaseExecutor.instance, AppProviders.UseCaseProvider.provideGetTicketTemplateDetails(),
            moduleFilter, layoutFilter
        )
        selectedTemplateDetails = presenter
        details.setPresenter(presenter)
        supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.left_to_right_enter, R.anim.right_to_left_exit)
            .replace(R.id.ticket_template_fragment_container, details).commitNow()
        supportFragmentManager.executePendingTransactions()
        showContentView()
    }


    /**
     * Reverses freezeLayout so the list lays out and scrolls again.
     */
    fun unfreezeLayout() {
        templateListRecyclerView.setLayoutFrozen(false)
    }
    
    

    fun hideSwipeRefresh() {
        swipeRefreshLayout.setVisibility(View.GONE)
    }
    
    

    fun dismissProgressDialogAgain() {
        val dialog = progressDialog
        if (dialog != null && dialog.isShowing()) {
            progressDialog!!.dismiss()
        }
    }
    
    

    /**
     * Stops any fling before appending the new page to the adapter.
     */
    fun showTemplates(newTemplates: List<TicketTemplate?>?) {
        templateListRecyclerView.stopScroll()
        adapter.addItems(newTemplates)
    }
    
    

    /**
     * Closes the progress dialog first so it does not outlive the window, then ends with RESULT_OK
     * and the details under the "Ticket Template" key.
     */
    fun returnTemplateDetails(templateDetails: TicketTemplateDetails) {
        dismissProgressDialog()
        val returnIntent = Intent()
        returnIntent.putExtra("Ticket Template", templateDetails)
        setResult(RESULT_OK, returnIntent)
        finish()
    }
    
    

    fun selectTemplate(templateId: Long) {
        adapter.selectById(templateId)
    }
    
    

    fun showRefreshing() {
        swipeRefreshLayout.setRefreshing(true)
    }
    
    

    /**
     * The toolbar back arrow leaves with RESULT_CANCELED and no data.
     */
    override fun onNavigationClick(view: View) {
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * With showErrorLayout true the empty view replaces the screen only when the list is already
     * hidden; over a visible list only a long snackbar appears. With false, a toast is shown
     * instead.
     */
    fun showError(errorMessage: Int, showErrorLayout: Boolean) {
        if (showErrorLayout) {
            if (swipeRefreshLayout.visibility == View.GONE) showEmptyView()
            AppUtils.showSnackbar(rootView, getString(errorMessage), Snackbar.LENGTH_LONG)
        } else {
            ToastHelper.showErrorToast(errorMessage)
        }
    }

    /**
     * isSilent suppresses the dialog entirely; otherwise any open dialog is replaced by a new one
     * showing the given message.
     */
    fun showProgressDialog(msgStrResId: Int, isSilent: Boolean) {
        if (!isSilent) {
            dismissProgressDialog()
            progressDialog = TicketUiUtils.showProgressDialog(this, getString(msgStrResId))
        }
    }

    /**
     * The transition override runs after super.finish so the exit animation applies to this
     * closing.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit)
    }

    /**
     * A null template is ignored; otherwise its id is stored in viewModel.timestamp before the
     * detail opens.
     */
    override fun onTemplateDetailsClicked(template: TicketTemplate?) {
        Analytics.trackEvent(117)
        template?.let {
            viewModel.timestamp = it.id
            showTemplateDetails(it)
        }
    }

    /**
     * A row tap asks the presenter to download that template by id.
     */
    override fun onTemplateItemClicked(id: Long) {
        Analytics.trackEvent(116)
        presenter.downloadTemplate(id)
    }

    fun enableLoadMore() {
        adapter.setLoadMoreEnabled(true)
    }

    fun disableLoadMore() {
        adapter.setLoadMoreEnabled(false)
    }

    /**
     * Closes an open detail fragment with the slide-out animation; does nothing while only the
     * list is shown.
     */
    override fun onRetry() {
        val fragment = supportFragmentManager.findFragmentById(R.id.ticket_template_fragment_container)
        if (fragment != null) animateOutDetail(fragment as TicketTemplateDetailFragment)
    }

    fun hideContentProgress() {
        contentProgressBar.visibility = View.GONE
    }

    /**
     * The 400 ms delay keeps the spinner visible briefly after the data arrives; onDestroy removes
     * it if still pending.
     */
    fun stopRefreshingDelayed() {
        handler.postDelayed({ swipeRefreshLayout.setRefreshing(false) }, 400L)
    }

    /**
     * Back first closes an open detail, resetting its state, and only finishes when the list is
     * showing; that finish sets no result, so the caller receives RESULT_CANCELED.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.ticket_template_fragment_container)
        if (fragment == null) {
            finish()
        } else {
            val detailFragment = fragment as TicketTemplateDetailFragment
            detailFragment.resetTemplateState()
            animateOutDetail(detailFragment)
        }
    }

    /**
     * The shimmer starts only on a fresh start; after recreation the view model's observers decide
     * what is shown.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket_templates)
        initViews()
        if (savedInstanceState == null) {
            shimmerLayout.visibility = View.VISIBLE
            shimmerLayout.startShimmer()
        }
        // The caller must supply "LAYOUT_FILTER" and "layout" extras or the !! throws; "layoutId"
        // defaults to 0.
        layoutFilter = intent.getParcelableExtra<TicketData>("LAYOUT_FILTER")!!
        val moduleFilter = ModuleFilter(
                layoutFilter.orgId, intent.getLongExtra("layoutId", 0L), layoutFilter.createdTime, Module.TICKETS
        )
        layout = intent.getParcelableExtra<RecordLayout>("layout")!!
        val useCase = UseCaseExecutor.instance
        val ticketUseCase = AppProviders.UseCaseProvider.provideGetTicketTemplates()
        val customViewUseCase = AppProviders.UseCaseProvider.provideGetTicketTemplateDetails()
        presenter = TicketTemplatesPresenter2(this, useCase, ticketUseCase, customViewUseCase, moduleFilter)
        val viewFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        viewModel = ViewModelProvider(this, viewFactory).get(TicketViewModel::class.java)
        // Each list update shows the list unless a detail is ready, replaces the adapter items,
        // then applies any saved scroll position once.
        viewModel.templates.observe(this, { it ->
            if (!viewModel.isReady) showTemplateList()
            adapter.setItems(it)
            if (scrollPosition > 0) {
                templateListRecyclerView.smoothScrollToPosition(scrollPosition)
                scrollPosition = 0
            }
        })
        viewModel.noTickets.observe(this, { it ->
            if (it) showEmptyView()
        })
        // With a non-empty list the shimmer stays hidden. With no list it tracks the flag: for an
        // empty list and refreshing false the shimmer becomes visible and starts, and for
        // refreshing true it is hidden and stopped.
        viewModel.refreshing.observe(this, {
            if (viewModel.templates.value != null && viewModel.templates.value!!.isEmpty().not()) {
                shimmerLayout.stopShimmer()
                shimmerLayout.visibility = View.GONE
            } else {
                shimmerLayout.visibility = if (it) View.GONE else View.VISIBLE
                if (it.not()) shimmerLayout.startShimmer()
                else shimmerLayout.stopShimmer()
            }
        })
        val searchItem = toolbar.menu.findItem(R.id.action_search)
        searchView = searchItem.actionView as SearchView
        // Uses the full screen width so the expanded field can span the toolbar.
        searchView.setMaxWidth(Resources.getSystem().displayMetrics.widthPixels)
        // The typeface is applied only when the search text child is a TextView.
        if (searchView.findViewById<View>(androidx.appcompat.R.id.search_src_text) is TextView) {
            val textView = searchView.findViewById<TextView>(androidx.appcompat.R.id.search_src_text)
            textView.setTypeface(FontManager.b(FontManager.Font.REGULAR))
        }
        searchView.setQueryHint(resources.getString(R.string.template_search_hint))
        // Shared by both listeners; onQueryTextChange shows the content spinner only while this is
        // false, that is, while the search is expanded.
        var isCollapsed = false
        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                isCollapsed = true
                // Collapsing clears the query and hides the content spinner; returning true lets
                // the collapse proceed.
                searchString = ""
                hideContentProgress()
                return true
            }
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                isCollapsed = false
                Analytics.trackEvent(56)
                return true
            }
        })
        // Local results are shown at once; the remote search follows after a short delay.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(query: String?): Boolean {
                // A submit is ignored, and focus cleared, when the query is null, when
                // searchView.isIconified is true, or while a template detail is open.
                if (query != null && !searchView.isIconified && selectedTemplateDetails == null) {
                    searchString = query
                    // Drops the earlier delayed remote search before searching. A pending
                    // spinner stop stays queued.
                    searchRunnable?.let { handler.removeCallbacks(it) }
                    presenter.search(query, false)
                    if (NetworkUtils.isAvailable()) {
                        if (isCollapsed.not())
                            contentProgressBar.setVisibility(View.VISIBLE)
                        val runnable = Runnable { presenter.search(query, true) }
                        searchRunnable = runnable
                        handler.postDelayed(runnable, 1000)
                    }
                } else searchView.clearFocus()
                return true
            }

            // Unlike a text change, a submit skips the iconified and open-detail checks and shows
            // the spinner even when collapsed.
            override fun onQueryTextSubmit(newText: String?): Boolean {
                if (newText != null) {
                    searchString = newText
                    searchRunnable?.let { handler.removeCallbacks(it) }
                    presenter.search(newText, false)
                    if (NetworkUtils.isAvailable()) {
                        contentProgressBar.setVisibility(View.VISIBLE)
                        val runnable = Runnable { presenter.search(newText, true) }
                        searchRunnable = runnable
                        handler.postDelayed(runnable, 1000)
                    }
                }
                return true
            }
        })
        swipeRefreshLayout.setOnRefreshListener { refreshTemplates() }
        adapter.setLoadMoreEnabled(false)
        // A fresh start asks the presenter to clear the search; a recreation restores the saved
        // query, scroll position and load-more flag, then reattaches any open detail.
        if (savedInstanceState == null) presenter.clearSearch()
        else {
            scrollPosition = savedInstanceState.getInt("scrollPosition", 0)
            searchString = savedInstanceState.getString("searchStr", "")
            searchView.setQuery(searchString, false)
            if (savedInstanceState.getBoolean("loadMore")) enableLoadMore()
            restoreDetailFragment(savedInstanceState)
        }
        // The retry first shows the empty layout's spinner, then refreshes or reports the missing
        // connection.
        noDataLayout.setRefreshOnClickListener { view ->
            showRefreshProgress()
            if (AppUtils.isNetworkConnected()) presenter.refresh()
            else showError(R.string.common_unable_to_sync_no_network, true)
        }
        EdgeToEdgeUtils.applyHorizontalPadding(findViewById<SwipeRefreshLayout>(R.id.ticket_template_list_swipe_refresh))

    }

    /**
     * Removes every pending handler callback, closes the dialog and unregisters the listener added
     * in initViews.
     */
    protected override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        dismissProgressDialog()
        AccessibilityUtils.removeTouchExplorationListener(this, touchExplorationListener)
    }

    /**
     * When the list is visible, its first fully visible position is saved and the adapter items
     * are pushed into the view model so the observer restores them; when the empty layout is
     * visible, noTickets is set instead.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("searchStr", searchString)
        if (swipeRefreshLayout.visibility == View.VISIBLE) {
            val layoutManager = templateListRecyclerView.getLayoutManager() as LinearLayoutManager
            // A result of -1 when no item is fully visible leaves the later restore doing nothing,
            // since it scrolls only for values above 0.
            outState.putInt("scrollPosition", layoutManager.findFirstCompletelyVisibleItemPosition())
            viewModel.templates.setValue(adapter.getItems() as List<TicketTemplate>)
        } else if (noDataLayout.visibility == View.VISIBLE) {
            viewModel.noTickets.setValue(true)
        }
        outState.putBoolean("loadMore", adapter.isLoadMoreEnabled())
        selectedTemplateDetails?.let {
            // Only an open detail's presenter is cached; restoreDetailFragment reads it back with
            // the same bundle.
            PresenterCache.getInstance().savePresenter(it, outState)
        }
    }

    /**
     * The adapter's count goes unchanged to the presenter's page load.
     */
    override fun onLoadMore(count: Int) {
        presenter.loadPage(count)
    }

    /**
     * Blocks layout and scrolling of the list until unfreezeLayout is called.
     */
    fun freezeLayout() {
        templateListRecyclerView.setLayoutFrozen(true)
    }
}
