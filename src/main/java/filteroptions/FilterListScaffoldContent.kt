/*
 * Renders a filter screen inside a pull-to-refresh box whose indicator follows the same state and
 * refreshing flag. The box holds a lazy column of filter field cards and a save-filter dialog
 * shown while a shared flag is set. The constructor captures all state and callbacks, and
 * renderContent must run in a composition with the scaffold's padding. populateList emits a top
 * spacer, an optional summary card for the applied filter, one card per field keyed by apiName,
 * and a bottom spacer. The card's save button sets the flag that opens the dialog, and only a
 * successful save clears it again.
 */
package filteroptions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.colors.RoundedSaveDialog
import app.filters.FilterListItem
import app.layout.fielditems.FilterFieldsItem
import com.zoho.support.R
import theme.flux.FluxComposeTheme

/**
 * The query and fieldContent are handed to every field card. saveDialogVisible is shared by the
 * summary card's save button and the dialog.
 */
class FilterListScaffoldContent(
    private val refreshing: Boolean,
    private val onRefresh: () -> Unit,
    private val scaffoldState: PullToRefreshState,
    private val filterItem: FilterListItem?,
    private val fieldItems: List<FilterFieldsItem>,
    private val readOnly: Boolean,
    private val selected: Boolean,
    private val onItemClick: () -> Unit,
    private val saveDialogVisible: MutableState<Boolean>,
    private val fieldContent: (FilterFieldsItem, String) -> Unit,
    private val query: String,
    private val onFieldSelected: (FilterFieldsItem) -> Unit,
    private val onSaveFilter: suspend (String) -> Result<Unit>,
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun renderContent(padding: PaddingValues) {
        val currentTheme = FluxComposeTheme.currentTheme()

        // Padding from the scaffold is applied before the background, so the theme color fills
        // only the padded area.
        PullToRefreshBox(
            isRefreshing = refreshing,
            onRefresh = onRefresh,
            modifier = Modifier.fillMaxSize().padding(padding).background(currentTheme.backgroundColor()),
            state = scaffoldState,
            indicator = { FieldListPullToRefreshContent(scaffoldState = scaffoldState, refreshing = refreshing) }
        ) {
            // Cards get 16dp side margins and 12dp gaps between consecutive list items, spacers
            // included.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 0.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {

                populateList(
                    filterItem = filterItem,
                    readOnly = readOnly,
                    fields = fieldItems,
                    selected = selected,
                    onItemClick = onItemClick,
                    saveDialogVisible = saveDialogVisible,
                    fieldContent = fieldContent,
                    query = query,
                    onFieldSelected = onFieldSelected
                )
            }

            // The dialog is emitted inside the refresh box only while the flag is set.
            if (saveDialogVisible.isFlagSet()) {
                // Labels are resolved from the current context on each composition while the
                // dialog is shown.
                val context = LocalContext.current
                val dialogTitle = context.getString(R.string.common_save_filter)
                val filterNamePlaceholder = context.getString(R.string.common_filter_name)
                val infoText = context.getString(R.string.common_filter_save_description)
                val btnSave = context.getString(R.string.common_save)
                val btnCancel = context.getString(R.string.common_cancel)
                RoundedSaveDialog(
                    filterTitle = dialogTitle,
                    idHint = filterNamePlaceholder,
                    positiveText = btnSave,
                    negativeText = btnCancel,
                    onDismiss = { saveDialogVisible.setFlagState(false) },
                    onConfirm = { name ->
                        val result = onSaveFilter(name)
                        if (result.isFailure) {
                            // A failed save keeps the dialog open. It returns a new failure
                            // carrying only the original message, or a null message if there was
                            // none.
                            Result.failure(Exception(result.exceptionOrNull()?.message))
                        } else {
                            // The dialog is closed only after the save reports success.
                            saveDialogVisible.setFlagState(false)
                            Result.success(Unit)
                        }
                    },
                    infoText = infoText
                )
            }
        }

    }

}

/**
 * Emits list items in a fixed order. Before emitting, it overwrites the values of matching field
 * items with the applied filter's values, so their cards can show selection state.
 */
private fun LazyListScope.populateList(
    filterItem: FilterListItem?,
    readOnly: Boolean,
    fields: List<FilterFieldsItem>,
    selected: Boolean,
    onItemClick: () -> Unit,
    saveDialogVisible: MutableState<Boolean>,
    fieldContent: (FilterFieldsItem, String) -> Unit,
    query: String,
    onFieldSelected: (FilterFieldsItem) -> Unit
){
    // An 8dp spacer always comes first, even when fields is empty.
    item { Spacer(modifier = Modifier.height(8.dp)) }
    filterItem?.let {
        // A filter counts as applied only if at least one of its fields has values. If every
        // field's values are empty, no summary card is shown and no field item is updated.
        if (it.filterFields.any { it.values.isNotEmpty() }) {
            //Update field values of filter fields for selection state
            for (appliedField in filterItem.filterFields) {
                // Fields are matched by apiName and only the first match is updated. Applied
                // fields with no matching item are skipped.
                fields.firstOrNull { it.apiName == appliedField.apiName }?.let {
                    it.values = appliedField.values
                }
            }

            // The summary card is hidden when readOnly is true or the filterId is "-1"; the field
            // updates above still happen.
            if(!readOnly && filterItem.filterId != "-1") {
                item {
                    SelectedAggregateCard(
                        filterItem = filterItem,
                        selected = selected,
                        onItemClick = onItemClick,
                        onSaveClick = {
                            saveDialogVisible.setFlagState(true)
                        },
                        fieldContent = fieldContent
                    )
                }
                // The divider is emitted only together with the summary card.
                item { Divider() }
            }
        }
    }

    // apiName is the item key, so it must be unique across fields because lazy list keys must be
    // unique. A null contentType puts every card in one type.
    items(
        items = fields,
        key = { item -> item.apiName },
        contentType = { null }
    ) { item ->
        showFieldCard(
            field = item,
            query = query,
            fieldContent = fieldContent,
            onFieldSelected = onFieldSelected
        )
    }

    // A trailing 150dp spacer leaves empty space after the last card.
    item { Spacer(modifier = Modifier.height(150.dp)) }
}
