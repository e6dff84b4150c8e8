/*
 * Ignores the container and returns a fresh h_2 on each call, so building it needs no other
 * component.
 */
package app.component;

import dd.e_2;
import dd.h_2;

public final class SdkHelperFactory implements h_2 {
    public static final SdkHelperFactory INSTANCE = new SdkHelperFactory();

    private SdkHelperFactory() {
    }

    @Override
    public final Object a(e_2 componentContainer) {
        return new com.google.mlkit.common.sdkinternal.h_2();
    }
}
