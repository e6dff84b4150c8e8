/*
 * Fades a shared Animatable colour toward the container colour at 0.64 alpha in one eased tween,
 * suspending the caller until it ends or another animateTo on the same Animatable cancels it.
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

private class AnimateAlphaFade(
    private val animatable: Animatable<Color, AnimationVector4D>,
    private val colors: Ref.ObjectRef<NotificationDiagnoseItemColor>
) {
    suspend operator fun invoke() {
        // colors.element is read at call time, so swapping the ref's contents changes the next
        // target; copy keeps the container's RGB and replaces its alpha, so any container alpha
        // becomes 0.64.
        animatable.animateTo(
            targetValue = colors.element.container.copy(alpha = 0.64f),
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
