/*
 * Returns a shared Animatable colour to Color.Transparent through one eased tween of
 * AnimationTime.COLOR_CHANGE milliseconds; no palette is needed because the target is fixed.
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

private class AnimateColorReset(private val animatable: Animatable<Color, AnimationVector4D>) {
    suspend operator fun invoke() {
        // AnimateColorDefault runs this same animation; because the tween has a fixed duration and
        // starts from the Animatable's present value, it takes the same time whichever colour it
        // leaves from.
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
