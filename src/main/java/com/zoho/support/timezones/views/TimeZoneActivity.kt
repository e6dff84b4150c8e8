/*
 * Shows a paged, searchable list of time zones and returns the one the user taps to the caller.
 * onCreate builds the adapter, registers LiveData observers on the ViewModel and then creates the
 * presenter, which it reloads only on a fresh start. Text typed in the SearchView is posted to the
 * ViewModel's query LiveData, whose observer calls either presenter.search or presenter.reset, and
 * the resulting lists from timeZonesLiveData replace the adapter's items. A tap finishes the
 * screen with RESULT_OK, while back or toolbar navigation finishes it with RESULT_CANCELED;
 * searchWord survives recreation and reopens the search box.
 */
package com.zoho.support.timezones.views

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import callbacks.AgentListCallbacks
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.ViewUtils
import app.databinding.TimezoneBinding
import ai.result.ModuleFilter
import app.locale2.EdgeToEdgeUtils
import loadmore.LoadMoreAdapter
import com.zoho.support.timezones.domain.model.TimeZones as TimeZoneItem
import timezone.presenter.TimeZonePresenter
import presenter.TimeZoneViewModel

class TimeZoneActivity : BaseToolbarActivity(), TimeZoneAdapter.OnTimeZoneSelectedListener,
    LoadMoreAdapter.LoadMoreItemsListener, AgentListCallbacks<TimeZonePresenter, TimeZoneViewModel> {
    private lateinit var binding: TimezoneBinding
    lateinit var adapter: TimeZoneAdapter
    lateinit var searchView: SearchView
    var searchWord = ""
    override var viewModel: TimeZoneViewModel? = null
    override lateinit var presenter: TimeZonePresenter
    private var selectedZone: String? = null
    /**
     * Enabled from the start, so system back, onNavigationClick and the toolbar home item all
     * route here through onBackPressedDispatcher and end with RESULT_CANCELED and the same slide
     * animation.
     */
    private val backCallback = object : OnBackPressedCallback(true){
        override fun handleOnBackPressed() {
            setResult(RESULT_CANCELED, Intent())
            finish()
            overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TimezoneBinding.inflateDefault(layoutInflater)
        setContentView(binding.root)
        EdgeToEdgeUtils.applyHorizontalPadding(binding.contentLayout)
        setupToolbarWithNavigation(findViewById(R.id.common_toolbar), getString(R.string.common_timezone), R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow)
        setSupportActionBar(findViewById(R.id.common_toolbar))
        onBackPressedDispatcher.addCallback(backCallback)
        // May be null when the caller sends no "scheduleTimeZone" extra; it is handed only to the
        // presenter.
        selectedZone = intent.getStringExtra("scheduleTimeZone")
        // The adapter starts with no highlighted zone; the highlight arrives later from
        // selectedZoneLiveData.
        adapter = TimeZoneAdapter(binding.list, null, this, this)
        adapter.setEmptyView(findViewById(R.id.empty_view))
        viewModel = ViewModelProvider(this).get(
            TimeZoneViewModel::class.java
        )
        viewModel?.selectedZoneLiveData()?.observe(
            this
        ) { timeZone -> adapter.selectedZone = timeZone }
        viewModel?.timeZonesLiveData()?.observe(
            this
        ) { timeZones ->
            if (!viewModel?.searchQueryLiveData()?.value.isNullOrEmpty()) {
                adapter.replaceItems(timeZones)
                return@observe
            }
            // On a fresh start the preselected zone is shown at the top of the list
            if (savedInstanceState == null) {
                val selectedTimeZone = viewModel?.selectedZoneLiveData()?.value
                if (selectedTimeZone != null) {
                    // This mutates the list object delivered by the LiveData rather than a copy.
                    timeZones.add(0, selectedTimeZone)
                }
            }
            adapter.replaceItems(timeZones)
        }
        // LiveData calls observers only once the activity is started, after onCreate returns, so
        // presenter is already assigned when this lambda runs.
        viewModel?.searchQueryLiveData()?.observe(this
        ) { s ->
            if (s.isNullOrEmpty()) {
                presenter.reset()
            } else {
                presenter.search(s)
            }
        }
        presenter = TimeZonePresenter(
            this, selectedZone, ModuleFilter(0L, 0L, 0L, Module.THREADS)
        )
        // On recreation the presenter is not reloaded; the retained ViewModel's LiveData supplies
        // the list again, and only the query text is restored here.
        if (savedInstanceState == null) {
            presenter.reload()
        } else {
            searchWord = savedInstanceState.getString("searchWord", "")
        }
    }

    override fun onNavigationClick(v: View) {
        onBackPressedDispatcher.onBackPressed()
    }

    fun showMessage(message: Int) {
        ViewUtils.showSnackbar(
            binding.root,
            getString(message), 0
        )
    }

    /**
     * Jumps to the first row before revealing the list, then stops and hides the shimmer
     * placeholder.
     */
    fun showList() {
        binding.list.scrollToPosition(0)
        binding.list.setVisibility(View.VISIBLE)
        binding.shimmerLayout.stopShimmer()
        binding.shimmerLayout.setVisibility(View.GONE)
    }

    /**
     * Hides both the empty view and the list and runs the shimmer placeholder; showList reverses
     * the list and shimmer parts.
     */
    fun showEmptyView() {
        binding.emptyView.setVisibility(View.GONE)
        binding.list.setVisibility(View.GONE)
        binding.shimmerLayout.setVisibility(View.VISIBLE)
        binding.shimmerLayout.startShimmer()
    }

    fun showProgress() {
        adapter.setLoading(true)
    }

    fun hideProgress() {
        adapter.setLoading(false)
    }

    /**
     * Reached through the adapter's onLoadMoreRequested; scrolls to the top only when the
     * presenter's requestFilter.count is 1.
     */
    override fun onLoadMore() {
        if (presenter.requestFilter.count == 1) {
            scrollToTop()
        }
    }

    fun scrollToTop() {
        binding.list.scrollToPosition(0)
    }

    fun setItems(timeZones: List<TimeZoneItem?>) {
        adapter.addItems(timeZones)
    }

    /**
     * The paging callback from LoadMoreAdapter; the count it receives is passed straight to
     * presenter.loadPage.
     */
    override fun onLoadMore(count: Int) {
        presenter.loadPage(count)
    }

    /**
     * The chosen zone is returned to the caller under the "value" extra.
     */
    override fun onTimeZoneSelected(timeZoneItem: TimeZoneItem) {
        val intent = Intent()
        intent.putExtra("value", timeZoneItem)
        setResult(RESULT_OK, intent)
        finish()
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.agentlist_menu, menu)
        menu?.findItem(R.id.refresh_assign_to_list)?.setVisible(false)
        val searchMenu = menu?.findItem(R.id.action_search)
        searchView = searchMenu?.actionView as SearchView
        // Int.MAX_VALUE removes the width cap, so the expanded search field can span the toolbar.
        searchView.setMaxWidth(Int.MAX_VALUE)
        searchView.queryHint = resources.getString(R.string.common_search)
        val editText = searchView.findViewById<TextView>(androidx.appcompat.R.id.search_src_text)
        editText.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        // Expanding refills the box with the current searchWord without submitting it; collapsing
        // invalidates the menu, which triggers onPrepareOptionsMenu.
        searchMenu!!.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                searchView.setQuery(searchWord, false)
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                invalidateOptionsMenu()
                return true
            }
        })
        // After recreation with a saved query, this reopens the search box showing that text.
        if (searchWord.isNotEmpty()) {
            searchMenu.expandActionView()
            searchView.setQuery(searchWord, false)
        }
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Skips an empty-to-empty change so no redundant query is posted; any other
                // change, including clearing a query, is posted, and the observer in onCreate then
                // calls reset or search.
                if (!(searchWord.isEmpty() && newText.isEmpty())) {
                    searchWord = newText
                    viewModel?.searchQueryLiveData()?.postValue(searchWord)
                }
                return true
            }
        })
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val searchViewMenu = menu.findItem(R.id.action_search)
        // Collapses the search box only when no query is held; with a query it stays open.
        if (searchWord.isEmpty() && searchViewMenu.isActionViewExpanded) {
            searchViewMenu.collapseActionView()
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Saves searchWord so that onCreate can restore it and onCreateOptionsMenu can reopen the
     * search box.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("searchWord", searchWord)
        super.onSaveInstanceState(outState)
    }
}
