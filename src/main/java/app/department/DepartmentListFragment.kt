/*
 * Shows the portal's enabled departments in a searchable list and reports the user's pick to a
 * parent fragment or the hosting activity. Creating the view binds the layout and starts an
 * unfiltered content-provider query for the portal. Each search keystroke re-runs the query with a
 * LIKE filter, and onAsyncResult decides what the adapter gets and which views show.
 * Swipe-to-refresh pulls departments from the server through a use case and then re-runs the
 * unfiltered query. Clicks update the stored request department in SessionPrefs before the
 * listener is told.
 */
package app.department

import analytics.Analytics
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.database.MergeCursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.ErrorResult
import app.base.TicketData
import com.zoho.support.R
import com.zoho.support.component.NoDataLayout
import com.zoho.support.provider.SupportDatabaseContract
import com.zoho.support.util.AppConstants
import com.zoho.support.util.DepartmentAdapter
import com.zoho.support.util.ViewUtils
import com.zoho.support.util.WeakAsyncQueryHandler
import com.zoho.evvevel.resources.FontManager
import app.prefs.SessionPrefs
import app.provider.AppProviders
import app.provider.BackgroundTask
import app.locale2.ThemeHelper
import dept.usecase.DeptListUseCase

class DepartmentListFragment : Fragment(), WeakAsyncQueryHandler.AsyncQueryListener,
    DepartmentAdapter.OnDepartmentClickListener {

    private lateinit var rootView: View
    private lateinit var searchView: SearchView
    private lateinit var departmentList: RecyclerView
    private lateinit var portalId: String
    private lateinit var searchDivider: View
    private lateinit var noDepartmentLayout: NoDataLayout
    private lateinit var departmentAdapter: DepartmentAdapter
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var nestedScroll: NestedScrollView
    /**
     * Callback target resolved in onAttach; it stays null when neither the parent fragment nor the
     * context implements DepartmentListener, and every call on it is then skipped.
     */
    private var listener: DepartmentListener? = null
    /**
     * Last text passed to queryDepartments; onAsyncResult compares against it to choose how to
     * build the adapter's cursor.
     */
    private var searchQuery: String = ""

    interface DepartmentListener {
        fun onDepartmentSelected(departmentId: String)
        fun onSameDepartmentSelected()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
        arguments?.let {
            // portalId is set only when arguments exist, so the fragment is meant to be created
            // through newInstance.
            portalId = it.getString("portalid", "")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment that implements the interface wins over the activity.
        listener = parentFragment as? DepartmentListener ?: context as? DepartmentListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_department_list, container, false)
        // Setup main layout
        bindViews(rootView)

        if (savedInstanceState != null) {
            // Restores the search box's visibility, though the next unfiltered result may reset it
            // from the row count.
            searchView.visibility = if (savedInstanceState.getBoolean("isSearchVisible", false)) View.VISIBLE else View.GONE
        }

        return rootView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the search box's visibility is kept across recreation; the query text is not saved.
        outState.putBoolean("isSearchVisible", searchView.visibility == View.VISIBLE)
    }

    private fun setupDepartmentList() {
        departmentAdapter = DepartmentAdapter(activity, null)
        departmentAdapter.setListener(this)
        departmentList.adapter = departmentAdapter
        departmentList.layoutManager = LinearLayoutManager(activity)
        // The first query runs unfiltered, and the empty string also marks the result as an
        // unfiltered load in onAsyncResult.
        queryDepartments("")
    }

    private fun showDepartmentList() {
        departmentList.visibility = View.VISIBLE
        noDepartmentLayout.visibility = View.GONE
    }

    private fun showNoDepartments() {
        departmentList.visibility = View.GONE
        noDepartmentLayout.visibility = View.VISIBLE
    }

    private fun queryDepartments(query: String) {
        // Stored before the attachment check, so the result handler always compares against the
        // newest query text.
        searchQuery = query

        if (isAdded && activity != null) {
            // An empty portal id starts no query, leaving the list as it is.
            if (portalId.isNotEmpty()) {
                // The handler is built per query with this fragment as listener; results come back
                // through onAsyncResult with the same token.
                val deptQueryHandler = WeakAsyncQueryHandler(requireActivity().contentResolver, this)
                // Only departments enabled for both the user and the portal match; the name test
                // is a substring match, so "sal" becomes "%sal%".
                val selection =
                    "PORTALID= ? AND IS_USER_ENABLED = 1 AND " +
                            "IS_ENABLED = 1 AND DEPARTMENT_NAME like ?"
                deptQueryHandler.queryUri(
                    8,
                    SupportDatabaseContract.DepartmentDetailsColumns.CONTENT_URI,
                    null,
                    selection,
                    arrayOf(portalId, "%$query%"),
                    "DEPARTMENT_NAME COLLATE NOCASE ASC  "
                )
            }
        }
    }

    private fun setupSearchView() {
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                queryDepartments(query)
                // Returning false leaves the SearchView's own submit handling in place; the list
                // already follows each keystroke through onQueryTextChange.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                queryDepartments(newText)
                return false
            }
        })

        searchView.setOnQueryTextFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                Analytics.logEvent(1088)
            }
        }
    }

    private fun bindViews(rootView: View) {
        nestedScroll = rootView.findViewById(R.id.department_nested_scroll)
        // Pull-to-refresh is allowed only when the scroll view sits at the very top, so upward
        // scrolling inside the list is not taken as a refresh gesture.
        nestedScroll.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
            swipeRefresh.isEnabled = scrollY == 0
        })
        swipeRefresh = rootView.findViewById(R.id.department_swipe_refresh)
        swipeRefresh.setColorSchemeResources(*ViewUtils.getDefaultColorPalette())
        swipeRefresh.setOnRefreshListener { refreshDepartments() }
        searchView = rootView.findViewById(R.id.department_search_view)
        // Styles the SearchView's inner text field only if that view exists and is a TextView.
        if (searchView.findViewById<View>(androidx.appcompat.R.id.search_src_text) is TextView) {
            val searchText = searchView.findViewById<View>(androidx.appcompat.R.id.search_src_text) as TextView
            searchText.typeface = FontManager.getTypeface(FontManager.Font.REGULAR)
            searchText.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        }
        searchDivider = rootView.findViewById<View>(R.id.department_divider)
        departmentList = rootView.findViewById(R.id.department_list_view)
        // The list and its first query are set up here, before the empty-state layout and search
        // listener are bound.
        setupDepartmentList()
        noDepartmentLayout = rootView.findViewById(R.id.no_department_layout)
        setupSearchView()
        // ChangeBounds animates the shared element's bounds when returning from a transition.
        this.sharedElementReturnTransition = androidx.transition.ChangeBounds()
    }

    private fun refreshDepartments() {
        swipeRefresh.isRefreshing = true
        // portalId must hold a decimal number; Long.parseLong throws NumberFormatException
        // otherwise, including for an empty id.
        fetchDepartmentsFromServer(java.lang.Long.parseLong(portalId))
    }

    private fun clearSelection() {
        // Only currently laid-out rows are visited; rows recycled off screen are not touched.
        val layoutManager = departmentList.layoutManager
        layoutManager?.let { lm ->
            for (i in 0 until lm.childCount) {
                val view = lm.getChildAt(i)
                if (view?.findViewById<View>(R.id.deptName) != null) {
                    // A row counts as selected when its deptName view is selected; that view's
                    // color goes back to normal and the row view is deselected.
                    if (view.findViewById<View>(R.id.deptName).isSelected) {
                        val nameView = view.findViewById<View>(R.id.deptName) as TextView
                        nameView.setTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.navigationlist_normal_text
                            )
                        )
                        view.isSelected = false
                    }
                }
            }
        }
    }

    /**
     * Builds a one-row cursor for the synthetic all-departments entry, with column names matching
     * the department table so the row can sit in front of real rows in a MergeCursor.
     */
    private fun createAllDepartmentsCursor(orgId: String?): Cursor {
        val columnNames =
            arrayOf<String>(
                "_id",
                "DEPARTMENTID",
                "DEPARTMENT_NAME",
                "NAME_IN_CUSTOMER_PORTAL",
                "DESCRIPTION",
                "CREATOR_ID",
                "HAS_LOGO",
                "IS_ASSIGN_TO_TEAM_ENABLED",
                "IS_VISIBLE_IN_CUSTOMER_PORTAL",
                "IS_ENABLED",
                "IS_DEFAULT",
                "IS_USER_ENABLED",
                "PORTALID"
            )
        val matrixCursor = MatrixCursor(columnNames)
        matrixCursor.addRow(
            arrayOf(
                1,
                0.toString(),
                context?.getString(R.string.all_department_label),
                context?.getString(R.string.all_department_label),
                "",
                "",
                "0",
                "1",
                "1",
                "1",
                "1",
                "1",
                orgId
            )
        )
        return matrixCursor
    }

    /**
     * Only token 8, the one queryDepartments uses, is handled; any other cursor is closed here so
     * it does not leak.
     */
    override fun onAsyncResult(token: Int, cookie: Any?, cursor: Cursor?) {
        when (token) {
            8 ->
                if (cursor != null) {
                    val isEmptySearch = searchQuery == ""
                    when {
                        isEmptySearch -> {
                            // On an unfiltered load, more than one matching department gets the
                            // synthetic row in front; with zero or one, the raw cursor is shown
                            // alone and isInitialized is cleared.
                            if (cursor.count > 1) {
                                // The search box appears only from four departments up; with
                                // three, search stays hidden and the list shows four rows
                                // including the synthetic one.
                                if (cursor.count >= 4) {
                                    searchView.visibility = View.VISIBLE
                                    searchDivider.visibility = View.VISIBLE
                                } else {
                                    searchView.visibility = View.GONE
                                    searchDivider.visibility = View.GONE
                                }
                                showDepartmentList()
                                val allDepartmetnCursor = createAllDepartmentsCursor(portalId)
                                departmentAdapter.closeOldCursor(
                                    MergeCursor(arrayOf(allDepartmetnCursor, cursor))
                                )
                                AppConstants.isInitialized = true
                            } else {
                                AppConstants.isInitialized = false
                                departmentAdapter.closeOldCursor(cursor)
                            }
                        }
                        else -> {
                            showDepartmentList()
                            when {
                                cursor.count > 0 -> {
                                    // The synthetic row stays while the search text is a
                                    // case-insensitive substring of "All Departments": "dep" keeps
                                    // it, "xyz" drops it.
                                    if ("All Departments".contains(searchQuery, ignoreCase = true)) {
                                        val allDepartmentCursor = createAllDepartmentsCursor(portalId)
                                        departmentAdapter.closeOldCursor(
                                            MergeCursor(arrayOf(allDepartmentCursor, cursor))
                                        )
                                    } else {
                                        departmentAdapter.swapCursor(cursor)
                                    }
                                }
                                "All Departments".contains(searchQuery, ignoreCase = true) -> departmentAdapter.closeOldCursor(
                                    MergeCursor(arrayOf(createAllDepartmentsCursor(
                                        portalId
                                    ), cursor))
                                )
                                else -> {
                                    // The empty cursor still goes to the adapter before the
                                    // empty-state layout replaces the list.
                                    departmentAdapter.closeOldCursor(cursor)
                                    showNoDepartments()
                                }
                            }
                        }
                    }
                }
            else -> cursor?.close()
        }
    }

    override fun onDepartmentClick(listItemViewHolder: DepartmentAdapter.DepartmentViewHolder) {
        Analytics.logEvent(1089)
        // The keyboard is hidden only while an activity is attached; selection and callbacks run
        // either way.
        if (isAdded && activity != null) {
            ViewUtils.hideKeyboard(requireActivity())
        }
        clearSelection()
        listItemViewHolder.itemView.isSelected = true
        listItemViewHolder.nameView.setTextColor(ThemeHelper.getThemeColor(R.attr.selectedTextColor))
        val nameText = listItemViewHolder.nameView.text.toString()
        // The department id is read from the name view's tag, which the adapter is expected to
        // fill when binding rows.
        val departmentId = listItemViewHolder.nameView.tag.toString()

        // Picking the department already stored skips the preference write and calls
        // onSameDepartmentSelected instead.
        if (SessionPrefs.getRequestDepartmentId() == departmentId) {
            listener?.onSameDepartmentSelected()
        } else {
            SessionPrefs.setRequestDepartment(departmentId, nameText)
            listener?.onDepartmentSelected(departmentId)
        }
    }

    companion object Factory {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment DepartmentListFragment.
         */
        fun newInstance(portalId: String): DepartmentListFragment {
            val departmentListFragment = DepartmentListFragment()
            val extras = Bundle()
            // The key must match the one onCreate reads, or portalId stays uninitialized.
            extras.putString("portalid", portalId)
            departmentListFragment.arguments = extras
            return departmentListFragment
        }
    }

    fun fetchDepartmentsFromServer(portalId: Long) {
        // The request's TicketData carries the portal id as both constructor argument and orgId,
        // with an empty subject.
        val list = DeptListUseCase.ListRequest(TicketData(portalId).apply {
            this.orgId = portalId
            subject = ""
        }, true)
        AppProviders.getComponent()
            .execute(
                AppProviders.UseCaseProvider.createPluginUseCase(),
                list,
                object : BackgroundTask.TaskCallback<DeptListUseCase.ListResponse> {
                    override fun onSuccess(response: DeptListUseCase.ListResponse?) {
                        // Success reloads from the local provider with an empty query, which also
                        // resets searchQuery and drops any active filter.
                        queryDepartments("")
                        swipeRefresh.isRefreshing = false
                    }

                    override fun onError(s: ErrorResult?) {
                        // Failure only stops the refresh spinner; the list keeps its current
                        // contents.
                        swipeRefresh.isRefreshing = false
                    }

                    // Progress updates are ignored.
                    override fun onProgress(i: Int) {
                    }
                })
    }
}
