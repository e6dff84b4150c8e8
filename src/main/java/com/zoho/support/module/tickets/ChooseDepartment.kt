/*
 * Lets the user pick either a department or a layout, chosen by the "lookupName" extra, and hands
 * the pick back to the caller through setResult. In department mode, LoaderManager runs
 * DepartmentLoader cursors into DepartmentCursorAdapter. An initial loader falls back to a refresh
 * loader when it comes back empty, and a search loader reruns on every query change. In layout
 * mode, fetchDepartments posts a DepartmentFetchTask that asks DataManager for layouts and hands
 * them to LayoutLookup, which filters them locally. Swipe-to-refresh and the empty-state refresh
 * text both reach loadDepartments through refreshDepartments, and finish is held back by a dialog
 * in layout mode until isSelectionMade is true.
 */
package com.zoho.support.module.tickets

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.loader.app.LoaderManager
import androidx.loader.app.LoaderManager.LoaderCallbacks
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import app.review.ui.BaseActivity
import com.zoho.support.R
import com.zoho.support.base.DataManager
import com.zoho.support.base.DataTask.DataCallback
import com.zoho.support.base.domain.model.ErrorResponse
import com.zoho.support.base.domain.model.Module
import com.zoho.support.base.domain.model.TaskFilter
import com.zoho.support.component.MaterialProgressBar
import com.zoho.support.component.NoDataLayout
import com.zoho.support.layouts.domain.model.Layout
import com.zoho.support.layouts.domain.usecase.FetchDepartments.DepartmentRequest
import com.zoho.support.layouts.domain.usecase.FetchDepartments.DepartmentResponse
import com.zoho.support.layouts.ui.LayoutLookup
import com.zoho.support.layouts.ui.LayoutLookup.LayoutSelectionListener
import com.zoho.support.util.ActivityCleaner
import com.zoho.support.util.AlertDialogFragment
import com.zoho.support.util.DepartmentCursorAdapter
import com.zoho.support.util.DepartmentLoader

/**
 * Acts as the loader callback, the row click listener and the layout selection listener all at
 * once, so every loader result and every pick comes back to this activity.
 */
class ChooseDepartment : BaseActivity(), LoaderCallbacks<Cursor>, DepartmentLoader.Listener, DepartmentCursorAdapter.OnItemClickListener, LayoutSelectionListener {


    /**
     * Portal, department and case ids are copied from the launching intent and echoed back in the
     * result of a department pick.
     */
    private var portalId: String? = null
    private var departmentId: String? = null
    private var caseId: String? = null
    var searchView: SearchView? = null
    private var customViewId: String? = null
    private var lookupFieldId: String? = null
    var lookupName: String? = null
    private var departmentAdapter: DepartmentCursorAdapter? = null
    private var layoutLookup: LayoutLookup? = null
    private var module: Module? = null
    /**
     * Passed unchanged to every DepartmentLoader created in onCreateLoader.
     */
    private var showUserEnabledDepartment: Boolean = false
    /**
     * Loader ids that onLoadFinished branches on; the init id is the only one with its own
     * empty-cursor fallback.
     */
    private val loaderInitId = 1
    private val loaderRefreshId = 2
    private val loaderLayoutId = 3
    private val loaderSearchId = 4

    /**
     * Tags the "choose a layout" dialog so that onDialogButtonClick can tell its button apart from
     * other dialogs.
     */
    private val dialogRequestCode = 2
    lateinit var departmentListView: RecyclerView
    /**
     * Holds the current query, saved under "searchStr" across recreation, cleared by
     * loadDepartments, and read by each new DepartmentLoader.
     */
    var searchString = ""
    /**
     * Starts true and is only set false once layouts load without the preselected id among them;
     * finish reads it in layout mode.
     */
    var isSelectionMade = true
    /**
     * Id of the layout chosen before this screen opened; getLongExtra yields 0 when the extra is
     * absent, so it is not null after onCreate.
     */
    private var lookupValue: Long? = null

    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private val searchLoaderId: Int
        get() = loaderSearchId

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features have to be requested before the content view is set, so this comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setContentView(R.layout.departmentlookup)

        val intent = intent
        lookupName = intent.getStringExtra("lookupName")

        val toolBar = findViewById<Toolbar>(R.id.common_toolbar)
        // Toolbar title depends on the mode; a lookupName matching neither value leaves
        // setupToolbar uncalled.
        if ("layoutId".equals(lookupName, ignoreCase = true)) {
            setupToolbar(toolBar, resources.getString(R.string.layout_lookup_title), R.drawable.ic_menu_back_arrow, R.menu.department_lookup_menu)
        } else if ("departmentId".equals(lookupName, ignoreCase = true)) {
            setupToolbar(toolBar, resources.getString(R.string.department_lookup_title), R.drawable.ic_menu_back_arrow, R.menu.department_lookup_menu)
        }
        setSupportActionBar(toolBar)

        portalId = intent.getStringExtra("portalid")
        val portalname = intent.getStringExtra("portalname")
        departmentId = intent.getStringExtra("departmentid")
        caseId = intent.getStringExtra("caseid")
        lookupFieldId = intent.getStringExtra("lookup_Field_Id")
        lookupValue = intent.getLongExtra("lookupValue", 0)
        showUserEnabledDepartment = intent.getBooleanExtra("showUserEnabledDepartment", false)

        try {
            // If the extra is missing or not a Module, the exception is swallowed and module stays
            // null, which is then passed on to fetchDepartments.
            module = intent.getSerializableExtra("module") as Module
        } catch (e: Exception) {
            e.toString()
        }
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_move_dept)
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_background)
        swipeRefreshLayout.setColorSchemeResources(*ActivityCleaner.getSwipeColors())
        swipeRefreshLayout.setOnRefreshListener { refreshDepartments(this) }


        val refresh = findViewById<TextView>(R.id.empty_refresh_text)
        refresh.setOnClickListener { v ->
            refresh.visibility = View.GONE
            findViewById<View>(R.id.no_records_progress).visibility = View.VISIBLE
            refreshDepartments(this@ChooseDepartment)
        }

        departmentListView = findViewById(R.id.department_lookup_list)
        departmentListView.layoutManager = LinearLayoutManager(this)
        // Only department mode gets the cursor adapter; any other lookupName builds a LayoutLookup
        // on the same RecyclerView, preselecting lookupValue.
        if ("departmentId".equals(lookupName, ignoreCase = true)) {
            departmentAdapter = DepartmentCursorAdapter(this, null, departmentId)
            departmentAdapter!!.setOnItemClickListener(this)
            departmentListView.adapter = departmentAdapter
        } else {
            layoutLookup = LayoutLookup(this, lookupValue!!, departmentListView, this)
        }

        customViewId = intent.getStringExtra("CustomViewId")

        // The query is restored before any loader starts, so the first DepartmentLoader already
        // filters by it.
        if (savedInstanceState != null) {
            searchString = savedInstanceState.getString("searchStr")!!
        }

        // This spinner stays visible until onLoadFinished or onDataLoaded receives non-empty data,
        // or until showEmptyState hides it.
        findViewById<View>(R.id.list_progress).visibility = View.VISIBLE
        if ("departmentId".equals(lookupName, ignoreCase = true)) {
            LoaderManager.getInstance(this).restartLoader(loaderInitId, null, this)
        } else if ("layoutId".equals(lookupName, ignoreCase = true)) {
            fetchDepartments(module, true)
        }
    }

    /**
     * Every loader id builds the same DepartmentLoader, passing its own id and the searchString
     * current at creation. That is why restartLoader is used whenever the query changes.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        return DepartmentLoader(this, portalId, id, searchString, showUserEnabledDepartment, this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.department_lookup_menu, menu)
        val menuItem = menu.findItem(R.id.action_search)
        searchView = menuItem.actionView as SearchView
        searchView!!.maxWidth = Integer.MAX_VALUE
        if ("layoutId".equals(lookupName, ignoreCase = true)) {
            searchView!!.queryHint = getString(R.string.layout_lookup_search_hint)
        } else if ("departmentId".equals(lookupName, ignoreCase = true)) {
            searchView!!.queryHint = getString(R.string.department_lookup_search_hint)
        }
        menuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                // Expanding puts the stored query back into the box, and in department mode reruns
                // the search loader with it.
                searchView!!.setQuery(searchString, false)
                if ("departmentId".equals(lookupName, ignoreCase = true)) {
                    LoaderManager.getInstance(this@ChooseDepartment).restartLoader(searchLoaderId, null, this@ChooseDepartment)
                }
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                return true
            }
        })
        // A query restored from saved state reopens the search box, so the user sees the filter
        // that is already applied.
        if (searchString.isNotEmpty()) {
            menuItem.expandActionView()
            searchView!!.setQuery(searchString, false)
        }
        searchView!!.setOnQueryTextListener(searchListener)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) onClose(null)
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("searchStr", searchString)
        super.onSaveInstanceState(outState)
    }

    /**
     * Department mode filters by restarting a loader; layout mode filters in memory through
     * LayoutLookup.
     */
    private val searchListener: SearchView.OnQueryTextListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(searchQuery: String): Boolean {
            searchString = searchQuery
            if ("departmentId".equals(lookupName, ignoreCase = true)) {
                LoaderManager.getInstance(this@ChooseDepartment).restartLoader(searchLoaderId, null, this@ChooseDepartment)
            } else {
                // filterCount gives the number of matches, so a query such as "xyz" that matches
                // no layout hides the list and shows the empty view.
                if (layoutLookup!!.filterCount(searchString) == 0) {
                    showEmptyState()
                } else {
                    swipeRefreshLayout.visibility = View.VISIBLE
                }
            }
            return true
        }

        override fun onQueryTextSubmit(query: String): Boolean {
            return false
        }
    }

    /**
     * The row's tag carries the department id. Picking the department passed in sets no result, so
     * the caller gets the activity's default RESULT_CANCELED.
     */
    override fun onItemClick(holder: RecyclerView.ViewHolder?) {
        val targetDeptId = holder!!.itemView.tag.toString()
        if (targetDeptId != departmentId) {
            val intent = Intent()
            intent.putExtra("portalid", portalId)
            intent.putExtra("departmentid", departmentId)
            intent.putExtra("caseid", caseId)
            intent.putExtra("targetdepartmentid", targetDeptId)
            intent.putExtra("CustomViewId", customViewId)
            intent.putExtra("lookup_Field_Id", lookupFieldId)
            val tv = holder.itemView.findViewById<View>(R.id.department_name) as TextView
            // The displayed name is read from the row view, so the caller gets the same text the
            // user tapped.
            intent.putExtra("department", tv.text)
            setResult(Activity.RESULT_OK, intent)
        }
        onClose(null)
    }

    /**
     * Goes through finish, so in layout mode it may show the choose-layout dialog instead of
     * closing.
     */
    fun onClose(view: View?) {
        finish()
    }

    override fun onBackClicked(view: View) {
        onClose(view)
    }

    override fun supportsBackNavigation(): Boolean {
        return true
    }

    /**
     * The cancel result is set before super.onBackPressed, because that call leads to finish.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED, createResultIntent())
        super.onBackPressed()
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        departmentAdapter!!.swapCursor(null)
    }

    /**
     * With lookupValue 5, choosing layout 5 sets no result, while choosing layout 7 returns
     * RESULT_OK with its name and id. Either way isSelectionMade becomes true, so finish closes
     * the screen.
     */
    override fun onLayoutSelected(layout: Layout) {
        val prevLayoutId = lookupValue
        val currentLayoutId = layout.id
        // A result is only set when the chosen layout differs from the one passed in.
        if (prevLayoutId == null || prevLayoutId != currentLayoutId) {
            val intent = Intent()
            intent.putExtra("lookup_Field_Id", lookupFieldId)
            intent.putExtra("lookupValue", layout.name)
            intent.putExtra("lookupId", layout.id)
            setResult(Activity.RESULT_OK, intent)
        }
        isSelectionMade = true
        onClose(null)
    }

    /**
     * An empty result from the initial loader falls back to the refresh loader.
     */
    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        // The init loader shows the list when it returns rows, and restarts as the refresh loader
        // when it returns nothing. Refresh, layout and search results share one branch that shows
        // either the list or the empty view and stops the swipe spinner.
        val loadedId = loader.id

        if (loadedId == loaderInitId) {
            if (cursor != null && cursor.count != 0) {
                findViewById<View>(R.id.list_progress).visibility = View.GONE
                swipeRefreshLayout.visibility = View.VISIBLE
            } else {
                LoaderManager.getInstance(this).restartLoader(loaderRefreshId, null, this)
            }
        } else if (loadedId == loaderRefreshId || loadedId == loaderLayoutId || loadedId == loaderSearchId) {
            if (loadedId == loaderRefreshId) {
                // After loadDepartments this puts the cleared query back into the search box.
                searchView!!.setQuery(searchString, false)
            }
            if (cursor != null && cursor.count != 0) {
                findViewById<View>(R.id.no_dept_layout).visibility = View.GONE
                findViewById<View>(R.id.list_progress).visibility = View.GONE
                swipeRefreshLayout.visibility = View.VISIBLE
            } else {
                showEmptyState()
            }
            if (swipeRefreshLayout.isRefreshing) {
                swipeRefreshLayout.isRefreshing = false
            }
        }
        // Any non-null cursor goes to the adapter, whichever loader produced it.
        if (cursor != null) {
            departmentAdapter!!.swapCursor(cursor)
        }
    }

    /**
     * Stops the progress bar and swaps the list for the no-data view and its refresh text; layout
     * mode uses the no-layouts message.
     */
    fun showEmptyState() {
        (findViewById<View>(R.id.list_progress_bar) as MaterialProgressBar).stop()
        findViewById<View>(R.id.no_dept_layout).visibility = View.VISIBLE
        swipeRefreshLayout.visibility = View.GONE
        findViewById<View>(R.id.list_progress).visibility = View.GONE
        val refresh = findViewById<TextView>(R.id.empty_refresh_text)
        refresh.visibility = View.VISIBLE
        findViewById<View>(R.id.no_records_progress).visibility = View.GONE
        if ("layoutId".equals(lookupName, ignoreCase = true)) {
            (findViewById<View>(R.id.no_dept_layout) as NoDataLayout).setText(R.string.common_no_layouts)
        }
    }

    /**
     * In layout mode without a selection, this shows a one-button dialog instead of closing;
     * otherwise it closes with a slide animation.
     */
    override fun finish() {
        // In layout mode the user is asked to pick a layout before the screen can close.
        if ("layoutId".equals(lookupName, ignoreCase = true) && !isSelectionMade) {
            val bundle = Bundle()
            bundle.putString("dialog_content", getString(R.string.choose_layout_alert_msg))
            bundle.putString("positive_content", getString(R.string.common_ok))
            bundle.putInt("dialog_button_count", 1)
            bundle.putInt("dialog_from", dialogRequestCode)
            val alertDialog = AlertDialogFragment.newInstance(bundle)
            alertDialog.isCancelable = true
            alertDialog.setDialogListener(this)
            alertDialog.show(supportFragmentManager, "VTOUCHALERTDIALOGBUILDER")
        } else {
            super.finish()
            overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit)
        }
    }

    /**
     * The choose-layout dialog's button does nothing further here, so the screen stays open for a
     * pick; other dialog codes go to the base class.
     */
    override fun onDialogButtonClick(flag: Int) {
        if (flag == dialogRequestCode) {
        } else {
            super.onDialogButtonClick(flag)
        }
    }

    /**
     * Messages are shown as a short Snackbar anchored to the parent layout.
     */
    override fun showMessage(message: String?) {
        ActivityCleaner.showSnackbar(findViewById(R.id.parent_layout), message, Snackbar.LENGTH_SHORT)
    }

    /**
     * When online, it clears the query and reloads by mode. When offline, it stops the swipe
     * spinner, shows a message and brings back the refresh text, so the user can try again.
     */
    private fun loadDepartments() {
        if (ActivityCleaner.isNetworkAvailable()) {
            searchString = ""
            if ("departmentId".equals(lookupName, ignoreCase = true)) {
                LoaderManager.getInstance(this).restartLoader(loaderRefreshId, null, this)
            } else {
                fetchDepartments(module, true)
            }
        } else {
            swipeRefreshLayout.isRefreshing = false
            showMessage(getString(R.string.common_no_network_connection))
            findViewById<View>(R.id.empty_refresh_text).visibility = View.VISIBLE
            findViewById<View>(R.id.no_records_progress).visibility = View.GONE
        }
    }

    /**
     * Builds a TaskFilter from the current department and portal ids, so both must hold numeric
     * strings. The work is posted to the main looper, so the fetch starts on a later turn of the
     * main thread.
     */
    fun fetchDepartments(module: Module?, isFetch: Boolean) {
        val request = TaskFilter(0L)
        request.setDepartmentId(departmentId!!.toLong())
        request.setPortalId(portalId!!.toLong())
        request.setModule(module)
        // The callback reads this request's isRefresh flag to decide between retrying and showing
        // the empty view.
        val req = DepartmentRequest(request, isFetch)
        Handler(Looper.getMainLooper()).post(DepartmentFetchTask(req, module))
    }

    /**
     * Runs on the main thread and keeps the request and module, so the callback can retry with the
     * same module.
     */
    private inner class DepartmentFetchTask(private val request: DepartmentRequest, private val module: Module?) : Runnable {

        override fun run() {

            // DataManager receives a fresh callback for each fetch; the results come back through
            // onDataLoaded or onError.
            DataManager.getInstance().fetch(DataManager.Type.departments(), request, DepartmentFetchCallback())
        }

        private inner class DepartmentFetchCallback : DataCallback<DepartmentResponse> {
            override fun onStatusChanged(status: Int) {
            }

            /**
             * A non-empty response shows the list and fills LayoutLookup. An empty one triggers a
             * single retry when the request is not a refresh, and shows the empty view when it is.
             */
            override fun onDataLoaded(response: DepartmentResponse?) {
                if (response!!.departments.size > 0) {
                    findViewById<View>(R.id.list_progress).visibility = View.GONE
                    swipeRefreshLayout.visibility = View.VISIBLE

                    // The same list is given to LayoutLookup through both setItems and
                    // replaceItems.
                    layoutLookup!!.setItems(response.departments)
                    layoutLookup!!.replaceItems(response.departments)
                    // The selection only counts as made when the preselected layout is among the loaded ones.
                    isSelectionMade = false
                    // With lookupValue 7 and layouts 3 and 7, the loop stops at 7 and sets the
                    // flag true. With lookupValue 0 from a missing extra, no id matches, so
                    // closing prompts for a choice.
                    for (layout in response.departments) {
                        val departmentLayoutId = layout.id

                        val previousLayoutId = lookupValue
                        if (previousLayoutId == null || departmentLayoutId != previousLayoutId) {
                            continue
                        }
                        isSelectionMade = true
                        break
                    }
                } else {
                    // The retry passes true, so a second empty result shows the empty view instead
                    // of looping.
                    if (!request.isRefresh) {
                        fetchDepartments(module, true)
                    } else {
                        showEmptyState()
                    }
                }
                // Refresh fetches put the query back into the search box and stop the swipe
                // spinner.
                if (request.isRefresh) {
                    searchView!!.setQuery(searchString, false)
                    if (swipeRefreshLayout.isRefreshing) {
                        swipeRefreshLayout.isRefreshing = false
                    }
                }
            }

            /**
             * A failed fetch leaves the list hidden and shows the empty view with its refresh
             * text.
             */
            override fun onError(errorResponse: ErrorResponse) {
                showEmptyState()
                swipeRefreshLayout.isRefreshing = false
            }
        }
    }

    /**
     * refreshDepartments is a static entry point to loadDepartments, used by both the swipe
     * listener and the refresh text.
     */
    companion object {
        @JvmStatic
        fun refreshDepartments(department: ChooseDepartment) {
            department.loadDepartments()
        }
    }
}
