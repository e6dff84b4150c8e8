/*
 * Wraps the container's c result for the h_2 class in a new d_2; unlike the get calls elsewhere,
 * no cast is applied to that argument.
 */
package app.component;

import dd.e_2;
import dd.h_2;

public final class ProviderFactory implements h_2 {
    public static final ProviderFactory INSTANCE = new ProviderFactory();

    private ProviderFactory() {
    }

    @Override
    public final Object a(e_2 componentContainer) {
        return new com.google.mlkit.common.sdkinternal.d_2(
                componentContainer.c(
                        com.google.mlkit.common.sdkinternal.h_2.class));
    }
}
