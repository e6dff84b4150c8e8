package shimmer

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.colorResource
import com.zoho.support.R

/**
 * The loading shimmer of placeholder boxes: a gradient whose end point sweeps the diagonal once a
 * second. The colour is the shimmer colour resource (theme-aware through its night variant), so
 * isThemeNeeded makes no difference here.
 */
@Composable
fun shimmerBrush(isThemeNeeded: Boolean = true): Brush {
    val transition = rememberInfiniteTransition(label = "shimmer")
    val translateAnim by transition.animateFloat(
        0f,
        1000f,
        infiniteRepeatable(tween(1000, easing = LinearEasing)),
        label = "shimmer",
    )
    val color = colorResource(R.color.activity_shimmer_color)
    return Brush.linearGradient(
        0.55f to color.copy(alpha = 1.0f),
        1f to color.copy(alpha = 0.0f),
        start = Offset.Zero,
        end = Offset(translateAnim, translateAnim),
    )
}
