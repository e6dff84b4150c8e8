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
