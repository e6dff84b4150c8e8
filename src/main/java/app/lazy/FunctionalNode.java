/*
 * LazyValue subclass whose only constructor hands the given block and null to LazyValue's
 * constructor.
 */
package app.lazy;

import kotlin.jvm.functions.Function0;

public final class FunctionalNode extends LazyValue {
    public FunctionalNode(Function0<?> block) {
        super(block, null);
    }

}
