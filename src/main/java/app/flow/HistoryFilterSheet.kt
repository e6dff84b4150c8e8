/*
 * Shows a bottom sheet of history filter options as two lists built from the same options: the
 * full list as content, and a search list that is refiltered as the user types. Picking an item in
 * either list posts its value under "result_key" to the parent fragment manager and closes the
 * sheet. The shared FilterViewModel keeps the typed query and whether search was open, so a
 * recreated sheet can reopen search: onDestroy records that state and onViewCreated reads it back.
 * populateContent must run before either scroll-fade setup, because both read the first row height
 * of the content list.
 */
package app.flow

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.Analytics
import app.locale2.ThemeHelper
import app.ui.sheet.BaseSearchBottomSheet
import com.zoho.support.R
import com.zoho.support.util.StringUtil
import com.zoho.evvevel.resources.FontManager
import historyui.HistoryFilterOption

/**
 * scrollPosition is the content row to bring into view on open. Each event id is optional and is
 * tracked only when non-null.
 */
class HistoryFilterSheet internal constructor(
    private val filterNames: List<HistoryFilterOption>,
    private val initialQuery: String?,
    private val filterViewModel: FilterViewModel,
    private val scrollPosition: Int,
    private val clearEventId: Int?,
    private val closeEventId: Int?,
    private val dismissEventId: Int?
) : BaseSearchBottomSheet() {

    companion object {
        fun create(
            filterNames: List<HistoryFilterOption>,
            initialQuery: String?,
            filterViewModel: FilterViewModel,
            scrollPosition: Int,
            clearEventId: Int?,
            closeEventId: Int?,
            dismissEventId: Int?
        ): HistoryFilterSheet {

            return HistoryFilterSheet(
                filterNames = filterNames,
                initialQuery = initialQuery,
                filterViewModel = filterViewModel,
                scrollPosition = scrollPosition,
                clearEventId = clearEventId,
                closeEventId = closeEventId,
                dismissEventId = dismissEventId
            )
        }
    }

    private lateinit var historyFilterAdapter: FilterAdapter
    private lateinit var filterSearchAdapter: FilterAdapter
    private lateinit var emptyView: LinearLayout
    /**
     * Content list, set in populateContent. scrollToCurrentPosition and both fade setups read it,
     * so none of them may run before populateContent.
     */
    private lateinit var containerRecyclerView: RecyclerView
    private var clearFilterLayout: FrameLayout? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Both adapters get the same options and initial query and differ only in their pick
        // handler. They are assigned before super.onCreateView so they are ready if the base view
        // setup calls populateContent or attachSearchContainer.
        historyFilterAdapter = FilterAdapter(filterNames, initialQuery, requireContext()) {
            onHistoryItemPicked(it)
        }
        filterSearchAdapter = FilterAdapter(filterNames, initialQuery, requireContext()) {
            onSearchItemPicked(it)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Clears the stored query and selection before dismissing, so a later sheet does not reopen
     * search with a stale query.
     */
    private fun dispatchResult(value: String) {
        val bundle = Bundle().apply { putString("pressed_button", value) }
        parentFragmentManager.setFragmentResult("result_key", bundle)

        filterViewModel.searchText = ""
        filterViewModel.isSelected = false

        dismiss()
    }

    override fun populateHeader(headerContainer: FrameLayout) {
        val inflater = LayoutInflater.from(context)

        inflater.inflate(
            R.layout.history_filter_header_layout,
            headerContainer,
            false
        ).also {
            headerContainer.addView(it)
        }

        // Start margin comes from the dp48 dimension and falls back to 0 when the sheet has no
        // context.
        val layoutParams = headerContainer.layoutParams as MarginLayoutParams
        layoutParams.marginStart = context?.resources?.getDimensionPixelSize(R.dimen.dp48) ?: 0
        headerContainer.layoutParams = layoutParams
    }

    override fun onCloseClick() {
        closeEventId?.let { Analytics.track(it) }
        dismiss()
    }


    override fun isGrabberEnabled(): Boolean = true
    override fun isCompactMode(): Boolean = true
    override fun isSearchEnabledByDefault(): Boolean = true

    override fun isHeaderEnabled(): Boolean = true
    override fun isFooterEnabled(): Boolean = false

    override fun populateFooter(footerContainer: FrameLayout) {
    }

    override fun prepareSearch() {
        // Tracks dismissEventId, when set, at the moment search is prepared.
        dismissEventId?.let { Analytics.track(it) }
    }

    override fun createQueryListener(): SearchView.OnQueryTextListener {

        return object : SearchView.OnQueryTextListener {
            /**
             * Returning false from both callbacks leaves the default SearchView handling in place.
             */
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            /**
             * Title rows are always excluded. A null query shows every non-title option, and an
             * empty query matches all of them because every name starts with "".
             */
            override fun onQueryTextChange(newText: String?): Boolean {
                filterViewModel.searchText = newText ?: ""
                var filteredList: List<HistoryFilterOption> = filterNames.filter { !it.isTitle }
                newText?.let {
                    val result1 = filteredList.filter {
                        it.filterName.startsWith(newText, ignoreCase = true)
                    }

                    val result2 = filteredList.filter {
                        it.filterName.contains(newText, ignoreCase = true)
                    }

                    // Prefix matches come first, then the remaining substring matches, with no
                    // duplicates. For example, "pa" over [Unpaid, Paid] gives prefix [Paid] and
                    // substring [Unpaid, Paid], which unite to [Paid, Unpaid].
                    filteredList = result1.union(result2).toList()
                }

                filterSearchAdapter.setItems(filteredList)

                if (filteredList.isEmpty()) {

                    emptyView.visibility = View.VISIBLE

                    emptyView.findViewById<TextView>(R.id.empty_type_text).text =
                        resources.getString(R.string.no_results_for_search, newText?.trim())

                    // The icon shrinks to 80% in landscape and is reset to full size in portrait,
                    // so a rotation does not leave it shrunk.
                    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        emptyView.findViewById<View>(R.id.empty_icon).apply {
                            scaleX = 0.8f
                            scaleY = 0.8f
                        }
                    } else {
                        emptyView.findViewById<View>(R.id.empty_icon).apply {
                            scaleX = 1.0f
                            scaleY = 1.0f
                        }
                    }
                } else {
                    emptyView.visibility = View.GONE
                }
                return false
            }

        }
    }

    override fun attachSearchContainer(container: FrameLayout) {
        val rootView = LayoutInflater.from(context).inflate(
            R.layout.history_filter_content_layout,
            container,
            false
        )
        // Margins are zeroed on both the container and the inflated root, so the search list fills
        // the container edge to edge.
        val layoutParams = container.layoutParams as MarginLayoutParams
        layoutParams.setMargins(0, 0, 0, 0)
        container.layoutParams = layoutParams

        val layoutParamView = rootView.layoutParams as MarginLayoutParams
        layoutParamView.setMargins(0, 0, 0, 0)
        rootView.layoutParams = layoutParamView
        // Clears the container so a repeat call replaces the search list instead of stacking a
        // second one.
        container.removeAllViews()

        val recyclerView = rootView.findViewById<RecyclerView>(R.id.filter_recycler_view)
        recyclerView.adapter = filterSearchAdapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        emptyView = rootView.findViewById(R.id.empty_view)

        val clearFilterLayout = rootView.findViewById<FrameLayout>(R.id.bottom_clear_filter_layout)
        // The clear-filter bar is never shown in the search list.
        clearFilterLayout.visibility = View.GONE

        // Posted so rows are laid out and the first row has a real height when the threshold is
        // read.
        recyclerView.post {
            attachScrollFade(recyclerView)
        }

        container.addView(rootView)
    }


    /**
     * The divider comes from the base sheet. The threshold is half the height of the content
     * list's first row; for example, a 96px row means the divider hides until the list is scrolled
     * 48px. If the content list has no row yet, no listener is added.
     */
    private fun attachScrollFade(recyclerView: RecyclerView) {
        val dividerView = getSearchListDivider()
        val childHeight = containerRecyclerView.getChildAt(0)?.height ?: return
        recyclerView.addOnScrollListener(ScrollVisibilityListener(dividerView, recyclerView, childHeight / 2))
    }


    override fun populateContent(contentContainer: FrameLayout) {
        val rootView = LayoutInflater.from(context).inflate(
            R.layout.history_filter_content_layout,
            contentContainer,
            false
        )

        val recyclerView = rootView.findViewById<RecyclerView>(R.id.filter_recycler_view)
        recyclerView.adapter = historyFilterAdapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)

        containerRecyclerView = recyclerView

        contentContainer.addView(rootView)

        recyclerView.post {
            attachHeaderDividerFade(recyclerView, rootView)
        }

        // The clear-filter bar appears only when the sheet opened with a non-empty query.
        if (!StringUtil.isEmpty(initialQuery)) {
            clearFilterLayout = rootView.findViewById(R.id.bottom_clear_filter_layout)
            val clearFilterLayout = rootView.findViewById<FrameLayout>(R.id.bottom_clear_filter_layout)
            clearFilterLayout.visibility = View.VISIBLE
            val clearFilterButton = clearFilterLayout.findViewById<Button>(R.id.clear_filter)
            clearFilterButton.text = getString(R.string.clear_filter)
            clearFilterButton.setTextColor(ThemeHelper.accentColor)
            clearFilterButton.typeface = FontManager.b(FontManager.Font.MEDIUM)
            // Sends "clearFilter" as the pressed button and then closes the sheet.
            clearFilterButton.setOnClickListener {
                clearEventId?.let { Analytics.track(it) }
                val bundle = Bundle().apply { putString("pressed_button", "clearFilter") }
                parentFragmentManager.setFragmentResult("result_key", bundle)
                dismiss()
            }
            // Posted so the bar has been measured before its height is used.
            rootView.findViewById<FrameLayout>(R.id.bottom_clear_filter_layout).post {
                adjustRecyclerBottomMargin(recyclerView, rootView)
            }
        }

    }


    /**
     * Keeps the other margins and sets the bottom margin to the bar's height. A 56px bar, for
     * example, gives the list a 56px bottom margin.
     */
    private fun adjustRecyclerBottomMargin(recyclerView: RecyclerView, rootView: View) {
        val layoutParams = recyclerView.layoutParams as MarginLayoutParams
        layoutParams.setMargins(
            layoutParams.leftMargin,
            layoutParams.topMargin,
            layoutParams.rightMargin,
            rootView.findViewById<FrameLayout>(R.id.bottom_clear_filter_layout).height
        )
        recyclerView.layoutParams = layoutParams
    }

    private fun attachHeaderDividerFade(
        recyclerView: RecyclerView,
        rootView: View
    ) {
        // Unlike the search list, this divider belongs to the inflated content layout itself.
        val dividerView = rootView.findViewById<View>(R.id.header_list_divider)
        val childHeight = containerRecyclerView.getChildAt(0)?.height ?: return
        recyclerView.addOnScrollListener(ScrollVisibilityListener(dividerView, recyclerView, childHeight / 2))
    }


    /**
     * isSelected becomes true only when search is visible and the sheet is not being removed, as
     * when it is recreated. It is set false whenever search is hidden, and left as it is when
     * search is visible during removal. isRefreshing is true exactly when the sheet is not being
     * removed.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (isSearchContainerVisible()) {
            if (!isRemoving) {
                filterViewModel.isSelected = true
            }
        } else {
            filterViewModel.isSelected = false
        }

        if (isRemoving) {
            filterViewModel.isRefreshing = false
        } else {
            filterViewModel.isRefreshing = true
        }
    }


    /**
     * Both pick paths end in the same dispatchResult.
     */
    private fun onSearchItemPicked(pressedButton: String) { dispatchResult(pressedButton) }
    private fun onHistoryItemPicked(pressedButton: String) { dispatchResult(pressedButton) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // Posted so the layout manager can report visible positions.
            containerRecyclerView.post {
                scrollToCurrentPosition()
            }
            // Reopen the search with the last query
            if (filterViewModel.isSelected) {
                // A fresh bundle carries the open-search flag and the stored query to the base
                // setup.
                super.onViewCreated(view, Bundle().apply {
                    putBoolean("shouldOpenSearch", true)
                    putString("query", filterViewModel.searchText)
                })
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Returns early when the target is already fully visible, past the first fully visible row and
     * more than two rows above the last. For example, with rows 3 to 12 fully visible, position 5
     * returns at once, while position 11 fails "< 10" and scrolls.
     */
    private fun scrollToCurrentPosition() {
        val recyclerView = containerRecyclerView
        val lm = recyclerView.layoutManager as LinearLayoutManager

        if (scrollPosition > lm.findFirstCompletelyVisibleItemPosition() &&
            scrollPosition < lm.findLastCompletelyVisibleItemPosition() - 2) {
            return
        }

        if (filterNames.size - 1 < scrollPosition) {
            lm.scrollToPosition(scrollPosition)
        }

        // Half the visible span, used as a child index rather than an adapter position. With rows
        // 0 to 10 visible, mid is 5, and that child's top, for example 400px, becomes the target's
        // offset, so the target lands near mid-list. If there is no such child, the offset is 0.
        val mid = (lm.findLastVisibleItemPosition() - lm.findFirstVisibleItemPosition()) / 2

        lm.scrollToPositionWithOffset(
            scrollPosition,
            lm.getChildAt(mid)?.top ?: 0
        )
    }

}
