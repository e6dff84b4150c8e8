/*
 * Settles a fling in two phases, with both phases running through CoroutineBuilders.withContext
 * using this instance's snapState. First, it projects the fling distance from motionSpec, asks
 * decay for an approach offset and animates towards it. The animation uses a decay spec when the
 * velocity can cover the distance and a spring otherwise. Second, it asks decay for a snap offset
 * based on where that animation ended and animates with animationSpec. The callback receives the
 * remaining offset as it counts down, and receives 0 at the end.
 */
package scroll

import animation.AnimationSpec
import animation.AnimationState
import animation.AnimationStates
import animation.MotionCalculator
import animation.MotionSpec
import checks.Preconditions
import coroutines.CoroutineBuilders
import gestures.FlingBehavior
import gestures.ScrollScope
import gestures.SnapStateFactory
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.sign

/**
 * [FlingBehavior] that settles a fling on the offsets provided by [decay].
 *
 * @param decay provides the approach offset and the snap offset of a fling.
 * @param motionSpec used to project the distance of a fling.
 * @param animationSpec used for the final snap animation.
 */
class SnapFlingBehavior(
    private val decay: DecayModel,
    private val motionSpec: MotionSpec,
    private val animationSpec: AnimationSpec
) : FlingBehavior {
    /**
     * Created once per instance and passed to withContext for every fling, so all flings of one
     * behavior share it.
     */
    private var snapState = SnapStateFactory.createMutex()

    override suspend fun performFling(
        scope: ScrollScope,
        initialVelocity: Float,
        onRemaining: (Float) -> Unit
    ): Float {
        // FlingResult destructures into the remaining offset and the final animation state.
        val (remainingOffset, animationState) = fling(scope, initialVelocity, onRemaining)
        // When no offset remains, 0 is returned instead of the animation's value.
        return if (remainingOffset != 0f) animationState.value.toFloat() else 0f
    }

    /**
     * Returns true when the projected distance for [velocity] covers at least
     * [remainingDistance].
     */
    private fun shouldSnap(
        remainingDistance: Float,
        velocity: Float
    ): Boolean {
        // Both sides are compared as magnitudes, so direction is ignored; a projected 300 against
        // a remaining -250 gives true.
        return abs(
            MotionCalculator.calculateDistance(
                motionSpec,
                initialValue = 0f,
                initialVelocity = velocity
            )
        ) >= abs(remainingDistance)
    }

    private suspend fun snapAnimation(
        scrollScope: ScrollScope,
        distance: Float,
        initialVelocity: Float,
        block: (Float) -> Unit
    ): FlingResult {
        // If the fling's own momentum reaches the target, the motion decays naturally; otherwise a
        // spring pulls it there.
        val spec = if (shouldSnap(distance, initialVelocity)) {
            MotionDecaySpec(motionSpec)
        } else {
            SpringSnapSpec<Float>(animationSpec)
        }
        return SnapAnimations.animate(scrollScope, distance, initialVelocity, spec, block)
    }

    /**
     * Animates towards the snap point, or returns a plain state when the offset
     * or the velocity is zero.
     */
    private suspend fun flingAnimation(
        scrollScope: ScrollScope,
        flingOffset: Float,
        initialVelocity: Float,
        block: (Float) -> Unit
    ): AnimationState {
        // When either the offset or the velocity is zero, no animation runs and block is never
        // called; the returned state simply carries the inputs.
        if (flingOffset.absoluteValue == 0f || initialVelocity.absoluteValue == 0f) {
            return AnimationStates.createState(flingOffset, initialVelocity)
        }
        // Move towards the snap point.
        val flingResult = snapAnimation(
            scrollScope,
            flingOffset,
            initialVelocity,
            block
        )
        return flingResult.animationState
    }

    private suspend fun fling(
        scrollScope: ScrollScope,
        initialVelocity: Float,
        block: (Float) -> Unit
    ): FlingResult {
        return CoroutineBuilders.withContext(snapState) {
            // Project a fling
            val offset = MotionCalculator.calculateDistance(
                motionSpec = motionSpec,
                initialValue = 0f,
                initialVelocity = initialVelocity
            )
            val approachOffset = decay.calculateApproachOffset(initialVelocity, offset)
            // A NaN here would pass through the sign product below and reach every later callback.
            if (approachOffset.isNaN()) {
                Preconditions.reportFailure("calculateApproachOffset returned NaN. Please use a valid value.")
            }

            // The approach takes the fling's direction whatever sign decay returns; for example,
            // approach -120 with velocity 800 gives 120. A velocity of 0 gives 0, which skips the
            // approach animation.
            var consumedOffset = approachOffset.absoluteValue * initialVelocity.sign
            // Reported before animating, so the caller first sees the full remaining distance.
            block(consumedOffset)

            val animationState = flingAnimation(
                scrollScope,
                consumedOffset,
                initialVelocity
            ) {
                // Each animation step's delta counts down the remainder; for example, 120 after a
                // step of 30 becomes 90.
                consumedOffset -= it
                block(consumedOffset)
            }
            // The snap target is based on where the approach phase actually stopped, not where it
            // was aimed.
            val snappingOffset =
                decay.calculateSnapOffset(
                    animationState.value.toFloat()
                )
            if (snappingOffset.isNaN()) {
                Preconditions.reportFailure("calculateSnapOffset returned NaN. Please use a valid value.")
            }

            // The countdown restarts from the snap distance for the second animation.
            consumedOffset = snappingOffset
            val initialAnimationState = AnimationStates.copy(animationState, isRunning = false)
            val snapResult = SnapAnimations.animateTo(
                scroll = scrollScope,
                initialValue = snappingOffset,
                target = snappingOffset,
                initialState = initialAnimationState,
                spec = animationSpec
            ) {
                consumedOffset -= it
                block(consumedOffset)
            }
            snapResult
        }.also {
            // Runs only after the block completes normally, telling the caller nothing remains.
            block(0f)
        }
    }

    override fun equals(other: Any?): Boolean {
        // Compares the same three constructor values that hashCode combines, so equal behaviors
        // hash equally.
        return other is SnapFlingBehavior &&
            (other.animationSpec == this.animationSpec) &&
            (other.motionSpec == this.motionSpec) &&
            (other.decay == this.decay)
    }

    override fun hashCode(): Int {
        var result = animationSpec.hashCode()
        result = 31 * result + motionSpec.hashCode()
        result = 31 * result + decay.hashCode()

        return result
    }
}
