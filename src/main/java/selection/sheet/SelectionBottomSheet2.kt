/*
 * Shows a searchable bottom sheet of statuses and reports a single pick through an activity-scoped
 * SetSelectionViewModel that is keyed by a request key. A factory fills the arguments, and
 * onCreate parses them, binds or looks up an ItemListPresenter source, and seeds three state flows
 * for the selected id, the filtered list and the query. The Compose content collects those flows.
 * The search listener and source updates run filterItems, which rewrites the list and query flows.
 * A click calls submitItem, which records the pick and dismisses, and onDestroy cancels the
 * request if nothing was submitted and unregisters the source unless the activity is only changing
 * configuration.
 */
package selection.sheet

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import picklist.composables.SelectionListShimmer
import picklist.composables.StatusSelectionContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.model.SelectableStatus
import picklist.viewmodel.SetSelectionViewModel
import ui.listing.ItemListPresenter
import app.ui.sheet.BaseSearchBottomSheet
import com.zoho.evvevel.resources.FontManager
import kotlinx.coroutines.flow.MutableStateFlow

class SelectionBottomSheet2 :
    BaseSearchBottomSheet() {

    companion object {
        /**
         * In dynamic mode the presenter is set on the instance and not in the bundle, so only this
         * object holds it. onCreate registers it with the view model so that a recreated sheet can
         * fetch it back by requestKey.
         */
        fun createWithDataSource(
            title: String,
            requestKey: String,
            dataSource: ItemListPresenter,
            initialSelectionId: String?,
            inputData: String?
        ): SelectionBottomSheet2 {
            return SelectionBottomSheet2().apply {
                arguments = Bundle().apply {
                    putString("arg_request_key", requestKey)
                    putString("arg_title", title)
                    putString("arg_initial_selection_id", initialSelectionId)
                    putString("arg_input_data", inputData)
                    putBoolean("arg_is_dynamic", true)
                }
                this.dataSource = dataSource
            }
        }

        /**
         * In static mode the items are copied into the arguments as a parcelable list, so they
         * come back after recreation without any view model lookup.
         */
        fun createWithItemsList(
            title: String,
            requestKey: String,
            items: List<SelectableStatus>,
            initialSelectionId: String? = null,
            inputData: String? = null
        ): SelectionBottomSheet2 {
            return SelectionBottomSheet2().apply {
                arguments = Bundle().apply {
                    putString("arg_request_key", requestKey)
                    putString("arg_title", title)
                    putParcelableArrayList("arg_items", ArrayList(items))
                    putString("arg_initial_selection_id", initialSelectionId)
                    putString("arg_input_data", inputData)
                    putBoolean("arg_is_dynamic", false)
                }
            }
        }
    }

    private var requestKey: String = ""
    private var title: String = ""
    /**
     * submitItem sets this before dismissing, so onDestroy can tell a pick from a cancel.
     */
    private var submitted: Boolean = false
    private var items: List<SelectableStatus> = emptyList()
    private var dataSource: ItemListPresenter? = null
    private var isDynamic: Boolean = false

    private lateinit var selectionSheetVM: SetSelectionViewModel

    private var initialSelectionId: String? = null
    private var inputData: String? = null

    /**
     * The Compose content reads these three flows. filterItems writes the list and the query, and
     * onCreate seeds the selection.
     */
    private val selectedIdState = MutableStateFlow<String?>(null)
    private val filteredItemsState = MutableStateFlow<List<SelectableStatus>>(emptyList())
    private val queryState = MutableStateFlow("")

    private fun buildComposeView(): ComposeView {
        return ComposeView(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            // Ties the composition to the sheet's view lifecycle, so it is disposed when that view
            // tree is destroyed.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )

            setContent {
                val source = dataSource
                // This is decided at composition time. In static mode, or when no source was
                // found, the loading flag comes from a remembered flow that stays false, so the
                // shimmer never shows. Otherwise the flag is read from the source's resolvedItems
                // flow.
                val useDynamicSource = isDynamic && source != null

                val isLoading by if (useDynamicSource) {
                    source!!.resolvedItems.collectAsStateWithLifecycle()
                } else {
                    remember { MutableStateFlow(false) }.collectAsStateWithLifecycle()
                }

                if (useDynamicSource) {
                    val dynamicItems by source!!.recentItems.collectAsStateWithLifecycle()
                    // Re-apply the current query whenever the dynamic items change.
                    LaunchedEffect(dynamicItems) {
                        filterItems(queryState.value)
                    }
                }

                val selectedId by selectedIdState.collectAsStateWithLifecycle()
                val filteredItems by filteredItemsState.collectAsStateWithLifecycle()
                val query by queryState.collectAsStateWithLifecycle()

                MaterialTheme {
                    SelectionContent(
                        isLoading = isLoading,
                        fragment = this@SelectionBottomSheet2,
                        filteredItems = filteredItems,
                        selectedId = selectedId,
                        query = query
                    )
                }
            }
        }
    }

    override fun createQueryListener(): SearchView.OnQueryTextListener {
        return object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Submit and every keystroke both trim the text and treat null as empty, so "  pen
                // " filters as "pen" and a cleared box shows the full list. Returning true marks
                // the event as handled.
                filterItems(query?.trim().orEmpty())
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                filterItems(newText?.trim().orEmpty())
                return true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let {
            // With no arguments, every field keeps its default and the sheet runs static with no
            // items.
            requestKey = it.getString("arg_request_key", "")
            title = it.getString("arg_title", "")
            initialSelectionId = it.getString("arg_initial_selection_id")
            inputData = it.getString("arg_input_data")
            isDynamic = it.getBoolean("arg_is_dynamic", false)

            if (!isDynamic) {
                items =
                    it.getParcelableArrayList("arg_items") ?: emptyList()
            }
        }

        // The view model is scoped to the activity, so the results and the registered source
        // outlive this fragment.
        selectionSheetVM = ViewModelProvider(requireActivity())
            .get(SetSelectionViewModel::class.java)

        selectionSheetVM.setTitle(requestKey, inputData)

        if (isDynamic) {
            // A fresh instance from createWithDataSource holds the presenter and registers it. A
            // recreated instance has only the arguments, so it fetches the presenter registered
            // under the same requestKey.
            if (dataSource != null) {
                selectionSheetVM.setSource(requestKey, dataSource)
            } else {
                dataSource = selectionSheetVM.getSource(requestKey)
                if (dataSource == null) {
                    // With no presenter to fall back on, the sheet drops to static mode. Items
                    // were never read from the arguments in this case, so the list stays empty.
                    isDynamic = false
                }
            }
        }

        // The selection is seeded on every creation; static items only on first creation, and a
        // restored fragment relies on onViewCreated to refill them.
        selectedIdState.value = initialSelectionId
        if (savedInstanceState == null) {
            if (!isDynamic) {
                filteredItemsState.value = items
            }
        }

        super.onCreate(savedInstanceState)
    }

    override fun populateContent(contentContainer: FrameLayout) {
        contentContainer.addView(buildComposeView())
    }

    override fun populateHeader(headerContainer: FrameLayout) {
        headerContainer.addView(
            TextView(requireContext()).apply {
                text = title
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                gravity = Gravity.CENTER_VERTICAL
                setTextColor(requireContext().getColor(com.zoho.support.R.color.color_text_primary))
                textSize = 18f
                typeface = FontManager.getTypeface(FontManager.Font.BOLD)
            }
        )
    }

    override fun getCloseIconRes(): Int {
        return com.zoho.support.R.drawable.ic_menu_back_arrow
    }

    /**
     * The search and footer hooks are left empty. Query text reaches this sheet through
     * createQueryListener.
     */
    override fun isHeaderEnabled(): Boolean = true
    override fun isFooterEnabled(): Boolean = false
    override fun prepareSearch() {}
    override fun attachSearchContainer(container: FrameLayout) {}
    override fun populateFooter(footerContainer: FrameLayout) {}
    override fun isSearchEnabledByDefault(): Boolean = true
    override fun isGrabberEnabled(): Boolean = true
    override fun isCompactMode(): Boolean = true
    override fun isSearchLayoutSkipped(): Boolean = true
    override fun onCloseClick() {
        dismiss()
    }

    internal fun submitItem(item: SelectableStatus) {
        // This flag is set before dismiss so the later onDestroy skips cancelSelection. The view
        // model receives a one-element set.
        submitted = true
        selectionSheetVM.selectItems(requestKey, setOf(item), inputData)
        dismiss()
    }

    private fun filterItems(query: String) {
        // The query is stored so that a change in the dynamic items can re-run the same filter
        // through the LaunchedEffect.
        queryState.value = query

        // Dynamic mode reads the presenter's current recentItems snapshot and keeps only
        // SelectableStatus entries. A missing presenter or a null value yields an empty list.
        var sourceList = if (isDynamic) {
            dataSource?.recentItems?.value?.filterIsInstance<SelectableStatus>() ?: emptyList()
        } else {
            items
        }

        // Matching is a case-insensitive substring test on displayName. For example, query "pen"
        // over Open, Pending and Closed keeps Open and Pending. A blank query keeps everything.
        if (query.isNotBlank()) {
            sourceList = sourceList.filter {
                it.displayName.contains(query, ignoreCase = true)
            }
        }

        filteredItemsState.value = sourceList
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (isDynamic) {
            // The presenter is reloaded only on a first showing; after recreation it is not asked
            // to reload.
            if (savedInstanceState == null) {
                dataSource?.reload()
            }
        } else {
            // The guard keeps a list that is already set, such as an earlier filter result, from
            // being overwritten.
            if (filteredItemsState.value.isEmpty() && items.isNotEmpty()) {
                filteredItemsState.value = items
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::selectionSheetVM.isInitialized) {
            // Cancellation is reported only for a real close: not after a pick, and not while the
            // activity is recreated for a configuration change. With no activity attached, the
            // cancel still runs.
            if (!submitted && activity?.isChangingConfigurations != true) {
                selectionSheetVM.cancelSelection(requestKey, inputData)
            }
            // Keep the data source registered across configuration changes.
            if (activity != null && requireActivity().isChangingConfigurations) return
            // This line is reached on a real destroy, including when no activity is attached, so
            // the requestKey no longer resolves to this presenter.
            selectionSheetVM.setSource(requestKey, null)
        }
    }
}

/** The sheet's statuses: a shimmer while the first load runs, then the list; a pick submits it. */
@Composable
internal fun SelectionContent(
    isLoading: Boolean,
    fragment: SelectionBottomSheet2,
    filteredItems: List<SelectableStatus>,
    selectedId: String?,
    query: String
) {
    if (isLoading) {
        SelectionListShimmer()
    } else {
        // onItemClick routes the tapped status back to the fragment, which submits it and closes
        // the sheet.
        StatusSelectionContent(
            items = filteredItems,
            selectedId = selectedId,
            searchQuery = query,
            onItemClick = { fragment.submitItem(it) }
        )
    }
}
