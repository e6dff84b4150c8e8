/*
 * Builds a new b_2 around the a_2 fetched from the container with get, casting the returned
 * Object; with no state, the shared INSTANCE suffices.
 */
package app.component;

import dd.e_2;
import dd.h_2;

public final class DependentFactory implements h_2 {
    public static final DependentFactory INSTANCE = new DependentFactory();

    private DependentFactory() {
    }

    @Override
    public final Object a(e_2 componentContainer) {
        return new com.google.mlkit.common.sdkinternal.b_2(
                (com.google.mlkit.common.sdkinternal.a_2) componentContainer.get(
                        com.google.mlkit.common.sdkinternal.a_2.class));
    }
}
