/*
 * Shows one tab of a snippet list, picked by a tab position from the arguments, and fills a
 * RecyclerView from records and cursors held in an activity-scoped RecordListViewModel.
 * onViewCreated observes createdRecords and sharedRecords. For tab 1, the first emission starts an
 * async query with token 23 if the view model has no sharedCursor yet. onAsyncResult keeps that
 * cursor and runs loadDataInBackground through TaskExecutor.executeOnPool, which queries contact
 * and agent cursors and hands updateSnippetsUi to TaskExecutor.post. There the cursors are stored
 * in the view model and the adapter is rebuilt. initViews must run before any update method, since
 * the lateinit views are assigned there.
 */
package app.snippets

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import snippets.SnippetsAdapter

import app.provider.AppProviders
import app.provider.TaskExecutor
import app.records.RecordListViewModel
import app.model4.Snippet

import loadmore.LoadMoreAdapter

import com.zoho.support.R
import com.zoho.support.component.NoDataLayout
import com.zoho.support.component.ScrollOptimizedSwipeRefreshLayout
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.provider.SupportDatabaseContract
import com.zoho.support.snippets.view.SnippetsActivity
import com.zoho.support.util.AppConstants
import com.zoho.support.util.ViewUtils
import com.zoho.support.util.WeakAsyncQueryHandler

import media.AgentCache

import listener.OnSnippetClickListener

class SnippetsFragment2 : Fragment(), WeakAsyncQueryHandler.AsyncQueryListener,
    LoadMoreAdapter.LoadMoreItemsListener {

    private lateinit var snippetsRecyclerView: RecyclerView
    private lateinit var snippetsRvAdapter: SnippetsAdapter
    private lateinit var noMySnippetsLayout: NoDataLayout
    private lateinit var noSharedSnippetsLayout: NoDataLayout
    private lateinit var snippetsProgressBar: ProgressBar
    private lateinit var snippetsListView: View
    private lateinit var snippetsViewModel: RecordListViewModel
    /**
     * Stays null when the parent is not a SnippetsFragment or the lookup throws, so every use is a
     * safe call.
     */
    private var snippetsSwipeRefreshLayout: ScrollOptimizedSwipeRefreshLayout? = null
    /**
     * Created in onCreateView; the !! in updateMySnippetsList relies on that having run.
     */
    private var snippetsQueryHandler: WeakAsyncQueryHandler? = null
    /**
     * 1 selects the created list and 2 the shared list; any other value, including the -1 default,
     * makes both update methods do nothing.
     */
    private var snippetsTabPosition: Int? = null
    /**
     * Holds the token-23 result; updateSnippetsUi copies it into the view model's createdCursor.
     */
    private var snippetsCursor: Cursor? = null

    private fun loadDataInBackground(baseCursor: Cursor) {
        // getColumnIndex returns -1 when the column is absent. A missing, null or non-numeric
        // id ends the load here.
        val contactIdIndex = baseCursor.getColumnIndex("CONTACTID")
        val contactId = if (contactIdIndex >= 0) baseCursor.getString(contactIdIndex)?.toLongOrNull() else null
        if (contactId == null) return
        // The contact record is looked up by the parsed id under Module.CONTACTS, and the agent
        // cursor by the current user's zuid and the stored "portalid" preference.
        val contactCursor = AppProviders.ServiceProvider.provideCustomersContract()
            .queryRecordsByModule(contactId, Module.CONTACTS)
        val agentCursor = AppProviders.ServiceProvider.getAssetService().localSyncer
            .queryByZuid(AgentCache.instance.currentUserZuid, ViewUtils.getStringPref("portalid"))
        TaskExecutor.post {
            updateSnippetsUi(contactCursor, agentCursor)
        }
    }

    /**
     * The second parameter receives the agent cursor, and contactCursor becomes sharedCursor, so
     * the names do not match the view model slots.
     */
    private fun updateSnippetsUi(contactCursor: Cursor, searchCursor: Cursor) {
        snippetsViewModel.createdCursor = snippetsCursor
        snippetsViewModel.sharedCursor = contactCursor
        snippetsViewModel.searchCursor = searchCursor
        // Only createdRecords is checked, whatever the tab; null or empty shows the no-my-snippets
        // layout instead of the list.
        if (snippetsViewModel.createdRecords.value != null && snippetsViewModel.createdRecords.value?.isNotEmpty() == true) {
            setUpRecyclerView()
            noMySnippetsLayout.visibility = View.GONE
            snippetsRecyclerView.visibility = View.VISIBLE
        } else {
            noMySnippetsLayout.visibility = View.VISIBLE
            snippetsRecyclerView.visibility = View.GONE
            snippetsSwipeRefreshLayout?.isRefreshing = false
        }
    }

    private fun updateMySnippetsList(snippets: List<Snippet>) {
        if (snippetsTabPosition == 1) {
            snippetsProgressBar.visibility = View.GONE
            // The query runs only while sharedCursor is unset; once updateSnippetsUi fills it,
            // later emissions rebuild the adapter directly.
            if (snippetsViewModel.sharedCursor == null) {
                snippetsQueryHandler!!.queryUri(
                    23,
                    SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI,
                    null,
                    "tickets.caseid = ? ",
                    arrayOf(snippetsViewModel.ownerId), null
                )
            } else {
                setUpRecyclerView()
            }
            // Visibility follows the emitted list alone, not the outcome of the query started
            // above.
            if (snippets.isNotEmpty()) {
                noMySnippetsLayout.visibility = View.GONE
                snippetsRecyclerView.visibility = View.VISIBLE
            } else {
                noMySnippetsLayout.visibility = View.VISIBLE
                snippetsRecyclerView.visibility = View.GONE
                snippetsSwipeRefreshLayout?.isRefreshing = false
            }
        }
    }

    /**
     * Acts only on tab 2 and rebuilds the adapter only when the emitted list has items.
     */
    private fun updateSharedSnippetsList(snippets: List<Snippet>) {
        if (snippetsTabPosition == 2) {
            snippetsProgressBar.visibility = View.GONE
            if (snippets.isNotEmpty()) {
                setUpRecyclerView()
                noSharedSnippetsLayout.visibility = View.GONE
                snippetsRecyclerView.visibility = View.VISIBLE
            } else {
                noSharedSnippetsLayout.visibility = View.VISIBLE
                snippetsRecyclerView.visibility = View.GONE
                snippetsSwipeRefreshLayout?.isRefreshing = false
            }
        }
    }

    /**
     * Builds a new adapter on every call from the view model's three cursors, so earlier adapter
     * state is dropped.
     */
    private fun setUpRecyclerView() {
        val createdCursor = snippetsViewModel.createdCursor
        val searchCursor = snippetsViewModel.sharedCursor
        val searchCursor2 = snippetsViewModel.searchCursor
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        snippetsRvAdapter =
            SnippetsAdapter(
                createdCursor,
                searchCursor,
                searchCursor2,
                snippetsRecyclerView,
                layoutManager,
                this
            )
        snippetsRvAdapter.setLoadMoreEnabled(false)
        // The item list is reset to empty first, so repeated calls never append to stale items.
        snippetsRvAdapter.setItems(ArrayList<Snippet>())
        // Tab 1 adds createdRecords only when non-empty; tab 2 needs sharedRecords to hold a value
        // or the !! throws.
        if (snippetsTabPosition == 1 && snippetsViewModel.createdRecords.value != null && snippetsViewModel.createdRecords.value?.isNotEmpty() == true) {
            val createdSnippets = snippetsViewModel.createdRecords.value
            snippetsRvAdapter.addItems(createdSnippets as MutableList<Any?>?)
        } else if (snippetsTabPosition == 2) {
            val sharedSnippets = snippetsViewModel.sharedRecords.value
            snippetsRvAdapter.addItems(sharedSnippets!! as MutableList<Any?>)
        }
        // Stops the parent's refresh spinner once the list is rebuilt.
        snippetsSwipeRefreshLayout?.isRefreshing = false
        snippetsRecyclerView.adapter = snippetsRvAdapter
        snippetsRvAdapter.setSnippetsCallback(object : OnSnippetClickListener {
            // Returns the snippet id with isSubmit set as RESULT_OK and closes the host activity.
            override fun onShareClick(snippet: Snippet) {
                val data = Intent()
                data.putExtra("snippetId", snippet.snippetId)
                data.putExtra("isSubmit", true)
                requireActivity().setResult(Activity.RESULT_OK, data)
                requireActivity().finish()
            }

            override fun onItemClick(snippet: Snippet) {
                // The chosen snippet is passed through the shared view model, and the cast
                // requires the host to be SnippetsActivity.
                snippetsViewModel.currentRecord = snippet
                (activity as SnippetsActivity).showSnippetsFragment()
            }
        })
    }

    override fun onAsyncResult(token: Int, cookie: Any?, cursor: Cursor?) {
        // A null cursor throws here, and moveToFirst runs before the token check, so any cursor is
        // repositioned.
        val hasFirstRow = cursor!!.moveToFirst()
        // Only a token-23 result with at least one row continues; an empty result leaves the UI as
        // the update methods last set it.
        if (token == 23 && hasFirstRow) {
            snippetsCursor = cursor
            TaskExecutor.executeOnPool {
                loadDataInBackground(cursor)
            }
        }
    }

    /**
     * Load more is disabled in setUpRecyclerView, so nothing is fetched here.
     */
    override fun onLoadMore(count: Int) {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val requireActivity = requireActivity()
        // Scoped to the activity, so the same instance is shared with other fragments of that
        // activity.
        snippetsViewModel = ViewModelProvider(requireActivity).get(RecordListViewModel::class.java)
        val arguments: Bundle? = arguments
        // Yields -1 when the key is missing and null when there are no arguments, which makes the
        // !! below throw.
        snippetsTabPosition = arguments?.getInt("SnippetsTabPosition", -1)
        //noinspection ConstantConditions
        snippetsViewModel.selectedPosition = snippetsTabPosition!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        snippetsListView = inflater.inflate(R.layout.fragment_snippets_list, container, false)
        snippetsQueryHandler = WeakAsyncQueryHandler(AppConstants.instance.contentResolver, this)
        initViews()
        // The bar stays visible until the update method for the matching tab hides it.
        snippetsProgressBar.visibility = View.VISIBLE
        return snippetsListView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        snippetsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Observers are bound to the view lifecycle, so they stop when the view is destroyed.
        snippetsViewModel.createdRecords.observe(viewLifecycleOwner) { value -> updateMySnippetsList(value) }
        snippetsViewModel.sharedRecords.observe(viewLifecycleOwner) { value -> updateSharedSnippetsList(value) }
    }

    fun initViews() {
        snippetsRecyclerView = snippetsListView.findViewById(R.id.snippets_recycler_view)
        noMySnippetsLayout = snippetsListView.findViewById(R.id.no_my_snippets_layout)
        noSharedSnippetsLayout = snippetsListView.findViewById(R.id.no_shared_snippets_layout)
        snippetsProgressBar = snippetsListView.findViewById(R.id.snippets_progress_bar)
        // requireParentFragment throws when this fragment is not nested; the exception is
        // swallowed and the swipe layout stays null.
        try {
            val parentFragment = requireParentFragment()
            if (parentFragment is SnippetsFragment) {
                val parentViewLayout = parentFragment.view
                snippetsSwipeRefreshLayout = parentViewLayout?.findViewById(R.id.snippets_swipe_refresh_layout)
            }
        } catch (ignore: Exception) {
        }
    }
}
