/*
 * Builds the content of the sheet's constraint layout: a LazyColumn of options placed by listRef,
 * and a bottom bar placed by bottomBarRef that holds a divider and the apply button.
 * SheetBodyLambda creates it with a shared ConstraintLayoutScope, a content tracker and an
 * onHelpersChanged callback. Each run writes the tracker, resets the scope and creates both
 * references again. It then builds the children and finally compares the scope's helpersHashCode
 * with the value from before the reset. The apply button gets a flag from comparing
 * initialSelections with editedValues, and its click handler is remembered so it is rebuilt only
 * when onApply, editedValues or dismissSheet change.
 */
package app.genai.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutScope
import kotlin.jvm.internal.Lambda
import theme.appColors
import z.x2_2

public class ConstraintContentLambda(
    private val contentTracker: MutableState<Unit>,
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: Function0<Unit>,
    private val listState: LazyListState,
    private val buttonVisible: State<Boolean>,
    private val items: List<*>,
    private val config: CustomizationBottomSheetConfig,
    private val selectedOption: MutableState<CustomizationField?>,
    private val onNavigateToDetail: Function0<Unit>,
    private val sheetChanged: Int,
    private val initialSelections: Map<String, String>,
    private val onApply: Function1<Map<String, String>, Unit>,
    private val editedValues: MutableState<MutableMap<String, String>>,
    private val dismissSheet: Function0<Unit>,
    private val parentChanged: Int,
) : Lambda<Unit>(2),
    Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // The low two bits of changed equal 2 when the caller reports nothing new for this lambda.
        // In that case, if the composer allows skipping, the previous output is kept and nothing
        // below runs.
        if (changed and 3 == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                1200550679,
                changed,
                -1,
                "androidx.constraintlayout.compose.ConstraintLayout.<anonymous> (ConstraintLayout.kt:459)",
            )
        }
        // The tracker is created with neverEqualPolicy, so writing Unit counts as a new value on
        // every run. That invalidates whatever reads it, and SheetMeasurePolicy receives this same
        // state.
        contentTracker.value = Unit
        // The hash is captured before the reset so it can be compared with the hash left after
        // this content is built; a difference triggers onHelpersChanged below.
        val previousHelpersHashCode = scope.helpersHashCode
        // Resetting first means the references created below start from a cleared scope on every
        // run instead of adding to those of the previous run.
        scope.reset()
        composer.startReplaceableGroup(-389301599)
        // The flag is always 4 or 2, so this group is never skipped
        if (((if (composer.changed(scope)) 4 else 2) and 0x5B) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val (listRef, bottomBarRef) = scope.createRefs()
            // 72 dp of space is kept after the last item only while buttonVisible is true; reading
            // the state here makes this content recompose when it flips.
            val contentPadding = PaddingValues(bottom = (if (buttonVisible.value) 72 else 0).dp)
            // The list constraints depend only on bottomBarRef. They are rebuilt on first
            // composition or when that reference changes, and reused otherwise.
            val bottomBarRefChanged = composer.changed(bottomBarRef)
            var listConstraints = composer.rememberedValue()
            if (bottomBarRefChanged || listConstraints === Composer.Empty) {
                listConstraints = ListConstrainLambda(bottomBarRef)
                composer.updateRememberedValue(listConstraints)
            }
            @Suppress("UNCHECKED_CAST")
            LazyColumn(
                with(scope) { Modifier.constrainAs(listRef, listConstraints as ConstrainScope.() -> Unit) },
                listState,
                contentPadding,
                false,
                null,
                null,
                null,
                false,
                ListContentLambda(items, config, selectedOption, onNavigateToDetail, sheetChanged),
                composer,
                0,
                248,
            )
            // The bottom bar is a column node emitted inline. Its modifier attaches bottomBarRef
            // and paints the theme's sheet background.
            val bottomBarModifier = with(scope) {
                Modifier.constrainAs(bottomBarRef, BottomBarConstrainLambda)
            }.background(appColors(composer, 0).sheetBackground)
            val measurePolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
            val compositeKeyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalMap
            val materialized = composer.materializeModifier(bottomBarModifier)
            val factory = ComposeUiNode.Constructor
            if (composer.applier !is Applier<*>) {
                invalidApplier()
            }
            // Starts the column node that endNode closes further down. A new node is created while
            // inserting; otherwise the existing node is reused and only its properties are
            // updated.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            val updater = Updater<ComposeUiNode>(composer)
            updater.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            updater.set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is written to the node only when the node is new or the hash differs
            // from the remembered one.
            if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                composer.updateRememberedValue(compositeKeyHash)
                composer.apply(compositeKeyHash, setCompositeKeyHash)
            }
            updater.set(materialized, ComposeUiNode.SetModifier)
            val columnScope = ColumnScopeInstance
            composer.startReplaceableGroup(-858106089)
            HorizontalDivider(
                x2_2.y(x2_2.h(Modifier, 0.0f, 1, null), null, false, 3, null),
                0.dp,
                appColors(composer, 0).divider,
                composer,
                6,
                2,
            )
            val buttonModifier = x2_2.i(x2_2.h(Modifier.padding(16.dp), 0.0f, 1, null), 48.dp)
            val buttonConfig = config.buttonConfig
            // Map equality compares entries. For example, initial {tone=formal} against edited
            // {tone=casual} gives true, while equal contents give false whatever map instances
            // hold them.
            val hasChanges = initialSelections != editedValues.value
            // The three checks are joined with or rather than ||, so every changed call runs on
            // every pass. Each call reads and writes its own slot, and skipping one would shift
            // the slots of the calls after it.
            val onClickChanged =
                composer.changed(onApply) or composer.changed(editedValues) or composer.changed(dismissSheet)
            var onClick = composer.rememberedValue()
            if (onClickChanged || onClick === Composer.Empty) {
                onClick = ApplyClickLambda(onApply, dismissSheet, editedValues)
                composer.updateRememberedValue(onClick)
            }
            @Suppress("UNCHECKED_CAST")
            SheetButton(
                buttonModifier,
                buttonConfig,
                null,
                onClick as Function0<Unit>,
                hasChanges,
                SheetButtonStyle.Default,
                composer,
                196614,
                4,
            )
            composer.endReplaceableGroup()
            composer.endNode()
        }
        // Closes the group opened before the skip check, on both the skipped path and the built
        // path.
        composer.endReplaceableGroup()
        // The callback runs as a SideEffect, after this composition has been applied. It runs only
        // when building the content altered the scope's helpers hash.
        if (scope.helpersHashCode != previousHelpersHashCode) {
            SideEffect(onHelpersChanged, composer, 6)
        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
