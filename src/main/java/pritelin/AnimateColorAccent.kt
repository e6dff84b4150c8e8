/*
 * Animates a shared Animatable colour to the current font colour of the item palette in a single
 * eased tween whose length comes from AnimationTime.COLOR_CHANGE.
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

private class AnimateColorAccent(
    private val animatable: Animatable<Color, AnimationVector4D>,
    private val colors: Ref.ObjectRef<NotificationDiagnoseItemColor>
) {
    suspend operator fun invoke() {
        // animateTo suspends until the tween finishes, and starting another animateTo on the same
        // Animatable cancels this one; the font colour is taken from colors.element at call time,
        // not at construction.
        animatable.animateTo(
            targetValue = colors.element.font,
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
