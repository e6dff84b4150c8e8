package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.platform.NoInspectorInfo

/**
 * Replaces every [ComposedModifier] in [modifier] by the modifier its factory produces,
 * inside a replace group of this [Composer].
 */
fun Composer.materialize(modifier: Modifier): Modifier {
    // Fixed group keys let the composer match this call across recompositions.
    startReplaceGroup(439770924)
    val materialized = materializeInner(modifier)
    endReplaceGroup()
    return materialized
}

private fun Composer.materializeInner(modifier: Modifier): Modifier {
    // Returns the same instance and opens no group when there is no ComposedModifier.
    if (modifier.all { it !is ComposedModifier }) return modifier
    startReplaceableGroup(1219399079)
    val result = modifier.foldIn<Modifier>(Modifier) { acc, next ->
        acc.then(if (next is ComposedModifier) {
            @Suppress("UNCHECKED_CAST")
            val factory = next.factory as Modifier.(Composer, Int) -> Modifier
            // The factory gets an empty Modifier receiver; its result is appended to acc through
            // then.
            val materialized = factory(Modifier, this, 0)
            // Recurses because a factory may itself return composed modifiers.
            materializeInner(materialized)
        } else next)
    }
    endReplaceableGroup()
    return result
}

/**
 * Create a [Modifier] from a [Composable] function [factory].
 */
fun Modifier.composed(
        inspectorInfo: InspectorInfo.() -> Unit = NoInspectorInfo,
        factory: @Composable Modifier.() -> Modifier
): Modifier = then(ComposedModifier(inspectorInfo, factory))
