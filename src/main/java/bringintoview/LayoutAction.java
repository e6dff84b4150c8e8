/*
 * One action applied to LayoutCoordinates in suspend style: it takes a Continuation and returns
 * Object.
 */
package bringintoview;

import kotlin.coroutines.Continuation;

import geometry.LayoutCoordinates;

public interface LayoutAction {

  Object apply(LayoutCoordinates coordinates, Continuation continuation);

}
