/*
 * Moves the color animatable to the loading color of the current color set and suspends until it
 * arrives, over the color change time with fast-out-slow-in easing.
 */
package pritelin

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.repeatable
import androidx.compose.animation.core.tween
import androidx.compose.ui.graphics.Color
import com.zoho.fenritra.entities.AnimationTime
import fenritra.diagnose.NotificationDiagnoseItemColor
import androidx.compose.animation.core.FastOutSlowInEasing
import kotlin.jvm.internal.Ref

/**
 * Animate the color to the configured loading color
 * (`colors.loading`) using a single reverse-mode repeat.
 */
internal suspend fun colorAnimationLoop(
    colorAnimatable: Animatable<Color, AnimationVector4D>,
    colors: Ref.ObjectRef<NotificationDiagnoseItemColor>
) {
    // colors.element is read on each call, so replacing the ref's value changes the target; with
    // one iteration the reverse mode never plays.
    colorAnimatable.animateTo(
        targetValue = colors.element.loading,
        animationSpec = repeatable(
            iterations = 1,
            animation = tween(
                durationMillis = AnimationTime.COLOR_CHANGE.value,
                easing = FastOutSlowInEasing
            ),
            repeatMode = RepeatMode.Reverse
        )
    )
}
