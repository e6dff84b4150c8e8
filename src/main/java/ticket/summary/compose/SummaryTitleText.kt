/*
 * Composable that emits a full-width layout node with a row measure policy, its children
 * vertically centred, holding one title Text that also fills the width and centres its text. The
 * node is created or reused directly. Its measure policy, composition locals, key hash and
 * modifier are pushed through an Updater between startReusableNode and endNode, and the Text
 * emitted in between becomes its only child.
 */
package ticket.summary.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.material3.Text
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.style.TextAlign
import theme.flux.FluxComposeTheme
import typography.resolvedTextStyle

internal class SummaryTitleText(
    private val title: String,
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        if (changed and 3 == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        val rowModifier = Modifier.fillMaxWidth()
        val verticalAlignment = Alignment.CenterVertically
        val title = this.title
        // Arranges the children from the start edge and centres them vertically within the row
        // height.
        val measurePolicy = rowMeasurePolicy(Arrangement.Start, verticalAlignment, composer, 48)
        val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
        val localMap = composer.currentCompositionLocalMap
        val materialized = composer.materializeModifier(rowModifier)
        val factory = ComposeUiNode.Constructor
        if (composer.applier !is Applier<*>) {
            invalidApplier()
        }
        // Emits the row node holding the centered title
        composer.startReusableNode()
        // A new node is built only while inserting; on recomposition the existing node is reused
        // in place.
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }
        // Updater.set writes a value when inserting or when it differs from the stored one, so
        // unchanged properties are not pushed to the node again.
        val updater = Updater<ComposeUiNode>(composer)
        updater.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
        updater.set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
        updater.set(compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
        updater.init(ComposeUiNode.ApplyOnDeferredAttach)
        updater.set(materialized, ComposeUiNode.SetModifier)
        Text(
            title,
            Modifier.fillMaxWidth(),
            0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            resolvedTextStyle(FluxComposeTheme.currentTypographies(composer, 0).titleStyle, composer, 0)
                .copy(textAlign = TextAlign.Center),
            composer,
            48,
            0,
            65532
        )
        // Closes the node opened by startReusableNode, ending its child list after the Text.
        composer.endNode()
    }
}
