/*
 * Composes the customization sheet body as a constraint layout built on MultiMeasureLayout.
 * SheetBody first works out which of its two function parameters changed. It then remembers, in a
 * fixed order, a measurer from the current density, a ConstraintLayoutScope, a remeasure flag, a
 * ConstraintSetForInlineDsl over that scope, a content tracker, the measure policy, the helpers
 * callback and a semantics block. The scope, tracker and callback go to ConstraintContentLambda,
 * which builds the list and bottom bar. The measure policy receives the tracker, measurer,
 * constraint set and remeasure flag, and invoke only forwards to SheetBody.
 */
package app.genai.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MultiMeasureLayout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Density
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.y_2
import kotlin.jvm.internal.Lambda
import z.x2_2

internal class SheetBodyLambda(
    private val listState: LazyListState,
    private val buttonVisible: State<Boolean>,
    private val items: List<*>,
    private val config: CustomizationBottomSheetConfig,
    private val selectedOption: MutableState<CustomizationField?>,
    private val initialSelections: Map<String, String>,
    private val onApply: Function1<Map<String, String>, Unit>,
    private val editedValues: MutableState<MutableMap<String, String>>,
    private val parentChanged: Int,
) : Lambda<Unit>(4),
    Function4<Function0<Unit>, Function0<Unit>, Composer, Int, Unit> {
    fun SheetBody(
        onNavigateToDetail: Function0<Unit>,
        dismissSheet: Function0<Unit>,
        composer: Composer,
        changed: Int,
    ) {
        // Each function parameter has its own flag bits: 4 or 2 for onNavigateToDetail under mask
        // 0xE, and 32 or 16 for dismissSheet under 0x70. These are filled in here only when the
        // caller left them unset.
        var dirty: Int = changed
        if (changed and 0xE == 0) {
            dirty = dirty or if (composer.changedInstance(onNavigateToDetail)) 0x4 else 0x2
        }
        if (changed and 0x70 == 0) {
            dirty = dirty or if (composer.changedInstance(dismissSheet)) 0x20 else 0x10
        }
        // 0x2DB keeps both parameter fields plus bits 0, 7 and 9. The body is skipped only when
        // the result is 0x92, meaning both lambdas are unchanged (2 and 16) with bit 128 set, and
        // skipping is allowed.
        if (dirty and 0x2DB != 0x92 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1217815158,
                    dirty,
                    -1,
                    "com.example.generativeai.view.compose.ZCustomizationBottomSheet.<anonymous>.<anonymous> (ZCustomizationBottomSheet.kt:267)",
                )
            }
            val modifier: Modifier = x2_2.y(Modifier, null, false, 3, null)
            composer.startReplaceGroup(-1003410150)
            composer.startReplaceGroup(212064437)
            composer.endReplaceGroup()
            // Reading LocalDensity subscribes this body to density changes.
            val density: Density = composer.consume(LocalDensity)
            // Each rememberedValue call reads the next slot, so these remembers must keep this
            // order and never become conditional. A change in order would hand one block's stored
            // value to another.
            var rememberedMeasurer = composer.rememberedValue()
            if (rememberedMeasurer === Composer.Empty) {
                // The measurer is built once with the density from the first composition; this
                // remember checks only for an empty slot, not for a new density.
                rememberedMeasurer = y_2(density)
                composer.updateRememberedValue(rememberedMeasurer)
            }
            val measurer = rememberedMeasurer as y_2
            var rememberedScope = composer.rememberedValue()
            if (rememberedScope === Composer.Empty) {
                rememberedScope = ConstraintLayoutScope()
                composer.updateRememberedValue(rememberedScope)
            }
            val scope = rememberedScope as ConstraintLayoutScope
            var rememberedRemeasureState = composer.rememberedValue()
            // The measure policy and the helpers callback both receive this same state.
            if (rememberedRemeasureState === Composer.Empty) {
                rememberedRemeasureState = mutableStateOf(false)
                composer.updateRememberedValue(rememberedRemeasureState)
            }
            @Suppress("UNCHECKED_CAST")
            val remeasureState = rememberedRemeasureState as MutableState<Boolean>
            var rememberedConstraintSet = composer.rememberedValue()
            if (rememberedConstraintSet === Composer.Empty) {
                rememberedConstraintSet = ConstraintSetForInlineDsl(scope)
                composer.updateRememberedValue(rememberedConstraintSet)
            }
            val constraintSet = rememberedConstraintSet as ConstraintSetForInlineDsl
            var rememberedContentTracker = composer.rememberedValue()
            if (rememberedContentTracker === Composer.Empty) {
                // neverEqualPolicy makes every write of Unit count as a change, so each run of
                // ConstraintContentLambda invalidates readers of the tracker.
                rememberedContentTracker = mutableStateOf(Unit, neverEqualPolicy())
                composer.updateRememberedValue(rememberedContentTracker)
            }
            @Suppress("UNCHECKED_CAST")
            val contentTracker = rememberedContentTracker as MutableState<Unit>
            // 257 is the optimization level handed to the measure policy
            val measurePolicyChanged = composer.changedInstance(measurer) or composer.changed(257)
            var rememberedMeasurePolicy = composer.rememberedValue()
            if (measurePolicyChanged || rememberedMeasurePolicy === Composer.Empty) {
                rememberedMeasurePolicy = SheetMeasurePolicy(contentTracker, measurer, constraintSet, 257, remeasureState)
                composer.updateRememberedValue(rememberedMeasurePolicy)
            }
            val measurePolicy = rememberedMeasurePolicy as MeasurePolicy
            var rememberedOnHelpersChanged = composer.rememberedValue()
            // Created once. ConstraintContentLambda runs it as a SideEffect when the scope's
            // helpers hash changes.
            if (rememberedOnHelpersChanged === Composer.Empty) {
                rememberedOnHelpersChanged = HelpersChangedLambda(remeasureState, constraintSet)
                composer.updateRememberedValue(rememberedOnHelpersChanged)
            }
            @Suppress("UNCHECKED_CAST")
            val onHelpersChanged = rememberedOnHelpersChanged as Function0<Unit>
            val measurerChanged = composer.changedInstance(measurer)
            var rememberedSemantics = composer.rememberedValue()
            // The semantics block is tied to the measurer and is rebuilt with it.
            if (measurerChanged || rememberedSemantics === Composer.Empty) {
                rememberedSemantics = MeasurerSemanticsLambda(measurer)
                composer.updateRememberedValue(rememberedSemantics)
            }
            @Suppress("UNCHECKED_CAST")
            MultiMeasureLayout(
                modifier.semantics(properties = rememberedSemantics as SemanticsPropertyReceiver.() -> Unit),
                rememberComposableLambda(
                    1200550679,
                    true,
                    ConstraintContentLambda(
                        contentTracker,
                        scope,
                        onHelpersChanged,
                        listState,
                        buttonVisible,
                        items,
                        config,
                        selectedOption,
                        onNavigateToDetail,
                        dirty,
                        initialSelections,
                        onApply,
                        editedValues,
                        dismissSheet,
                        parentChanged,
                    ),
                    composer,
                    54,
                ),
                measurePolicy,
                composer,
                48,
                0,
            )
            // Closes the group opened before the remembers.
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Nothing changed and skipping is allowed, so the previous layout is kept.
            composer.skipToGroupEnd()
        }
    }

    override fun invoke(
        p1: Function0<Unit>,
        p2: Function0<Unit>,
        p3: Composer,
        p4: Int,
    ) {
        // Forwards the arguments unchanged, so calls through the lambda and calls to SheetBody
        // share one skip logic.
        SheetBody(p1, p2, p3, p4)
    }
}
