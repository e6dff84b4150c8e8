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
import androidx.constraintlayout.compose.designInfoProvider
import compose.host.NavigationIconButton
import kotlinx.coroutines.CoroutineScope
import ai.state.SummaryScaffold
import ai.state.secondaryTextColor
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
 * Content lambda for the sheet, where p1 is the visibility flag and p2 the navigation icon
 * callback.
 */
class BottomSheetContent(
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val textFieldValue: MutableState<TextFieldValue>,
    private val editedValues: MutableState<HashMap<String, String>>,
    private val config: CustomizationBottomSheetConfig,
    private val flags: Int,
    private val title: String,
    private val expandedSheet: MutableState<Boolean>,
    private val searchEnabled: Boolean,
    private val expanded: MutableState<Boolean>,
) : Function4<Boolean, () -> Unit, Composer, Int, Unit> {
    override fun invoke(
        p1: Boolean,
        p2: () -> Unit,
        p3: Composer,
        p4: Int,
    ) = renderSheet(p1, p2)

    @Composable
    private fun renderSheet(visible: Boolean, onNavigationIconClick: () -> Unit) {
        NavigationIconButton(
            onClick = navigationDismissAction(scope, onNavigationIconClick, loading, textFieldValue, editedValues),
        )

        val isLoading = readLoading(loading)

        // The two AnimatedVisibility blocks use opposite flags, so the sheet content and the
        // search view swap as loading changes.
        AnimatedVisibility(
            visible = !isLoading,
            enter =
                fadeIn(
                    animationSpec = tween(400),
                ),
            exit = fadeOut(),
        ) {
            AnimatedSheetContent(visible, config, flags, title, onNavigationIconClick, expandedSheet, loading, editedValues)
        }

        AnimatedVisibility(
            visible = isLoading,
            modifier = Modifier.fillMaxSize(),
            enter =
                slideInHorizontally(
                    initialOffsetX = IndexToInteger,
                ) + fadeIn(),
            exit =
                slideOutHorizontally(
                    targetOffsetX = OffsetToInteger,
                ) + fadeOut(),
        ) {
            val textField = readTextFieldValue(textFieldValue)
            val expandedValue = readExpanded(expanded)
            // Keyed on the state holder, so the callback is rebuilt only when a different state
            // object is passed.
            val dismiss = remember(expanded) { DismissFieldFocus(expanded) }
            val flagCollector = ShowFlagCollector(scope, loading, textFieldValue, editedValues)
            val updater = remember(textFieldValue) { FieldValueUpdater(textFieldValue) }

            SearchView(
                textField,
                searchEnabled,
                expanded = expandedValue,
                onDismiss = dismiss,
                onShowFlags = flagCollector,
                onValueChange = updater,
            )
        }
    }
}

class ConstrainToAnchor(
    private val anchor: androidx.constraintlayout.compose.ConstrainedLayoutReference,
) : (androidx.constraintlayout.compose.ConstrainScope) -> Unit {
    override fun invoke(constrainAs: androidx.constraintlayout.compose.ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        // A bias of 0 pins the element to the top of the gap between the parent's top and the
        // anchor's top.
        constrainAs.linkTo(
            top = constrainAs.parent.top,
            bottom = anchor.top,
            bias = 0f,
        )
    }
}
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
                                writeSelectedOption(selectedOption, clicked)
                                // Runs after the selection has been written, so the callback sees
                                // the new option.
                                onOptionSelected()
                            }
                        },
                )
            }
        }
    }
}

/**
 * Pins to the parent's bottom-start and stretches to the parent's full width.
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
        // Passes a copy, so later edits to the state's map do not change what onSubmit received.
        onSubmit(HashMap(readEditedValues(editedValues)))
        // onDone runs only after onSubmit has returned.
        onDone()
    }
}
/**
 * Measures and places children through the constraint solver, using the given flags.
 */
class MeasurePolicy(
    private val expanded: MutableState<Boolean>,
    private val solver: androidx.constraintlayout.compose.Measurer,
    private val constraintSet: androidx.constraintlayout.compose.ConstraintSetForInlineDsl,
    private val flags: Int,
    private val loading: MutableState<Boolean>,
) : androidx.compose.ui.layout.MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        // Measure fills this map and the layout block reads it back, so both steps must share the
        // same instance.
        val placements = LinkedHashMap<Measurable, Placeable>()
        // State reads only subscribe this measure pass to their changes
        expanded.value
        // Measuring with the solver fills placements, which the placement block below relies on.
        val size = solver.performMeasure(constraints, layoutDirection, constraintSet, measurables, placements, flags)
        // This read is placed after measuring, but like the one above it only subscribes the pass
        // to loading changes.
        loading.value
        return layout(size.width, size.height) {
            with(solver) { performLayout(measurables, placements) }
        }
    }
}
class ToggleAction(
    private val expanded: MutableState<Boolean>,
    private val constraintSet: androidx.constraintlayout.compose.ConstraintSetForInlineDsl,
) : () -> Unit {
    override fun invoke() = toggleExpanded()

    fun toggleExpanded() {
        expanded.value = !expanded.value
        // Marks the constraint set for re-evaluation so the next measure pass reflects the new
        // expanded value.
        constraintSet.knownDirty = true
    }
}
class SemanticsApplier(
    private val solver: androidx.constraintlayout.compose.Measurer,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(p1: SemanticsPropertyReceiver) =
        applySemantics(p1)

    fun applySemantics(receiver: SemanticsPropertyReceiver) {
        // Publishes the solver through semantics as the design info provider.
        receiver.designInfoProvider(solver)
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
    // Only options that already have a selected value get an entry, keyed by the option's tag and
    // holding the selected value's tag.
    val selectedTags = customizableOptionModels
        .filter { it.selectedValue != null }
        .associate { optionModel ->
            optionModel.tag to (optionModel.selectedValue?.tag ?: "")
        }
    // Only the option's tag is saved. On restore it is looked up in the current
    // customizableOptionModels, so an option no longer in the list comes back as null.
    var selectedOption by rememberSaveable(
        stateSaver = Saver(
            save = { optionModel ->
                optionModel?.tag ?: ""
            },
            restore = { tag ->
                customizableOptionModels.firstOrNull { it.tag == tag }
            }
        ),
    ) { mutableStateOf<CustomizableOptionModel?>(null) }
    // Seeded once from selectedTags. The same map is then changed in place by both cards below,
    // and later changes to customizableOptionModels do not re-seed it.
    val editedValues by rememberSaveable { mutableStateOf(selectedTags.toMutableMap()) }
    var sheetVisible by rememberSaveable { mutableStateOf(false) }
    var textFieldValue by rememberSaveable(stateSaver = TextFieldValue.Saver) {
        mutableStateOf(
            TextFieldValue()
        )
    }
    // Plain remember, unlike the states around it, so this resets to false when the state is
    // recreated.
    var expanded by remember { mutableStateOf(false) }
    var loading by rememberSaveable { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    val lazyListState = rememberLazyListState()
    // This assumes every item is as tall as the first visible one. For example, 10 items of 60 px
    // give 600 px, which overflows a 500 px viewport. With no items the product is 0, so the
    // result is false.
    val contentOverflowing by remember {
        derivedStateOf {
            val itemSize = lazyListState.layoutInfo.run {
                totalItemsCount * (visibleItemsInfo.firstOrNull()?.size ?: 0)
            }
            val viewportSize =
                (lazyListState.layoutInfo.viewportEndOffset - lazyListState.layoutInfo.viewportStartOffset)
            itemSize > viewportSize
        }
    }
    SummaryScaffold {
        ZNestedBottomSheet(
            sheetTitle = {
                SheetTitle(
                    config,
                    selectedOption,
                    textFieldValue,
                    expanded,
                    onExpandedChange = {
                        expanded = it
                    },
                    loading,
                    isNavigable,
                    onClose = BottomSheetContentDismiss(
                        scope = coroutineScope,
                        onDismiss = {
                            sheetVisible = false
                        },
                        isLoading = { loading },
                        updateLoading = {
                            loading = it
                        },
                        getTextFieldValue = { textFieldValue },
                        updateTextFieldValue = {
                            textFieldValue = it
                        },
                        updateMutableSheetVisible = {
                            sheetVisible = it
                        }
                    )
                )
                if (listHeading.isNotEmpty()) {
                    TextView(
                        text = listHeading,
                        textStyle = Typography.subtitle1,
                        textAlign = TextAlign.Start,
                        textColor = FluxComposeTheme.currentTheme.onSurface,
                        elevation = 0.dp,
                        modifier = Modifier.padding(start = 16.dp, end = 16.dp)
                    )
                }
            },
            sheetContent = {
                val chosenOption = remember { selectedOption }
                val isListVisible = remember(key1 = chosenOption) {
                    chosenOption == null
                }
                AnimatedVisibility(
                    visible = isListVisible,
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    Column(
                        modifier = Modifier.fillMaxSize()
                    ) {
                        // When the list is empty, the empty view shows and the LazyColumn above it
                        // still composes, with no items.
                        AnimatedVisibility(
                            visible = customizableOptionModels.isEmpty(),
                            enter = fadeIn(),
                            exit = fadeOut()
                        ) {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .fillMaxHeight()
                            ) {
                                ZBasicEmptyView(
                                    config.emptyStateMessage,
                                    icon = config.emptyIcon,
                                    iconTint = if (config.emptyIconTint != 0L) {
                                        Color(config.emptyIconTint)
                                    } else null,
                                    iconSize = 48.dp,
                                    primaryMessageColor = config.emptyPrimaryMessageColor,
                                    secondaryMessageColor = config.emptySecondaryMessageColor,
                                    primaryMessageTextStyle = Typography.subtitle1,
                                    secondaryMessageTextStyle = Typography.subtitle2,
                                    containerHeight = 200.dp,
                                )
                            }
                        }
                        LazyColumn(
                            state = lazyListState,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 8.dp)
                        ) {
                            itemsIndexed(customizableOptionModels) { index, option ->
                                ZCustomizableOptionCard(
                                    option = option,
                                    config = config,
                                    selectedTag = editedValues[option.tag],
                                    onSelected = { value ->
                                        selectedOption = option
                                        editedValues[option.tag] = value
                                        onSelected(HashMap(editedValues))
                                    },
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = 16.dp, vertical = 0.dp)
                                        .then(
                                            when (index) {
                                                // The last-item check comes first. With a single
                                                // item the bottom padding wins and the top padding
                                                // below is never applied. Only an overflowing list
                                                // gets the extra 80 dp below its last card.
                                                customizableOptionModels.lastIndex -> if (contentOverflowing) Modifier.padding(
                                                    bottom = 80.dp
                                                ) else Modifier.padding(bottom = 4.dp)

                                                0 -> Modifier.padding(top = 4.dp)
                                                else -> Modifier
                                            },
                                        )
                                )
                            }
                        }
                    }
                }
                AnimatedVisibility(
                    visible = chosenOption != null,
                    enter = slideIn(
                        initialOffset = { IntOffset(Int.MAX_VALUE, 0) },
                        animationSpec = tween(300)
                    ),
                    exit = slideOut(
                        targetOffset = { IntOffset(Int.MAX_VALUE, 0) },
                        animationSpec = tween(300)
                    )
                ) {
                    // chosenOption is a val, so this check also smart-casts it to non-null for the
                    // card.
                    if (chosenOption != null) {
                        ZCustomizableValuesCard(
                            config,
                            chosenOption,
                            selectedTag = editedValues[chosenOption.tag],
                            onValueSelected = { selectedValue ->
                                editedValues[chosenOption.tag] = selectedValue
                            },
                            modifier = Modifier
                                .fillMaxSize()
                                .background(FluxComposeTheme.currentTheme.surface)
                        )
                    }
                }
            },
            sheetBottomView = {
                AnimatedVisibility(
                    visible = !loading && selectedOption != null,
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    ZCustomisationBottomBar(
                        config,
                        selectedOption,
                        editedValues,
                        selectedTag = editedValues[selectedOption?.tag],
                        onSelected = {
                            loading = true
                        },
                        onBack = {
                            expanded = false
                            textFieldValue = TextFieldValue()
                            selectedOption = null
                        },
                        onSearchTextChanged = {
                            textFieldValue = it
                        }
                    )
                }
            },
            onDismissRequest = onDismissRequest,
            isVisible = sheetVisible
        )
    }
}

@Composable
internal fun defaultZCustomizationBottomSheetConfig(): CustomizationBottomSheetConfig {
    // The theme and string lookups make this composable, so it can only be called during
    // composition.
    return CustomizationBottomSheetConfig(
        defaultOptionCardConfig(),
        FluxComposeTheme.currentTheme.surface,
        R.drawable.ic_no_record,
        emptyStateMessage = stringResource(R.string.common_no_result_found),
        emptyPrimaryMessageColor = FluxComposeTheme.currentTheme.onSurface,
        emptySecondaryMessageColor = secondaryTextColor(),
        titleColor = FluxComposeTheme.currentTheme.primary,
        navigationIconTint = FluxComposeTheme.currentTheme.onSurface,
        searchIconTint = FluxComposeTheme.currentTheme.onSurface
    )
}
