/*
 * Animates a shared Animatable colour to Color.Transparent in one eased tween of
 * AnimationTime.COLOR_CHANGE milliseconds, taking no palette since the target is fixed.
 */
package pritelin

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.repeatable
import androidx.compose.animation.core.tween
import androidx.compose.ui.graphics.Color
import com.zoho.fenritra.entities.AnimationTime
import androidx.compose.animation.core.FastOutSlowInEasing

private class AnimateColorDefault(private val animatable: Animatable<Color, AnimationVector4D>) {
    suspend operator fun invoke() {
        // The tween starts from whatever colour the Animatable holds now, so calling this while it
        // is already transparent leaves the colour unchanged.
        animatable.animateTo(
            targetValue = Color.Transparent,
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
