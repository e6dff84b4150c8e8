/*
 * A single callback taking a LayoutScope and a Continuation and returning Object, which matches
 * Kotlin's suspend-function calling shape.
 */
package app.contextmenu;

import kotlin.coroutines.Continuation;

public interface PointerInputHandler {
   Object handleInput(LayoutScope scope, Continuation continuation);
}
