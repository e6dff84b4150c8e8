/*
 * Animates a shared Animatable colour to the palette's iconBorder colour in one
 * FastOutSlowInEasing tween, suspending the calling coroutine until that tween is done or
 * cancelled.
 */
package pritelin

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.repeatable
import androidx.compose.animation.core.tween
import androidx.compose.ui.graphics.Color
import com.zoho.fenritra.entities.AnimationTime
import kotlin.jvm.internal.Ref
import fenritra.diagnose.NotificationDiagnoseItemColor
import androidx.compose.animation.core.FastOutSlowInEasing

private class AnimateColorLeading(
    private val animatable: Animatable<Color, AnimationVector4D>,
    private val colors: Ref.ObjectRef<NotificationDiagnoseItemColor>
) {
    suspend operator fun invoke() {
        // The ref is dereferenced inside invoke, so each call uses whatever palette the ObjectRef
        // holds then; with iterations set to one, the tween runs a single time from the current
        // colour to iconBorder.
        animatable.animateTo(
            targetValue = colors.element.iconBorder,
            animationSpec = repeatable(
                iterations = 1,
                animation = tween(
                    durationMillis = AnimationTime.COLOR_CHANGE.value,
                    easing = FastOutSlowInEasing,
                ),
                repeatMode = RepeatMode.Reverse,
            ),
        )
    }
}
