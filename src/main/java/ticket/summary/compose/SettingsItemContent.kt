/*
 * Lazy-list item content that builds a constraint layout for a settings row. The measurer, layout
 * scope, remeasure flag, inline constraint set and content tracker are remembered once per slot
 * and shared. The measure policy reads the tracker and the flag. The content lambda writes the
 * tracker and may run ToggleExpandedAction, which flips the flag and marks the set dirty.
 * Remembered values are matched by position, so they must be read in the same order on every
 * composition. The companion wraps reads and writes of a nullable focus-state holder.
 */
package ticket.summary.compose

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MultiMeasureLayout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2
import kotlinx.coroutines.CoroutineScope

internal class SettingsItemContent(
    private val count: Int,
    private val enabled: Boolean,
    private val settingsState: MutableState<String>,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override operator fun invoke(
        item: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        if (changed and 0x11 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        val settingsModifier = Modifier.fillMaxSize().wrapContentHeight()
        val count = this.count
        val enabled = this.enabled
        val settingsState = this.settingsState
        val scope = this.scope
        val snackbar = this.snackbarHostState
        // This outer replace group is closed at the end of invoke; the inner group is opened and
        // closed empty.
        composer.startReplaceGroup(-1003410150)
        composer.startReplaceGroup(212064437)
        composer.endReplaceGroup()
        // Density is only used when a new Measurer2 is created on first composition; after that
        // the remembered measurer is kept.
        val density = composer.consume(LocalDensity)

        // Remembered pieces of the constraint layout: measurer, scope, remeasure flag, constraint set and content tracker
        var remembered = composer.rememberedValue()
        if (remembered == Composer.Empty) {
            remembered = Measurer2(density)
            composer.updateRememberedValue(remembered)
        }
        val measurer = remembered as Measurer2
        remembered = composer.rememberedValue()
        if (remembered == Composer.Empty) {
            remembered = ConstraintLayoutScope()
            composer.updateRememberedValue(remembered)
        }
        val layoutScope = remembered as ConstraintLayoutScope
        remembered = composer.rememberedValue()
        if (remembered == Composer.Empty) {
            remembered = mutableStateOf(false)
            composer.updateRememberedValue(remembered)
        }
        @Suppress("UNCHECKED_CAST")
        val remeasureRequested = remembered as MutableState<Boolean>
        remembered = composer.rememberedValue()
        if (remembered == Composer.Empty) {
            remembered = ConstraintSetForInlineDsl(layoutScope)
            composer.updateRememberedValue(remembered)
        }
        val constraintSet = remembered as ConstraintSetForInlineDsl
        remembered = composer.rememberedValue()
        if (remembered == Composer.Empty) {
            // With neverEqualPolicy every write of Unit counts as a change, so the measure policy
            // that reads this state measures again each time the content writes it.
            remembered = mutableStateOf(Unit, neverEqualPolicy())
            composer.updateRememberedValue(remembered)
        }
        @Suppress("UNCHECKED_CAST")
        val contentTracker = remembered as MutableState<Unit>

        // The policy is rebuilt when the measurer instance changes or when the optimization level
        // compared here differs from the stored one; otherwise the remembered policy is reused.
        val invalidMeasurePolicy = composer.changedInstance(measurer) or composer.changed(257)
        remembered = composer.rememberedValue()
        if (invalidMeasurePolicy || remembered == Composer.Empty) {
            remembered = ConstraintMeasurePolicy(contentTracker, measurer, constraintSet, 257, remeasureRequested)
            composer.updateRememberedValue(remembered)
        }
        val measurePolicy = remembered as MeasurePolicy

        remembered = composer.rememberedValue()
        if (remembered == Composer.Empty) {
            // Created once with the remembered flag and set, so every later composition passes the
            // same callback instance to the content.
            remembered = ToggleExpandedAction(remeasureRequested, constraintSet)
            composer.updateRememberedValue(remembered)
        }
        @Suppress("UNCHECKED_CAST")
        val onHelpersChanged = remembered as () -> Unit

        // Semantics are rebuilt only for a new measurer instance, because the measurer is the only
        // value they capture.
        val invalidSemantics = composer.changedInstance(measurer)
        remembered = composer.rememberedValue()
        if (invalidSemantics || remembered == Composer.Empty) {
            remembered = ConstraintSemanticsLambda(measurer)
            composer.updateRememberedValue(remembered)
        }
        @Suppress("UNCHECKED_CAST")
        val semanticsProperties = remembered as (SemanticsPropertyReceiver) -> Unit

        // The content lambda is remembered under a fixed key. It receives the tracker, the scope
        // and the callback, which it updates while composing the children that this policy
        // measures.
        MultiMeasureLayout(
            settingsModifier.semantics(properties = semanticsProperties),
            rememberComposableLambda(
                1200550679,
                true,
                SummaryContentLambda(
                    contentTracker, layoutScope, onHelpersChanged, count, enabled, settingsState, scope, snackbar
                ),
                composer,
                54
            ),
            measurePolicy,
            composer,
            48,
            0
        )
        composer.endReplaceGroup()
    }

    /**
     * The getter reads state.value, so calling it during composition subscribes the caller to
     * later focus changes; the setter replaces the value outright.
     */
    companion object {
        fun getSettingsState(state: MutableState<FocusState?>): FocusState? {
            return state.value
        }

        fun setSettingsState(
            state: MutableState<FocusState?>,
            value: FocusState
        ) {
            state.value = value
        }
    }
}
