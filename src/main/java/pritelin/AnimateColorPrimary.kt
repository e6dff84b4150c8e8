/*
 * Animates a shared Animatable colour to the palette's icon colour in a single eased tween and
 * suspends the caller until it completes or is cancelled.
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

private class AnimateColorPrimary(
    private val animatable: Animatable<Color, AnimationVector4D>,
    private val colors: Ref.ObjectRef<NotificationDiagnoseItemColor>
) {
    suspend operator fun invoke() {
        // AnimateColorTrailing targets the same icon field with the same spec, so both end on an
        // identical colour; the ref is read on each call, so a palette replaced between calls
        // changes the end colour.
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
