/*
 * Animates a shared Animatable colour to the palette's icon colour over one eased tween of
 * AnimationTime.COLOR_CHANGE milliseconds, suspending the caller until it finishes.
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

private class AnimateColorTrailing(
    private val animatable: Animatable<Color, AnimationVector4D>,
    private val colors: Ref.ObjectRef<NotificationDiagnoseItemColor>
) {
    suspend operator fun invoke() {
        // Reading colors.element here rather than in the constructor means the ObjectRef can be
        // refilled between calls; a single repeatable iteration plays the tween once from the
        // current colour to the icon colour.
        animatable.animateTo(
            targetValue = colors.element.icon,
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
