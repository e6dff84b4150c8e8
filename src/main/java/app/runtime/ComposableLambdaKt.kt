/*
 * Creates ComposableLambdaImpl instances and reuses them across compositions, either remembered in
 * the composer or kept in their own movable group. It also computes per-slot bit flags, and
 * decides when one recompose scope may stand in for another.
 */
@file:JvmName("ComposableLambdaKt")

package app.runtime

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.compose.Composer
import app.compose.RecomposeScope
import app.compose.RecomposeScopeImpl

// Data key of the movable group that holds a composable lambda
private val lambdaKey = Any()

/**
 * Each slot gets three bits starting at bit 1, and the pattern repeats every ten slots: slot 2
 * shifts by 7, so 0b10 becomes 256, and slot 12 lands on the same bits.
 */
fun bitsForSlot(bits: Int, slot: Int): Int = bits shl (slot % 10 * 3 + 1)

fun composableLambdaInGroup(
    composer: Composer,
    key: Int,
    tracked: Boolean,
    block: Any
): ComposableLambda {
    composer.startMovableGroup(key.rotateLeft(1), lambdaKey)
    // The first pass finds Composer.Empty and stores a new lambda; later passes reuse that stored
    // lambda and swap in the new block.
    val slot = composer.rememberedValue()
    val result = if (slot === Composer.Empty) {
        val value = ComposableLambdaImpl(key, tracked, block)
        composer.updateRememberedValue(value)
        value
    } else {
        slot as ComposableLambdaImpl
        slot.update(block)
        slot
    }
    composer.endMovableGroup()
    return result
}

fun composableLambda(
    key: Int,
    tracked: Boolean,
    block: Any
): ComposableLambda = ComposableLambdaImpl(key, tracked, block)

fun changedBitsFor(slot: Int): Int = bitsForSlot(0b10, slot)

@Composable
fun rememberComposableLambda(
    key: Int,
    tracked: Boolean,
    block: Any
): ComposableLambda {
    val composableLambda = remember {
        ComposableLambdaImpl(key, tracked, block)
    }
    composableLambda.update(block)
    return composableLambda
}

/**
 * True for a null receiver, or when both are impls and the receiver is invalid, is the same scope,
 * or shares the other's anchor.
 */
fun RecomposeScope?.isReplaceableBy(other: RecomposeScope?): Boolean =
    this == null ||
        (this is RecomposeScopeImpl && other is RecomposeScopeImpl &&
            (!this.valid || this == other || this.anchor == other.anchor))

fun unchangedBitsFor(slot: Int): Int = bitsForSlot(0b01, slot)
