package com.zoho.desk.platform.sdk.ui.animation

import android.util.TypedValue
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlin.math.abs

/**
 * Moves the collapsing target to the app bar's scroll progress: 0 with the app bar fully
 * expanded, 1 fully collapsed. Position, padding, lines, corners and colour follow the progress,
 * and so does a text target's size.
 */
internal class CollapsingOffsetUpdate(
    private val totalScrollRange: Int,
    private val verticalOffset: Int,
    private val behaviour: ZPlatformCollapsingBehaviour
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val progress = if (totalScrollRange == 0) 0f else (abs(verticalOffset).toFloat() / totalScrollRange).coerceIn(0f, 1f)
        ZPlatformCollapsingBehaviour.applyPosition(behaviour, progress)
        ZPlatformCollapsingBehaviour.applyPadding(behaviour, progress)
        ZPlatformCollapsingBehaviour.applyMaxLines(behaviour, progress)
        ZPlatformCollapsingBehaviour.applyCornerRadius(behaviour, progress)
        ZPlatformCollapsingBehaviour.applyCornerRadii(behaviour, progress)
        ZPlatformCollapsingBehaviour.applyColor(behaviour, progress)
        (behaviour.target as? TextView)?.let { text ->
            val size = behaviour.expandedTextSize - (behaviour.expandedTextSize - behaviour.collapsedTextSize) * progress
            if (size > 0f && text.textSize != size) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
            }
        }
        // Fully collapsed counts as the collapsed state, anything else as expanded.
        behaviour.layoutState = if (progress >= 1f) ZPlatformCollapsingBehaviour.L_COLLAPSE else ZPlatformCollapsingBehaviour.L_EXPANDED
    }
}
