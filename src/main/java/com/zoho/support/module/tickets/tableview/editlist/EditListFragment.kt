/*
 * Runs one editable, reorderable list screen that serves three callers, chosen by
 * viewModel.screenName: ticket table columns, the views picker and email templates. All list state
 * lives in the activity-scoped EditListViewModel: the grouped sections, the flat folderItems the
 * adapter shows, the saved scroll position, and LiveData flags for search mode, loaded fields and
 * save results. onViewCreated sets up the host menu, search, adapter and observers, then either
 * loads data or replays what the view model already holds. The adapter reports edits back through
 * the SignInListListener callbacks, and the done item either closes the screen or saves and waits
 * for saveResult.
 */
package com.zoho.support.module.tickets.tableview.editlist

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.R as AppCompatR
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zoho.support.R
import com.zoho.support.module.tickets.tableview.editlist.model.EditListType
import com.zoho.support.obraTia.domain.model.ModuleViewType
import com.zoho.support.util.AccessibilityUtils
import com.zoho.support.util.MenuCallback
import com.zoho.evvevel.resources.FontManager

import app.brush.ViewUtils
import app.editlist.EditListViewModel
import app.editlist2.EditGroup
import app.prefs.DialogHelper
import app.prefs.UsageEvents
import editlist.adapter.ColumnEditAdapter
import editlist.adapter.EmptyListItem
import editlist.adapter.HeaderListItem
import editlist.adapter.ListItem
import editlist.adapter.NormalListItem
import editlist.adapter.RearrangeTouchCallback
import listeners.SignInListListener
import analytics.Analytics

class EditListFragment : Fragment(), SignInListListener {

    companion object {}

    /**
     * Scoped to the activity, so sections and folderItems outlive this fragment's view, which is
     * what lets a recreated fragment skip reloading.
     */
    private val viewModel: EditListViewModel by activityViewModels()

    /**
     * Set in onAttach from the hosting context, which must implement MenuCallback or the cast
     * throws; the menu and the title bar are reached only through it.
     */
    private var host: MenuCallback? = null
    private lateinit var editListRecyclerView: RecyclerView
    private lateinit var noResultsLayout: LinearLayout
    private lateinit var editListAdapter: ColumnEditAdapter

    /**
     * Created when a save starts and dismissed by the saveResult observer or on save failure or
     * finish.
     */
    private var progressDialog: Dialog? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        host = context as MenuCallback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_edit_list, container, false)
    }

    /**
     * The first visible row is stored only when not searching (false), so a filtered list's
     * position never overwrites the one saved when search opened; a null state stores nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.progressState.value?.let {
            if (it == false) {
                val currentPage = (editListRecyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                viewModel.pageIndex = currentPage
            }
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        noResultsLayout = view.findViewById(R.id.noResult_layout)

        host?.onOptionSelected(getTitle(), R.drawable.ic_close_white, R.menu.menu_edit_list)

        val menuDone = host?.menu?.findItem(R.id.done)
        val searchItem = host?.menu?.findItem(R.id.action_search)

        // Column search exists only on the ticket table screen; the item stays hidden for the
        // other two.
        if (viewModel.screenName != "TicketTableViewFragment") {
            searchItem?.isVisible = false
        }

        // Opening search hides done, switches to search mode and remembers the top row; closing
        // restores done and sets the state back to false, which the progressState observer turns
        // into a full list refresh.
        searchItem?.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                menuDone?.isVisible = true
                viewModel.progressState.value = false
                return true
            }

            override fun onMenuItemActionExpand(item: MenuItem) : Boolean {
                Analytics.logEvent(1301)
                menuDone?.isVisible = false
                viewModel.progressState.value = true
                val currentPage = (editListRecyclerView.layoutManager as LinearLayoutManager)
                    .findFirstVisibleItemPosition()
                viewModel.pageIndex = currentPage
                return true
            }
        })


        // progressState doubles as the search-mode flag; a null value changes nothing. Adapter
        // calls here are safe to register before initialiseList because LiveData delivers only
        // once the view lifecycle is started.
        viewModel.progressState.observe(viewLifecycleOwner) { isSearching ->
            if (isSearching == true) {
                editListAdapter.searchMode = true
            } else if (isSearching == false) {
                editListAdapter.searchMode = false
                // Returns to the row saved on search expand and puts the unfiltered sections back
                // into the adapter.
                editListRecyclerView.scrollToPosition(viewModel.pageIndex)
                editListAdapter.setData(viewModel.sections, viewModel.folderItems)
                // Guarded so that a false set by the collapse listener, with the view already
                // collapsed, does not collapse it a second time.
                if (searchItem?.isActionViewExpanded == true) {
                    searchItem.collapseActionView()
                }
            }
        }

        val searchView = searchItem?.actionView as SearchView

        searchView.apply {
            queryHint = resources.getString(R.string.common_search_columns)
            // Lets the search field take the whole toolbar width, and the negative 16dp start
            // padding pulls it toward the start edge.
            maxWidth = Integer.MAX_VALUE
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            setPaddingRelative(ViewUtils.dpToPxInt(requireContext(), -16), 0, 0, 0)
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Returning false leaves submit to SearchView's default handling; filtering
                // happens as the text changes.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                if (newText != null) {
                    // Only trailing spaces are dropped, so "status  " filters as "status" while a
                    // leading space is kept.
                    editListAdapter.searchQuery = newText.trimEnd().toString()

                }
                return true
            }
        })

        // search_src_text is the text field inside AppCompat's SearchView; it gets the same start
        // alignment and the app's regular typeface.
        searchView.findViewById<TextView>(AppCompatR.id.search_src_text)?.apply {
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            typeface = FontManager.b(FontManager.Font.REGULAR)
        }

        editListRecyclerView = view.findViewById(R.id.editListRecyclerView)

        initialiseList()
        observeViewModel()
        // A null bundle means a first creation, so data is fetched; after recreation the
        // activity-scoped view model still holds the sections, so the adapter is only refilled.
        if (savedInstanceState == null) {
            loadInitialData(viewModel.screenName)
        } else {
            editListAdapter.setFieldsContext(viewModel.currentSelection)
            editListAdapter.setData(viewModel.sections, viewModel.folderItems)
        }
        // fieldsLoaded is a one-shot signal: the flat list is built before setData needs it, and
        // the flag is reset to false so a later re-observation does not rebuild again.
        viewModel.fieldsLoaded.observe(viewLifecycleOwner) { isSuccess ->
            if(isSuccess == true){
                if (viewModel.screenName == "TicketTableViewFragment") {
                    viewModel.buildSectionsForScreen()
                }
                buildItems()
                editListAdapter.setFieldsContext(viewModel.currentSelection)
                editListAdapter.setData(viewModel.sections, viewModel.folderItems)
                editListAdapter.setStarredTemplates(viewModel.starredTemplateIds,
                    viewModel.addedIds, viewModel.removedIds)
                viewModel.fieldsLoaded.value = false
            }
        }

    }

    /**
     * Unknown screen names get an empty title.
     */
    private fun getTitle() : String {
        return when (viewModel.screenName) {
            "TicketTableViewFragment" -> getString(R.string.common_manage_columns)

            "EmailTemplateActivity" -> getString(R.string.edit_email_template)

            "ViewsPickerSheet" -> getString(R.string.edit_views)

            else -> ""
        }
    }

    /**
     * Predictive animations are enabled so moves and inserts animate. The adapter gets a row
     * spacing of 50 for email templates and 15 otherwise, plus a lambda that starts a drag on the
     * holder it passes.
     */
    private fun initialiseList() {
        editListRecyclerView.apply {
            layoutManager = object : LinearLayoutManager(requireContext()) {
                override fun supportsPredictiveItemAnimations(): Boolean {
                    return true
                }
            }
            setHasFixedSize(true)
        }

        val mItemTouchHelper = ItemTouchHelper(RearrangeTouchCallback())
        val spacing = if (viewModel.screenName == "EmailTemplateActivity") {50} else {15}
        editListAdapter = ColumnEditAdapter(spacing, viewModel.screenName, this) {
            startDrag(mItemTouchHelper, it)
        }
        editListRecyclerView.adapter = editListAdapter

        // With accessibility on, the touch helper is detached (attached to null), so drag gestures
        // are off and reordering must go through the adapter's own controls.
        val accessibilityEnabled = AccessibilityUtils.isAccessibilityEnabled(context?.applicationContext)
        if (accessibilityEnabled) {
            mItemTouchHelper.attachToRecyclerView(null)
        } else {
            mItemTouchHelper.attachToRecyclerView(editListRecyclerView)
        }
    }


    private fun startDrag(mItemTouchHelper: ItemTouchHelper, holder: RecyclerView.ViewHolder) {
        mItemTouchHelper.startDrag(holder)
    }


    @SuppressLint("RestrictedApi")
    private fun observeViewModel() {
        // A null result only dismisses the dialog. After a true or false result is handled, the
        // value is reset to null so it is not delivered twice; that null comes back through this
        // observer and just dismisses the dialog again.
        viewModel.saveResult.observe(viewLifecycleOwner) { result ->
            if (result == null) {
                progressDialog?.dismiss()
                return@observe
            }

            if (result) {
                finishWithResult()
            } else {
                showSaveFailure()
            }
            viewModel.saveResult.value = null
        }

        host?.menu?.findItem(R.id.done)?.setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener {
            // With nothing changed, the activity closes without setting a result; otherwise a
            // loading dialog is created and the save runs, with its outcome arriving through
            // saveResult.
            if (!viewModel.hasPendingChanges()) {
                requireActivity().finish()
                return@OnMenuItemClickListener true
            }
            progressDialog =
                DialogHelper.createLoadingDialog(requireContext(), getString(R.string.saving_changes_message))
            viewModel.saveChangesForScreen()
            true
        })
    }

    /**
     * Each screen gets its own failure toast; any screen other than the two named falls back to
     * the column message.
     */
    private fun showSaveFailure() {
        progressDialog?.dismiss()
        when (viewModel.screenName) {
            "EmailTemplateActivity" -> {
                DialogHelper.showToast(getString(R.string.updating_email_templates_failed))
            }
            "ViewsPickerSheet" -> {
                DialogHelper.showToast(getString(R.string.edit_views_failure))
            }
            else -> {
                DialogHelper.showToast(getString(R.string.common_cannot_manage_columns))
            }
        }
    }

    private fun finishWithResult() {
        progressDialog?.dismiss()
        if (viewModel.screenName == "ViewsPickerSheet") {
            UsageEvents.INSTANCE.logCode1105()
        }
        val callerContext = requireActivity()
        val intent = Intent().apply {
            // shouldRefresh carries hasPendingChanges as it reads at this moment, after the save
            // has completed.
            putExtra("shouldRefresh", viewModel.hasPendingChanges())
        }
        callerContext.setResult(200, intent)
        requireActivity().finish()
    }

    /**
     * Lets the host ask whether leaving now would drop edits.
     */
    fun hasChanges(): Boolean = viewModel.hasPendingChanges()

    /**
     * Flattens sections into the adapter's folderItems. Email templates return at once and keep
     * their existing list. On the ticket screen, a group keyed SELECTED or UNSELECTED gets a
     * header followed by its fields; other groups add fields without a header. Unselected fields
     * also found in sections[0] are skipped, e.g. selected [A,B] and unselected [B,C] give info,
     * Selected header, A, B, Remaining header, C.
     */
    private fun buildItems() {
        if (viewModel.screenName == "EmailTemplateActivity"){
            return
        }
        viewModel.folderItems.clear()
        val items = mutableListOf<ListItem>()

        if (viewModel.screenName == "TicketTableViewFragment") {
            items.add(EmptyListItem(getResString(R.string.common_columns_selection_info)))
        }

        //Division between selected columns and remaining columns only ticket module
        if (viewModel.screenName == "TicketTableViewFragment") {
            viewModel.sections.forEach { group ->
                if (group.groupKey == EditListType.SELECTED) {
                    items.add(HeaderListItem(getResString(R.string.common_selected_columns),
                        group.groupKey))
                } else if (group.groupKey == EditListType.UNSELECTED) {
                    items.add(HeaderListItem(getResString(R.string.common_remaining_columns),
                        group.groupKey))
                }

                if (group.groupKey == EditListType.UNSELECTED) {
                    group.editList.forEach { field ->
                        if(!viewModel.sections[0].editList.contains(field)) {
                            items.add(NormalListItem(field))
                        }
                    }
                } else {
                    items.addAll(group.editList.map { NormalListItem(it) })
                }
            }
        } else if (viewModel.screenName == "ViewsPickerSheet") {
            // Each view group gets a header for its ModuleViewType, and an empty group gets a
            // placeholder row instead of items: starred text for starred views and all-views text
            // for every other type.
            viewModel.sections.forEach {  group ->
                val groupKey = group.groupKey as ModuleViewType
                items.add(HeaderListItem(
                    when (groupKey) {
                        ModuleViewType.STARRED_VIEWS -> {
                            getResString(R.string.customview_starred_views)
                        }

                        ModuleViewType.BLUEPRINT_VIEWS -> {
                            getResString(R.string.common_blueprint_views)
                        }

                        ModuleViewType.ALL_VIEWS -> {
                            getResString(R.string.customview_all_views)
                        }

                        ModuleViewType.ARCHIVED_VIEWS  -> {
                            getResString(R.string.common_archived_views)
                        }
                    },
                    groupKey
                ))
                if (group.editList.isEmpty()) {
                    items.add(EmptyListItem(getResString(
                        if (groupKey == ModuleViewType.STARRED_VIEWS) R.string.empty_starred_views else R.string.empty_all_views
                    ))
                    )
                }else {
                    items.addAll(group.editList.map { NormalListItem(it) })
                }
            }
        }

        viewModel.folderItems = items
    }

    /**
     * One loader per screen; any other name loads nothing, and the list then fills only through
     * the listener callbacks.
     */
    private fun loadInitialData(screenName: String) {
        when (screenName) {
            "TicketTableViewFragment" -> {
                viewModel.loadAllData()
            }

            "ViewsPickerSheet" -> {
                viewModel.refreshData()
            }

            "EmailTemplateActivity" -> {
                viewModel.loadFieldItemsWithPlaceholder(getResString(R.string.tap_the_star_email_template))
            }
        }
    }

    private fun getResString(id: Int): String {
        return getString(id)
    }



    /**
     * Called on a reset from the adapter; module views are marked dirty on every screen, while the
     * analytics event fires only for ticket columns.
     */
    override fun onDataReset() {
        if (viewModel.screenName == "TicketTableViewFragment") {
            Analytics.logEvent(1300)
        }
        viewModel.markModuleViewsDirty()
    }

    /**
     * The adapter reports its reordered flat list; it is copied into a new mutable list held by
     * the view model.
     */
    override fun onListUpdated(listViewItems: List<*>?) {
        viewModel.folderItems = (listViewItems as List<ListItem>).toMutableList()
    }

    /**
     * Replaces the grouped sections and marks fields dirty. Only while searching is the flat list
     * rebuilt and pushed at once; otherwise the next search collapse refreshes the adapter.
     */
    override fun onListLoaded(listCollection: List<*>?) {
        viewModel.sections = (listCollection as List<EditGroup>).toMutableList()
        viewModel.markFieldsDirty()
        if (viewModel.progressState.value == true) {
            buildItems()
            editListAdapter.setData(viewModel.sections, viewModel.folderItems)
        }
    }

    /**
     * Shows the no-results layout when the adapter reports that nothing matches, and hides it
     * otherwise.
     */
    override fun onRefreshChanged(isVisible: Boolean) {
        noResultsLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

}
