/*
 * Function3 that forwards its three arguments, cast to two Integers and a Function1, to
 * PrefetchCalls.invokePrefetch, together with the stored layout state, constraints and index
 * range.
 */
package ui.lazy;

import layout.LazyLayoutState;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class PrefetchInvoker implements Function3 {
    public final LazyLayoutState layoutState;
    public final long constraints;
    public final int startIndex;
    public final int endIndex;

    public PrefetchInvoker(LazyLayoutState layoutState, long constraints, int startIndex, int endIndex) {
        this.layoutState = layoutState;
        this.constraints = constraints;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // An argument of another type fails here with a ClassCastException.
        return PrefetchCalls.invokePrefetch(this.layoutState, this.constraints, this.startIndex, this.endIndex, (Integer) obj, (Integer) obj2, (Function1) obj3);
    }
}
