/*
 * Shows a list of ListItem rows in a bottom sheet and reports the single row the user taps through
 * an activity-scoped SetSelectionViewModel under a request key. newInstance packs the title, key,
 * items, preselected id and an opaque inputData string into the fragment arguments. onCreate
 * unpacks them before resetting the view model for that key. onCreateView builds a plain View
 * container holding a styled title and a ComposeView whose rows observe selectedIdState. A tap
 * goes through confirmSelection, which records the pick, sends it with inputData and dismisses;
 * onDestroy sends a cancel instead when no pick was recorded.
 */
package selection.sheet

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import picklist.composables.SingleSelectionRow
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import ui.bottomsheet.EdgeToEdgeBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.support.R
import com.zoho.evvevel.resources.FontManager
import androidx.compose.runtime.collectAsState
import kotlinx.coroutines.flow.MutableStateFlow
import app.model.ListItem
import picklist.viewmodel.SetSelectionViewModel
import java.util.ArrayList

class SimpleSelectionBottomSheet : EdgeToEdgeBottomSheetFragment() {

    /**
     * These defaults stay in place when arguments is null or a key is missing, so a sheet built
     * without newInstance has an empty key, an empty title and no rows.
     */
    private var requestKey: String = ""
    private var title: String = ""
    private var items: List<ListItem> = emptyList()
    private var initialSelectionId: String? = null
    private var inputData: String? = null
    /**
     * It comes from the activity's ViewModelProvider, so any component fetching
     * SetSelectionViewModel from the same activity gets this instance, and it outlives the
     * fragment.
     */
    private lateinit var selectionSheetVM: SetSelectionViewModel

    /**
     * Only confirmSelection sets this, and onDestroy reads it. It is not saved in state, so it
     * starts false again after recreation.
     */
    private var itemSelected = false

    /**
     * Holds the id of the highlighted row. The Compose content collects it, so each new value
     * recomposes the rows; here only onCreate writes it.
     */
    private val selectedIdState = MutableStateFlow<String?>(null)

    companion object {
        fun newInstance(
            title: String,
            requestKey: String,
            items: List<ListItem>,
            initialSelectionId: String? = null,
            inputData: String? = null,
        ): SimpleSelectionBottomSheet {
            return SimpleSelectionBottomSheet().apply {
                arguments = Bundle().apply {
                    putString("arg_request_key", requestKey)
                    putString("arg_title", title)
                    // The list is copied into an ArrayList because Bundle stores parcelable lists
                    // only as that type, so ListItem has to be Parcelable.
                    putParcelableArrayList("arg_items", ArrayList(items))
                    putString("arg_initial_selection_id", initialSelectionId)
                    putString("arg_input_data", inputData)
                }
            }
        }
    }

    override fun getTheme() = com.zoho.support.R.style.DeskBottomSheetBaseTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            requestKey = getString("arg_request_key", "")
            title = getString("arg_title", "")
            // A missing list becomes empty, which renders a sheet showing only the title.
            items = getParcelableArrayList<ListItem>("arg_items") ?: emptyList()
            initialSelectionId = getString("arg_initial_selection_id")
            this@SimpleSelectionBottomSheet.inputData = getString("arg_input_data")
        }
        // This runs on every onCreate, including recreation after a configuration change, not just
        // the first show.
        selectionSheetVM = ViewModelProvider(requireActivity())
            .get(SetSelectionViewModel::class.java)
            .also { viewModel ->
                viewModel.resetSelection(
                    requestKey = requestKey
                )
            }
        // The initial selection is seeded on first creation and again when the fragment is
        // recreated from saved state.
        selectedIdState.value = initialSelectionId

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // If the dialog is not a BottomSheetDialog, the safe cast yields null and the behavior
        // setup is skipped.
        val dialog = dialog as? BottomSheetDialog
        dialog?.behavior?.run {
            isFitToContents = true
            skipCollapsed = true
            isDraggable = false
            // A zero dimension is filtered out so maxWidth keeps its default; otherwise the float
            // pixel size is truncated, e.g. 600.7f becomes 600.
            context?.resources?.getDimension(R.dimen.bottom_sheet_width)?.takeIf { it != 0f }
                ?.let { desiredWidth ->
                    maxWidth = desiredWidth.toInt()
                }
        }
        val ctx = requireContext()
        val paddingHorizontal = ctx.resources.getDimensionPixelSize(R.dimen.dp16)
        val container =
            LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }

        val titleView = TextView(ctx).apply {
            text = title
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            setTextColor(ctx.getColor(R.color.bottom_sheet_heading))
            textSize = 18f
            // Long titles wrap onto a second line and are then cut off with an ellipsis at the
            // end.
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            setPadding(
                paddingHorizontal,
                paddingHorizontal,
                paddingHorizontal,
                paddingHorizontal
            )
            typeface = FontManager.b(FontManager.Font.MEDIUM)
            background = ContextCompat.getDrawable(
                ctx,
                R.drawable.filter_bottom_sheet_title_curved_background
            )
        }
        // The list is added after the title so it sits below it in the vertical container.
        val compose = buildComposeView()
        container.apply {
            addView(titleView)
            addView(compose)
        }
        return container
    }

    private fun buildComposeView(): ComposeView {
        val ctx = requireContext()
        return ComposeView(ctx).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Ties disposal of the composition to the lifecycle found on the view tree, so
            // collection of selectedIdState stops when that lifecycle is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val selectedId by selectedIdState.collectAsState()
                MaterialTheme {
                    SelectionContent(
                        items = items,
                        selectedId = selectedId,
                        onItemSelected = { item -> confirmSelection(item) }
                    )
                }
            }
        }
    }

    /**
     * Reports a cancel for the request key whenever the sheet is destroyed without an item having
     * been picked, unless it is only being recreated for a configuration change.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Closed without picking an item
        if (!itemSelected && activity?.isChangingConfigurations != true)
            selectionSheetVM.cancelSelection(
                requestKey = requestKey,
                inputData = inputData
            )
    }

    /**
     * The flag is set before dismiss, so the onDestroy that dismissal leads to sees a completed
     * pick and skips the cancel report.
     */
    private fun confirmSelection(item: ListItem) {
        itemSelected = true
        selectionSheetVM.selectItems(
            requestKey = requestKey,
            selectedItems =setOf(item),
            inputData = inputData
        )
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        (dialog as? BottomSheetDialog)?.behavior?.state = 3
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}

/** The sheet's items, one tap picks one. */
@Composable
private fun SelectionContent(
    items: List<ListItem>,
    selectedId: String?,
    onItemSelected: (ListItem) -> Unit
) {
    LazyColumn(modifier = Modifier.fillMaxWidth()) {
        // Rows are keyed by itemId, so duplicate ids make LazyColumn throw. A null selectedId
        // matches no row, and every row then shows as unselected.
        items(items, key = { it.itemId }) { item ->
            SingleSelectionRow(item = item, selected = item.itemId == selectedId, onClick = { onItemSelected(item) })
        }
    }
}
