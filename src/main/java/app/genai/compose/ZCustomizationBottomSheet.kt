/*
 * Builds a two-level customization bottom sheet: a list of options and, once one is chosen, a
 * filterable list of that option's values with a Done button. ZCustomizationBottomSheet owns all
 * the state: the selected option, the edited value map, the search text, and the loading and
 * expanded flags. It hands those same MutableState objects to the helper classes, which read and
 * write them directly instead of returning results. LazyItemsBuilder sets the selected option, the
 * value rows write into editedValues, and SubmitAction passes a copy of that map to the caller's
 * onSelected before clearing the selection. The header switches between the titled header and a
 * search view depending on the loading flag.
 */
package app.genai.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.Dimension
import kotlinx.coroutines.CoroutineScope
import ai.state.SummaryScaffold
import ai.state.ThemeColors
import androidx.compose.material3.Text
import androidx.compose.animation.slideIn
import androidx.compose.animation.slideOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.genai.R
import theme.flux.FluxComposeTheme

/**
 * Header of the sheet: renderSheet takes whether an option is opened and the navigation icon
 * callback.
 */
class BottomSheetContent(
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val textFieldValue: MutableState<TextFieldValue>,
    private val selectedOption: MutableState<CustomizableOptionModel?>,
    private val config: CustomizationBottomSheetConfig,
    private val flags: Int,
    private val title: String,
    private val expandedSheet: MutableState<Boolean>,
    private val searchEnabled: Boolean,
    private val expanded: MutableState<Boolean>,
) {
    @Composable
    fun renderSheet(visible: Boolean, onNavigationIconClick: () -> Unit) {
        // The flag is read once so both AnimatedVisibility blocks below see the same value in this
        // composition. Only one block targets visible at a time, but during a transition both can
        // be on screen while one fades or slides out.
        val isLoading = loading.value

        AnimatedVisibility(
            visible = !isLoading,
            enter =
                fadeIn(
                    animationSpec = tween(400),
                ),
            exit = fadeOut(),
        ) {
            AnimatedSheetContent(title, selectedOption, expandedSheet, visible, config, onNavigationIconClick, loading)
        }

        AnimatedVisibility(
            visible = isLoading,
            modifier = Modifier.fillMaxSize(),
            enter =
                slideInHorizontally(
                    initialOffsetX = IndexToInteger(),
                ) + fadeIn(),
            exit =
                slideOutHorizontally(
                    targetOffsetX = OffsetToInteger(),
                ) + fadeOut(),
        ) {
            val textField = textFieldValue.value
            val expandedValue = expanded.value
            // Keyed on the state object, so the same callback instance is reused across
            // recompositions as long as the same MutableState is passed in. ShowFlagCollector on
            // the next line has no remember and is built anew on every recomposition.
            val dismiss = remember(expanded) { DismissFieldFocus(expanded) }
            val flagCollector = ShowFlagCollector(scope, expanded, textFieldValue, loading)
            val updater = remember(textFieldValue) { FieldValueUpdater(textFieldValue) }

            // clearQuery follows the expanded flag. The state-change callback is handed loading,
            // the same flag that decides which of the two blocks in this method is shown.
            SearchView(
                textField,
                searchEnabled,
                clearQuery = expandedValue,
                onQueryCleared = dismiss,
                onSearchViewStateChanged = flagCollector,
                onSearchQueryChanged = updater,
            )
        }
    }
}

/**
 * Pins a child to the parent's start edge and places it vertically between the parent's top and
 * the anchor's top. With bias 0 the child sits flush against the parent top when that span is
 * taller than the child.
 */
class ConstrainToAnchor(
    private val anchor: androidx.constraintlayout.compose.ConstrainedLayoutReference,
) : (androidx.constraintlayout.compose.ConstrainScope) -> Unit {
    override fun invoke(constrainAs: androidx.constraintlayout.compose.ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.linkTo(
            top = constrainAs.parent.top,
            bottom = anchor.top,
            bias = 0f,
        )
    }
}
/**
 * Supplies the lazy list content as a function object. It emits one row per option, in list order,
 * and a click stores the clicked model in selectedOption and then runs onOptionSelected.
 */
class LazyItemsBuilder(
    private val list: List<CustomizableOptionModel>,
    private val config: CustomizationBottomSheetConfig,
    private val selectedOption: MutableState<CustomizableOptionModel?>,
    private val onOptionSelected: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyScope: LazyListScope) =
        buildList(lazyScope)

    fun buildList(lazyScope: LazyListScope) {
        with(lazyScope) {
            // No keys, and every item shares the same (null) content type
            items(list.size, null, { null }) { index ->
                val option = list[index]
                CustomizableOption(
                    config.rippleColor,
                    option = option,
                    onClick =
                        remember(selectedOption, onOptionSelected) {
                            { clicked: CustomizableOptionModel ->
                                selectedOption.value = clicked
                                onOptionSelected()
                            }
                        },
                )
            }
        }
    }
}

/**
 * Attaches a child to the parent's start and bottom edges and stretches its width to match the
 * parent.
 */
object CenterConstraints : (androidx.constraintlayout.compose.ConstrainScope) -> Unit {
    override fun invoke(constrainAs: androidx.constraintlayout.compose.ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        constrainAs.width = Dimension.matchParent
    }
}
class SubmitAction(
    private val onSubmit: (HashMap<String, String>) -> Unit,
    private val onDone: () -> Unit,
    private val editedValues: MutableState<HashMap<String, String>>,
) : () -> Unit {
    override fun invoke() = submitChanges()

    fun submitChanges() {
        // A fresh HashMap is handed over, so the receiver gets a snapshot that later edits to
        // editedValues cannot change. onDone runs only after onSubmit returns normally.
        onSubmit(HashMap(editedValues.value))
        onDone()
    }
}
@Composable
internal fun ZCustomizationBottomSheet(
    customizableOptionModels: List<CustomizableOptionModel>,
    config: CustomizationBottomSheetConfig = defaultZCustomizationBottomSheetConfig(),
    isNavigable: Boolean = false,
    listHeading: String,
    onDismissRequest: () -> Unit,
    onSelected: (selectedValues: HashMap<String, String>) -> Unit = {}
) {
    // Maps each option tag to the tag of its preselected value and leaves out options without a
    // selectedValue. For example, option A with value x and option B with none give {A=x}.
    val selectedTags = customizableOptionModels
        .filter { it.selectedValue != null }
        .associate { optionModel ->
            optionModel.tag to (optionModel.selectedValue?.tag ?: "")
        }
    // The selection is saved as the option's tag and restored by finding the first model with that
    // tag in the current list, so after recreation it refers to an instance from the new list. If
    // no model carries the saved tag, it restores as null.
    val selectedOptionState = rememberSaveable(
        stateSaver = Saver(
            save = { optionModel ->
                optionModel?.tag ?: ""
            },
            restore = { tag ->
                customizableOptionModels.firstOrNull { it.tag == tag }
            }
        ),
    ) { mutableStateOf<CustomizableOptionModel?>(null) }
    var selectedOption by selectedOptionState
    // Seeded once from selectedTags; later changes to customizableOptionModels do not re-seed it.
    val editedValues = rememberSaveable { mutableStateOf(HashMap(selectedTags)) }
    // The search text survives recreation through TextFieldValue.Saver. The expanded flag below
    // uses plain remember, so it resets to false after recreation, while loading is saveable and
    // keeps its value.
    val textFieldValue = rememberSaveable(stateSaver = TextFieldValue.Saver) {
        mutableStateOf(
            TextFieldValue()
        )
    }
    val expanded = remember { mutableStateOf(false) }
    val loading = rememberSaveable { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    val lazyListState = rememberLazyListState()
    SummaryScaffold {
        // The header receives the same expanded state for both expandedSheet and expanded, with
        // search disabled and flags 0, and its visible argument is true only while an option is
        // open. Dismissing from the header first backs out of an open option to the option list
        // and closes the sheet only when no option is open. A request to make the sheet invisible
        // also closes it.
        ZNestedBottomSheet(
            headerContent = { close ->
                BottomSheetContent(
                    coroutineScope, loading, textFieldValue, selectedOptionState, config, 0, listHeading,
                    expanded, false, expanded,
                ).renderSheet(
                    selectedOption != null,
                    BottomSheetContentDismiss(
                        scope = coroutineScope,
                        onDismiss = {
                            if (selectedOption != null) selectedOption = null else close()
                        },
                        isLoading = { loading.value },
                        updateLoading = {
                            loading.value = it
                        },
                        getTextFieldValue = { textFieldValue.value },
                        updateTextFieldValue = {
                            textFieldValue.value = it
                        },
                        updateMutableSheetVisible = {
                            if (!it) close()
                        }
                    )
                )
            },
            listContent = {},
            detailContent = {},
            sheetContent = {
                val chosenOption = selectedOption
                if (chosenOption == null) {
                    // An empty option list shows the empty-state screen, and the LazyColumn below
                    // is still emitted, with no rows.
                    if (customizableOptionModels.isEmpty()) {
                        EmptyStateScreen(
                            config.emptyIcon,
                            config.emptyIconTint,
                            config.emptyPrimaryMessageColor,
                            config.emptySecondaryMessageColor,
                            config.emptyStateMessage,
                        )
                    }
                    // onOptionSelected is a no-op here. A row click sets selectedOptionState, and
                    // on the next recomposition this block switches to the value list.
                    LazyColumn(
                        state = lazyListState,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp),
                        content = LazyItemsBuilder(customizableOptionModels, config, selectedOptionState) {},
                    )
                } else {
                    // Values are filtered by the current search text: only CustomizationValueModel
                    // entries whose label contains it, ignoring case, are kept. For example, the
                    // query "re" keeps "Red" and "Green" but drops "Blue".
                    val query = textFieldValue.value.text
                    LazyColumn(modifier = Modifier.fillMaxWidth()) {
                        val values = chosenOption.allowedValues.filterIsInstance<CustomizationValueModel>()
                            .filter { it.displayLabel.contains(query, ignoreCase = true) }
                        items(values.size) { index ->
                            val value = values[index]
                            // The text color and the background below both compare the edited tag
                            // for this option with the row's tag, so exactly the chosen row is
                            // highlighted.
                            Text(
                                text = value.displayLabel,
                                color = if (editedValues.value[chosenOption.tag] == value.tag) config.selectedChevronTint else config.valueIconTint,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .customRippleClickable(config.rippleColor) {
                                        // The code writes a new map instead of mutating in place,
                                        // because mutableStateOf uses structural equality and
                                        // setting back the same mutated instance would not count
                                        // as a change, so the highlight would not update. put
                                        // replaces any earlier choice, so each option holds a
                                        // single value tag.
                                        editedValues.value = HashMap(editedValues.value).apply { put(chosenOption.tag, value.tag) }
                                    }
                                    .background(if (editedValues.value[chosenOption.tag] == value.tag) config.selectedItemBgColor else Color.Transparent)
                                    .padding(16.dp),
                            )
                        }
                    }
                    // Done submits the whole edited map, including values chosen earlier for other
                    // options, then clears the selection to return to the option list. The sheet
                    // itself stays open.
                    ZCustomButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        colors = config.primaryButtonColors,
                        onClick = SubmitAction(onSelected, { selectedOption = null }, editedValues),
                    ) {
                        Text(text = stringResource(R.string.common_done))
                    }
                }
            },
            onDismiss = onDismissRequest,
        )
    }
}

@Composable
internal fun defaultZCustomizationBottomSheetConfig(): CustomizationBottomSheetConfig {
    // This must run during composition, because it reads the current theme's colors and string
    // resources. Each call builds a new config from whatever theme is active.
    return CustomizationBottomSheetConfig(
        defaultZCustomButtonColors(),
        FluxComposeTheme.currentTheme.surface,
        R.drawable.ic_no_record,
        emptyStateMessage = stringResource(R.string.common_no_result_found),
        valueIconTint = FluxComposeTheme.currentTheme.onSurface,
        rippleColor = ThemeColors.getRippleColor(),
        selectedChevronTint = FluxComposeTheme.currentTheme.primary,
        emptyPrimaryMessageColor = FluxComposeTheme.currentTheme.onSurface,
        emptySecondaryMessageColor = FluxComposeTheme.currentTheme.secondaryText
    )
}
