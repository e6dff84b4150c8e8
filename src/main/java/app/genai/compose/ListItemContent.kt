/*
 * Renders one option row of the sheet's lazy list for items[index]. The row counts as selected
 * when the item's tag equals the value stored in editedValues under the tag of the currently
 * selected field. Selection drives an animated background and, when config.showCheckIcon is set, a
 * trailing check icon. Click handling comes from RippleClickModifierLambda, which receives the
 * same MutableState holders this row reads, so a click writes the states that the next composition
 * of the row picks up. An optional leading icon and a weighted label sit in a horizontally spaced
 * row.
 */
package app.genai.compose

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.zoho.generativeai.R
import kotlin.jvm.internal.Lambda
import theme.appColors
import theme.appTypography
import z.x2_2

public class ListItemContent(
    private val items: List<CustomizationItem>,
    private val config: CustomizationBottomSheetConfig,
    private val editedValues: MutableState<MutableMap<String, String>>,
    private val selectedOption: MutableState<CustomizationField?>,
    private val onSelected: () -> Unit,
    private val expanded: MutableState<Boolean>,
    private val textField: MutableState<TextFieldValue>,
    private val loading: MutableState<Boolean>,
    private val sheetVisible: MutableState<Boolean>
) : Lambda<Unit>(4), Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changedFlags: Int
    ) {
        var dirty = changedFlags
        // Unless the caller already reported whether scope changed, the composer is asked: 4 means
        // changed, 2 means unchanged. The index check below follows the same pattern with 32 and
        // 16.
        if (changedFlags and 6 == 0) {
            dirty = dirty or if (composer.changed(scope)) 4 else 2
        }
        if (changedFlags and 0x30 == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // Masking with 0x93 gives 146 only when scope and index are both unchanged (2 and 16), bit
        // 128 is set and bit 0 is clear. For example, dirty 0x92 skips while skipping is allowed,
        // but a changed index sets 32 instead of 16 and the row is rebuilt.
        if (dirty and 0x93 == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -632812321,
                dirty,
                -1,
                "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
            )
        }
        // Throws IndexOutOfBoundsException when index is outside items.
        val item = items[index]
        composer.startReplaceableGroup(86258522)
        // The left side can only hold bits from 0xE plus 16 or 32. Masked with 0x2D1 it is
        // therefore at most 16 and never 144, so this group is always built.
        if ((((dirty and 0xE) or (if (!composer.changed(item)) 16 else 32)) and 0x2D1) == 144 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val options = editedValues.value
            val chosen = selectedOption.value

            // With no selected field the lookup key falls back the same way ItemClickLambda builds
            // its key, so reading and writing use matching keys.
            val selectedTag = options[chosen?.tag ?: ""]
            val isSelected = item.tag == selectedTag
            val bgTarget = if (isSelected) config.selectedItemBgColor
            else appColors(composer, 0).itemBackground

            // Animates from the previous background to the new target when selection changes,
            // instead of switching at once.
            val bgColor = animateColorAsState(bgTarget, null, "bg", null, composer, 384, 10)

            val rowModifier = x2_2.f(Modifier, 0.0f, 1, null)
            val rippleColor: Color? = config.rippleColor
            // The composed factory builds click and ripple handling for each row. Background comes
            // after it and padding after that, so the whole padded area is both tinted and
            // clickable.
            val itemModifier = rowModifier
                .composed(
                    factory = RippleClickModifierLambda(
                        rippleColor,
                        item,
                        onSelected,
                        editedValues,
                        selectedOption,
                        expanded,
                        textField,
                        loading,
                        sheetVisible
                    )
                )
                .background(bgColor.value)
            val paddedModifier = itemModifier.padding(16.dp)
            // Children are spaced 16 dp apart and centered vertically.
            val measurePolicy = rowMeasurePolicy(Arrangement.spacedBy(16.dp), Alignment.CenterVertically, composer, 54)
            val compositeKeyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalMap
            val materialized = composer.materializeModifier(paddedModifier)
            val factory = ComposeUiNode.Constructor
            if (composer.applier !is Applier<*>) {
                invalidApplier()
            }
            // Uses the same node pattern as the bottom bar column: create while inserting,
            // otherwise reuse, then update the measure policy, locals, key hash and modifier.
            // endNode closes it.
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
            if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                composer.updateRememberedValue(compositeKeyHash)
                composer.apply(compositeKeyHash, setCompositeKeyHash)
            }
            updater.set(materialized, ComposeUiNode.SetModifier)
            val rowScope = RowScopeInstance
            composer.startReplaceableGroup(-2057654338)
            composer.startReplaceableGroup(461580485)
            // A null or zero resource id means the item has no icon, and nothing is drawn in its
            // place.
            if (item.iconRes != null && item.iconRes != 0) {
                val iconModifier = x2_2.q(Modifier, 24.dp)
                Icon(painterResource(item.iconRes, composer, 0), null, iconModifier, config.iconTint, composer, 440, 0)
            }
            composer.endReplaceableGroup()
            // A weighted child shares the width left over by unweighted children. When no other
            // child is weighted, it takes all of that width whatever the weight value.
            val labelModifier = with(rowScope) { Modifier.weight(0.75f) }
            Text(
                item.displayLabel,
                labelModifier,
                appColors(composer, 0).itemText,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                appTypography(composer, 0).itemLabel,
                composer,
                0,
                0,
                65528
            )
            // Repeats the isSelected test, reading the current state values again.
            if (config.showCheckIcon) {
                val currentValues = editedValues.value
                val field = selectedOption.value
                if (currentValues[field?.tag ?: ""] == item.tag) {
                    val checkModifier = x2_2.q(Modifier, 24.dp)
                    Icon(
                        painterResource(R.drawable.check, composer, 0),
                        null,
                        checkModifier,
                        config.checkIconTint,
                        composer,
                        440,
                        0
                    )
                }
            }
            // Closes the row content group; the inner icon group was already closed right after
            // the icon check.
            composer.endReplaceableGroup()
            composer.endNode()
        }
        // Closes the group opened before the skip test that never holds.
        composer.endReplaceableGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
