/*
 * Static helper that wraps a Function0 block in a FunctionalNode, creating a new node on each
 * call.
 */
package app.lazy;

import kotlin.jvm.functions.Function0;

public abstract class ComposeFactory {

    public static final FunctionalNode create(Function0<?> block) {
        return new FunctionalNode(block);
    }
}
