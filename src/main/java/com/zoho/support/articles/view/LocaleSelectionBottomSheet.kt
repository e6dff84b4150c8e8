/*
 * A bottom sheet lets the user pick one locale from a list passed in its arguments, with a search
 * box and a Compose list. onCreate reads the arguments and seeds the fragment-scoped selection
 * view model with the initial pick. The query listener trims the text, stores it and recomputes
 * filteredItems, which the Compose content collects along with the selection. Choosing an item
 * hands it to the activity-scoped session view model under requestKey and dismisses. onDestroy
 * ends the session if nothing was chosen, and clears results unless the activity is being
 * recreated.
 */
package com.zoho.support.articles.view

import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zoho.support.R
import com.zoho.support.util.AttachmentUtils
import com.zoho.evvevel.resources.FontManager
import app.articles.view.LocaleSelectionConfig
import kotlinx.coroutines.flow.MutableStateFlow
import app.article3.LocaleItem
import picklist.viewmodel.SelectionStateViewModel
import picklist.viewmodel.SetSelectionViewModel
import app.ui.sheet.BaseSearchBottomSheet
import java.util.Locale

class LocaleSelectionBottomSheet : BaseSearchBottomSheet() {

    private lateinit var requestKey: String
    private lateinit var title: String
    private var primaryLocale = ""
    private var searchEnabled = true
    private var showState = false
    /**
     * Set when a restore finds no items, so that onViewCreated dismisses the sheet instead of
     * showing an empty list.
     */
    private var initializationFailed = false
    /**
     * Only submitSelection sets this, and onDestroy reads it to tell a real pick from a plain
     * close.
     */
    private var resultDispatched = false

    private var items: List<LocaleItem> = emptyList()

    /**
     * Both flows start empty; onViewCreated fills filteredItems with the full list, and the query
     * listener updates both.
     */
    private val queryState = MutableStateFlow("")
    private val filteredItems = MutableStateFlow(emptyList<LocaleItem>())

    private val viewModel: SelectionStateViewModel by viewModels()

    private lateinit var sessionViewModel: SetSelectionViewModel

    override val isFooterEnabled get() = false
    override val isHeaderEnabled get() = true
    override val closeIconRes: Int
        get() = R.drawable.ic_menu_back_arrow

    /**
     * Backed by a field that onCreate fills from the arguments, so it holds its default of true
     * until then.
     */
    override val isSearchEnabledByDefault get() = searchEnabled
    override val isSearchLayoutSkipped get() = true
    override val isCompactMode get() = true
    override val isGrabberEnabled get() = true

    companion object {

        fun newInstance(config: LocaleSelectionConfig): LocaleSelectionBottomSheet {

            return LocaleSelectionBottomSheet().apply {

                arguments = Bundle().apply {

                    putString("arg_request_key", config.requestKey)
                    putString("arg_title", config.title)
                    // The cast needs config.items to be an ArrayList at runtime, or it throws
                    // ClassCastException.
                    putParcelableArrayList("arg_items", config.items as ArrayList<out Parcelable>)
                    putString("arg_primary_locale", config.primaryLocale)
                    putString("arg_initial_selection", config.initialSelection)
                    putBoolean("arg_search_enabled", config.searchEnabled)
                    putBoolean("arg_show_state", config.showState)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Missing arguments become empty strings here, and the boolean flags fall back to search
        // on and state hidden.
        requestKey = arguments?.getString("arg_request_key").orEmpty()

        title = arguments?.getString("arg_title").orEmpty()

        primaryLocale = arguments?.getString("arg_primary_locale").orEmpty()

        searchEnabled = arguments?.getBoolean("arg_search_enabled", true) ?: true

        showState = arguments?.getBoolean("arg_show_state", false) ?: false

        items = arguments?.getParcelableArrayList("arg_items") ?: emptyList()

        // Only a restore with no items counts as a failure; a first creation with an empty list
        // still shows the sheet.
        if (items.isEmpty() && savedInstanceState != null) {

            initializationFailed = true
        }

        // Scoped to the activity, so a result stored under requestKey outlives this sheet and
        // reaches whoever opened it.
        sessionViewModel = ViewModelProvider(requireActivity()).get(SetSelectionViewModel::class.java)

        // Seeded only on first creation; on restore the fragment-scoped view model keeps the
        // current selection. For example, an initial value of "fr" selects the item whose locale
        // is "fr", while null or no match leaves the selection untouched.
        if (savedInstanceState == null) {

            val initial = arguments?.getString("arg_initial_selection")

            items.firstOrNull { it.locale == initial }?.let {

                viewModel.initialize(setOf(it))
            }
        }

        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {

        super.onDestroy()

        // Guards against the lateinit field if the sheet is destroyed before onCreate assigned it.
        if (::sessionViewModel.isInitialized) {

            // A close without a pick ends the session, except during a configuration change, when
            // the sheet will be recreated.
            if (resultDispatched.not() && activity?.isChangingConfigurations != true) {

                sessionViewModel.finishSession(requestKey)
            }

            // Results are kept while the activity is being recreated
            if (activity?.isChangingConfigurations == true) {

                return
            }

            // Runs on every destroy that is not a configuration change, including the one after
            // submitSelection.
            sessionViewModel.clearResults(requestKey)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        if (initializationFailed) {

            dismissAllowingStateLoss()

            return
        }

        // The full list shows until a query arrives.
        filteredItems.value = items
    }

    override fun populateHeader(headerContainer: FrameLayout) {

        headerContainer.addView(
            TextView(requireContext()).apply {

                text = title
                gravity = Gravity.CENTER_VERTICAL
                setTextColor(requireContext().getColor(R.color.color_text_primary))
                textSize = 18f
                typeface = FontManager.getTypeface(FontManager.Font.BOLD)

                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        )
    }

    override fun populateContent(contentContainer: FrameLayout) {

        contentContainer.addView(buildComposeView())
    }

    override fun populateFooter(footerContainer: FrameLayout) {}

    override fun onCloseClick() {

        dismiss()
    }

    override fun attachSearchContainer(container: FrameLayout) {}

    override fun prepareSearch() {}

    /**
     * Submit and change both trim the text, store it and refilter; returning true marks the event
     * as handled.
     */
    override fun createQueryListener(): SearchView.OnQueryTextListener {

        return object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String?): Boolean {

                val value = query.orEmpty().trim()

                queryState.value = value
                filterItems(value)

                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {

                val value = newText.orEmpty().trim()

                queryState.value = value
                filterItems(value)

                return true
            }
        }
    }

    private fun buildComposeView(): ComposeView {

        return ComposeView(requireContext()).apply {

            // The composition is disposed when the view tree's lifecycle is destroyed, which also
            // stops the flow collectors.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {

                // These collect only while the lifecycle is at least STARTED, so no updates are
                // drawn while the sheet is hidden.
                val itemsState by filteredItems.collectAsStateWithLifecycle()
                val currentQuery by queryState.collectAsStateWithLifecycle()
                val selectionState by viewModel.selectedIds.collectAsStateWithLifecycle()

                MaterialTheme {

                    // Because visible is always true, only the enter fade plays.
                    AnimatedVisibility(
                        visible = true,
                        enter = fadeIn(),
                        exit = fadeOut(tween(100))
                    ) {

                        renderSelectionContent(
                            sheet = this@LocaleSelectionBottomSheet,
                            items = itemsState,
                            selectedItems = selectionState,
                            query = currentQuery,
                            primaryLocale = primaryLocale,
                            showState = showState,
                            onItemSelected = { submitSelection(it) },
                            onUnavailableItemClick = { checkItemAccess(it) }
                        )
                    }
                }
            }
        }
    }

    /**
     * Shows at most one toast, checked in order: no state, trashed, translation in progress,
     * translation failed; any other state shows nothing. With no state, the message names the
     * locale, for example "fr" becomes "French" under an English default locale.
     */
    private fun checkItemAccess(item: LocaleItem) {

        val translation = item.state

        if (translation == null) {

            val locale = Locale.forLanguageTag(item.locale).displayName

            val message = requireContext().getString(R.string.article_translation_not_created, locale)

            AttachmentUtils.showToast(message)

            return
        }

        if (translation.trashed) {

            AttachmentUtils.showErrorToast(
                R.string.action_module_deleted
            )

            return
        }

        if (translation.translationState == "AUTO-TRANSLATE INPROGRESS") {

            AttachmentUtils.showErrorToast(
                R.string.unable_to_access_since_article_translation_in_progress
            )

            return
        }

        if (translation.translationState == "AUTO_TRANSLATE_FAILED") {

            AttachmentUtils.showErrorToast(
                R.string.unable_to_access_since_article_translation_failed
            )
        }
    }

    /**
     * A blank query restores every item; otherwise an item is kept if either name contains the
     * query, ignoring case, so "fre" keeps French. The listener has already trimmed the query.
     */
    private fun filterItems(query: String) {

        val result = if (query.isBlank()) {

            items
        }
        else {

            items.filter {

                it.displayValue.contains(query, true)
                        ||
                        it.englishName.contains(query, true)
            }
        }

        filteredItems.value = result
    }

    /**
     * The flag is set before dismiss so that onDestroy does not end the session as a cancel.
     */
    private fun submitSelection(item: LocaleItem) {

        resultDispatched = true
        sessionViewModel.selectItems(requestKey, setOf(item))
        dismiss()
    }
}
