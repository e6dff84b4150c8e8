/*
 * Maps one LayoutCoordinates to another, and runs a Function0 block in suspend style with a
 * Continuation.
 */
package bringintoview;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

import geometry.LayoutCoordinates;

public interface LayoutScope {
  LayoutCoordinates applyModifier(LayoutCoordinates modifier);
  Object runSuspended(Function0 block, Continuation c);

}
