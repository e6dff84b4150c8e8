/*
 * Moves a shared Animatable colour to the palette's container colour, alpha unchanged, over one
 * eased tween lasting AnimationTime.COLOR_CHANGE milliseconds.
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

private class AnimateColorMuted(
    private val animatable: Animatable<Color, AnimationVector4D>,
    private val colors: Ref.ObjectRef<NotificationDiagnoseItemColor>
) {
    suspend operator fun invoke() {
        // Unlike AnimateAlphaFade, which forces 0.64 alpha on this same colour, the target here
        // keeps whatever alpha the container has; the palette is read through the ObjectRef at
        // call time, and the call suspends until the tween ends.
        animatable.animateTo(
            targetValue = colors.element.container,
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
