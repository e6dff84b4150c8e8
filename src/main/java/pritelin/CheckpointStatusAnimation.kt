/*
 * Plays the result animation of one diagnose checkpoint, as a suspend function run inside the
 * caller's coroutine scope. It first collapses the description, then branches on the status:
 * success and warning turn the icon, failure may shake the card with haptic feedback, and
 * actionable warning or failure items fade in an icon on a child coroutine. It then waits for the
 * change to the border color, snaps the offset, fills in the status message and description, marks
 * the item completed after a delay, and sets expanded last.
 */
package pritelin

import android.content.Context
import android.os.Handler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.repeatable
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.zoho.fenritra.entities.AnimationTime
import com.zoho.fenritra.entities.CheckpointStatus
import com.zoho.fenritra.ui.components.LoadingAnimationStatus
import fenritra.diagnose.Checkpoint
import fenritra.diagnose.DiagnoseItem
import fenritra.diagnose.NotificationDiagnoseItemColor
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.animation.core.FastOutSlowInEasing
import troubleshoot.statusMessage as checkpointStatusMessage
import kotlin.jvm.internal.Ref

/**
 * Extension function on CoroutineScope to handle all animation logic for a checkpoint.
 * It coordinates color, rotation, offset, and haptic feedback based on the diagnostic status.
 */
internal suspend fun CoroutineScope.checkpointStatusAnimation(
    diagnoseItem: DiagnoseItem,
    rotationAnimatable: Animatable<Float, AnimationVector1D>,
    haptic: HapticFeedback,
    shakeAnimatable: Animatable<Float, AnimationVector1D>,
    colorAnimatable: Animatable<Color, AnimationVector4D>,
    colors: Ref.ObjectRef<NotificationDiagnoseItemColor>,
    offset: Animatable<Float, AnimationVector1D>,
    collapseOffsetPositionPx: Float,
    statusMessage: Ref.ObjectRef<MutableState<String>>,
    context: Context,
    statusCache: Map<String, Map<CheckpointStatus, String>>,
    description: MutableState<String>,
    isExpandedDescription: MutableState<Boolean>,
    checkIconAlphaAnimatable: Animatable<Float, AnimationVector1D>,
    expanded: MutableState<Boolean>,
    checkpointStatusMap: MutableMap<String, LoadingAnimationStatus>
) {
    // Reset first, so the description starts collapsed while the new status animates in.
    isExpandedDescription.value = false

    // Animations based on status; the icon visibility is launched in parallel
    when (diagnoseItem.status.checkpointStatus) {

        CheckpointStatus.Success, CheckpointStatus.Warning -> {
            // Suspends until the turn ends, so the icon launch below starts only after it. With a
            // single iteration the reverse mode never comes into play: the value moves once to
            // 180f, and if it already sits at 180f nothing moves.
            rotationAnimatable.animateTo(
                targetValue = 180f,
                animationSpec = repeatable(
                    iterations = 1,
                    animation = tween(
                        durationMillis = AnimationTime.ICON_ROTATION.value,
                        easing = FastOutSlowInEasing
                    ),
                    repeatMode = RepeatMode.Reverse
                )
            )
            // On success no icon is faded in; only a warning on an actionable item gets one.
            if (diagnoseItem.item.isActionable()) {
                if (diagnoseItem.status.checkpointStatus == CheckpointStatus.Warning)
                    // launch starts a child of the receiver scope, so the fade runs alongside the
                    // color change below instead of delaying it.
                    launch {
                        checkIconAlphaAnimatable.animateTo(
                            targetValue = 1f,
                            animationSpec = repeatable(
                                iterations = 1,
                                animation = tween(
                                    durationMillis = AnimationTime.ICON_VISIBILITY.value,
                                    easing = FastOutSlowInEasing
                                ),
                                repeatMode = RepeatMode.Reverse
                            )
                        )
                    }
            }
        }

        CheckpointStatus.Failure -> {
            // The haptic and shake only run when expanded is already true; this function sets it
            // true at its end, so a later call on the same state is the one that shakes.
            if (expanded.value) {
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                // Jumps to -10f, sweeps 20 units to 10f over the shake time, then snaps back to 0f
                // so the card ends at rest.
                shakeAnimatable.snapTo(-10f)
                // For error checkpoint shake shakeAnimatable once
                shakeAnimatable.animateTo(
                    targetValue = 10f,
                    animationSpec = repeatable(
                        iterations = 1,
                        animation = tween(
                            durationMillis = AnimationTime.SHAKE.value,
                            easing = FastOutSlowInEasing
                        ),
                        repeatMode = RepeatMode.Reverse
                    )
                )
                // Reset position after animation ends
                shakeAnimatable.snapTo(0f)
            }
            // A failure shows the icon only where the checkpoint has an action.
            if (diagnoseItem.item.isActionable()) {
                // Not awaited, so the color change below starts while the icon is still fading in.
                launch {
                    checkIconAlphaAnimatable.animateTo(
                        targetValue = 1f,
                        animationSpec = repeatable(
                            iterations = 1,
                            animation = tween(
                                durationMillis = AnimationTime.ICON_VISIBILITY.value,
                                easing = FastOutSlowInEasing
                            ),
                            repeatMode = RepeatMode.Reverse
                        )
                    )
                }
            }
        }

        else -> {
            // No action for other statuses at this point
        }
    }

    // colors.element is read here, so the set the ref holds at this moment gives the border
    // target; the call suspends until the color arrives.
    colorAnimatable.animateTo(
        targetValue = colors.element.border,
        animationSpec = repeatable(
            iterations = 1,
            animation = tween(
                durationMillis = AnimationTime.COLOR_CHANGE.value,
                easing = FastOutSlowInEasing
            ),
            repeatMode = RepeatMode.Reverse
        )
    )


    // Jumps with no animation to the collapse position passed in.
    offset.snapTo(collapseOffsetPositionPx)

    // Resolved from the item, its status and the cache, and written through the MutableState the
    // ref holds now.
    statusMessage.element.value = checkpointStatusMessage(
        context,
        diagnoseItem.item,
        diagnoseItem.status.checkpointStatus,
        statusCache
    )
    // A null description is stored as an empty string, since the state holds a non-null String.
    description.value = diagnoseItem.status.description ?: ""

    // Runs on the main thread after the expand time plus 100 ms, e.g. 400 ms for a 300 ms expand,
    // so completion is recorded only once the expand should have played.
    Handler(context.mainLooper).postDelayed({
        checkpointStatusMap.markCompleted(diagnoseItem)
    }, (AnimationTime.DESCRIPTION_EXPAND.value + 100).toLong())

    // Set last, after the message and description are in place.
    expanded.value = true
}

/**
 * Keyed by item name, so an existing entry for that name is overwritten with COMPLETED.
 */
private fun MutableMap<String, LoadingAnimationStatus>.markCompleted(diagnoseItem: DiagnoseItem) {
    put(diagnoseItem.item.name, LoadingAnimationStatus.COMPLETED)
}
